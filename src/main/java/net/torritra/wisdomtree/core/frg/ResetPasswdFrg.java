/*
 * Runs a password-reset screen. The user enters a phone number, asks for a text or voice
 * verification code, and types a new password; the fragment then sends a reset request and logs in
 * with the same credentials. initData binds the views, and when arguments are present it prefills
 * the number and switches smsType from 3 to 4, which both code requests send. A successful code
 * request starts a 60-second CountDownTimer that locks both code triggers until it finishes or
 * onDestroy cancels it. After a plain login success, credentials and token are cached and the
 * subclass takes over through onLoggedIn, while a failed reset goes to onResetFailed.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.MandatoryUpdateHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.bean.FindPasswordSmsRequest;
import net.torritra.wisdomtree.net.bean.FindPasswordSmsResult;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.MobileClientRequest;
import net.torritra.wisdomtree.net.bean.MobileClientResult;
import net.torritra.wisdomtree.net.bean.ResetPasswordRequest;
import net.torritra.wisdomtree.net.bean.ResetPasswordResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Subclasses decide what happens when the flow ends, through onLoggedIn after a successful login
 * and onResetFailed after a failed reset request.
 */
public abstract class ResetPasswdFrg extends BaseFrg {
    // 60s倒计时
    private final int               countDownMillis = 60 * 1000;
    private final int               countDownInterval = 1000;
    private final int               defaultTimeoutMillis    = 60 * 1000;
    /**
     * Set by startCountDown each time a code request succeeds, and null before that; onDestroy
     * cancels it so pending ticks stop.
     */
    private CountDownTimer     countDownTimer;

    protected EditText phoneInput;
    protected EditText codeInput;
    protected EditText passwordInput;
    private TextView getCodeText;
    private TextView speechCodeText;
    private ImageView showPwdIcon;
    protected Button resetButton;
    private TextView resetTipsText;
    protected TextView warningTips;

    /**
     * Sent as the type field of both the text and the voice code request; 3 by default, and
     * initData sets it to 4 when a params bean comes from the arguments.
     */
    public int smsType = 3;
    protected boolean mobileFromArgs = false;

    @Override
    public int getLayoutId() {
        return R.layout.frg_reset_passwd;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.reset_password, true);
        setTopLineVisible(false);

        phoneInput = (EditText) findRootViewById(R.id.et_phone);
        codeInput = (EditText) findRootViewById(R.id.et_code);
        passwordInput = (EditText) findRootViewById(R.id.et_pwd);
        getCodeText = (TextView) findRootViewById(R.id.tv_get_code);
        speechCodeText = (TextView) findRootViewById(R.id.tv_get_code_speech);
        showPwdIcon = (ImageView) findRootViewById(R.id.iv_show_pwd);
        resetButton = (Button) findRootViewById(R.id.btn_reset_pwd);
        warningTips = (TextView) findRootViewById(R.id.tv_warning_tips);

        warningTips.setText(Html.fromHtml(getString(R.string.get_code_error_tips)));

