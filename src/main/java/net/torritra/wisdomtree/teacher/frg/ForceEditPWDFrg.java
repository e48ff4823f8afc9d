/*
 * Teacher-side password reset screen that also routes the user after login. A teacher still
 * flagged for a reset is sent back to this screen, a teacher with several classes goes to the
 * class chooser, and one with a single class is saved and sent to the main screen; other user
 * types get a toast. When the mobile number came in through arguments, initData switches the
 * screen to forced-change wording.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.ResetPasswdFrg;
import net.torritra.wisdomtree.core.im.ImManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.push.PushManager;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.ChooseClassActivity;
import net.torritra.wisdomtree.teacher.act.TeacherMainActivity;

/**
 * 用户强制修改密码
 */
public class ForceEditPWDFrg extends ResetPasswdFrg {

    /**
     * Nothing is done on reset failure.
     */
    @Override
    public void onResetFailed() {
    }

    /**
     * 登录完成处理
     */
    @Override
    public void onLoggedIn(UserInfo result) {
        switch (result.type) {
            case 2:// 教师
                // A teacher still flagged for a reset opens this same screen again, with the
                // mobile number passed under the "moblie" key.
                if (result.is_resetpwd == 1) {// 修改密码
                    BundleParamsBean paramBundleBean = new BundleParamsBean();
                    paramBundleBean.addParam("moblie", result.mobile);
                    ActivityUtils.start(context, ForceEditPWDFrg.class, paramBundleBean);
                } else {
                    // With several classes the chooser screen takes over, and the user is saved
                    // only on the single-class path below.
                    if (result.isMultiGroup == 1) { // 有多个班级
                        ChooseClassActivity.start((Activity) context, true);
                    } else { // 有一个班级，直接进入首页
                        // The user is saved before the main screen starts; then analytics login,
                        // profile, IM login and push registration follow.
                        LoginChecker.getInstance().saveUser(context, result);
                        Intent intent = new Intent(getActivity(), TeacherMainActivity.class);
                        startActivity(intent);

                        //神策统计：登录成功埋点
                        SCHelperUtil.getInstance().login(context, result.user_id + "");
                        //设置用户属性
                        SCHelperUtil.getInstance().profileSet(context, result);

                        // 登录im
                        ImManager.getInstance().login(result.user_id);
                        PushManager.getInstance().register(context);
                    }
                }
                // The current activity closes on every teacher path, while other user types keep
                // the screen open.
                getActivity().finish();
                break;
            default:
                Toast.makeText(getActivity(), R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // mobileFromArgs comes from the base class; when it is set, the title, hint, tip views and
        // warning text switch to the forced-change wording.
        if (mobileFromArgs) {
            setTitleAndLeftButton(R.string.welcome_to_wisdomTree, true);
            passwordInput.setHint(R.string.force_hint_input_password);
            findRootViewById(R.id.tv_force_pwd_tips).setVisibility(View.VISIBLE);
            findRootViewById(R.id.tv_force_pwd).setVisibility(View.VISIBLE);
            warningTips.setText("验证码会发送到登录手机号，如非有效手机号，请登录示例平台后台修改");
        }
    }
}
