package com.elvinia.hxj;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockKeyResult;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;

/**
 * The lock screen's state: whether the lock is connected, and each key the lock lists.
 */
public class LockViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> connectState = new MutableLiveData<>(false);
    private final MutableLiveData<LockKeyResult> lockKeyResult = new MutableLiveData<>();

    public LockViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getConnectState() {
        return connectState;
    }

    public LiveData<LockKeyResult> getLockKeyResult() {
        return lockKeyResult;
    }

    /**
     * Lists the lock's keys: each key the lock sends is posted, and every answer goes on to the
     * callback.
     */
    public void queryLockKeys(BlinkyAuthAction authAction, FunCallback<LockKeyResult> callback) {
        HxjBleUtil.syncLockKeys(authAction, new FunCallback<LockKeyResult>() {
            @Override
            public void onResponse(Response<LockKeyResult> response) {
                if (response.body() != null) {
                    lockKeyResult.postValue(response.body());
                }
                callback.onResponse(response);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }
}
