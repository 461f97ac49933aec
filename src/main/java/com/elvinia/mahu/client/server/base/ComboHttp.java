package com.elvinia.mahu.client.server.base;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import io.reactivex.Observable;

/**
 * The signed form POST of UtilsHttp with its reply parsed into the model class; a reply that does
 * not parse ends the stream with an error.
 */
public class ComboHttp {
    public static <T> Observable<T> post(String url, Map<String, String> headers, Map<String, String> parameter, Class<T> clz) {
        Observable<String> body = UtilsHttp.post(url, headers, parameter);
        return body.map(text -> {
            T model = JSON.parseObject(text, clz);
            if (model == null) {
                throw new IllegalStateException("json format exception");
            }
            return model;
        });
    }
}
