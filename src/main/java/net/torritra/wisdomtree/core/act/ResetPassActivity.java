/*
 * Hosts a reset-password form in the single-fragment container. The form is pre-filled with the
 * logged-in user's mobile number or, if there is no user, the cached login name. Once the form
 * resets the password and logs in again, the user info goes to the subclass's handleResetResult.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.ResetPasswdFrg;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 登录后须重置密码：重置表单 (ResetPasswdFrg) 填好登录手机号；
 * showCodeView 为 false 时用登录时的验证码，showProvision 时显示用户协议提示。
 * 重置并重新登录后交给子类 handleResetResult
 */
public abstract class ResetPassActivity extends FragmentSingleAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("moblie", App.getUserInfo() == null ? CacheUtils.getString(this, "uname") : App.getUserInfo().mobile);
        // Set before super.onCreate, so the fragment name and params are already on the intent
        // when the parent's onCreate runs.
        getIntent().putExtra(KEY_FRAGMENT, ResetForm.class.getName()).putExtra("json_params", params.toString());
        super.onCreate(savedInstanceState);
    }

    public abstract void handleResetResult(UserInfo data);

    public static class ResetForm extends ResetPasswdFrg {

        @Override
        public void initData(Bundle savedInstanceState) {
            super.initData(savedInstanceState);
            // showCodeView defaults to true. When it is false, the cached login code fills the
            // field and the code row is hidden.
            if (!getArguments().getBoolean("showCodeView", true)) {
                codeInput.setText(CacheUtils.getString(context, "LOGIN_CODE"));
                findRootViewById(R.id.ll_code).setVisibility(View.GONE);
            }
            // The provision notice stays hidden unless showProvision is true.
            if (getArguments().getBoolean("showProvision", false)) {
                findRootViewById(R.id.tv_provision).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Casts the host activity, so this form works only inside a ResetPassActivity.
         */
        @Override
        public void onLoggedIn(UserInfo userInfo) {
            ((ResetPassActivity) getActivity()).handleResetResult(userInfo);
        }

        @Override
        public void onResetFailed() {
        }
    }
}
