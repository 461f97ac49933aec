// Stand-in for the hot-fix SDK's wrapper application (not served by any registry; the patch
// service is not rebuilt, so no patch is ever loaded). When the wrapper is created, the application
// named by the @SophixEntry class nested in it is made, attached to the wrapper's context and handed
// the lifecycle calls. The real SDK puts that application in the wrapper's place; here an
// activity's getApplication() stays the wrapper.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

public class SophixApplication extends Application {
    private Application entry;

    @Override
    public void onCreate() {
        super.onCreate();
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry named = nested.getAnnotation(SophixEntry.class);
            if (named != null) {
                try {
                    entry = named.value().asSubclass(Application.class).getDeclaredConstructor().newInstance();
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(entry, getBaseContext());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("the application of @SophixEntry cannot be made", e);
                }
                entry.onCreate();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (entry != null) {
            entry.onTerminate();
        }
    }
}
