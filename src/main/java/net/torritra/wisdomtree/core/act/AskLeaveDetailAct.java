/*
 * An Activity that shows one leave request. It requests the leave list for the current user and
 * class, scans it for the leave_info_id passed in, and fills in the name, time, remark and state.
 * When the list has no match, it shows a missing message in the state field.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TeLeaveAuditRequest;
import net.torritra.wisdomtree.net.bean.TeLeaveAuditResult;

/**
 * 一条请假的详情 (推送打开)：从班级请假列表里找出 leave_id 这条；attendance_type 1 幼儿 2 老师
 */
public class AskLeaveDetailAct extends BaseFragAct {

    /**
     * Extras carry the leave id and type. The flags are added as given, so a caller without an
     * activity can pass FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, int from, int leaveId, int attendanceType, int flags) {
        Intent intent = new Intent(context, AskLeaveDetailAct.class);
        intent.putExtra("from", from);
        intent.putExtra("leave_id", leaveId);
        intent.putExtra("attendance_type", attendanceType);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_ask_leave_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.leave_detail_title), true);
        // The id defaults to 0 when the extra is absent.
        final int leaveId = getIntent().getIntExtra("leave_id", 0);
        TeLeaveAuditRequest request = new TeLeaveAuditRequest();
        // The type defaults to 1 (children) when the extra is absent.
        request.attendance_type = getIntent().getIntExtra("attendance_type", 1);
        // The request is scoped to the logged-in user's user_id and class_id from App.
        request.user_id = App.getUserInfo().user_id;
        request.class_id = App.getUserInfo().class_id;
        // The loading state stays until either callback hides it.
        showLoading(STATE_LOADING);
        NetManager.getInstance().request(this, ApiUrls.LEAVE_AUDIT_LIST, request, TeLeaveAuditResult.class,
                new ResponseCallback<TeLeaveAuditResult>() {
                    @Override
                    public void onSuccess(TeLeaveAuditResult result) {
                        hideLoading();
                        if (result.leave_list != null) {
                            // The first entry whose leave_info_id matches is shown, and returning
                            // skips the missing message.
                            for (TeLeaveAuditResult.ChildInfo leave : result.leave_list) {
                                if (leave.leave_info_id == leaveId) {
                                    show(leave);
                                    return;
                                }
                            }
                        }
                        ((TextView) findViewById(R.id.tv_leave_state)).setText(R.string.leave_detail_missing);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // A failure only hides the loading state, so the fields keep their layout
                        // defaults.
                        hideLoading();
                    }
                });
    }

    /**
     * if_leave 2 shows agreed and -1 shows refused. Any other value shows pending.
     */
    private void show(TeLeaveAuditResult.ChildInfo leave) {
        ((TextView) findViewById(R.id.tv_leave_name)).setText(leave.user_name);
        ((TextView) findViewById(R.id.tv_leave_time)).setText(leave.leave_time);
        ((TextView) findViewById(R.id.tv_leave_remark)).setText(leave.remark);
        ((TextView) findViewById(R.id.tv_leave_state)).setText(leave.if_leave == 2 ? R.string.leave_detail_agreed
                : leave.if_leave == -1 ? R.string.leave_detail_refused : R.string.leave_detail_pending);
    }
}
