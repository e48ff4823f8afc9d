/*
 * Account and password login screen whose outcome is left to subclasses. onCreate fills the
 * account from the cached uname. The login button checks both fields and sends a LoginRequest with
 * login type 0, client type and app version code. On success the credentials, token and login type
 * are cached, the user is saved through LoginChecker, and handleLoginResult decides whether to
 * close. Forgot-password goes through toForceEditPassword, which keeps the screen open by default.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 登录页：账号密码登录，结果交给子类 handleLoginResult
 */
public abstract class GardenerLoginAct extends BaseFragAct {
    private EditText accountInput;
    private EditText passwordInput;

    @Override
    public int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        accountInput.setText(CacheUtils.getString(this, "uname"));
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {
            // The account is trimmed, but the password is sent exactly as typed, so leading or
            // trailing spaces stay part of it.
            login(accountInput.getText().toString().trim(), passwordInput.getText().toString());
        } else if (v.getId() == R.id.tv_forget_password) {
            if (toForceEditPassword()) {
                finish();
            }
        }
    }

    private void login(final String account, final String password) {
        // The account is checked first, so with both fields empty only the account toast shows.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(STATE_NORMAL);
        LoginRequest request = new LoginRequest();
        request.loginType = 0;
        request.username = account;
        request.password = password;
        request.client_type = App.getClientType();
        request.versionCode = ScreenUtils.getVersionCode(this);
        NetManager.getInstance().request(this, ApiUrls.LOGIN, request, UserInfo.class, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                hideLoading();
                // Written before saveUser and handleLoginResult, so code they call already sees
                // the new uname, token_id and login_type 0; LOGIN_CODE is reset to an empty
                // string.
                CacheUtils.put(context, "uname", account);
                CacheUtils.put(context, "upass", password);
                CacheUtils.put(context, "token_id", result.token_id);
                CacheUtils.put(context, "login_type", 0);
                CacheUtils.put(context, "LOGIN_CODE", "");
                LoginChecker.getInstance().saveUser(context, result);
                if (handleLoginResult(result, context)) {
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // Only the loading state is hidden; both fields keep their text.
                hideLoading();
            }
        });
    }

    /**
     * 忘记密码：返回 true 时关闭登录页
     */
    public boolean toForceEditPassword() {
        // Default for subclasses without a forgot-password flow: the screen stays open.
        return false;
    }

    /**
     * 登录成功后的跳转，返回 true 时关闭登录页
     */
    public abstract boolean handleLoginResult(UserInfo data, Context context);
}
