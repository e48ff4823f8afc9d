/*
 * Reads the location saved in the cache under the key location_info and returns its city only
 * while the saved entry is still recent.
 */
package net.torritra.wisdomtree.teacher.workstate.util;

import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CityLocationCache {
    /**
     * Returns null when nothing is cached or the city is null; mContext is only passed through to
     * CacheUtils.
     */
    public static String getCachedCity(Context mContext) {
        String city = null;
        SaveLocationInfo locationInfo = CacheUtils.getObject(mContext, "location_info", SaveLocationInfo.class);
        // Used only if saved within App.LOCATION_VALID_TIME; otherwise null is returned.
        if (locationInfo != null && locationInfo.city != null && System.currentTimeMillis() - locationInfo.savetime < App.LOCATION_VALID_TIME) {
            // replace removes every 市 character, not just a trailing one, so 杭州市 becomes 杭州.
            city = locationInfo.city.replace("市", "");
        }
        return city;
    }
}
