/*
 * Supplies the statistics endpoint, layout and request to TeAttednanceStatisticsBaseFrg, which
 * performs the loading. The request carries the user, the inherited selectedDate, the attendance
 * type and an is_attendance flag of 1.
 */
package net.torritra.wisdomtree.teacher.kindergarten.attednance;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.SMTeAttendanceListRequest;
import net.torritra.wisdomtree.teacher.R;

/**
 * 幼儿考勤统计
 */
public class TeacherChildAttendanceStatisticsFrg extends TeAttednanceStatisticsBaseFrg {


    @Override
    public String getRequestUrl() {
        return ApiUrls.ATTENDANCE_STATISTICS;
    }

    @Override
    public Object getRequestParams() {
        // A new request is built on each call, so it always carries the current selectedDate.
        SMTeAttendanceListRequest request = new SMTeAttendanceListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.current_date = selectedDate;
        request.attendance_type = App.getUserInfo().attendance_type;
        request.is_attendance = 1;
        return request;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_no_attendance_satistics;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

}
