/*
 * Lists every teacher's punch records for one day by giving AttendanceListActBase a title, the
 * SCHOOL_PUNCH_LIST endpoint and the request fields. The date travels only in the intent extra
 * that start sets, and both the title and the request read it back from there.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.app.Activity;
import android.content.Intent;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.AttendanceListActBase;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.net.ApiUrls;

/**
 * 全园老师某天 (yyyy-MM-dd) 的打卡
 */
public class TeacherPunchedInMasterActivity extends AttendanceListActBase {

    public static void start(Activity activity, String date) {
        Intent intent = new Intent(activity, TeacherPunchedInMasterActivity.class);
        intent.putExtra("date", date);
        activity.startActivity(intent);
    }

    @Override
    protected String getListTitle() {
        // If the activity is opened without start, the date extra is null and the title is
        // formatted with null.
        return getString(R.string.leader_teacher_punched, getIntent().getStringExtra("date"));
    }

    @Override
    protected String getListUrl() {
        return ApiUrls.SCHOOL_PUNCH_LIST;
    }

    @Override
    protected void fillRequest(AttendanceMonthRequest request) {
        request.userType = 3;
        request.date = getIntent().getStringExtra("date");
    }
}
