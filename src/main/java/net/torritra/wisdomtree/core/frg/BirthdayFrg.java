/*
 * Lets the user pick a child's birthday on three wheels (years from 2004 to the current year,
 * months, days) and posts it as a child-info update. initData starts the wheels at the date cached
 * by the last successful save, or otherwise four years before today. Changing the year or month
 * rebuilds the day wheel to that month's length. Saving rejects future dates, sends the date, and
 * on success caches it and calls the onBirthdaySaved hook for subclasses.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.LogUtils2;
import net.torritra.widget.wheel.OnWheelChangedListener;
import net.torritra.widget.wheel.WheelView;
import net.torritra.widget.wheel.adapters.NumericWheelAdapter;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UpdateChildInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 设置孩子生日
 */
public class BirthdayFrg extends BaseFrg implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * Tag for the debug log in getMaxDayOfMonth.
	 */
	private static final String logTag = BirthdayFrg.class.getSimpleName();

	protected ImageView wheelImage;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	protected Button finishButton;

	// 设置了出生日期，进入时获取此日期的每一项值
	private int savedYear;
	/**
	 * Filled only from the cached "y-M-d" string, together with savedYear and savedDay.
	 */
	private int savedMonth;
	private int savedDay;

	@Override
	public int getLayoutId() {
		return R.layout.frg_activate_set_birth;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	/** 初始化当前页面内的控件 */
	@Override
	public void initData(Bundle savedInstanceState) {
		wheelImage = (ImageView) findRootViewById(R.id.wheel_iv);

		yearWheel = (WheelView) findRootViewById(R.id.wheel_year);
		monthWheel = (WheelView) findRootViewById(R.id.wheel_month);
		dayWheel = (WheelView) findRootViewById(R.id.wheel_day);

		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Wheel positions map to years by adding 2004, so position 0 is 2004 and the last one is
		// the current year.
		yearWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 2004, currentYear, getString(R.string.year)));
		yearWheel.setCyclic(true);
		// Only the year and month wheels get this listener, since only they change how many days
		// the day wheel needs.
		yearWheel.addChangingListener(this);
		monthWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12, getString(R.string.month)));
		monthWheel.addChangingListener(this);
		monthWheel.setCyclic(true);
		dayWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 31, getString(R.string.day)));
		dayWheel.setCyclic(true);

		finishButton = (Button) findRootViewById(R.id.step2_finish);
		finishButton.setOnClickListener(this);
		if (LoginChecker.getInstance().checkLogin(context)) {
			int yearPosition = 0;
			if (!TextUtils.isEmpty(App.getUserInfo().birthday)) {
				calendar.setTimeInMillis(DateUtils2.parseDate(App.getUserInfo().birthday, "yyyy-MM-dd").getTime());
			}

			// The default is four years before the current year (yearOffset). For a current year
			// 20 after 2004 it is 20 - 4 = 16. If the current year is not past 2004, it stays 0.
			if (currentYear - 2004 > 0) {
				yearPosition = currentYear - 2004 - yearOffset;
			}

			// The string saved after the last successful update, in "y-M-d" form without zero
			// padding.
			String birthdayString = CacheUtils.getString(context, "birthday_info");

			if (!TextUtils.isEmpty(birthdayString)) {
				String[] items = birthdayString.split("-");
				// Each part becomes a wheel position by subtracting the wheel's start: year Y,
				// month 3, day 7 become positions Y - 2004, 2 and 6.
				savedYear = Integer.valueOf(items[0]);
				savedMonth = Integer.valueOf(items[1]);
				savedDay = Integer.valueOf(items[2]);
				// 年份滚轮从2004年开始
				yearWheel.setCurrentItem(savedYear - 2004);
				monthWheel.setCurrentItem(savedMonth - 1);
				dayWheel.setCurrentItem(savedDay - 1);
			} else {
				// With nothing cached, the month and day follow today while the year uses the
				// offset default.
				yearWheel.setCurrentItem(yearPosition);
				monthWheel.setCurrentItem(currentMonth - 1);
				dayWheel.setCurrentItem(currentDay - 1);
			}
		}

	}

	private int yearOffset = 4; // 默认年份位置的偏移量

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Takes a zero-based month as Calendar does, which matches the month wheel position. Setting
	 * day 1 before asking the maximum prevents rollover from today's day; month 1 in a leap year
	 * gives 29.
	 */
	private int getMaxDayOfMonth(int year, int month) {
		Calendar localCal = Calendar.getInstance();
		localCal.set(year, month, 1);
		LogUtils2.log(true, logTag, ">>>>year:" + year + "--month" + month + "***"
				+ localCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return localCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 实现年月日滚轮的监听事件 */
	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {

		// Rebuilds the day wheel from 1 to the length of the selected month, passing the month
		// position directly as the zero-based month.
		dayWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, getMaxDayOfMonth(yearWheel.getCurrentItem()
				+ 2004, monthWheel.getCurrentItem()), getString(R.string.day)));
	}

	/** 完成点击后提交时间 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		if (v.getId() == R.id.step2_finish) {
			saveBirthday();
		}
	}

	// 保存出生日期操作
	private void saveBirthday() {
		if (LoginChecker.getInstance().checkLogin(context)) {
			int user_id = App.getUserInfo().user_id;
			int child_id = App.getUserInfo().child_id;

			final StringBuilder builder = new StringBuilder();
			// Builds the date from wheel positions without zero padding, so positions 0, 0, 0 give
			// "2004-1-1"; the same string is sent and cached.
			builder.append(yearWheel.getCurrentItem() + 2004).append("-");
			builder.append(monthWheel.getCurrentItem() + 1).append("-");
			builder.append(dayWheel.getCurrentItem() + 1);

			SimpleDateFormat simple = new SimpleDateFormat("yyyy-M-d");

			try {
				Date setDate = simple.parse(builder.toString());
				// A date later than now stops the save with a toast before any request is sent.
				if (setDate.after(new Date())) {
					Toast.makeText(context, "生日不能大于当前日期", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			super.showLoading(STATE_NORMAL);

			UpdateChildInfoRequest request = new UpdateChildInfoRequest();
			request.avatar = null;
			request.birthday = builder.toString();
			request.user_id = user_id;
			request.child_id = child_id;
			// Sent with no avatar, so the request carries only the birthday.
			request.type = 1;

			NetManager.getInstance().request(getActivity(), ApiUrls.UPDATE_CHILD_INFO, request, UserInfo.class,
					new ResponseCallback<UserInfo>() {

						@Override
						public void onSuccess(UserInfo data) {
							hideLoading();
							// 在本地缓存中添加出生日期
							CacheUtils.put(context, "birthday_info", builder.toString());

							Toast.makeText(getActivity(), R.string.birthday_set_success, Toast.LENGTH_SHORT).show();
							onBirthdaySaved();
						}

						@Override
						public void onFailure(int errorCode, Object error) {
							// No cache write and no hook on failure; only the loading state is
							// cleared.
							hideLoading();
						}
					});
		}
	}

	/**
	 * Does nothing here; subclasses override it to act after a successful save.
	 */
	protected void onBirthdaySaved() {

	}

}
