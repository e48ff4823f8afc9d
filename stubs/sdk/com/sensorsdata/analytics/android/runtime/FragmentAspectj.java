// Stand-in for Sensors analytics' fragment aspect: the app's woven onCreateView hands it the
// around join point; here it proceeds into the fragment's own body and logs the screen.
package com.sensorsdata.analytics.android.runtime;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

public class FragmentAspectj {
    private static final FragmentAspectj INSTANCE = new FragmentAspectj();

    public static FragmentAspectj aspectOf() {
        return INSTANCE;
    }

    public Object fragmentOnCreateViewMethod2(ProceedingJoinPoint joinPoint) throws Throwable {
        Object view = joinPoint.proceed();
        Log.d("SensorsFragment", String.valueOf(joinPoint.getSignature()));
        return view;
    }
}
