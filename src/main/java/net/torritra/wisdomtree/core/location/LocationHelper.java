/*
 * Wraps LocationClientManager so that callers get a single AMapLocation. A null fix turns into an
 * AMapLocation with ERROR_NO_LOCATION, and a real fix is wrapped as is. isLocationFailed treats a
 * null result or any nonzero error code as failure.
 */
package net.torritra.wisdomtree.core.location;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;

/**
 * 定位一次，结果以 AMapLocation 交给 listener；失败时 errorCode 不为 0
 */
public class LocationHelper {
    /** 没有可用的定位源或没有定位权限 */
    public static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private final OnLocationListener listener;

    public LocationHelper(Context context, OnLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startLocation() {
        LocationClientManager.getInstance().startLocation(context, new LocationClientManager.OnceListener() {
            @Override
            public void onLocation(Location location) {
                AMapLocation result;
                if (location == null) {
                    // Created with an empty provider name only so it can carry the error code.
                    result = new AMapLocation("");
                    result.setErrorCode(ERROR_NO_LOCATION);
                } else {
                    // A wrapped fix keeps the default error code, which isLocationFailed reads as
                    // success.
                    result = new AMapLocation(location);
                }
                listener.onLocationChanged(result);
            }
        });
    }

    public static boolean isLocationFailed(AMapLocation location) {
        // For example, the result built above with code 12 counts as failed, and so does a null
        // argument.
        return location == null || location.getErrorCode() != 0;
    }

    public interface OnLocationListener {
        void onLocationChanged(AMapLocation location);
    }
}
