/*
 * Base activity that applies a transparent status bar, closes itself when a local broadcast named
 * after the package arrives, and keeps AdClickManager registered between onStart and onStop. For
 * STATE_NORMAL it replaces any open LoadingDialog or NewLoadingDialog with a new one, and passes
 * other styles to the parent. It also times app launches: onRestart stamps LaunchTracker with a
 * hot-start time when the app was not in the foreground, and onWindowFocusChanged reports the
 * elapsed seconds once and then zeroes startTime. The class name and shared click properties are
 * supplied to the Sensors Analytics screen tracker.
 */
package net.torritra.wisdomtree.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import net.torritra.utils.DebugUtils;
import net.torritra.widget.statusbar.StatusBarUtil;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.NewLoadingDialog;
import net.torritra.wisdomtree.core.log.EventLogger;
import net.torritra.wisdomtree.core.log.LaunchTracker;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity 基类
 */

public abstract class BaseFragAct extends net.torritra.utils.base.BaseFragAct implements ScreenAutoTracker {
	/**
	 * Recreated on each STATE_NORMAL showLoading call; the previous instance is dismissed first,
	 * so only one is referenced at a time.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Recreated the same way by showLoadingWithText, independently of loadingDialog.
	 */
	private NewLoadingDialog newLoadingDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏
		if(StatusBarUtil.isSupported()) {
			// An exception from an overriding applyStatusBar is printed, and onCreate goes on so
			// the finish receiver is still registered.
			try {
				applyStatusBar();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		//注册本地广播
		IntentFilter intentFilter = new IntentFilter();
		// This action string must match the one checked in finishReceiver; every activity derived
		// from this class registers for it, so one broadcast finishes all of them.
		intentFilter.addAction("ALL_FINISH_BROADCAST" + getPackageName());
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
	}

	@Override
	protected void onStart() {
		// Registered before super.onStart and unregistered in onStop, so registration follows the
		// visible lifetime.
		AdClickManager.getInstance().register(context);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// Restarting while the app is not in the foreground counts as a hot start; the stamp is
		// consumed by onWindowFocusChanged.
		boolean isForeground = DebugUtils.getInstance().isForeground(this);
		if (!isForeground) {
			// 统计热启动
			LaunchTracker.getInstance().startTime = System.currentTimeMillis();
			LaunchTracker.getInstance().startType = "热启动";
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Wrapped so that a failed unregister cannot break onStop.
			AdClickManager.getInstance().unregister(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showLoading(int style) {
		// STATE_NORMAL shows a LoadingDialog tagged "loading", STATE_EXTRA shows nothing, and any
		// other style goes to the parent.
		if (style == STATE_NORMAL) {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismissDialog();
					loadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = LoadingDialog.newInstance();
			loadingDialog.showDialog(getSupportFragmentManager(), "loading");
		} else if (style == STATE_EXTRA) {

		} else {
			super.showLoading(style);
		}
	}

	//显示自定义的loading
	public void showLoadingWithText(int style, String loadText) {
		// Same branching as showLoading, but with NewLoadingDialog carrying loadText; for styles
		// other than STATE_NORMAL and STATE_EXTRA, loadText is ignored.
		if (style == STATE_NORMAL) {
			try {
				if (newLoadingDialog != null) {
					newLoadingDialog.dismissDialog();
					newLoadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			newLoadingDialog = NewLoadingDialog.newInstance(loadText);
			newLoadingDialog.showDialog(getSupportFragmentManager(), "loading");
		} else if (style == STATE_EXTRA) {

		} else {
			super.showLoading(style);
		}
	}


	@Override
	public void hideLoading() {
		// While the parent's isLoading flag is set, hiding goes to the parent; otherwise both
		// dialogs are dismissed if added. The fields are kept, and the next showLoading dismisses
		// them again.
		if (isLoading) {
			super.hideLoading();
		} else {
			try {
				if (loadingDialog != null && loadingDialog.isAdded()) {
					loadingDialog.dismissDialog();
				}
				if (null != newLoadingDialog && newLoadingDialog.isAdded()) {
					newLoadingDialog.dismissDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ALL_FINISH_BROADCAST" + getPackageName())) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, and any Throwable from the parent
		// is printed rather than rethrown.
		if (finishReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		}
		try {
			super.onDestroy();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getScreenUrl() {
		// The fully qualified name of the concrete subclass, so each screen is tracked separately.
		return getClass().getName();
	}

	@Override public JSONObject getTrackProperties() throws JSONException {
		return SCHelperUtil.getInstance().set_click_publicProperties();
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A non-zero startTime means a launch is still waiting to be reported, and the
		// activityCount of 1 limits reporting to when DebugUtils counts a single activity.
		if (hasFocus && LaunchTracker.getInstance().startTime != 0 && DebugUtils.getInstance().activityCount == 1) { //hasFocus为true时，表明应用已完全可见，记录启动耗时

			if (App.getInstance().getAppType() == 1) {
				SCHelperUtil.getInstance().trackTimerAllStart();
			}
			EventLogger.getInstance().onAppStarted();

			// The cast happens before the division, so milliseconds become fractional seconds:
			// 2350 ms elapsed gives 2.35.
			float launchSeconds = (float) (System.currentTimeMillis() - LaunchTracker.getInstance().startTime) / 1000f;
			BundleParamsBean paramsBean = new BundleParamsBean();
			// addParam stores the boolean, long and float values as strings via String.valueOf.
			paramsBean.addParam("is_success", true).addParam("error", "")
					.addParam("start_time", LaunchTracker.getInstance().startTime).addParam("end_time", System.currentTimeMillis())
					.addParam("type", LaunchTracker.getInstance().startType).addParam("time", launchSeconds);
			LaunchTracker.getInstance().track(LaunchTracker.Module.app_start, LaunchTracker.Action.start, LaunchTracker.Step.load, paramsBean);
			// Zeroing startTime makes later focus gains skip the report until the next launch
			// stamps a new time.
			LaunchTracker.getInstance().startTime = 0;
		}

	}

	/**
	 * Called from onCreate only when StatusBarUtil.isSupported(); subclasses may override it.
	 */
	protected void applyStatusBar() {
		StatusBarUtil.setTransparent(this);
	}
}
