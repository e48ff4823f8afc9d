/*
 * Opens the teacher app when a system notification is tapped. It first initialises PushManager and
 * converts the extra map into a PushMsgReceive. It then starts TeacherMainActivity and passes the
 * push, as JSON, to PushDispatcher to open the screen that fits its type. If the map is null,
 * nothing runs.
 */
package net.torritra.wisdomtree.teacher.alipush;

import android.content.Intent;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

import net.torritra.utils.LogUtils2;
import net.torritra.wisdomtree.core.bean.push.PushMsgReceive;
import net.torritra.wisdomtree.core.utils.push.PushManager;
import net.torritra.wisdomtree.net.JsonParser;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

public class AliPopupPushActivity extends AndroidPopupActivity {
    @Override
    protected void onSysNoticeOpened(String title, String summy, Map<String, String> extraMap) {
        PushManager.getInstance().init(this);
        if (extraMap != null) {
            PushMsgReceive receive = null;
            // A parse failure is printed and leaves receive null; dispatchOpenedPush then gets
            // whatever toJson makes of null.
            try {
                receive = PushManager.parseExtras(extraMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map is turned back into JSON because dispatchOpenedPush takes a string, which it
            // parses again and forwards as the "gson" extra.
            String pushJson = JsonParser.getInstance().toJson(receive);
            LogUtils2.e(true, "Ali-push:", "Teacher-alipush-onReceive->打开推送通知标题 ： " + title + ", 内容:" + summy + "参数:" + pushJson);
            startActivity(new Intent(this, TeacherMainActivity.class));
            PushDispatcher.getInstance().dispatchOpenedPush(this, title, summy, pushJson);
        }
    }
}
