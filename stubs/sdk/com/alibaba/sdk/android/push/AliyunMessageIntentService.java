/*
 * Reads the push's title, summary and extras from the intent and calls one of four abstract
 * callbacks chosen by the "type" extra. A missing or unknown type calls nothing, and
 * onHandleIntent never calls onNotificationClickedWithNoAction or onNotificationReceivedInApp.
 */
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Ali cloud push's message service: takes a push (title, summary, extras) from the
 * intent it is started with and calls the callback its "type" names.
 */
public abstract class AliyunMessageIntentService extends IntentService {
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_OPENED = "opened";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_REMOVED = "removed";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        Map<String, String> extras = (HashMap<String, String>) intent.getSerializableExtra("extraMap");
        String type = intent.getStringExtra("type");
        if (TYPE_NOTIFICATION.equals(type)) {
            onNotification(this, title, summary, extras);
        } else if (TYPE_OPENED.equals(type)) {
            onNotificationOpened(this, title, summary, intent.getStringExtra("extra"));
        } else if (TYPE_MESSAGE.equals(type)) {
            onMessage(this, new CPushMessage(intent.getStringExtra("msgId"), title, summary));
        } else if (TYPE_REMOVED.equals(type)) {
            onNotificationRemoved(this, intent.getStringExtra("msgId"));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extra);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extra);

    protected abstract void onNotificationRemoved(Context context, String msgId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extras, int openType, String openActivity, String openUrl);
}
