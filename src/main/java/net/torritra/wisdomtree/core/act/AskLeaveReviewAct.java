/*
 * Opens the leave-approval list: start and startWithDate put userType, businessType and an
 * optional date into the Intent. The shared list screen later calls fillRequest, which copies them
 * into the request sent to the leave review address.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.net.ApiUrls;

/**
 * 请假审批的名单：userType 与 businessType 选哪些人的请假，date 为空时不限日子
 */
public class AskLeaveReviewAct extends AttendanceListActBase {

    public static void start(Context context, int userType, int businessType) {
        // A null date is stored as the extra, so fillRequest reads back null and the request is
        // not limited to one day.
        startWithDate(context, userType, businessType, null);
    }

    public static void startWithDate(Context context, int userType, int businessType, String date) {
        Intent intent = new Intent(context, AskLeaveReviewAct.class);
        intent.putExtra("userType", userType);
        intent.putExtra("businessType", businessType);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected String getListTitle() {
        return getString(R.string.leader_leave_review);
    }

    @Override
    protected String getListUrl() {
        return ApiUrls.LEAVE_REVIEW_LIST;
    }

    @Override
    protected void fillRequest(AttendanceMonthRequest request) {
        // Missing extras read as 0.
        request.userType = getIntent().getIntExtra("userType", 0);
        request.businessType = getIntent().getIntExtra("businessType", 0);
        request.date = getIntent().getStringExtra("date");
    }
}
