/*
 * Sends a token-authenticated POST through LogicHttp and delivers successful results to the
 * callback.
 */
package com.elvinia.mahu.client.server.base;

import io.reactivex.Observer;

import com.elvinia.mahu.client.library.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import com.ab.pvia.AppContextHolder;

public class ServerHttp {

    public static <T extends BaseModel> void post(String path, Map<String, String> headers,
                                                  Map<String, String> parameter, Class<T> clz, ResultCallback cb) {
        // Writes the token into the caller's headers map, so that map must be mutable and keeps
        // the entry afterwards.
        headers.put("token", AppContextHolder.getToken());
        LogicHttp.post(path, headers, parameter, clz, cb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        // Only reached when LogicHttp saw error code 0, so onResult always gets
                        // code 0 with the fixed message "ok"; failures and errors have already
                        // gone to the same callback inside LogicHttp.
                        onNext((T) value);
                    }

                    public void onNext(T result) {
                        cb.onResult(result.getErrorCode(), "ok", result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
