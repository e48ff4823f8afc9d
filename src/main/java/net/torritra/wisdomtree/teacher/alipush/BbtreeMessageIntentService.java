/*
 * Receives the Aliyun push callbacks for the teacher app and logs each one. A notification that
 * arrives, whether the system shows it or it reaches the app in the foreground, goes to
 * PushDispatcher.handleReceivedPush with its extra map. A tapped notification goes to
 * dispatchOpenedPush with the SDK's extra string. Plain messages, taps with no action and removals
 * are only logged.
 */
package net.torritra.wisdomtree.teacher.alipush;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.utils.push.PushManager;

public class BbtreeMessageIntentService extends AliyunMessageIntentService {

	@Override
	protected void onNotification(Context context, String title, String n_content,
			Map<String, String> extraMap) {
		LogUtils2.e(true, "Ali-push:", "Teacher-alipush-onReceive->收到一条推送通知标题 ： " + title + ", 内容:" + n_content
				+ "参数:" + extraMap);
		// Runs before handleReceivedPush, which calls PushManager.parseExtras on the map.
		PushManager.getInstance().init(context);
		// The service itself is passed rather than context, because handleReceivedPush keeps it as
		// the context for its toasts.
		PushDispatcher.getInstance().handleReceivedPush(this, title, n_content, extraMap);
	}

	@Override
	protected void onMessage(Context context, CPushMessage message) {
		LogUtils2.e(true, "Ali-push:", "收到一条推送消息 ： " + message.getTitle() + ", content:"
				+ message.getContent());
	}

	@Override
	protected void onNotificationOpened(Context context, String title, String summy,
			String extra) {
		LogUtils2.e(true, "Ali-push:", "Teacher-alipush-onReceive->打开推送通知标题 ： " + title + ", 内容:" + summy
				+ "参数:" + extra);
		// extra is handed over as it stands. dispatchOpenedPush parses it as PushMsgReceive JSON
		// and ignores it when it is empty.
		PushDispatcher.getInstance().dispatchOpenedPush(context, title, summy, extra);
	}

	@Override
	protected void onNotificationClickedWithNoAction(Context context, String title,
			String summy, String extra) {
		LogUtils2.e(true, "Ali-push:",
				"onNotificationClickedWithNoAction ：  : " + title + " : " + summy + " : " + extra);
	}

	@Override
	protected void onNotificationRemoved(Context context, String msgIds) {
		LogUtils2.e(true, "Ali-push:", "onNotificationRemoved ： " + msgIds);
	}

	@Override
	protected void onNotificationReceivedInApp(Context context, String title, String summy,
			Map<String, String> extras, int open, String activity, String url) {
		LogUtils2.e(true, "Ali-push:", "onNotificationReceivedInApp ：  : " + title + " : " + summy + "  "
				+ extras + " : " + open + " : " + activity + " : " + url);
		// Follows the same handling path as onNotification. The open, activity and url values the
		// SDK supplies are logged only.
		PushDispatcher.getInstance().handleReceivedPush(this, title, summy, extras);
	}
}
