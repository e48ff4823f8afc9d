/*
 * Teacher splash screen that picks the next screen from the stored name and password and the
 * in-memory user record: either the login screen, or the teacher main screen after tagging crash
 * reports with the user's mobile number or id.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.SplashAct;
import net.torritra.wisdomtree.net.prefs.PrefsHelper;

/**
 * 开屏页
 */
public class TeSplashAct extends SplashAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void routeByLogin(Context activity) {
        String uName = PrefsHelper.getString(activity, "uname");
        String uPass = PrefsHelper.getString(activity, "upass");

        // A missing stored name or password always leads to login, whatever App.getUserInfo() holds.
        if (TextUtils.isEmpty(uName) || TextUtils.isEmpty(uPass)) {
            startActivity(new Intent(activity, TeLoginAct.class));
        } else {
            // Only a present record with user_id other than -1, type 2, is_active true and
            // is_resetpwd 0 opens the main screen; any other case returns to login.
            if (App.getUserInfo() != null && App.getUserInfo().user_id != -1 && App.getUserInfo().type == 2 && App.getUserInfo().is_active && App.getUserInfo().is_resetpwd == 0) {
                try {
                    String mobile = App.getUserInfo().mobile;
                    if (TextUtils.isEmpty(mobile)) {
                        // With no mobile, the numeric id becomes the crash-report user id, e.g.
                        // 1024 gives "1024".
                        mobile = App.getUserInfo().user_id + "";
                    }
                    CrashReport.setUserId(mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(activity, TeacherMainActivity.class));
            } else {
                startActivity(new Intent(activity, TeLoginAct.class));
            }
        }
    }

    @Override
    protected int getSplashMode() {
        // Constant mode value 1 given to the base splash screen.
        return 1;
    }
}