        //为语音验证码文字Tv添加下划线
        speechCodeText.setPaintFlags(speechCodeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The field starts in visible mode, and the toggle in onClick compares the current type
        // against exactly this value to decide which way to switch.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        showPwdIcon.setImageResource(R.drawable.icon_plaintext);

        // Only when a params bean is obtained is the phone field prefilled and smsType changed;
        // the key is read exactly as spelled here.
        BundleParamsBean bundle = BundleParamsBean.getParamsBean(getArguments());
        if (bundle != null) {
            String mobile = bundle.getStrParam("moblie");
            phoneInput.setText(mobile);
            mobileFromArgs = true;
            smsType = 4;
        }

        // The fragment itself is the listener for all four views, and onClick tells them apart by
        // view id.
        getCodeText.setOnClickListener(this);
        speechCodeText.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        resetTipsText = (TextView) findRootViewById(R.id.btn_reset_pwd_tips);
        // The role tips stay hidden until loadAccountRoles finds at least one role for the entered
        // number.
        resetTipsText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            // The two calls run independently and each validates the number itself: one asks for
            // the text code, the other fetches the number's client roles for the tips line.
            requestSmsCode();
            loadAccountRoles();
        } else if (id == R.id.tv_get_code_speech) {
            String mobile = phoneInput.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(context, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
            } else if (mobile.trim().length() != 11) {
                Toast.makeText(context, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
            } else {
                // The user confirms a tips dialog before the voice request is made; cancelling
                // does nothing.
                YesNoDialogV2 yesNoDialogV2 = YesNoDialogV2.newInstance("",
                        getString(R.string.get_sms_code_error_tips), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                requestVoiceSms();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                yesNoDialogV2.showDialog(getFragmentManager(), "show_tips");
            }
        } else if (id == R.id.iv_show_pwd) {
            int inputType = passwordInput.getInputType();
            // Any type other than the exact visible value, including the combined hidden type set
            // below, switches the field back to visible.
            if ((inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                // The hidden variation is combined with TYPE_CLASS_TEXT so the field keeps the
                // text class while masking input.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPwdIcon.setImageResource(R.drawable.ico_ciphertext);
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.icon_plaintext);
            }
            String input = passwordInput.getText().toString();
            // The cursor is moved to the end only for a non-empty field, since setSelection needs
            // an offset that lies within the text.
            if (!TextUtils.isEmpty(input)) {
                passwordInput.setSelection(input.length());// 将光标移至文字末尾
            }
        } else if (id == R.id.btn_reset_pwd) {
            validateAndReset();
        }
    }

    /**
     * Asks for the code as a voice call (is_audio = 1). It re-reads the phone field and refuses
     * only empty input or lengths under 11.
     */
    private void requestVoiceSms() {
        String mobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
        } else if (mobile.trim().length() < 11) {
            Toast.makeText(context, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
        } else {
            showLoading(STATE_NORMAL);
            FindPasswordSmsRequest request = new FindPasswordSmsRequest();
            request.mobile = mobile;
            request.is_audio = 1;
            request.client_type = App.getInstance().getClientType();
            request.type = smsType;
            NetManager.getInstance().request(context, ApiUrls.FIND_PASSWORD_SMS, request, FindPasswordSmsResult.class, new ResponseCallback<FindPasswordSmsResult>() {
                @Override
                public void onSuccess(FindPasswordSmsResult result) {
                    hideLoading();
                    // Unlike the text-code path, a null result here shows a send-failure toast.
                    if (result == null) {
                        Toast.makeText(context, R.string.sms_confirm_send_fail, Toast.LENGTH_LONG).show();
                    } else {
                        // An error_code of 10000 shows a dialog with the server's title and
                        // content, and the countdown is not started.
                        if (result.error_code == 10000) {
                            YesNoDialogV3.newInstance(result.title, result.content, "", "\u6211\u77e5\u9053\u4e86", Gravity.CENTER, new YesNoDialogV3.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onCancel() {
                                }
                            }).showDialog(((FragmentActivity) context).getSupportFragmentManager(), "wrong_client_dialog");
                        } else {
                            // Any other code starts the countdown with no toast about when the
                            // code expires.
                            startCountDown();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Disables both code triggers, then counts down 60 s in 1 s steps and shows the remaining
     * seconds on the text-code button.
     */
    private void startCountDown() {
        speechCodeText.setClickable(false);
        speechCodeText.setTextColor(getResources().getColor(R.color.color_999999));
        getCodeText.setEnabled(false);
        getCodeText.setClickable(false);
        countDownTimer = new CountDownTimer(countDownMillis, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // getString needs an attached fragment, so ticks that arrive after detaching
                // change nothing.
                if (isAdded()) {
                    // Integer division truncates the remainder, so 42500 ms left is shown as 42.
                    String time = "" + millisUntilFinished / 1000;
                    String str = String.format(getString(R.string.login_get_sms_confirmation_time_tick), time);
                    getCodeText.setText(str);
                }
            }

            @Override
            public void onFinish() {
                // Restores clickability, color, text size, background and label. The try guards
                // getResources and getString, which throw when the fragment is no longer attached.
                try {
                    speechCodeText.setClickable(true);
                    speechCodeText.setTextColor(getResources().getColor(R.color.color_28d19d));
                    getCodeText.setEnabled(true);
                    getCodeText.setClickable(true);
                    getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    getCodeText.setBackgroundResource(R.drawable.bg_btn_color_ffbe16);
                    getCodeText.setText(getString(R.string.get_mar));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        String mobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
        } else if (mobile.trim().length() < 11) {
            Toast.makeText(context, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
        } else {
            showLoading(STATE_NORMAL);
            FindPasswordSmsRequest request = new FindPasswordSmsRequest();
            request.mobile = mobile;
            // Text-code request (is_audio = 0); showFailMsg is false, so no message is requested
            // from the network layer on failure.
            request.is_audio = 0;
            request.client_type = App.getInstance().getClientType();
            request.type = smsType;
            request.showFailMsg = false;
            NetManager.getInstance().request(context, ApiUrls.FIND_PASSWORD_SMS, request, FindPasswordSmsResult.class, new ResponseCallback<FindPasswordSmsResult>() {
                @Override
                public void onSuccess(FindPasswordSmsResult result) {
                    hideLoading();
                    // A null result or a non-empty error string is ignored without any message to
                    // the user.
                    if (result != null && TextUtils.isEmpty(result.error)) {
                        if (result.error_code == 10000) {
                            YesNoDialogV3.newInstance(result.title, result.content, "", "\u6211\u77e5\u9053\u4e86", Gravity.CENTER, new YesNoDialogV3.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).showDialog(((FragmentActivity) context).getSupportFragmentManager(), "wrong_client_dialog");
                        } else {
                            // The toast shows expires_in divided by 60 with integer division, so
                            // 300 is shown as 5.
                            Toast.makeText(context, String.format(getString(R.string.sms_confirm_send), result.expires_in / 60), Toast.LENGTH_LONG).show();
                            startCountDown();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Fills the tips line with the client roles the server reports for the entered number. It
     * shows no loading indicator.
     */
    public void loadAccountRoles() {
        String mobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
        } else if (mobile.trim().length() < 11) {
            Toast.makeText(context, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
        } else {
            MobileClientRequest request = new MobileClientRequest();
            request.mobile = mobile;

            NetManager.getInstance().request(context, ApiUrls.MOBILE_CLIENT, request, MobileClientResult.class, new ResponseCallback<MobileClientResult>() {

                @Override
                public void onSuccess(MobileClientResult result) {
                    // A null result leaves the tips line as it was.
                    if (result == null) {
                        return;
                    }
                    // Each flag equal to 1 appends a label that ends in a space, so the builder
                    // stays empty when no flag is set.
                    StringBuilder role = new StringBuilder();
                    role.append(result.data.is_parent == 1 ? "\u5bb6\u957f\u7aef " : "");
                    role.append(result.data.is_teacher == 1 ? "\u6559\u5e08\u7aef " : "");
                    role.append(result.data.is_president == 1 ? "\u56ed\u957f\u7aef " : "");

                    String[] list = null;
                    if (role.length() != 0) {
                        if (role.toString().contains(" ")) {
                            // split drops the trailing empty string left by the final space, so
                            // two set flags give exactly two labels.
                            list = role.toString().split(" ");
                        }
                    }

                    if (list != null) {

                        StringBuilder sb = new StringBuilder();
                        // The separator goes between labels and not after the last one, so two
                        // labels become label, separator, label.
                        for (int i = 0; i < list.length; i++) {
                            sb.append(list[i].trim());
                            if (i != list.length - 1) {
                                sb.append("\u3001");
                            }
                        }

                        resetTipsText.setVisibility(View.VISIBLE);
                        resetTipsText.setText(getResources().getString(R.string.reset_password_tips, sb.toString()));
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    // A failed lookup hides the tips line even if an earlier lookup had shown it.
                    resetTipsText.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. Only a non-empty code
     * and a password of 6 to 30 characters reach resetPassword.
     */
    private void validateAndReset() {
        final String mobile = phoneInput.getText().toString();
        final String code = codeInput.getText().toString();
        final String newPassword = passwordInput.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
        } else if (mobile.trim().length() < 11) {
            Toast.makeText(context, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(context, R.string.please_input_sms_number, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(newPassword) && newPassword.length() < 6) {
            Toast.makeText(getActivity(), R.string.password_too_short, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(newPassword) && newPassword.length() > 30) {
            Toast.makeText(getActivity(), R.string.password_too_long, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
            Toast.makeText(context, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
        } else {
            resetPassword(code, mobile, newPassword);
        }
    }

    /**
     * On success the result is not inspected: a toast is shown and a login follows with the same
     * mobile number and new password.
     */
    private void resetPassword(String code, final String mobile, final String newPassword) {
        showLoading(STATE_NORMAL);
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.code = code;
        request.mobile = mobile;
        request.new_password = newPassword;
        NetManager.getInstance().request(context, ApiUrls.RESET_PASSWORD, request, ResetPasswordResult.class, new ResponseCallback<ResetPasswordResult>() {
            @Override
            public void onSuccess(ResetPasswordResult result) {
                hideLoading();
                Toast.makeText(context, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                loginWithPassword(mobile, newPassword);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
                // The subclass decides how to react to a failed reset.
                onResetFailed();
            }
        });
    }


    /**
     * Password login (loginType 0) that sends the client type and app version code with the
     * account and password.
     */
    public void loginWithPassword(final String account, final String password) {
        showLoading(STATE_NORMAL);
        LoginRequest request = new LoginRequest();
        request.loginType = 0;
        request.username = account;
        request.password = password;
        request.client_type = App.getInstance().getClientType();
        request.versionCode = ScreenUtils.getVersionCode(context);
        NetManager.getInstance().request(getActivity(), ApiUrls.LOGIN, request, UserInfo.class, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                hideLoading();
                // An error_code of 9527 opens the wrong-version dialog with the server-supplied
                // link instead of logging in.
                if (result.error_code == 9527) {
                    showWrongVersionDialog(result.error, result.url_9527);
                } else if (result.mandatory != null) {
                    // A mandatory-update payload is stored in the static helper field before its
                    // dialog is shown, and nothing is cached.
                    MandatoryUpdateHelper.mandatory = result.mandatory;
                    MandatoryUpdateHelper.showUpdateDialog((Activity) context, getFragmentManager());
                } else {
                    // Only this branch caches the credentials, token, login type and school name
                    // and saves the user, before the subclass is told through onLoggedIn.
                    CacheUtils.put(context, "upass", password);
                    CacheUtils.put(context, "uname", account);
                    CacheUtils.put(context, "token_id", result.token_id);
                    CacheUtils.put(context, "login_type", 0);
                    CacheUtils.put(context, "school_name", result.school_name);
                    LoginChecker.getInstance().saveUser(context, result);

                    onLoggedIn(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
            }
        });
    }

    /**
     * Confirming dismisses the dialog and opens url_9527 with an ACTION_VIEW intent; cancelling
     * only dismisses it.
     */
    private void showWrongVersionDialog(String error, final String url_9527) {
        final YesNoDialogV2 dialog = YesNoDialogV2.newInstance(getString(R.string.login_tips_wrong_version),
                error, null, getString(R.string.login_tips_wrong_version_download));
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
                dialog.dismissDialog();
                Intent intent = new Intent();
                Uri uri = Uri.parse(url_9527);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog(getFragmentManager(), "login_wrong_version");
    }

    @Override
    public void onDestroy() {
        // Cancelling the running timer stops onTick and onFinish from touching views after the
        // fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public abstract void onLoggedIn(UserInfo userInfo);

    public abstract void onResetFailed();
}
