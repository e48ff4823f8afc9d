/*
 * Shows a teacher's punch (clock-in) record: a month calendar, the number of punched days and a
 * list of punches for one day. initData finds the views, sets the month title and requests the
 * month's data, which then loads today's punches. Arrow taps and swipes scroll the calendar, and
 * each finished scroll refreshes the title and month data. A day tap loads that day's list.
 * updateMonthTitle must run before requestMonthPunchData, because the month request reads
 * currentMonth.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.Calendar;

import net.torritra.utils.DateUtils2;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adpater.PunchDayAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.CalendarLayout;
import net.torritra.wisdomtree.core.view.MyScrollView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.punch.PunchDayResult;
import net.torritra.wisdomtree.net.bean.punch.PunchMonthResult;
import net.torritra.wisdomtree.net.bean.punch.TePunchDayRequest;
import net.torritra.wisdomtree.net.bean.punch.TePunchMonthRequest;
import net.torritra.wisdomtree.teacher.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 
 * 打卡记录
 * 
 */
public class TePunchRecordFrg extends BaseFrg implements CalendarLayout.OnCalendarChangeListener, CalendarLayout.OnCalendarItemClickListener {
	private CalendarLayout calendarLayout;
	private View noContentView;// 无内容

	private TextView tvPunchDays;
	private TextView tvChooseDateTitle;
	private ImageView ivPreviousMonth;//上一月
	private ImageView ivNextMonth;//下一月
	private InternalListView lvDayPunchHistory;
	private View lastClickedView;
	private RelativeLayout rlPunchRecord;

	private PunchDayAdapter punchDayAdapter;

	/**
	 * Month of the calendar's current page in "yyyy-MM" form, used as the month request date. It
	 * stays empty until updateMonthTitle runs.
	 */
	private String currentMonth = "";


	@Override
	public int getLayoutId() {
		return R.layout.frg_te_punch_record;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndLeftButton(R.string.punch_record_title, true);
		calendarLayout = (CalendarLayout) findRootViewById(R.id.cl_calendar);
		tvChooseDateTitle = (TextView) findRootViewById(R.id.tv_choose_date_title);
		tvPunchDays = (TextView) findRootViewById(R.id.tv_punch_days);

		ivPreviousMonth = (ImageView) findRootViewById(R.id.iv_previous_month);
		ivNextMonth = (ImageView) findRootViewById(R.id.iv_next_month);

		lvDayPunchHistory = (InternalListView) findRootViewById(R.id.lv_day_punch_history);
		noContentView = findRootViewById(R.id.no_content_show);
		rlPunchRecord = (RelativeLayout) findRootViewById(R.id.rl_punch_record);
		MyScrollView mScrollView = (MyScrollView) findRootViewById(R.id.scrollView);
		// Hands the calendar's gesture detector to the scroll view, so gestures made inside the
		// scroll view also reach the calendar.
		mScrollView.setGestureDetector(calendarLayout.getDetector());

		TextView tvNoContent = (TextView) noContentView.findViewById(R.id.tv_no_content);
		tvNoContent.setText(getString(R.string.punch_card_record_null));
		tvNoContent.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_punch_record, 0, 0);

		calendarLayout.setOnCalendarChangeListener(this);
		calendarLayout.setItemClickListener(this);
		ivPreviousMonth.setOnClickListener(this);
		ivNextMonth.setOnClickListener(this);

		punchDayAdapter = new PunchDayAdapter(context);
		lvDayPunchHistory.setAdapter(punchDayAdapter);

		updateMonthTitle();

