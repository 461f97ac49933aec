/*
 * Wraps a typed POST from ComboHttp in an Observable that splits outcomes between a ResultCallback
 * and the stream. A null parsed result is reported as onError and a non-zero error code as
 * onFailure, and both complete the stream without emitting; only results with error code 0 are
 * emitted downstream. Transport errors go to both cb.onError and the stream's onError.
 */
package com.elvinia.mahu.client.server.base;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.elvinia.mahu.client.library.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LogicHttp {
    public static <T extends BaseModel> Observable post(String url, Map<String, String> headers,
                                                        Map<String, String> parameter, Class<T> clz, ResultCallback cb) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                ComboHttp.post(url, headers, parameter, clz)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Links the inner subscription to the outer emitter, so disposing
                                // the returned Observable also disposes the inner request.
                                emitter.setDisposable(d);
                            }

                            @Override
                            public void onNext(Object value) {
                                // The cast sends each value to the typed overload below, where the
                                // BaseModel accessors are available.
                                onNext((T) value);
                            }

                            public void onNext(T result) {

                                if (result == null) {
                                    cb.onError(-1, "json format exception");
                                    emitter.onComplete();
                                    return;
                                }

                                // Any non-zero code counts as a server-side failure; a missing
                                // message is replaced by a fixed fallback text.
                                if (result.getErrorCode() != 0) {
                                    if (result.getErrorMsg() == null) {
                                        cb.onFailure(result.getErrorCode(), "服务器错误");
                                    } else {
                                        cb.onFailure(result.getErrorCode(), result.getErrorMsg());
                                    }
                                    emitter.onComplete();
                                    return;
                                }

                                emitter.onNext(result);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                cb.onError(-1, e.getMessage());
                                // The error is reported twice: once to the callback with code -1,
                                // and once to the returned stream.
                                emitter.onError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }
}
