/*
 * Shows one day's child attendance as two grids: children in school, and children with state -4,
 * who are not in school. Tapping a child moves it between the grids and changes its state locally.
 * Confirming submit resends the same list request with method "update" and the in-school children,
 * and the server's reply then repopulates both grids. The date comes from the arguments, or is
 * today. Subclasses can react to a successful submit through onSubmitSuccess.
 */
package net.torritra.wisdomtree.teacher.kindergarten.attednance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TeAttendanceChildListRequest;
import net.torritra.wisdomtree.net.bean.TeAttendanceChildListResult;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.common.attendance.AttendanceChildAdapter;

/**
 * 幼儿考勤
 */
public class TeacherChildAttendanceFrg extends BaseFrg
        implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Header label showing the date and weekday being edited.
     */
    protected TextView attendanceDateTv;
    private PullToRefreshView refreshView;
    private InternalGridView inSchoolGridView, noSchoolGridView;
    private Button submitButton;

    public AttendanceChildAdapter inSchoolAdapter, noSchoolAdapter;
    /**
     * Working lists that onItemClick edits and that the server reply refills.
     */
    private ArrayList<TeAttendanceChildListResult.ChildInfo> inSchoolChildren = new ArrayList<>();
    private ArrayList<TeAttendanceChildListResult.ChildInfo> noSchoolChildren = new ArrayList<>();
    /**
     * Date sent with every request; showDate sets it to today in yyyy-MM-dd when no date argument
     * was given.
     */
    protected String currentDate;
    protected TextView updateTimeTv;

    @Override
    public int getLayoutId() {
        return R.layout.frg_teacher_child_attendance;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findRootViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setRefreshFooterState(false);
        attendanceDateTv = (TextView) findRootViewById(R.id.attendance_date_tv);
        updateTimeTv = (TextView) findRootViewById(R.id.tv_update_time);
        inSchoolGridView = (InternalGridView) findRootViewById(R.id.in_school_gv);
        noSchoolGridView = (InternalGridView) findRootViewById(R.id.no_school_gv);
        submitButton = (Button) findRootViewById(R.id.submit_attendance);
        submitButton.setOnClickListener(this);
        inSchoolAdapter = new AttendanceChildAdapter(context);
        inSchoolGridView.setAdapter(inSchoolAdapter);
        inSchoolGridView.setOnItemClickListener(this);
        noSchoolAdapter = new AttendanceChildAdapter(context);

        noSchoolGridView.setAdapter(noSchoolAdapter);
        noSchoolGridView.setOnItemClickListener(this);
        // The punch-by-machine notice is hidden when the user's attendance_type is 0.
        if (App.getUserInfo() != null && App.getUserInfo().attendance_type == 0) {
            findRootViewById(R.id.punch_by_machine_tv).setVisibility(View.GONE);
        }

        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            currentDate = bundleParamsBean.getStrParam("date");
        }

        // showDate must run before the first load, because it fills currentDate when no argument
        // supplied one.
        showDate(currentDate);

        loadAttendance(true, false);
    }

    /**
     * Subclass hook, called after a submit succeeds and before the adapters are refreshed.
     */
    protected void onSubmitSuccess() {
    }

    /**
     * realLoad shows the loading overlay; pull-to-refresh and result reloads pass false. With
     * hasSubmit false the request has an empty method, an empty update time and no children, so it
     * only fetches. Nothing is sent unless the login check passes.
     */
    private void loadAttendance(boolean realLoad, final boolean hasSubmit) {
        if (LoginChecker.getInstance().checkLogin(context)) {
            if (realLoad) {
                showLoading(STATE_NORMAL);
            }
            String method = "";
            String updateTime = "";
            ArrayList<TeAttendanceChildListResult.ChildInfo> childList = new ArrayList<>();
            // On submit, every child currently in the in-school adapter is added to the request by
            // id and name, together with a timestamp of the current time.
            if (hasSubmit) {
                method = "update";
                updateTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                int itemCount = inSchoolAdapter.getCount();
                for (int i = 0; i < itemCount; i++) {
                    childList.add(inSchoolAdapter.getChildInfo(i));
                }
            }

            TeAttendanceChildListRequest request = new TeAttendanceChildListRequest();
            request.user_id = App.getUserInfo().user_id;
            request.attendance_type = App.getUserInfo().attendance_type;
            request.current_date = currentDate;
            request.update_time = updateTime;
            request.method = method;
            request.class_id = App.getUserInfo().class_id;
            int size = ListUtils.size(childList);
            for (int i = 0; i < size; i++) {
                request.setNoAttendanceChild("" + childList.get(i).child_id,
                        childList.get(i).name);
            }
            NetManager netManager = NetManager.getInstance();
            netManager.request(context, ApiUrls.CHILD_ATTENDANCE_LIST, request, TeAttendanceChildListResult.class,
                    new ResponseCallback<TeAttendanceChildListResult>() {

                        @Override
                        public void onSuccess(TeAttendanceChildListResult result) {
                            hideLoading();
                            refreshView.onHeaderRefreshComplete("");
                            // An empty all_child_list leaves the grids as they were and skips the
                            // submit toast and hook.
                            if (result.all_child_list.size() != 0) {
                                // The update-time label is blank when the server returns no
                                // current_date.
                                updateTimeTv.setText(result.current_date==null || TextUtils.equals(result.current_date,"")?"":
                                        getString(R.string.attendance_update_time, DateUtils2.formatTime(result.current_date, "yyyy年M月d日")));
                                inSchoolChildren.clear();
                                noSchoolChildren.clear();
                                for (int i = 0; i < result.all_child_list.size(); i++) {

                                    TeAttendanceChildListResult.ChildInfo info = result.all_child_list.get(i);
                                    // Any state other than -4 counts as in school.
                                    if (info.state == -4) { // 未入园
                                        noSchoolChildren.add(info);
                                    } else {
                                        inSchoolChildren.add(info);
                                    }
                                }
                                if(hasSubmit){
                                    Toast.makeText(context, getString(R.string.submit_suc), Toast.LENGTH_SHORT).show();
                                    onSubmitSuccess();
                                }

                                inSchoolAdapter.setChildInfos(inSchoolChildren);
                                noSchoolAdapter.setChildInfos(noSchoolChildren);
                                inSchoolAdapter.notifyDataSetChanged();
                                noSchoolAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object errorMsg) {
                            hideLoading();
                            try {
                                // Any exception thrown by stopRefresh is ignored, so the failure
                                // path only hides the loading overlay.
                                refreshView.stopRefresh();
                            } catch (Exception e) {
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent grid's id decides the direction of the move.
        if(parent.getId() == R.id.in_school_gv){
            TeAttendanceChildListResult.ChildInfo info = inSchoolAdapter.getChildInfo(position);
            // For attendance_type 1, a child whose state is 1 cannot be moved out of school; a
            // warning is shown instead.
            if (App.getUserInfo().attendance_type == 1 && info.state == 1) {
                Toast.makeText(context, R.string.punched_card_warning, Toast.LENGTH_SHORT).show();
                return;
            }
            // ArrayList.remove(Object) removes the first element equal to info. These moves stay
            // local until the teacher submits.
            inSchoolChildren.remove(info);
            info.state = -4;
            noSchoolChildren.add(info);
        } else {
            TeAttendanceChildListResult.ChildInfo info = noSchoolAdapter.getChildInfo(position);
            noSchoolChildren.remove(info);
            // A child moved into school gets state 2.
            info.state = 2;
            inSchoolChildren.add(info);
            EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-KaoQin-YouErQianDao", "click");
        }
        inSchoolAdapter.notifyDataSetChanged();
        noSchoolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_attendance) {
            EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-KaoQin-QueRen", "click");
            String contentStr;
            // The dialog text depends on how many children are not in school and on the attendance
            // type; confirming submits with the loading overlay shown.
            if (noSchoolChildren == null || noSchoolChildren.size() == 0) {
                contentStr = getString(R.string.attendance_content1);
            } else if (App.getUserInfo().attendance_type == 1) {
                contentStr = getString(R.string.attendance_content2new,
                        noSchoolChildren.size());
            } else {
                contentStr = getString(R.string.attendance_contentnew,
                        noSchoolChildren.size());
            }
            YesNoDialogV2.newInstance(getString(R.string.attendance_title), contentStr,
                    getString(R.string.attendance_no), getString(R.string.attendance_yes), new DialogCallback() {

                        @Override
                        public void onConfirm() {
                            loadAttendance(true, true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showDialog(getChildFragmentManager(), "attendance_dialog");
        } else {
            super.onClick(view);
        }
    }

    /**
     * 显示考勤设置日期
     */
    public void showDate(String date) {
        long mill;
        // With no date, today is shown and also stored in currentDate, so that later requests use
        // it.
        if (TextUtils.isEmpty(date)) {
            mill = Calendar.getInstance().getTimeInMillis();
            currentDate = DateUtils2.format(mill, "yyyy-MM-dd");
        } else {
            // A supplied date is parsed with the yy-MM-dd pattern, then shown as month and day
            // plus the weekday.
            mill = DateUtils2.parseDate(date, "yy-MM-dd").getTime();
        }
        String dateStr = DateUtils2.format(mill, "MM月dd日");
        String dateStr1 = DateUtils2.getWeekDay(mill); // 星期几
        attendanceDateTv.setText(getString(R.string.attendance_date, dateStr + " " + dateStr1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with request code 99 and RESULT_OK reloads the list without the loading
        // overlay; the returned date is read but does not limit the reload.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            String date = data.getStringExtra("date");
            if (TextUtils.equals(date, date)) {
                loadAttendance(false, false);
            }
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The refresh header is closed in onSuccess, or stopped in onFailure.
        loadAttendance(false, false);
    }
}
