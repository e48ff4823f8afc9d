/*
 * Loads today's leave requests for the teacher's class into a pull-to-refresh list and lets the
 * teacher approve or reject the pending ones. Tapping a row records its position and builds a text
 * summary. It then opens a read-only dialog for requests already handled, or a two-button dialog
 * for pending ones (if_leave 1). The chosen button comes back through onDialogButtonClick, which
 * submits the decision for the recorded row. On success the row's state is changed in place rather
 * than reloaded. Pulling down reloads the whole list without the loading overlay.
 */
package net.torritra.wisdomtree.teacher.kindergarten.attednance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Calendar;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.listener.DialogButtonClickListener;
import net.torritra.wisdomtree.core.dialog.MoreButtonDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TeLeaveAduitDetailResult;
import net.torritra.wisdomtree.net.bean.TeLeaveAuditRequest;
import net.torritra.wisdomtree.net.bean.TeLeaveAuditResult;
import net.torritra.wisdomtree.net.bean.TeLeaveClickRequest;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.common.attendance.LeaveAuditAdapter;

public class ChildLeaveAuditFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, DialogButtonClickListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    private LeaveAuditAdapter adapter;
    /**
     * Stays -1 until the first tap. submitAuditResult reads it twice: once to build the request
     * and again to update the row when the response arrives.
     */
    private int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_only_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.leave_msg, true);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.lv_only);
        listView.setDividerHeight(0);
        // 隐藏底部刷新
        refreshView.setRefreshFooterState(false);
        listView.setOnItemClickListener(this);
        adapter = new LeaveAuditAdapter(context);
        listView.setAdapter(adapter);
        // The first load passes true so the loading state shows. Pull-down refresh passes false.
        loadLeaveList(true);
        EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-QingJiaXinXi-P", "load");
    }

    public void loadLeaveList(boolean showLoading) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        if (showLoading) {
            showLoading(STATE_NORMAL);
        }
        // The date is taken from the device clock in yyyy-MM-dd form.
        String current_date = DateUtils2.format(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        TeLeaveAuditRequest request = new TeLeaveAuditRequest();
        request.attendance_type = App.getUserInfo().attendance_type;
        request.user_id = App.getUserInfo().user_id;
        request.class_id = App.getUserInfo().class_id;
        request.current_date = current_date;
        NetManager.getInstance().request(context, ApiUrls.LEAVE_AUDIT_LIST, request, TeLeaveAuditResult.class, new ResponseCallback<TeLeaveAuditResult>() {
            @Override
            public void onSuccess(TeLeaveAuditResult result) {
                hideLoading();
                adapter.setChildInfos(result.leave_list);
                adapter.notifyDataSetChanged();
                // Both success and failure end the header refresh, so the pull-down indicator
                // never keeps spinning after a response.
                updateRefreshTime();
            }

            @Override
            public void onFailure(int statusCode, Object responseObject) {
                hideLoading();
                updateRefreshTime();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadLeaveList(false);
    }

    /**
     * 更新最新刷新时间
     */
    private void updateRefreshTime() {
        // The completion label is the current time as HH:mm.
        refreshView.onHeaderRefreshComplete(DateUtils.formatNow("HH:mm"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        TeLeaveAuditResult.ChildInfo childInfo = adapter.getChildInfo(position);
        // Only if_leave 1 counts as pending. Any other value, such as 2 or -1 set by
        // submitAuditResult, opens the read-only dialog without buttons.
        if (childInfo.if_leave != 1) {
            // 审核过后 查看内容
            OnlyYesDialog.newInstance(getString(R.string.leave_ask_dialog_title), buildLeaveMessage(childInfo), Gravity.LEFT, null, null)
                    .show(getChildFragmentManager(), "leave_ask_dialog");
        } else {
            MoreButtonDialog.newInstance(getString(R.string.leave_ask_dialog_title), buildLeaveMessage(childInfo), this)
                    .show(getChildFragmentManager(), "leave_ask_dialog");
        }
        EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-QingJiaXinXi-QJXXXiang", "click");
    }


    /**
     * Lines are the requester, request time (yy-MM-dd HH:mm), leave date (yy-MM-dd) and state,
     * each ending in a newline. The remark line is added last, only when it is not empty, and has
     * no trailing newline.
     */
    public String buildLeaveMessage(TeLeaveAuditResult.ChildInfo childInfo) {
        // 构建消息内容
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.leave_ask_user)).append(childInfo.user_name).append("\n");
        message.append(getString(R.string.leave_ask_time)).append(DateUtils2.formatTime(childInfo.create_date, "yy-MM-dd HH:mm")).append("\n");
        message.append(getString(R.string.leave_time_1)).append(DateUtils2.formatTime(childInfo.leave_time, "yy-MM-dd")).append("\n");
        message.append(getString(R.string.leave_state)).append(getAuditStateText(childInfo.if_leave)).append("\n");
        if (!TextUtils.isEmpty(childInfo.remark)) {
            message.append(getString(R.string.leave_remark)).append(childInfo.remark);
        }
        return message.toString();
    }

    /**
     * Maps 1 to audit_state4 and 2 to audit_state2; any other value, -1 included, gives
     * audit_state3.
     */
    public String getAuditStateText(int auditState) {
        return auditState == 1 ? context.getString(R.string.audit_state4) :
                auditState == 2 ? context.getString(R.string.audit_state2) : context.getString(R.string.audit_state3);
    }

    @Override
    public void onDialogButtonClick(int button) {
        // Button 0 approves (if_leave 2) and button 1 rejects (if_leave -1). Any other button
        // sends nothing.
        if (button == 0) {
            submitAuditResult(2);
        } else if (button == 1) {
            submitAuditResult(-1);
        }
    }

    public void submitAuditResult(final int if_leave) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        showLoading(STATE_NORMAL);

        TeLeaveClickRequest request = new TeLeaveClickRequest();
        request.user_id = App.getUserInfo().user_id;
        request.attendance_type = App.getUserInfo().attendance_type;
        // The leave record comes from the row recorded in onItemClick.
        request.leave_info_id = adapter.getChildInfo(selectedPosition).leave_info_id;
        request.if_leave = if_leave;
        NetManager.getInstance().request(context, ApiUrls.LEAVE_AUDIT_SUBMIT, request, TeLeaveAduitDetailResult.class, new ResponseCallback<TeLeaveAduitDetailResult>() {
            @Override
            public void onSuccess(TeLeaveAduitDetailResult result) {
                hideLoading();
                Toast.makeText(context, "审核成功", Toast.LENGTH_SHORT).show();
                // The row's if_leave is updated locally, so a later tap on it opens the read-only
                // dialog instead of the two-button dialog.
                TeLeaveAuditResult.ChildInfo data = adapter.getChildInfo(selectedPosition);
                data.if_leave = if_leave;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Object responseObject) {
                // On failure nothing is changed locally, so the row stays pending and can be
                // submitted again.
                hideLoading();
            }
        });
    }

}
