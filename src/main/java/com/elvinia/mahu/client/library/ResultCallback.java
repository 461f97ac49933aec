/*
 * Callback contract for a coded success result, a coded failure, or a coded error.
 */
package com.elvinia.mahu.client.library;

public interface ResultCallback<T> {
    void onResult(int code, String message, T result);

    void onFailure(int code, String message);

    void onError(int code, String message);
}
