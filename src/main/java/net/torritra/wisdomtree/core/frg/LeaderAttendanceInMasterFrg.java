/*
 * Shows attendance figures for one chosen day. On start it sets today as the selected day and
 * month, fetches the attendance rate for that day, and fills the late and early-leave counts, a
 * pie chart, a rate label and a grid of people who did not sign in. Tapping the date title opens a
 * calendar popup, and its change and click listeners keep isCurrentMonth, reachedMonthLimit,
 * currentMonth and selectedDate in step with the arrow buttons and the title. People picked in the
 * grid collect in selectedPersons, and the replenish button asks for a remark, posts that
 * selection for selectedDate and reloads the day when it succeeds.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.AskLeaveReviewAct;
import net.torritra.wisdomtree.core.attendance.AttendanceChartHelper;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;
import net.torritra.wisdomtree.core.attendance.adapter.AbsenceAdapter;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.ReplenishResult;
import net.torritra.wisdomtree.core.attendance.bean.ReplenishSignRequest;
import net.torritra.wisdomtree.core.attendance.bean.TeacherAttendanceRateResult;
import net.torritra.wisdomtree.core.attendance.master.TeacherPunchedInMasterActivity;
import net.torritra.wisdomtree.core.attendance.popwindow.CalendarPop;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.AttendancePlenishSignRemarkDialog;
import net.torritra.wisdomtree.core.net.manager.AttendanceNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.ClickUtil;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.ScreenUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class LeaderAttendanceInMasterFrg extends BaseFrg {

    /**
     * True when the calendar's shown month has the same year and month as its reference calendar,
     * and while true the next-month arrow is hidden. It starts true to match currentMonth, which
     * initData sets to the present month.
     */
    private boolean isCurrentMonth = true;
    /**
     * True once the calendar's reference month is three or more months after the shown month, and
     * while true the previous-month arrow is hidden.
     */
    private boolean reachedMonthLimit;
    private RelativeLayout centerLayout;
    /**
     * Month shown in the title while the popup is open, formatted yyyy-MM.
     */
    String currentMonth;
    private TextView dateTitle, attendanceRatio, tvAttendanceDetail;

    private ImageView previousMonth;
    private ImageView nextMonth;

    private TextView replenishSign;
    private TextView lateNum;

    private View unsign_in_header;
    private TextView leaveEarlyNum;
    private PieChart pieChart;
    private InternalGridView absenceGridView;

    /**
     * Day the page is loaded for, formatted yyyy-MM-dd. It is sent with both the rate request and
     * the replenish request, and it is passed to the detail and leave screens.
     */
    private String selectedDate;

    /**
     * Both the popup and the calendar view are built on the first toggleCalendarPop call and stay
     * null until then.
     */
    private PopupWindow calendarPopup;
    CalendarPop calendarPop;
    private RelativeLayout popupContainer;
    /**
     * Computed only on the API 24 path of toggleCalendarPop.
     */
    private int popupYOffset;

    private AttendanceChartHelper attendanceChartHelper;
    private AbsenceAdapter absenceAdapter;

    /**
     * People picked in the absence grid. It is filled and emptied by the adapter's click listener
     * and cleared after a successful replenish or when another day is chosen.
     */
    private Set<AttendanceListResult.PersonBean> selectedPersons = new HashSet<>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_leader_attendance_in_master;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // findViews must run before setListeners and loadAttendanceRate, because both use the
        // views and the adapter it creates.
        findViews();
        this.attendanceChartHelper = new AttendanceChartHelper(context);
        setListeners();
        selectedDate = DateUtils2.format(Calendar.getInstance().getTimeInMillis(),
                "yyyy-MM-dd");
        currentMonth = DateUtils2.format(Calendar.getInstance().getTimeInMillis(),
                "yyyy-MM");
        loadAttendanceRate(selectedDate);
        setDateTitle(selectedDate);
    }

    /**
     * Builds a month request from the logged-in user's school and class and passes it to
     * AttendanceNetManager, with no callback given here.
     */
    private void sendAttendanceRequest() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.userType = 3;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.businessType = 2;
        AttendanceNetManager.getInstance().requestAttendanceMonth(context, request);
    }

    private void setDateTitle(String date) {
        dateTitle.setText(date);
    }

    private void findViews() {
        centerLayout = (RelativeLayout) findRootViewById(R.id.center_layout);
        previousMonth = (ImageView) findRootViewById(R.id.previous_month);
        nextMonth = (ImageView) findRootViewById(R.id.next_month);
        dateTitle = (TextView) findRootViewById(R.id.choose_date_title);
        replenishSign = (TextView) findRootViewById(R.id.replenish_sign);
        lateNum = (TextView) findRootViewById(R.id.late_num);
        unsign_in_header = findRootViewById(R.id.unsign_in_header);
        leaveEarlyNum = (TextView) findRootViewById(R.id.leave_early_num);
        pieChart = (PieChart) findRootViewById(R.id.pie_chart_with_line);
        attendanceRatio = (TextView) findRootViewById(R.id.attendance_ratio);
        tvAttendanceDetail = (TextView) findRootViewById(R.id.tv_attendance_detail);
        absenceGridView = (InternalGridView) findRootViewById(R.id.absence_grid_view);
        absenceAdapter = new AbsenceAdapter(context);
        // Each grid cell is a TextView whose tag holds its PersonBean. A tap flips the selected
        // state, recolours the text and adds the person to selectedPersons or removes them, so the
        // set always mirrors the selected cells.
        absenceAdapter.setOnPersonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                AttendanceListResult.PersonBean bean = (AttendanceListResult.PersonBean) view.getTag();
                if (view.isSelected()) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                    selectedPersons.add(bean);
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.color_666666));
                    selectedPersons.remove(bean);
                }
            }
        });
        absenceGridView.setFocusable(false);
        absenceGridView.setAdapter(absenceAdapter);
    }

    private void setListeners() {
        replenishSign.setOnClickListener(this);
        dateTitle.setOnClickListener(this);
        previousMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        dateTitle.setOnClickListener(this);
    }

    /**
     * The span offsets are fixed numbers, not measured from the prefix string. Characters 0 to 5
     * get 10dp, 5 to len + 7 get 20dp, and the remainder gets 10dp, blue and a URLSpan. For
     * example, with rate "95" (len 2) the 20dp span covers 5 to 9.
     */
    private SpannableString buildRateSpan(String rate) {
        int len = rate.length();
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.current_day)
                + "出勤率\n" + rate + "%");
        AbsoluteSizeSpan firstAbsoluteSpan = new AbsoluteSizeSpan(10, true);
        AbsoluteSizeSpan secondAbsoluteSpan = new AbsoluteSizeSpan(20, true);
        AbsoluteSizeSpan thirdAbsoluteSpan = new AbsoluteSizeSpan(10, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff0000ff);
        URLSpan urlSpan = new URLSpan("http://www.baidu.com");
        spannableString.setSpan(firstAbsoluteSpan, 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(secondAbsoluteSpan, 5, len + 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(thirdAbsoluteSpan, len + 7, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, len + 7, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(urlSpan, len + 7, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Opens the calendar popup if it is closed and closes it if it is open, swapping the title
     * between the selected day and the shown month.
     */
    public void toggleCalendarPop() {

        if (calendarPop == null) {
            // This static field is written only when the calendar is first built. Later popups
            // reuse the same CalendarPop and do not write it again.
            CustomCalendarView.selectedDate = selectedDate;
            calendarPop = new CalendarPop(context);
            calendarPop.setBottomLayoutGone();
            popupContainer = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupContainer.addView(calendarPop, layoutParams);
            popupContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            calendarPopup = new PopupWindow(popupContainer,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            calendarPopup.setFocusable(false);
            calendarPopup.setOutsideTouchable(false);
        }
        // When closing, the title goes back to the selected day and both arrows are hidden, so the
        // arrows only appear while the calendar is open.
        if (calendarPopup.isShowing()) {
            setDateTitle(selectedDate);
            nextMonth.setVisibility(View.GONE);
            previousMonth.setVisibility(View.GONE);
            calendarPopup.dismiss();
        } else {
            // When opening, the arrows follow the flags left by the last calendar change, and the
            // title shows the month.
            nextMonth.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);
            previousMonth.setVisibility(reachedMonthLimit ? View.GONE : View.VISIBLE);
            setDateTitle(currentMonth);
            // On API 24 only, the popup is placed at an absolute y offset. The offset is the
            // status bar height, plus titleBarHeight, plus popupYOffset (centerLayout height +
            // 48dp + the first child's top margin + 11dp). For example, a 300px layout with a 30px
            // margin at 3x density gives popupYOffset 300 + 144 + 30 + 33 = 507px.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getChildAt(0).getLayoutParams();
                popupYOffset = centerLayout.getHeight() + DensityUtils.dp2px(context, 48.0f) + params.topMargin + DensityUtils.dp2px(context, 11.0f);
                int heightDifference = ScreenUtil.getStatusBarHeight(context) + titleBarHeight + popupYOffset;
                calendarPopup.showAtLocation(dateTitle, Gravity.NO_GRAVITY, 0, heightDifference);
            } else {
                calendarPopup.showAsDropDown(dateTitle, 0, DensityUtils.dp2px(context, 10.0f));
            }
            calendarPopup.showAsDropDown(dateTitle, 0, DensityUtils.dp2px(context, 10.0f));
            // The listeners are set again on every open. They reach the same CalendarPop instance
            // each time.
            calendarPop.setOnCalendarChangeListener(calendarChangeListener);
            calendarPop.setItemClickListener(calendarItemClickListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && calendarPopup != null) {
            calendarPopup.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (calendarPopup != null) {
            calendarPopup.dismiss();
        }
    }

    /**
     * Runs as the calendar pages between months. It updates both arrow flags and their visibility,
     * and shows the month of currentCalendar in the title.
     */
    CustomCalendarView.OnCalendarChangeListener calendarChangeListener = new CustomCalendarView.OnCalendarChangeListener() {
        @Override
        public void onCalendarChange(Calendar currentCalendar, Calendar dataCalendar) {
            if (dataCalendar.get(Calendar.YEAR) == currentCalendar
                    .get(Calendar.YEAR)) {
                isCurrentMonth = dataCalendar.get(Calendar.MONTH) == currentCalendar
                        .get(Calendar.MONTH);
            } else {
                isCurrentMonth = false;
            }
            // Month distance is computed as year * 12 + month for each calendar. For example, data
            // in year Y with month index 2, and current in year Y - 1 with month index 11, gives
            // 12 + 2 - 11 = 3, so the limit is reached.
            reachedMonthLimit = dataCalendar.get(Calendar.YEAR)
                    * 12
                    + dataCalendar.get(Calendar.MONTH)
                    - currentCalendar.get(Calendar.YEAR)
                    * 12
                    - currentCalendar.get(Calendar.MONTH) >= 3;
            previousMonth.setVisibility(reachedMonthLimit ? View.GONE
                    : View.VISIBLE);
            nextMonth.setVisibility(isCurrentMonth ? View.GONE
                    : View.VISIBLE);

            currentMonth = DateUtils2.format(
                    currentCalendar.getTimeInMillis(), "yyyy-MM");
            setDateTitle(currentMonth);
        }
    };

    /**
     * Runs when a day is tapped. It closes the popup, hides the arrows and loads the tapped day.
     */
    CustomCalendarView.OnCalendarItemClickListener calendarItemClickListener = new CustomCalendarView.OnCalendarItemClickListener() {

        @Override
        public void onItemClick(Calendar clickCalendar) {
            nextMonth.setVisibility(View.GONE);
            previousMonth.setVisibility(View.GONE);
            calendarPopup.dismiss();
            selectedDate = DateUtils2.format(
                    clickCalendar.getTimeInMillis(), "yyyy-MM-dd");
            // Picks made in the grid belong to the previous day's list, so they are dropped before
            // the new day loads.
            selectedPersons.clear();
            setDateTitle(selectedDate);
            loadAttendanceRate(selectedDate);
        }
    };

    /**
     * Does nothing, and shows no loading state, when the login check fails. Otherwise it shows the
     * loading state, requests the rate for chooseTime and fills every figure on the page from the
     * result.
     */
    public void loadAttendanceRate(final String chooseTime) {
        if (LoginChecker.getInstance().checkLogin(context)) {
            showLoading(STATE_NORMAL);
            final AttendanceMonthRequest request = new AttendanceMonthRequest();
            request.schoolId = App.getUserInfo().school_id;
            request.userType = 3;
            request.personId = App.getUserInfo().user_id;
            request.date = chooseTime;
            NetManager.getInstance().request(context, ApiUrls.TEACHER_ATTENDANCE_RATE, request,
                    TeacherAttendanceRateResult.class, new ResponseCallback<TeacherAttendanceRateResult>() {
                        @Override
                        public void onSuccess(TeacherAttendanceRateResult result) {
                            hideLoading();
                            // A null or empty list hides the grid, its header and the replenish
                            // button. The adapter keeps its previous data, but that data is not
                            // visible.
                            if (result.data.noAttendancePersons != null && result.data.noAttendancePersons.size() > 0) {
                                absenceGridView.setVisibility(View.VISIBLE);
                                replenishSign.setVisibility(View.VISIBLE);
                                unsign_in_header.setVisibility(View.VISIBLE);
                                absenceAdapter.setData(result.data.noAttendancePersons);
                                absenceAdapter.setSelectable(true);
                            } else {
                                absenceGridView.setVisibility(View.GONE);
                                replenishSign.setVisibility(View.GONE);
                                unsign_in_header.setVisibility(View.GONE);
                            }
                            lateNum.setText(result.data.lateNum + "");
                            // A panel is made clickable and given this fragment as listener only
                            // when its count is positive.
                            if (result.data.lateNum > 0) {
                                findRootViewById(R.id.late_num_panel).setClickable(true);
                                findRootViewById(R.id.late_num_panel).setOnClickListener(LeaderAttendanceInMasterFrg.this);
                            } else {
                                findRootViewById(R.id.late_num_panel).setClickable(false);
                            }
                            leaveEarlyNum.setText(result.data.leftNum + "");
                            if (result.data.leftNum > 0) {
                                findRootViewById(R.id.leave_early_num_panel).setClickable(true);
                                findRootViewById(R.id.leave_early_num_panel).setOnClickListener(LeaderAttendanceInMasterFrg.this);
                            } else {
                                findRootViewById(R.id.leave_early_num_panel).setClickable(false);
                            }
                            // Both counts go to the chart helper before showPieChart draws it from
                            // them.
                            attendanceChartHelper.setAttendanceNum(result.data.attendanceNum);
                            attendanceChartHelper.setNoAttendanceNum(result.data.noAttendanceNum);
                            // Zero present and zero absent shows the rest-day text instead of a
                            // percentage.
                            if (result.data.attendanceNum == 0 && result.data.noAttendanceNum == 0) {
                                attendanceRatio.setText("本日为休息日");
                            } else {
                                attendanceRatio.setText(buildRateSpan(result.data.attendanceRate + ""));
                            }
                            attendanceChartHelper.showPieChart(pieChart);
                        }

                        @Override
                        public void onFailure(int errorCode, Object desc) {
                            hideLoading();
                        }
                    });
        }
    }

    /**
     * The dialog's submit callback starts the replenish with the entered remark and then records
     * the click event.
     */
    private void showRemarkDialog() {
        AttendancePlenishSignRemarkDialog dialog = AttendancePlenishSignRemarkDialog.newInstance(15);
        dialog.showDialog(getFragmentManager(), "attendance_plenish_sign_remark");
        dialog.setOnRemarkSubmitListener(new AttendancePlenishSignRemarkDialog.OnRemarkSubmitListener() {
            @Override
            public void onSubmit(String remark) {
                submitReplenish(remark);
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "补签提交", "园领导考勤");
            }
        });
    }

    /**
     * With nothing selected it shows a toast and sends no request. Otherwise it posts the selected
     * people for selectedDate, with the remark as the note.
     */
    private void submitReplenish(String note) {
        if (selectedPersons.size() == 0) {
            Toast.makeText(context, "请选择补签人员", Toast.LENGTH_LONG).show();
        } else {
            showLoading(STATE_NORMAL);
            ReplenishSignRequest replenishSignRequest = new ReplenishSignRequest();
            replenishSignRequest.presidentId = App.getUserInfo().user_id;
            if (replenishSignRequest.persons != null) {
                replenishSignRequest.persons.clear();
            }
            replenishSignRequest.personId = App.getUserInfo().user_id;
            replenishSignRequest.userType = 3;
            // The request holds the selectedPersons set itself, not a copy made here.
            replenishSignRequest.persons = selectedPersons;

            replenishSignRequest.schoolId = App.getUserInfo().school_id;
            replenishSignRequest.schoolIdName = App.getUserInfo().school_name;
            replenishSignRequest.date = selectedDate;
            replenishSignRequest.operater = App.getUserInfo().user_id;
            replenishSignRequest.operaterName = App.getUserInfo().name;
            replenishSignRequest.origin = 1;
            replenishSignRequest.note = note;
            NetManager.getInstance().request(context, ApiUrls.REPLENISH_SIGN, replenishSignRequest,
                    ReplenishResult.class, new ResponseCallback<ReplenishResult>() {
                        @Override
                        public void onSuccess(ReplenishResult replenishResult) {
                            hideLoading();
                            // When ret is true, the selection is cleared and the day reloaded, so
                            // the replenished people drop out of the absence grid. When it is
                            // false, the server's msg is shown and the selection is kept.
                            if (replenishResult.ret) {
                                Toast.makeText(context, "补签成功", Toast.LENGTH_SHORT).show();
                                selectedPersons.clear();
                                loadAttendanceRate(selectedDate);
                            } else {
                                Toast.makeText(context, replenishResult.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object desc) {
                            hideLoading();
                            // A transport failure keeps the selection, so the user can submit
                            // again.
                            Toast.makeText(context, "补签失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.btn_right_btn) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("bind_type", 1006);
            paramsBean.addParam("title", getString(R.string.self_bind));
            ActivityUtils.start(context,
                    RelationListFrg.class, paramsBean);
        } else if (id == R.id.img_left) {
            getActivity().finish();
        } else if (id == R.id.btn_attendance_right) {
            sendAttendanceRequest();
            AskLeaveReviewAct.start(context, 1, 4);
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "请假审批", "老师考勤");
        } else if (id == R.id.choose_date_title) {
            SCHelperUtil.getInstance().track_click(context,
                    SCHelperUtil.ElementType.element_click.toString(),
                    "日历或日期",
                    "老师考勤");
            toggleCalendarPop();
        } else if (id == R.id.replenish_sign) {
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "补签", "老师考勤");
            showRemarkDialog();
        } else if (id == R.id.next_month) {
            // Repeated fast taps are ignored. Paging the calendar fires calendarChangeListener,
            // which updates the arrows and the title.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            calendarPop.showNextMonth();
        } else if (id == R.id.previous_month) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            calendarPop.showPreviousMonth();
        } else if (id == R.id.late_num_panel || id == R.id.leave_early_num_panel) {
            // These panels have no action here.
        } else if (id == R.id.attendance_ratio) {
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "查看详情", "老师考勤");
            TeacherPunchedInMasterActivity.start(getActivity(), selectedDate);
        } else if (id == R.id.tv_attendance_detail) {
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "查看详情", "老师考勤");
            TeacherPunchedInMasterActivity.start(getActivity(), selectedDate);
        } else if (id == R.id.leave_num) {
            // Opens the leave review screen for the currently selected day rather than for today.
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "今日请假", "老师考勤");
            AskLeaveReviewAct.startWithDate(context, 2, 2, selectedDate);
        }
    }
}
