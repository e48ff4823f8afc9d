/*
 * Teacher attendance punch screen. It first loads today's punch settings (school coordinates,
 * allowed radius in meters, recorded start and end times) from the server. It then draws the
 * radius on an AMap 2D map and starts locating. Each location fix is compared with the school
 * position to set inRange and restyle the submit button. Tapping submit sends the latest fix
 * together with that in-range flag, sometimes after a confirmation dialog, and then updates the
 * shown times locally. State flows in a fixed order through shared fields: loadPunchInfo fills
 * schoolLatLng and range, drawRange starts location, and onLocationChanged fills lastLocation and
 * inRange for submitPunch. MapView lifecycle calls are forwarded from the fragment.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.Calendar;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.location.LocationClientManager;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.SMTeAttendanceListRequest;
import net.torritra.wisdomtree.net.bean.TePunchCardRequest;
import net.torritra.wisdomtree.net.bean.TePunchDefInfo;
import net.torritra.wisdomtree.teacher.R;

public class TeacherPunchFrg extends BaseFrg
        implements LocationSource, LocationHelper.OnLocationListener {
    private MapView mapView;
    private AMap aMap;
    private LatLng schoolLatLng;
    private OnLocationChangedListener locationChangedListener;
    private LocationHelper locationHelper;
    private TextView dateTv;
    private TextView rankingTv;
    private View submitLayout;
    private TextView submitTv;
    private TextView locationStateTv;
    private ImageView freshenLocationIv;
    private View freshenLocationLayout;
    /**
     * Latest successful fix. It is null until the first good fix arrives, and submit refuses to
     * send while it is null.
     */
    private AMapLocation lastLocation;
    /**
     * Result of the most recent good fix. It is sent as is_in_range and picks the dialog message.
     */
    private boolean inRange = false;
    /**
     * Allowed radius in meters from the server. -1 means punch info has not loaded yet, which the
     * refresh tap uses to decide between reloading info and only re-locating.
     */
    private int range = -1;
    private ImageView warningIv;
    private View dateLayout;
    private View goWorkDateLayout;
    private TextView goWorkDateTv;
    private View goOffWorkDateLayout;
    private TextView goOffWorkDateTv;
    /**
     * Recorded punch times as "yyyy-MM-dd HH:mm:ss"-style strings. An empty value means that punch
     * has not been recorded today. They come from the server and are then updated locally after a
     * successful punch.
     */
    private String startTime = "";
    private String endTime = "";

    @Override
    public int getLayoutId() {
        return R.layout.frg_teacher_punch;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndRightTextButton(R.string.teacher_punch, true, "打卡历史");
        mapView = (MapView) findRootViewById(R.id.map);
        // The map view must receive onCreate with the saved state before use. It pairs with the
        // resume, pause, save and destroy forwarding below.
        mapView.onCreate(savedInstanceState);
        dateTv = (TextView) findRootViewById(R.id.punch_date_tv);
        rankingTv = (TextView) findRootViewById(R.id.punch_ranking_tv);
        submitLayout = findRootViewById(R.id.punch_submit_layout);
        submitTv = (TextView) findRootViewById(R.id.punch_submit_tv);
        locationStateTv = (TextView) findRootViewById(R.id.location_state);
        freshenLocationIv = (ImageView) findRootViewById(R.id.freshen_location_iv);
        freshenLocationLayout = findRootViewById(R.id.freshen_location_layout);
        warningIv = (ImageView) findRootViewById(R.id.punch_warning_iv);
        dateLayout = findRootViewById(R.id.punch_date_layout);
        goWorkDateLayout = findRootViewById(R.id.go_work_date_layout);
        goWorkDateTv = (TextView) findRootViewById(R.id.go_work_date_tv);
        goOffWorkDateLayout = findRootViewById(R.id.go_off_work_date_layout);
        goOffWorkDateTv = (TextView) findRootViewById(R.id.go_off_work_date_tv);
        freshenLocationIv.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        String date = DateUtils2.format(System.currentTimeMillis(), "yyyy年MM月dd日");
        String time = DateUtils2.getWeekDay(System.currentTimeMillis());
        dateTv.setText(date + " " + time);
        // initMap must run before the punch info callback, because drawRange uses both aMap and
        // locationHelper.
        initMap();
        loadPunchInfo();
        EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-P", "load");
    }

    private void initMap() {
        locationHelper = new LocationHelper(context, this);
        // The null guard configures the map only once, while locationHelper is recreated on every
        // call.
        if (aMap == null) {
            aMap = mapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(
                    BitmapDescriptorFactory.fromResource(R.drawable.cur_location_icon));
            aMap.setMyLocationStyle(myLocationStyle);
            // Registering this fragment as the location source and enabling my-location makes the
            // map call activate with the listener that moves the location marker.
            aMap.setLocationSource(this);
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);
        }
    }

    public void loadPunchInfo() {
        // When not logged in nothing loads, so range stays -1 and location is never started.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_NORMAL);
        String date = DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd");
        SMTeAttendanceListRequest request = new SMTeAttendanceListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.current_date = date;
        request.attendance_type = App.getUserInfo().attendance_type;
        request.is_attendance = 0;
        NetManager.getInstance()
                .request(context, ApiUrls.TEACHER_PUNCH_INFO, request, TePunchDefInfo.class,
                        new ResponseCallback<TePunchDefInfo>() {
                            @Override
                            public void onSuccess(TePunchDefInfo punchInfo) {
                                hideLoading();
                                // Skips all work if the fragment has detached before the response,
                                // since getString and the views need it attached.
                                if (punchInfo != null && isAdded()) {
                                    schoolLatLng = new LatLng(punchInfo.school_latitude,
                                            punchInfo.school_longitude);
                                    range = punchInfo.range;
                                    rankingTv.setText(getString(R.string.teacher_punch_ranking,
                                            punchInfo.punch_card_count));
                                    startTime = punchInfo.start_time;
                                    endTime = punchInfo.end_time;
                                    // An is_work of 0 labels the button for going off work, and
                                    // any other value labels it for going to work.
                                    if (punchInfo.is_work == 0) {
                                        submitTv.setText(getString(R.string.teacher_punch_go_off_work));
                                    } else {
                                        submitTv.setText(getString(R.string.teacher_punch_go_work));
                                    }
                                    updateTimeViews(startTime, endTime);
                                    // This must come after schoolLatLng and range are set.
                                    // drawRange centers on them and starts location, and each fix
                                    // then reads schoolLatLng.
                                    drawRange();
                                }
                            }

                            @Override
                            public void onFailure(int failedType, Object error) {
                                hideLoading();
                                if (isAdded()) {
                                    // Shows the refresh control and disables submit. Because range
                                    // is still -1, a refresh tap calls loadPunchInfo again.
                                    freshenLocationLayout.setVisibility(View.VISIBLE);
                                    locationStateTv.setText(getString(R.string.location_fail));
                                    submitLayout.setEnabled(false);
                                    submitLayout.setBackgroundResource(R.drawable.btn_teacher_punch_not_click_icon);
                                }
                            }
                        });
    }

    private void updateTimeViews(String startTime, String endTime) {
        // If both times are empty nothing changes, so the warning icon and the layout's default
        // time views stay. Example: with a start time set and an empty end time, the left box
        // shows the start as HH:mm at 32dip on the green color. The right box shows
        // teacher_punch_date_def at 30dip on the gray color.
        if (!TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)) {
            warningIv.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(startTime)) {
                goWorkDateTv.setText(DateUtils2.formatTime(startTime, "HH:mm"));
                goWorkDateTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                goWorkDateLayout.setBackgroundColor(
                        getResources().getColor(R.color.color_28d19d));
            } else {
                // Start is empty but end is set: the left box shows teacher_punch_date_no_def
                // instead of the default text.
                if (TextUtils.isEmpty(endTime)) {
                    goWorkDateTv.setText(getString(R.string.teacher_punch_date_def));
                } else {
                    goWorkDateTv.setText(getString(R.string.teacher_punch_date_no_def));
                }
                goWorkDateTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                goWorkDateLayout.setBackgroundColor(
                        getResources().getColor(R.color.color_333333));
            }
            if (TextUtils.isEmpty(endTime)) {
                goOffWorkDateTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                goOffWorkDateLayout.setBackgroundColor(
                        getResources().getColor(R.color.color_333333));
                goOffWorkDateTv.setText(getString(R.string.teacher_punch_date_def));
            } else {
                goOffWorkDateTv.setText(DateUtils2.formatTime(endTime, "HH:mm"));
                goOffWorkDateTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                goOffWorkDateLayout.setBackgroundColor(
                        getResources().getColor(R.color.color_28d19d));
            }
        }
    }

    public void drawRange() {
        // The circle radius is range in meters, so the circle matches the distance check in
        // onLocationChanged.
        aMap.addCircle(new CircleOptions().center(schoolLatLng).radius(range)
                .strokeColor(0xFFF19080).fillColor(0xAAF0D4C6).strokeWidth(2));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(schoolLatLng, getZoomLevel()));
        locationStateTv.setText(getString(R.string.location_loading));
        locationStateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Location starts only here and from the refresh tap. Both run only after punch info has
        // loaded, which keeps schoolLatLng non-null in onLocationChanged.
        locationHelper.startLocation();
    }

    public int getZoomLevel() {
        // Larger radii zoom out so the circle fits. For example, range 80 gives 18, 300 gives 16,
        // 1000 gives 15 and 1500 gives 14.
        return range <= 100 ? 18 : (range <= 500 ? 16 : (range <= 1000 ? 15 : 14));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            // Pausing stops location through the shared client manager. onResume restarts only the
            // map, so a new fix needs the refresh control.
            if (LocationClientManager.getInstance().getLocationClient() != null) {
                LocationClientManager.getInstance().stopLocation();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.punch_submit_layout) {
            if (lastLocation == null) {
                Toast.makeText(context, getString(R.string.punch_warning), Toast.LENGTH_SHORT)
                        .show();
            } else {
                boolean isOffWork = DateUtils.isOffWorkTime();
                if (isOffWork) {
                    EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-XiaBanDaKa", "click");
                } else {
                    EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-ShangBanDaKa", "click");
                }
                // Submits directly when the current period's punch is missing. In the on-work
                // period (isOffWork false) this reduces to "startTime empty"; in the off-work
                // period it reduces to "endTime empty". Being out of range does not matter on this
                // path, and is_in_range is simply sent as false. Every other case goes through the
                // dialog first.
                if ((TextUtils.isEmpty(startTime) || isOffWork) && (TextUtils.isEmpty(endTime) || !isOffWork)) {
                    submitPunch();
                } else {
                    // The out-of-range message takes priority. Only when in range does the message
                    // depend on the period.
                    YesNoDialogV2.newInstance(null, !inRange ? getString(R.string.teacher_punch_location_out) :
                            (isOffWork ? getString(R.string.teacher_punch_go_off_work_warning)
                                    : getString(R.string.teacher_punch_go_work_warning)),
                            getString(R.string.cancel), getString(R.string.contiue_punch),
                            new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    submitPunch();
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).showDialog(getChildFragmentManager(), "dialog");
                }
            }
        } else if (view.getId() == R.id.btn_right_btn) {
            EventTracker.getInstance().trackEvent("YouErYuan-JiaoShiKaoQin-JiaoShiKaoQin-DaKaLiShi", "click");
            ActivityUtils.start(context, TeacherPunchHistoryFrg.class);
        } else if (view.getId() == R.id.freshen_location_iv) {
            freshenLocationLayout.setVisibility(View.GONE);
            // Before info has loaded, refreshing reloads the info, which starts location through
            // drawRange. Afterwards it only restarts location.
            if (range == -1) {
                loadPunchInfo();
            } else {
                locationStateTv.setText(getString(R.string.location_loading));
                locationStateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                locationHelper.startLocation();
            }
        } else {
            super.onClick(view);
        }
    }

    public void submitPunch() {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_NORMAL);
        String date = DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd");
        TePunchCardRequest request = new TePunchCardRequest();
        request.current_date = date;
        request.user_id = App.getUserInfo().user_id;
        request.attendance_type = App.getUserInfo().attendance_type;
        // submitPunch does no null check of its own. It relies on onClick calling it only after
        // lastLocation is set. Coordinates are sent as strings by concatenation.
        request.latitude = lastLocation.getLatitude() + "";
        request.longitude = lastLocation.getLongitude() + "";
        request.school_id = App.getUserInfo().school_id;
        request.class_id = App.getUserInfo().class_id;
        request.is_in_range = inRange;
        NetManager.getInstance()
                .request(context, ApiUrls.TEACHER_PUNCH_CARD, request, BaseResult.class,
                        new ResponseCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                hideLoading();
                                if (!isAdded()) {
                                    return;
                                }
                                // The label is recomputed from the device clock, not from the
                                // server response.
                                if (DateUtils.isOffWorkTime()) {
                                    submitTv.setText(getString(R.string.teacher_punch_go_off_work));
                                } else {
                                    submitTv.setText(getString(R.string.teacher_punch_go_work));
                                }
                                // The first successful punch with no start time records the
                                // current time as the start.
                                if (TextUtils.isEmpty(startTime)) {
                                    startTime = DateUtils2
                                            .format(Calendar.getInstance().getTimeInMillis(),
                                                    "yyyy-MM-dd HH:mm:ss");
                                    updateTimeViews(startTime, "");
                                } else {
                                    Calendar calendar = Calendar.getInstance();
                                    DateUtils.setOffWorkTime(calendar);
                                    long offset =
                                            calendar.getTimeInMillis() - Calendar.getInstance()
                                                    .getTimeInMillis();
                                    // A negative offset means today's off-work time, as set by
                                    // DateUtils.setOffWorkTime, has already passed. Only then, and
                                    // only if no end time exists, is now recorded as the end. A
                                    // repeat punch before off-work time leaves the shown times
                                    // unchanged.
                                    if (offset < 0 && TextUtils.isEmpty(endTime)) {
                                        endTime = DateUtils2.format(Calendar.getInstance()
                                                        .getTimeInMillis(),
                                                "yyyy-MM-dd HH:mm:ss");
                                        updateTimeViews(startTime, endTime);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int failedType, Object error) {
                                hideLoading();
                                if (isAdded()) {
                                    Toast.makeText(context, getString(R.string.punch_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map hands over its listener here. It is kept so fixes from locationHelper can be
        // forwarded to the map marker.
        locationChangedListener = listener;
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix arriving after the fragment has left its activity is ignored.
        if (getActivity() == null) {
            return;
        }
        // A good fix also needs the map listener. If activate has not been called yet, even a
        // valid fix takes the failure branch and disables submit.
        if (locationChangedListener != null && !LocationHelper.isLocationFailed(aMapLocation)) {
            locationChangedListener.onLocationChanged(aMapLocation);
            lastLocation = aMapLocation;
            int distance = calculateDistance(schoolLatLng.latitude, schoolLatLng.longitude,
                    aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Distance is compared in whole meters, and equality counts as in range. For example,
            // range 200 with distance 200 is in range, while 201 is out.
            if (distance <= range) {
                locationStateTv.setText(getString(R.string.current_location_in_range));
                locationStateTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.teacher_punch_location_suc_left_icon, 0, 0, 0);
                submitLayout.setBackgroundResource(R.drawable.btn_teacher_punch_normal_click_icon);
                inRange = true;
            } else {
                freshenLocationLayout.setVisibility(View.VISIBLE);
                locationStateTv.setText(getString(R.string.current_location_not_range));
                inRange = false;
                locationStateTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.teacher_punch_location_abnormal_left_icon, 0, 0, 0);
                submitLayout
                        .setBackgroundResource(R.drawable.btn_teacher_punch_abnormal_click_icon);
            }
            // Submit is enabled in both cases, so out-of-range punches are allowed and are flagged
            // by inRange.
            submitLayout.setEnabled(true);
        } else {
            freshenLocationLayout.setVisibility(View.VISIBLE);
            locationStateTv.setText(getString(R.string.location_fail));
            submitLayout.setEnabled(false);
            locationStateTv.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.teacher_punch_location_fail_icon, 0, 0, 0);
            submitLayout.setBackgroundResource(R.drawable.btn_teacher_punch_not_click_icon);
        }
    }

    // Great-circle distance between two points, in meters
    public static int calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        double Lat1 = rad(lat1); // 纬度
        double Lat2 = rad(lat2);
        double R = 6378.137; // 地球半径
        // Haversine formula. R is in kilometers, so s is in kilometers.
        double s = 2 * Math.asin(Math.sqrt(
                Math.pow(
                        Math.sin((Lat1 - Lat2) / 2), 2)
                        + Math.cos(Lat1) * Math.cos(Lat2)
                        * Math.pow(Math.sin((rad(lng1) - rad(lng2)) / 2), 2))) * R;
        // Converts to meters and rounds. For example, two points 0.001° of latitude apart on the
        // same longitude give 0.001 × π / 180 × 6378.137 ≈ 0.1113 km, which returns 111.
        return (int) Math.round(s * 1000);
    }

    private static double rad(double d) {
        // Converts degrees to radians, as Math.sin and Math.cos expect.
        return d * Math.PI / 180;
    }
}
