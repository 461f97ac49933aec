package com.elvinia.hxj;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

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
    private final Handler main = new Handler(Looper.getMainLooper());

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
     * Lists the lock's keys: each key the lock sends is handed to the observers on the main thread,
     * one by one (postValue would keep only the last of several), and every answer goes on to the
     * callback.
     */
    public void queryLockKeys(BlinkyAuthAction authAction, FunCallback<LockKeyResult> callback) {
        HxjBleUtil.syncLockKeys(authAction, new FunCallback<LockKeyResult>() {
            @Override
            public void onResponse(Response<LockKeyResult> response) {
                LockKeyResult key = response.body();
                if (key != null) {
                    main.post(() -> lockKeyResult.setValue(key));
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
