/*
 * Keeps one shared instance that sends the monthly attendance request through NetManager and
 * throws away both the parsed AttendanceListResult and any failure. The caller builds the
 * AttendanceMonthRequest; nothing here reads or changes it.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.content.Context;

import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 考勤的请求
 */
public class AttendanceNetManager {
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static AttendanceNetManager instance;

    public static synchronized AttendanceNetManager getInstance() {
        if (instance == null) {
            instance = new AttendanceNetManager();
        }
        return instance;
    }

    /**
     * 取这个月的考勤 (后台同时记下这次查看)，不等结果
     */
    public void requestAttendanceMonth(Context context, AttendanceMonthRequest request) {
        // Both callbacks are empty, so the caller learns nothing about the outcome; only the
        // request's effect on the server remains.
        NetManager.getInstance().request(context, ApiUrls.ATTENDANCE_MONTH, request, AttendanceListResult.class,
                new ResponseCallback<AttendanceListResult>() {
                    @Override
                    public void onSuccess(AttendanceListResult result) {
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                }, false);
    }
}
