/*
 * Sends one AT config request through the given client and turns the answer into either the module
 * values or an error text for ATCallBack. The same client is used for every call. The Context is
 * only used to look up status texts.
 */
package com.example.hxjblinklibrary.blinkble.profile.other;

import android.content.Context;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ATConfigAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.data.common.StatusCode;

import app.ble.client.BleLockApi;

/**
 * Reads the settings of a lock's RF (NB) module with the AT config command (0xCA): the module
 * type and its two version texts.
 */
public class ATConfigHelper<T extends BleLockApi> {
    private final Context context;
    private final T client;

    public ATConfigHelper(Context context, T client) {
        this.context = context;
        this.client = client;
    }

    public void startSetting(BlinkyAuthAction authAction, ATCallBack callBack) {
        ATConfigAction action = new ATConfigAction();
        action.setBaseAuthAction(authAction);
        client.setATConfig(action, new FunCallback<Object[]>() {
            @Override
            public void onResponse(Response<Object[]> response) {
                Object[] values = response.body();
                // A successful answer must hold at least three values, an Integer then two
                // Strings, or the casts and indexes throw. A failed status or an empty body is
                // reported as the text for response.code().
                if (response.isSuccessful() && values != null) {
                    callBack.onAtGetSuccess((Integer) values[0], (String) values[1], (String) values[2]);
                } else {
                    callBack.onError(StatusCode.parse(response.code(), context));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failure with no message is passed on as the text "null", through
                // String.valueOf.
                callBack.onError(String.valueOf(t.getMessage()));
            }
        });
    }

    public interface ATCallBack {
        void onAtGetSuccess(int rfModuleType, String rfModuleVer, String moduleVer2);

        void onError(String msg);
    }
}
