/*
 * On ON_CREATE it stores the owner cast to FaceActivity. Registering it on any other
 * LifecycleOwner throws ClassCastException.
 */
package com.elvinia.mahu.client.surface.impl.face;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class ObserverInfo implements LifecycleObserver {
    FaceActivity activity;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        this.activity = (FaceActivity) owner;
    }

}
