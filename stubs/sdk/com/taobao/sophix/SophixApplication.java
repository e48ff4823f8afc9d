package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the Sophix hot-fix loader's stub Application: creates the Application named by the
 * nested class marked @SophixEntry and hands the application's lifecycle over to it.
 */
public class SophixApplication extends Application {
    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry == null) {
                continue;
            }
            try {
                realApplication = entry.value().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(realApplication, base);
                // one application from here on: activity callbacks registered on either are the same
                Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
                callbacks.setAccessible(true);
                callbacks.set(realApplication, callbacks.get(this));
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + entry.value(), e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (realApplication != null) {
            realApplication.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (realApplication != null) {
            realApplication.onLowMemory();
        }
    }

    /** The application handed over to. */
    public Application getRealApplication() {
        return realApplication;
    }
}
