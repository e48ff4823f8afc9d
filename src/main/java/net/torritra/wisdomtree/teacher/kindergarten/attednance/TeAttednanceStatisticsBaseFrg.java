/*
 * Shows one day's attendance statistics for a class or school and lets the teacher pick another
 * day or start a make-up sign-in. initData binds the views, sets the date to today and fills the
 * date labels, but it sends no request. reload or a date pick calls loadStatistics, which posts
 * the subclass's getRequestUrl and getRequestParams. The reply fills the rate labels, the lists of
 * signed-in and absent children, and a WebView chart. selectedDate is shared by the request check,
 * the date labels and the make-up sign-in screen, so every date change goes through it.
 */
package net.torritra.wisdomtree.teacher.kindergarten.attednance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ParseUtil;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.DatePickerPopup;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TeAttendanceStatisticsResult;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.common.attendance.AttendanceAdapter;
import net.torritra.wisdomtree.teacher.common.attendance.NoAttendanceAdapter;

/**
 * Subclasses supply only the endpoint and the request body; all view binding, date handling and
 * result rendering live here.
 */
public abstract class TeAttednanceStatisticsBaseFrg
		extends BaseFrg
		implements AdapterView.OnItemClickListener, DatePickerPopup.OnDateSelectListener {

	private DatePickerPopup datePickerPopup;
	/**
	 * Both are always set together, from the same timestamp, in initData, setDate and
	 * onDateSelect, so they never name different days.
	 */
	public String selectedDate, // 服务器使用的日期格式
			selectedDateText; // 显示的日期格式

	public View actionLayout; // 日期选择弹窗的锚点
	private View timeLayout;
	public Button reSignBtn;
	private TextView timeTv, dayAttendanceRateTv, dayAttendanceNumTv, weekAttendanceRateTv, monthAttendanceRateTv,
			dayRateTv;

	public View noAttendanceLayout;
	private TextView noAttendanceRecordTv;
	private InternalListView noAttendanceList;
	public NoAttendanceAdapter noAttendanceAdapter;

	public View attendanceLayout;
	private TextView attendanceRecordTv;
	private InternalListView attendanceList;
	public AttendanceAdapter attendanceAdapter;
	private WebView brokenLineWv;

	/**
	 * reload does nothing unless canLoad is true; hasLoaded marks whether reload has already run
	 * once.
	 */
	private boolean canLoad = true;
	private boolean hasLoaded = false;

	@Override
	public int getLayoutId() {
		return R.layout.frg_no_attendance_satistics;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		datePickerPopup = new DatePickerPopup(context);
		datePickerPopup.setOnDateSelectListener(this);

		Calendar c = Calendar.getInstance();
		selectedDate = DateUtils2.format(c.getTimeInMillis(), "yyyy-MM-dd");
		selectedDateText = DateUtils2.format(c.getTimeInMillis(), "MM月dd日");

		actionLayout = findRootViewById(R.id.action_layout);
		timeLayout = findRootViewById(R.id.time_layout);
		timeTv = (TextView) findRootViewById(R.id.time_tv);
		reSignBtn = (Button) findRootViewById(R.id.re_sign_btn);
		dayAttendanceRateTv = (TextView) findRootViewById(R.id.day_attendance_rate_tv);
		dayAttendanceNumTv = (TextView) findRootViewById(R.id.day_attendance_num_tv);
		weekAttendanceRateTv = (TextView) findRootViewById(R.id.week_attendance_rate_tv);
		monthAttendanceRateTv = (TextView) findRootViewById(R.id.month_attendance_rate_tv);
		dayRateTv = (TextView) findRootViewById(R.id.day_rate_tv);

		noAttendanceLayout = findRootViewById(R.id.no_attendance_layout);
		noAttendanceRecordTv = (TextView) findRootViewById(R.id.no_attendance_record_tv);
		attendanceLayout = findRootViewById(R.id.attendance_layout);
		attendanceRecordTv = (TextView) findRootViewById(R.id.attendance_record_tv);
		noAttendanceList = (InternalListView) findRootViewById(R.id.no_attendance_list);
		noAttendanceList.setSelector(getResources().getDrawable(R.drawable.bg_attendance_item_selector));
		attendanceList = (InternalListView) findRootViewById(R.id.attendance_list);
		attendanceList.setSelector(getResources().getDrawable(R.drawable.bg_attendance_item_selector));

		brokenLineWv = (WebView) findRootViewById(R.id.broken_line_wv);
		initColors();
		// 控件赋值
		timeLayout.setOnClickListener(this);
		reSignBtn.setOnClickListener(this);
		noAttendanceAdapter = new NoAttendanceAdapter(context);
		noAttendanceList.setAdapter(noAttendanceAdapter);
		noAttendanceList.setOnItemClickListener(this);
		attendanceAdapter = new AttendanceAdapter(context);
		attendanceList.setAdapter(attendanceAdapter);
		// Only the labels are filled here; data first arrives when reload or a date pick calls
		// loadStatistics.
		loadToday();
	}

	/**
	 * 重新加载
	 */
	public void reload() {
		// The first effective call flips hasLoaded to true and shows the loading dialog; later
		// calls refresh silently.
		if (canLoad) {
			if (hasLoaded) loadStatistics(false);
			else {
				hasLoaded = !hasLoaded;
				loadStatistics(true);
			}
		}
	}

	/**
	 * Returns early with no dialog when the login check fails, so no request is sent.
	 */
	public void loadStatistics(boolean showLoadingDialog) {
		if (!LoginChecker.getInstance().checkLogin(context)) return;
		if (showLoadingDialog) showLoading(STATE_NORMAL);
		// Captures the date this request is for, so a reply can be matched against the date
		// selected when it arrives.
		final String requestDate = selectedDate;

		NetManager.getInstance().request(context, getRequestUrl(), (net.torritra.wisdomtree.net.bean.BaseRequest) getRequestParams(), TeAttendanceStatisticsResult.class, new ResponseCallback<TeAttendanceStatisticsResult>() {
			@Override
			public void onSuccess(TeAttendanceStatisticsResult result) {
				hideLoading();
				// If the user picked another day before this reply arrived, the reply is dropped.
				// The dialog is still hidden first, and the newer request fills the view.
				if (!requestDate.equals(selectedDate)) return;
				Date date = DateUtils2.parseDate(requestDate, "yyyy-MM-dd");
				// Rewrites both date fields and all date labels from the parsed request date. This
				// replaces the interim labels written by showDate, including the "今日" wording when
				// the day is today.
				setDate(date.getTime());

				// 整体出勤率
				String day_attendance_rate = result.day_rate_array.day_attendance_rate;
				SpannableString ss = new SpannableString(day_attendance_rate);
				// For a rate such as "95.5%", index is 4, so the span covers only "%" (4 to 5) and
				// draws it at 15dp. With no "%" or "%" at position 0, the text is left unstyled.
				int index = day_attendance_rate.indexOf("%");
				if (index > 0) {
					ss.setSpan(new AbsoluteSizeSpan(15, true), index, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				dayAttendanceRateTv.setText(ss);

				// 出勤人数
				dayAttendanceNumTv.setText(result.day_rate_array.child_number - result.day_rate_array.no_child_number + "/" + result.day_rate_array.child_number);

				// 周 & 月出勤率
				weekAttendanceRateTv.setText(getString(R.string.week_attendance_rat, result.week_rate));
				monthAttendanceRateTv.setText(getString(R.string.month_attendance_rat, result.month_rate));

				// 未签到的
				if (result.non_attendance_child_list != null && result.non_attendance_child_list.size() > 0) {
					noAttendanceAdapter.setChildInfos(result.non_attendance_child_list);
					noAttendanceAdapter.notifyDataSetChanged();
					noAttendanceLayout.setVisibility(View.VISIBLE);
				} else {
					noAttendanceLayout.setVisibility(View.GONE);
				}
				// 已签到的
				if (result.child_checkin_detail != null && result.child_checkin_detail.size() > 0) {
					attendanceAdapter.setAttendanceInfos(result.child_checkin_detail);
					attendanceAdapter.notifyDataSetChanged();
					attendanceLayout.setVisibility(View.VISIBLE);
				} else {
					attendanceLayout.setVisibility(View.GONE);
				}
				// 出勤图表
				setupChart(result.week_list);
			}

			@Override
			public void onFailure(int failureCode, Object obj) {
				hideLoading();
			}
		});
	}

	/**
	 * 设置颜色
	 */
	private void initColors() {
		// Recolours the column headers and hides two divider views. It runs from initData, after
		// the root view exists.
		TextView tvId = (TextView) findRootViewById(R.id.no_attendance_id_tv);
		TextView tvName = (TextView) findRootViewById(R.id.no_attendance_name_tv);
		TextView tvRemark = (TextView) findRootViewById(R.id.no_attendance_remark_tv);
		tvId.setTextColor(context.getResources().getColor(R.color.color_28d19d));
		tvName.setTextColor(context.getResources().getColor(R.color.color_28d19d));
		tvRemark.setTextColor(context.getResources().getColor(R.color.color_28d19d));

		TextView tv_name = (TextView) findRootViewById(R.id.attendance_name_tv);
		TextView tv_time = (TextView) findRootViewById(R.id.punch_card_time_tv);
		tv_name.setTextColor(context.getResources().getColor(R.color.color_28d19d));
		tv_time.setTextColor(context.getResources().getColor(R.color.color_28d19d));
		View lineView = findRootViewById(R.id.v_line);
		View lineView2 = findRootViewById(R.id.v_line2);
		lineView.setVisibility(View.GONE);
		lineView2.setVisibility(View.GONE);
	}

	// 设置日期
	public void setDate(long time) {
		selectedDate = DateUtils2.format(time, "yyyy-MM-dd");
		selectedDateText = DateUtils2.format(time, "MM月dd日");
		String date = DateUtils2.format(time, "MM月dd日");
		timeTv.setText(date);

		// Client type 3 uses the statistics wording and leaves attendanceRecordTv as it was; other
		// clients set both record titles.
		if (App.getClientType() == 3) {
			noAttendanceRecordTv.setText(getString(R.string.no_attendance_record_statistics, date));
		} else {
			noAttendanceRecordTv.setText(getString(R.string.no_attendance_record, date));
			attendanceRecordTv.setText(getString(R.string.attendance_record, date));
		}

		// A zero-day gap from now labels the rate "今日"; any other day uses the "MM月dd日" text.
		if (DateUtils.daysBetween(new Date(), new Date(time)) == 0) {
			dayRateTv.setText(getString(R.string.attendance_rate, "今日"));

		} else {
			dayRateTv.setText(getString(R.string.attendance_rate, date));
		}
	}

	// 显示图表
	public void setupChart(List<TeAttendanceStatisticsResult.WeekRateList> data) {
		// Settings are reapplied on every call, because setupChart runs after each successful
		// load.
		brokenLineWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		brokenLineWv.setVerticalScrollBarEnabled(false);
		brokenLineWv.setHorizontalScrollBarEnabled(false);
		WebSettings mWebSettings = brokenLineWv.getSettings();
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setPluginState(WebSettings.PluginState.ON);
		mWebSettings.setJavaScriptEnabled(true);
		// Each WeekRateList becomes one point. dataX holds "MM-dd" labels parsed from "yy-MM-dd",
		// and dataY holds the rate with "%" removed.
		int length = data.size();
		String[] dataX = new String[length];
		float[] dataY = new float[length];
		// max starts at 0, so it is never below 0. min is seeded from the first point. For rates
		// 80, 95 and 90 this gives max 95 and min 80. With an empty list both stay 0 and the
		// arrays are empty.
		float max = 0;
		float min = 0;
		for (int i = 0; i < length; i++) {
			TeAttendanceStatisticsResult.WeekRateList item = data.get(i);
			Date date = DateUtils2.parseDate(item.week_date, "yy-MM-dd");
			dataX[i] = DateUtils2.format(date.getTime(), "MM-dd");
			dataY[i] = ParseUtil.parseFloat(item.day_attendance_rate.replace("%", ""));
			max = Math.max(max, dataY[i]);
			if (i == 0) min = dataY[i];
			min = Math.min(min, dataY[i]);
		}
		// 添加js交互接口类，并起别名 myObject
		brokenLineWv.addJavascriptInterface(new AttendanceChartBridge(context, new Handler(), brokenLineWv, dataX, dataY, max, min), "myObject");
		brokenLineWv.loadUrl("file:///android_asset/index.html");
	}

	// 由子类提供请求地址与参数
	public abstract String getRequestUrl();

	/**
	 * Sent as-is, cast to BaseRequest, so implementations must return a BaseRequest instance.
	 */
	public abstract Object getRequestParams();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.time_layout) {
			// The picker is anchored to actionLayout and is not shown again while it is already
			// open.
			if (!datePickerPopup.isShowing()) {
				datePickerPopup.show(actionLayout);
			}
		} else if (v.getId() == R.id.re_sign_btn) {// 补签
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("date", selectedDate);
			// Opens the make-up sign-in screen for the selected day. Its request code 0x63 is
			// matched in onActivityResult.
			ActivityUtils.startForResult(getActivity(), TechaerResignChildAttendanceFrg.class, paramsBean, 0x63);
			EventTracker.getInstance().trackEvent("YouErYuan-YouErKaoQin-TongJi-BuQian", "click");
		} else {
			super.onClick(v);
		}
	}

	// 显示当天日期
	private void loadToday() {
		Calendar c = Calendar.getInstance();
		setDate(c.getTimeInMillis());
	}

	@Override
	public void onDateSelect(Calendar calendar) {
		// Updates both date fields first, so the request and the captured requestDate in
		// loadStatistics use the new day.
		selectedDate = DateUtils2.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
		selectedDateText = DateUtils2.format(calendar.getTimeInMillis(), "MM月dd日");
		// Fills the labels at once while the request runs. showDate always uses the statistics
		// wording and the plain date, and the labels are corrected by setDate when the reply
		// arrives.
		showDate(selectedDateText);
		if (datePickerPopup.isShowing()) {
			datePickerPopup.dismiss();
		}
		loadStatistics(true);
	}

	// 显示日期
	public void showDate(String date) {
		timeTv.setText(date);
		dayRateTv.setText(getString(R.string.attendance_rate, date));
		noAttendanceRecordTv.setText(getString(R.string.no_attendance_record_statistics, date));
		attendanceRecordTv.setText(getString(R.string.attendance_record, date));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed make-up sign-in refreshes the current day without a loading dialog; other
		// results only reach the superclass.
		if (requestCode == 0x63 && resultCode == Activity.RESULT_OK) {
			loadStatistics(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the absent-children list registers this listener, so position indexes
		// noAttendanceAdapter.
		TeAttendanceStatisticsResult.ChildInfo item = noAttendanceAdapter.getChildInfo(position);
		OnlyYesDialog.newInstance(getString(R.string.child_not_in_school_detail_title), getChildDetail(item), Gravity.LEFT, null, null).showDialog(getChildFragmentManager(), "attendance_detail");
	}

	public String getChildDetail(TeAttendanceStatisticsResult.ChildInfo item) {
		String information = "";
		// User type 2 adds a child ID line and type 3 adds a class name line; other types, or no
		// user info, get neither.
		if (App.getUserInfo() != null && App.getUserInfo().type == 2) {
			information += getString(R.string.no_attendance_id) + ":" + item.child_id + "\n";
		} else if (App.getUserInfo() != null && App.getUserInfo().type == 3) {
			information += getString(R.string.no_attendance_class_name) + ":" + item.class_name + "\n";
		}
		information += getString(R.string.no_attendance_name) + ":" + item.child_name + "\n";
		// The remark line is added only when non-empty and has no trailing newline, so the text
		// ends with the name line otherwise.
		if (!TextUtils.isEmpty(item.remark))
			information += getString(R.string.no_attendance_remark) + ":" + item.remark;
		return information;
	}

}
