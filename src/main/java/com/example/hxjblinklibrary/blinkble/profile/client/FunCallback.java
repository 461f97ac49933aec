package com.example.hxjblinklibrary.blinkble.profile.client;

import com.example.hxjblinklibrary.blinkble.entity.Response;

/**
 * Receives the lock's answers to one command (onResponse, possibly several times) or a failure
 * before the lock answered.
 */
public interface FunCallback<T> {
    void onResponse(Response<T> response);

    void onFailure(Throwable t);
}
