// Stand-in for Sensors analytics' list-item click aspect: the app's woven item-click code hands it
// each click's join point; here the click is logged.
package com.sensorsdata.analytics.android.runtime;

import android.util.Log;

import org.aspectj.lang.JoinPoint;

public class AdapterViewOnItemClickListenerAspectj {
    private static final AdapterViewOnItemClickListenerAspectj INSTANCE = new AdapterViewOnItemClickListenerAspectj();

    public static AdapterViewOnItemClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onItemClickAOP(JoinPoint joinPoint) {
        Log.d("SensorsItemClick", String.valueOf(joinPoint.getSignature()));
    }
}
