/*
 * Acts as a pass-through screen opened from an IM notification. It reads the notified messages
 * from the launching intent, then opens either one chat for a single message or a fixed page for
 * several, and closes itself. For one message it builds a ZHSuserinfo from the message's session
 * and hands it to ImNotifier.startChat. It then records that session and message in WYImCache.
 * Every path ends in finish before onCreate returns, so the activity never shows a layout of its
 * own.
 */
package net.torritra.wisdomtree.core.im.wangyi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torritra.wangyilibrary.bean.ChatExtUserInfo;
import com.torritra.wangyilibrary.bean.ZHSuserinfo;
import com.torritra.wangyilibrary.utils.WYUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Map;

import net.torritra.wisdomtree.core.im.ImNotifier;
import net.torritra.wisdomtree.core.im.wangyi.manager.WYImCache;
import net.torritra.wisdomtree.core.utils.NotifyHelper;

public class OpenNewImMessageActivity extends Activity {
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A missing extra or a batch of more than one message goes to NotifyHelper page 13 instead
        // of a single chat.
        if (messages == null || messages.size() > 1) {
            NotifyHelper.getInstance().openPage(this, 13, null);
        } else {
            IMMessage imMessage = messages.get(0);
            ZHSuserinfo suserinfo = new ZHSuserinfo();
            // Point-to-point chats need the sender details carried in the remote extension. With
            // no map, or an empty one, the activity closes without opening a chat or touching the
            // cache.
            if (imMessage.getSessionType() == SessionTypeEnum.P2P) {
                Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                if (remoteExtension != null) {
                    if (remoteExtension.size() == 0) {
                        finish();
                        return;
                    }
                } else {
                    finish();
                    return;
                }
            }
            switch (imMessage.getSessionType()) {
                case P2P:
                    Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                    // The "IMMessageExt" entry is read as a string and parsed into
                    // ChatExtUserInfo, which supplies the names and tip for the chat.
                    ChatExtUserInfo userInfo = WYUtils.strToBean(remoteExtension.get("IMMessageExt").toString(), ChatExtUserInfo.class);
                    suserinfo.setAccount(imMessage.getSessionId());
                    // The message's from_name becomes the chat's to_name, and its to_name becomes
                    // the Form_name, so the names are seen from the receiving side.
                    suserinfo.setTo_name(userInfo.from_name);
                    suserinfo.setForm_name(userInfo.to_name);
                    suserinfo.setTip(userInfo.tip);
                    ImNotifier.getInstance().startChat(this, suserinfo, 1, false);
                    break;
                case Team:
                    suserinfo.setAccount(imMessage.getSessionId());
                    suserinfo.setTo_name("");
                    suserinfo.setForm_name("");
                    suserinfo.setTeam_name("群");
                    suserinfo.setTip("");
                    // tipType is true only when the team is not found in WYImCache, and it is
                    // passed to startChat as its last argument.
                    boolean tipType = false;
                    Team team = WYImCache.getInstance().getTeamById(imMessage.getSessionId());
                    if (team != null) {
                        team.getExtension();
                        team.getExtServer();
                        tipType = false;
                    } else {
                        tipType = true;
                    }
                    ImNotifier.getInstance().startChat(this, suserinfo, 2, tipType);
                    break;
            }

            // Session types other than P2P and Team skip the switch but still reach these cache
            // updates.
            WYImCache.getInstance().updateSession(imMessage.getSessionId(), imMessage.getSessionType());
            WYImCache.getInstance().handleMessage(imMessage);

        }
        finish();
    }
}
