/*
 * Request body for circle ads: the outer object carries the device uuid and wraps an AdRequest.
 * Device fields are read from ApiConfig and ScreenUtils when each object is constructed; the
 * location, user and network fields are left for the caller to fill.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;
import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ClassCircleAdsRequest {
    public String uuid = ApiConfig.deviceUuid;
    public AdRequest data;

    /**
     * An inner, non-static class, so each AdRequest needs an enclosing ClassCircleAdsRequest
     * instance to be created.
     */
    public class AdRequest extends BaseRequest {
        public String uid = ApiConfig.deviceUuid;
        public int school_id;
        public String privince;
        public String city;
        public String area;
        public String ua;
        public String ip;
        public String device = ScreenUtils.getModel();
        public String hwd = ScreenUtils.getHardware();
        public String make = ScreenUtils.getManufacturer();
        public String brand = ScreenUtils.getBrand();
        public String mac = ApiConfig.macAddress;
        public String imei;
        public String imsi;
        public String opr = ApiConfig.simOperator;
        public String os = "Android";
        public int type;
        public String userType;
        public int appType;
        public int user_id;
        public String lng;
        public String lat;
        public String connt;
        public String ratio_type;
        public String screenSize;  // 屏幕尺寸
        public String density;  // 屏幕密度
        public String andid;
    }
}
