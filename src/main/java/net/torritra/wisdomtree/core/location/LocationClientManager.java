/*
 * Gets a single location fix from Android's LocationManager through a lazily created singleton.
 * The first non-null last-known location from an enabled provider is answered immediately.
 * Otherwise listeners are registered on every enabled non-passive provider until the first update
 * arrives. Every start cancels the previous request, and stopLocation clears both fields, so at
 * most one request is pending.
 */
package net.torritra.wisdomtree.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * 定位：从 Android 的 LocationManager 取位置，同一时间只有一次定位
 */
public class LocationClientManager {
    private static LocationClientManager instance;
    private LocationManager locationClient;
    private LocationListener listener;

    public static synchronized LocationClientManager getInstance() {
        if (instance == null) {
            instance = new LocationClientManager();
        }
        return instance;
    }

    /** 正在定位时为 LocationManager，否则为 null */
    public LocationManager getLocationClient() {
        return locationClient;
    }

    /**
     * 定位一次：有最近的位置就用它，否则等开着的定位源的下一个位置；没有可用的定位源时为 null
     */
    public void startLocation(Context context, final OnceListener onceListener) {
        // Cancels any pending request, so an earlier caller's listener gets no late answer.
        stopLocation();
        LocationManager manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                // The first provider with a cached fix wins, and the answer arrives synchronously
                // before startLocation returns.
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onceListener.onLocation(last);
                    return;
                }
            }
            // 被动定位源只转交别人的定位，不自己定位
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            // If only the passive provider was enabled, the list is now empty and the caller gets
            // null right away.
            if (providers.isEmpty()) {
                onceListener.onLocation(null);
                return;
            }
            // Stored so that stopLocation and getLocationClient can see the pending request.
            locationClient = manager;
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Stopping first removes the listener from every provider, so the first fix
                    // from any of them ends the request.
                    stopLocation();
                    onceListener.onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : providers) {
                // Zero time and distance limits ask for the first available update; the main
                // looper delivers callbacks on the UI thread.
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            onceListener.onLocation(null);
        }
    }

    public void stopLocation() {
        // Both fields are set only while a request is pending, so calling this when idle just
        // clears them.
        if (locationClient != null && listener != null) {
            locationClient.removeUpdates(listener);
        }
        locationClient = null;
        listener = null;
    }

    public interface OnceListener {
        /** location 为 null 时定位失败 */
        void onLocation(Location location);
    }
}