		// Passing true also loads today's punch list once the month data arrives.
		requestMonthPunchData(true);
	}

	/**
	 * Formats the calendar's current page twice: as a "yyyy年MM月" title for display, and as
	 * "yyyy-MM" stored in currentMonth for the next month request.
	 */
	private void updateMonthTitle() {
		String date = DateUtils2.format(calendarLayout.getCurCalendar().getTimeInMillis(), "yyyy年MM月");
		currentMonth = DateUtils2.format(calendarLayout.getCurCalendar().getTimeInMillis(), "yyyy-MM");
		tvChooseDateTitle.setText(date);
	}

	/**
	 * Static description of onClick, built once when the class loads and reused for every click
	 * event sent to the click aspect.
	 */
	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("TePunchRecordFrg.java", TePunchRecordFrg.class);
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.torritra.wisdomtree.teacher.frg.TePunchRecordFrg", "android.view.View", "v", "", "void"), 99);
	}

	@Override
	public void onClick(View v) {
		// The join point goes to the click aspect in the finally block, so the click is reported
		// even if handling it throws.
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
		try {
			int id = v.getId();
			if (id == R.id.iv_previous_month) {
				calendarLayout.getCalendarScrollView().scrollToPreviousMonth();
				// The arrow stays disabled until onCalendarScrollFinished enables it again, so a
				// second tap cannot start another scroll mid-animation.
				v.setEnabled(false);
				lastClickedView = v;
			} else if (id == R.id.iv_next_month) {
				calendarLayout.getCalendarScrollView().scrollToNextMonth();
				v.setEnabled(false);
				lastClickedView = v;
			} else {
				super.onClick(v);
			}
		} finally {
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}

	/**
	 * Does nothing if the login check fails. Otherwise it sends the teacher id and currentMonth,
	 * marks each day's state on the calendar and shows the total with a "天" suffix. On failure it
	 * only hides the loading indicator.
	 */
	public void requestMonthPunchData(final boolean needRequestDayPunchData) {

			if (!LoginChecker.getInstance().checkLogin(context)) {
				return;
			}
			showLoading(STATE_NORMAL);

			TePunchMonthRequest monthRequest = new TePunchMonthRequest();
			monthRequest.teacherId = App.getUserInfo().user_id;
			monthRequest.date = currentMonth;

			NetManager.getInstance().request(context, ApiUrls.TEACHER_PUNCH_MONTH, monthRequest, PunchMonthResult.class, new ResponseCallback<PunchMonthResult>() {
				@Override
				public void onSuccess(PunchMonthResult roll) {
					hideLoading();

					calendarLayout.getCalendarView().setDayStates(roll.list);

					tvPunchDays.setText(roll.total + "天");

					// hideLoading has already run, and the day request is made without its own
					// indicator. It always uses today's date, not a selected day.
					if (needRequestDayPunchData) {
						Calendar calendar = Calendar.getInstance();
						String date = DateUtils2.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
						requestDayPunchData(date, false);
					}
				}

				@Override
				public void onFailure(int error, Object msgObject) {
					hideLoading();
				}
			});
		}

	/**
	 * The showLoading flag lets the caller skip the indicator, as the chained call after the month
	 * request does.
	 */
	public void requestDayPunchData(final String date, final boolean showLoading)  {

		if (!LoginChecker.getInstance().checkLogin(context)) {
			return;
		}
		if (showLoading) {
			showLoading(STATE_NORMAL);
		}
		TePunchDayRequest dayRequest = new TePunchDayRequest();
		dayRequest.teacherId = App.getUserInfo().user_id;
		dayRequest.date = date;

		NetManager.getInstance().request(context, ApiUrls.TEACHER_PUNCH_DAY, dayRequest, PunchDayResult.class, new ResponseCallback<PunchDayResult>() {
			@Override
			public void onSuccess(PunchDayResult roll) {
				hideLoading();

				// The adapter's rows are replaced, not appended. So the list always shows only the
				// last requested day.
				punchDayAdapter.setData(roll.list);
				punchDayAdapter.notifyDataSetChanged();

				// An empty day hides the record area and shows the "no punch record" view instead;
				// any entry reverses that.
				if (roll.list.size() == 0) {
					rlPunchRecord.setVisibility(View.GONE);
					noContentView.setVisibility(View.VISIBLE);
				}else{
					rlPunchRecord.setVisibility(View.VISIBLE);
					noContentView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int error, Object msgObject) {
				hideLoading();
			}
		});
	}

	@Override
	public void onCalendarDayClicked(Calendar date) {
		String dateStr = DateUtils2.format(date.getTimeInMillis(), "yyyy-MM-dd");
		requestDayPunchData(dateStr, true);
	}

	@Override
	public void onCalendarScrollFinished(Calendar date) {
		updateMonthTitle();
		requestMonthPunchData(false);

		// Null until an arrow is first tapped. After a swipe it re-enables the last tapped arrow,
		// which is already enabled.
		if (lastClickedView != null) {
			lastClickedView.setEnabled(true);
		}
	}
}
