/*
 * Lazily created singleton that opens a chat with a contact. It fills a ZHSuserinfo with the
 * contact's user id as the account, plus both display names, tip and group name, and hands it to
 * ImNotifier without the tip flag.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;

import com.torritra.wangyilibrary.bean.ZHSuserinfo;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 与通讯录里的人单聊：云信账号为用户 id
 */
public class ChatHelper {
    private static ChatHelper instance;

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /**
     * @param tip      聊天页顶部的提示，可为 null
     * @param teamName 群名，单聊为 null
     * @param type     1 单聊，2 群聊
     */
    public void startChat(Context context, UserInfo user, String tip, String teamName, int type) {
        ZHSuserinfo info = new ZHSuserinfo();
        info.setAccount(String.valueOf(user.user_id));
        // The display name is the name with call appended when call is non-null, for example name
        // "A" with call "B" gives "AB". With no logged-in user, the sender name is "".
        info.setTo_name(user.name + (user.call == null ? "" : user.call));
        UserInfo me = App.getUserInfo();
        info.setForm_name(me == null ? "" : me.name + (me.call == null ? "" : me.call));
        info.setTip(tip);
        info.setTeam_name(teamName);
        ImNotifier.getInstance().startChat(context, info, type, false);
    }
}
