/*
 * Singleton that starts the chat activity. It packs the user info, the chat type, the tip flag and
 * the current user's id as a string (empty when nobody is logged in) into the intent.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;
import android.content.Intent;

import com.torritra.wangyilibrary.act.WYChatActivity;
import com.torritra.wangyilibrary.bean.ZHSuserinfo;

import net.torritra.wisdomtree.core.App;

/**
 * 打开聊天页：type 1 单聊，2 群聊；tipType 为 true 时群已不在本地
 */
public class ImNotifier {
    private static ImNotifier instance;

    public static synchronized ImNotifier getInstance() {
        if (instance == null) {
            instance = new ImNotifier();
        }
        return instance;
    }

    public void startChat(Context context, ZHSuserinfo info, int type, boolean tipType) {
        Intent intent = new Intent(context, WYChatActivity.class);
        intent.putExtra(WYChatActivity.EXTRA_INFO, info);
        intent.putExtra(WYChatActivity.EXTRA_TYPE, type);
        intent.putExtra(WYChatActivity.EXTRA_TIP_TYPE, tipType);
        intent.putExtra(WYChatActivity.EXTRA_MY_ACCOUNT, App.getUserInfo() == null ? "" : String.valueOf(App.getUserInfo().user_id));
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK. An Activity context starts the chat in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
