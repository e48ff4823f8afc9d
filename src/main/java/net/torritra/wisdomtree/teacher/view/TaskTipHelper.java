/*
 * Shows or hides the "new" tag on the task-center entry from a cached boolean kept per user.
 * showTaskTip reads the flag and sets the tag's visibility, and dismissTaskTip hides the tag and,
 * when asked, writes the flag so later showTaskTip calls keep it hidden.
 */
package net.torritra.wisdomtree.teacher.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;

/**
 * 显示任务中心的new标签
 * 
 */

public class TaskTipHelper {

	public static void showTaskTip(Activity act, TextView tvTaskTip) {

		if (tvTaskTip == null) {
			tvTaskTip = (TextView) act.findViewById(R.id.tv_tip_task);
		}

		String KEY_TIP = "te_notice_task_tip";

		if (App.getUserInfo() != null){
			// Appending the user id keeps one flag per account; with no user info, the bare key is
			// shared.
			KEY_TIP += App.getUserInfo().user_id;
		}


		boolean isTipShow = CacheUtils.getBoolean(act, KEY_TIP, false);

		if (isTipShow) {
			// 隐藏new标识
			tvTaskTip.setVisibility(View.GONE);
		} else {
			// 显示new标识
			tvTaskTip.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 隐藏任务中心的new标签
	 * param: isSave 为true时记录已隐藏
	 */
	public static void dismissTaskTip(Activity act, TextView tvTaskTip, boolean isSave) {

		if (tvTaskTip == null) {
			tvTaskTip = (TextView) act.findViewById(R.id.tv_tip_task);
		}

		String KEY_TIP = "te_notice_task_tip";

		if (App.getUserInfo() != null){
			KEY_TIP += App.getUserInfo().user_id;
		}


		if (act != null && tvTaskTip != null) {
			if (isSave) {
				CacheUtils.putBoolean(act, KEY_TIP, true);
			}
			tvTaskTip.setVisibility(View.GONE);
		}
	}
}
