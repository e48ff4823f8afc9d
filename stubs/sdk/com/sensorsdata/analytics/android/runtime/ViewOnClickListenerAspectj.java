// Stand-in for Sensors analytics' click aspect: the app's woven click code hands it each click's
// join point; here the click is logged.
package com.sensorsdata.analytics.android.runtime;

import android.util.Log;

import org.aspectj.lang.JoinPoint;

public class ViewOnClickListenerAspectj {
    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
        Log.d("SensorsClick", String.valueOf(joinPoint.getSignature()));
    }
}
