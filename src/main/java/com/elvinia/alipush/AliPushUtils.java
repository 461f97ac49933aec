/*
 * These LiveData fields are package-visible so the receiver in this package can post to them. Each
 * observe helper ties its observer to a lifecycle owner, and a newly attached observer gets the
 * last value posted.
 */
package com.elvinia.alipush;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Hands push messages and opened notifications on to the screens that observe them.
 */
public class AliPushUtils {
    static final MutableLiveData<Object> pushJson = new MutableLiveData<>();
    static final MutableLiveData<String> pushOpenedJson = new MutableLiveData<>();

    public static void setReceivePushJsonObserver(LifecycleOwner owner, Observer<Object> observer) {
        pushJson.observe(owner, observer);
    }

    public static void setReceivePushOpenedJsonObserver(LifecycleOwner owner, Observer<String> observer) {
        pushOpenedJson.observe(owner, observer);
    }
}
