/*
 * Maps a notification code to the page it opens. Only code 13 does anything: it brings
 * TeacherMainActivity forward with "jump_main_xx" in "jump_where". Any other code is ignored.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

/**
 * 通知打开的页面：13 为首页的消息 tab
 */
public class NotifyHelper {
    private static NotifyHelper instance;

    public static synchronized NotifyHelper getInstance() {
        if (instance == null) {
            instance = new NotifyHelper();
        }
        return instance;
    }

    public void openPage(Context context, int code, BundleParamsBean params) {
        if (code == 13) {
            Intent intent = new Intent(context, TeacherMainActivity.class);
            intent.putExtra("jump_where", "jump_main_xx");
            // CLEAR_TOP with SINGLE_TOP reuses a TeacherMainActivity already in the task, which
            // gets the intent in onNewIntent, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
