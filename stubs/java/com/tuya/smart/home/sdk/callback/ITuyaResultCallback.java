// Stand-in for the smart-home cloud SDK (not served by any registry): how a call hands back its data.
package com.tuya.smart.home.sdk.callback;

public interface ITuyaResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
