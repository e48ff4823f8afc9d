/*
 * Routes the result of a teacher password reset. Type 2 continues to a forced password change,
 * class selection, or the main screen, and any other type shows the unauthorised message.
 */
package net.torritra.wisdomtree.teacher.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.torritra.wisdomtree.core.act.ResetPassActivity;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.im.ImManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.push.PushManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.frg.ForceEditPWDFrg;

public class TeResetPassActivity extends ResetPassActivity {

    @Override
    public void handleResetResult(UserInfo data) {
        switch (data.type) {
            case 2:
                if (data.is_resetpwd == 1) {
                    BundleParamsBean b = new BundleParamsBean();
                    // The mobile number is passed under the key "moblie".
                    b.addParam("moblie", data.mobile);
                    ActivityUtils.start(context, ForceEditPWDFrg.class, b);
                } else if (data.isMultiGroup == 1) {
                    ChooseClassActivity.start(context, true);
                } else {
                    // Only this branch saves the user before opening the main screen; it then
                    // signs in analytics, IM and push with the returned user id.
                    LoginChecker.getInstance().saveUser(context, data);
                    Intent intent = new Intent(context, TeacherMainActivity.class);
                    startActivity(intent);

                    // 神策设置登录
                    SCHelperUtil.getInstance().login(context, data.user_id + "");
                    SCHelperUtil.getInstance().profileSet(context, data);

                    ImManager.getInstance().login(data.user_id);

                    PushManager.getInstance().register(context);
                }
                // Every type-2 branch closes this screen; for other types it stays open.
                finish();
                break;
            default:
                //无权限
                Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
