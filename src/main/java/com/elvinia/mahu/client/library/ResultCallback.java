package com.elvinia.mahu.client.library;

/**
 * Receives a server call's outcome: success, server-reported failure, or error.
 */
public interface ResultCallback {
    void onResult(int code, String message, Object result);

    void onFailure(int code, String message);

    void onError(int code, String message);
}
