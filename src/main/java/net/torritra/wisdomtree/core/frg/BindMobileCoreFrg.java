/*
 * Binds a mobile number to the logged-in user through an SMS or voice verification code, and
 * optionally sets a new password in the same request. A tap on the code button sends a code
 * request and starts a countdown that disables the button until it ends. The finish button checks
 * the code and the password fields, then posts the bind request and hands success to the subclass
 * through onBindSuccess. getBindType decides whether a repeat tap offers a voice call instead of
 * another SMS. The mobile field holds the trimmed number read from the input box on each code or
 * bind attempt.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.MobileUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.LikeToastNomalDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InitPasswordRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 类描述：绑定手机核心模块
 */
public abstract class BindMobileCoreFrg extends BaseFrg {


    /**
     * Hidden in initData, so isPasswordValid skips all password checks unless code elsewhere makes
     * this layout visible.
     */
    public LinearLayout passwordConfirmLayout;
    /**
     * Disabled for the length of each countdown and re-enabled by the timer's onFinish.
     */
    protected Button smsButton;
    private EditText smsCodeInput;
    protected Button finishButton;
    private EditText newPasswordInput;
    private EditText newPasswordConfirmInput;
    /**
     * Replaced by each startCountDown call; onDestroy cancels only the instance held here.
     */
    private CountDownTimer countDownTimer;
    private TextView timeTickView;

    /**
     * Length of the countdown in milliseconds after a code is sent, used for both SMS and voice
     * codes.
     */
    private final int timeoutMillis = 60 * 1000;
    private final int resendDelayMillis = 60 * 1000;
    /**
     * The countdown updates the button and tick label once per this many milliseconds.
     */
    private final int tickIntervalMillis = 1 * 1000;

    /**
     * True until the first SMS is sent successfully. Once it is false, a bind type of 1 asks
     * whether to send the SMS again or use a voice call.
     */
    private boolean firstSmsPending = true;
    private TextView voiceWarningView;
    /**
     * Trimmed text of mobileInput, captured when a code is requested and read again in bindMobile;
     * null if the input had no text.
     */
    protected String mobile = null;
    protected EditText mobileInput;

    /**
     * A value of 1 makes a repeat tap on the code button offer a voice call; other values always
     * resend the SMS.
     */
    public abstract int getBindType();

    /**
     * Called only after the server returns a user with status 1 and that user has been saved
     * locally.
     */
    public abstract void onBindSuccess();

    @Override
    public int getLayoutId() {
        return R.layout.frg_activate_sms_confirm;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.mobile_bind, true);
        smsButton = (Button) findRootViewById(R.id.get_sms_confirm);
        smsButton.setOnClickListener(this);

        smsCodeInput = (EditText) findRootViewById(R.id.sms_confirm_input);
        newPasswordConfirmInput = (EditText) findRootViewById(R.id.new_passwd_confirm);
        newPasswordInput = (EditText) findRootViewById(R.id.new_passwd);
        passwordConfirmLayout = (LinearLayout) findRootViewById(R.id.password_confirm_layout);
        passwordConfirmLayout.setVisibility(View.GONE);
        finishButton = (Button) findRootViewById(R.id.step1_finish);
        finishButton.setOnClickListener(this);
        timeTickView = (TextView) findRootViewById(R.id.time_tick);
        // Shows the countdown's starting number in seconds before any code is sent.
        timeTickView.setText("60");
        mobileInput = (EditText) findRootViewById(R.id.input_mobile_number);
        finishButton.setText(R.string.save_change);
        voiceWarningView = (TextView) findRootViewById(R.id.voice_warning_tv);

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void afterTextChanged(Editable editable) {
                // Runs after each edit; any character outside A-Z, a-z and 0-9 shows a toast and
                // removes the last character. The delete edits the same Editable, so this watcher
                // runs again until the text matches or is empty.
                if (!editable.toString().isEmpty() && !editable.toString().matches("[A-Za-z0-9]+")) {
                    String temp = editable.toString();
                    Toast.makeText(context, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
                    editable.delete(temp.length() - 1, temp.length());
                    // Moves the cursor to the end, since deleting text can leave it elsewhere.
                    newPasswordInput.setSelection(editable.length());
                }
            }
        });
        newPasswordConfirmInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void afterTextChanged(Editable editable) {
                // Same letter-and-digit rule as the new-password field, applied to the
                // confirmation field.
                if (!editable.toString().isEmpty() && !editable.toString().matches("[A-Za-z0-9]+")) {
                    String temp = editable.toString();
                    Toast.makeText(context, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
                    editable.delete(temp.length() - 1, temp.length());
                    newPasswordConfirmInput.setSelection(editable.length());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The number box is shown only when the logged-in user has no stored mobile; users who
        // already have one never type a number.
        if (LoginChecker.getInstance().checkLogin(context)) {
            if (TextUtils.isEmpty(App.getUserInfo().mobile)) {
                mobileInput.setVisibility(View.VISIBLE);
            } else {
                mobileInput.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.step1_finish) {
            // The bind runs only with a loaded user, a non-empty code and passing password checks;
            // each failed check shows its own toast.
            if (App.getUserInfo() != null && isSmsCodeEntered() && isPasswordValid()) {
                String password = newPasswordInput.getText() == null ? "" : newPasswordInput.getText().toString();
                String smsCode = smsCodeInput.getText() == null ? "" : smsCodeInput.getText().toString();
                bindMobile(password, smsCode, App.getUserInfo().user_id, mobile);
            }
        } else if (id == R.id.get_sms_confirm) {
            // Captured before either branch, so the dialog callbacks and bindMobile see the number
            // typed at the time of the tap.
            mobile = mobileInput.getText() == null ? null : mobileInput.getText().toString().trim();
            // Only after a first SMS succeeds, and only for bind type 1, does the user get a
            // choice: confirm resends the SMS, cancel asks for a voice call.
            if (getBindType() == 1 && !firstSmsPending) {
                YesNoDialogV2.newInstance(getString(R.string.get_code_from_voice_title),
                        getString(R.string.get_code_from_voice_content), getString(R.string.ok),
                        getString(R.string.get_code_from_voice_cancel), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                Toast.makeText(context, R.string.send_sms_msg, Toast.LENGTH_SHORT).show();
                                sendSmsCode(mobile);
                            }

                            @Override
                            public void onCancel() {
                                requestVoiceCode();
                            }
                        }).show(getFragmentManager(), "code_from_voice");
            } else {
                sendSmsCode(mobile);
            }
        }
    }

    /**
     * Requests a voice-call code for the mobile stored on the user, not the number typed in the
     * box, so it does nothing for a user without a stored mobile.
     */
    private void requestVoiceCode() {
        if (LoginChecker.getInstance().checkLogin(context)) {
            int user_id = App.getUserInfo().user_id;
            String mobile = App.getUserInfo().mobile;

            if (!TextUtils.isEmpty(mobile)) {
                SMSConfirmRequest smsConfirmRequest = new SMSConfirmRequest();
                smsConfirmRequest.user_id = user_id;
                smsConfirmRequest.mobile = mobile;
                // 1 marks the request as a voice call; sendSmsCode sends 0 for a text message.
                smsConfirmRequest.is_audio = 1;

                NetManager.getInstance().request(context, ApiUrls.SMS_CONFIRM, smsConfirmRequest, SMSConfirmResult.class, new ResponseCallback<SMSConfirmResult>() {
                    @Override
                    public void onSuccess(SMSConfirmResult result) {
                        if(result == null) {
                            Toast.makeText(context, R.string.sms_confirm_send_fail, Toast.LENGTH_LONG).show();
                        } else {
                            // On success it shows a notice dialog, starts the countdown and leaves
                            // the voice warning text visible until a later SMS success hides it.
                            // firstSmsPending is left as it is.
                            LikeToastNomalDialog.newInstance("提示", getString(R.string.get_code_from_voice_warning))
                                    .show(getFragmentManager(), "voice_warning");
                            startCountDown(timeoutMillis);
                            voiceWarningView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {

                    }
                });
            }
        }
    }

    /**
     * Returns true only for a non-empty number that MobileUtils accepts; each rejection shows its
     * own toast.
     */
    private boolean validateMobile(String mobile) {
        boolean result = false;

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.please_input_bind_mobile, Toast.LENGTH_SHORT).show();
        } else if(!MobileUtils.isMobileNumber(mobile)) {
            Toast.makeText(context, R.string.please_input_right_mobile_number, Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Sends an SMS code request. Number validation is skipped when the user already has a stored
     * mobile; otherwise an empty or malformed number stops here with a toast.
     */
    public void sendSmsCode(String mobile) {
        if (LoginChecker.getInstance().checkLogin(context)) {
            int user_id = App.getUserInfo().user_id;
            if (!TextUtils.isEmpty(App.getUserInfo().mobile) || validateMobile(mobile)) {
                Toast.makeText(context, R.string.sms_confirm_sending, Toast.LENGTH_SHORT).show();

                SMSConfirmRequest smsConfirmRequest = new SMSConfirmRequest();
                smsConfirmRequest.user_id = user_id;
                smsConfirmRequest.mobile = mobile;
                smsConfirmRequest.is_audio = 0;

                NetManager.getInstance().request(context, ApiUrls.SMS_CONFIRM, smsConfirmRequest, SMSConfirmResult.class, new ResponseCallback<SMSConfirmResult>() {
                    @Override
                    public void onSuccess(SMSConfirmResult result) {
                        if(result == null) {
                            Toast.makeText(context, R.string.sms_confirm_send_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            // expires_in is divided by 60 for display in minutes, for example 300
                            // shows as 5.
                            Toast.makeText(context, String.format(getString(R.string.sms_confirm_send), result.expires_in / 60), Toast.LENGTH_LONG).show();
                            voiceWarningView.setVisibility(View.GONE);
                            // After this first success, later taps with bind type 1 go through the
                            // voice-or-SMS dialog.
                            firstSmsPending = false;
                        }
                        // Starts even when the result is null; onFailure starts no countdown, so
                        // the button stays enabled for a retry.
                        startCountDown(timeoutMillis);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {

                    }
                });
            }
        }
    }

    /**
     * Checks only that a code was typed; the code itself is checked by the server in the bind
     * request.
     */
    private boolean isSmsCodeEntered() {
        boolean result = true;

        String smsCode = smsCodeInput.getText() == null ? "" : smsCodeInput.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(context, R.string.password_confirm_cant_be_null, Toast.LENGTH_SHORT).show();
            result = false;
        }

        return result;
    }

    /**
     * Locks the code button and counts down from timeoutMillis, showing the remaining whole
     * seconds on both the button and the tick label.
     */
    private void startCountDown(int timeoutMillis) {
        smsButton.setEnabled(false);
        smsButton.setClickable(false);
        countDownTimer = new CountDownTimer(timeoutMillis, tickIntervalMillis) {

            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the fragment is detached; getString would then have
                // no context, so updates are skipped.
                if (isAdded()) {
                    // Integer division truncates the value, for example 59400 ms left shows as 59.
                    timeTickView.setText("" + millisUntilFinished / 1000);
                    String result = String.format(getString(R.string.login_get_sms_confirmation_time_tick), "" + millisUntilFinished / 1000);
                    smsButton.setText(result);
                }
            }

            // Puts the button and label back to their start state so another code can be
            // requested.
            public void onFinish() {
                smsButton.setEnabled(true);
                smsButton.setClickable(true);
                timeTickView.setText("60");
                smsButton.setText(R.string.login_get_sms_confirmation);
            }
        };

        countDownTimer.start();
    }

    /**
     * Passes when the password layout is hidden. Otherwise both fields must be 6 to 30 characters
     * and equal, for example a 5-character pair fails as too short and 31 characters fails as too
     * long.
     */
    private boolean isPasswordValid() {
        boolean isValid = true;
        String newPassword;
        String newConfirmPassword;

        if (passwordConfirmLayout.getVisibility() == View.GONE) {
            isValid = true;
        } else {
            newPassword = newPasswordInput.getText() == null ? "" : newPasswordInput.getText().toString();
            newConfirmPassword = newPasswordConfirmInput.getText() == null ? "" : newPasswordConfirmInput.getText().toString();

            if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newConfirmPassword)) {
                Toast.makeText(context, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
                isValid = false;
            } else if (newPassword.length() < 6 || newConfirmPassword.length() < 6) {
                Toast.makeText(context, R.string.password_too_short, Toast.LENGTH_SHORT).show();
                isValid = false;
            } else if (newPassword.length() > 30 || newConfirmPassword.length() > 30) {
                Toast.makeText(context, R.string.password_too_long, Toast.LENGTH_SHORT).show();
                isValid = false;
            } else if (!newPassword.equals(newConfirmPassword)) {
                Toast.makeText(context, R.string.password_confirm_fail, Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Posts the code, user id, number and password. The same password fills both password fields
     * of the request, since the match was already checked.
     */
    protected void bindMobile(String new_password, String code, int user_id, String mobile) {
        // Reads the input again; the number typed now replaces an empty mobile argument, so a bind
        // still carries a number if the code was requested before typing.
        this.mobile = mobileInput.getText() == null ? null : mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(this.mobile)) {
            mobile = this.mobile;
        }
        InitPasswordRequest initPasswordRequest = new InitPasswordRequest();
        initPasswordRequest.code = code;
        initPasswordRequest.user_id = user_id;
        initPasswordRequest.new_password = new_password;
        initPasswordRequest.new_password2 = new_password;
        initPasswordRequest.mobile = mobile;
        NetManager.getInstance().request(context, ApiUrls.INIT_PASSWORD, initPasswordRequest,
                UserInfo.class, new ResponseCallback<UserInfo>() {
                    @Override
                    public void onFailure(int errorCode, Object error) {
                        Toast.makeText(context, R.string.bind_mobile_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(UserInfo data) {
                        if(data == null) {
                            Toast.makeText(context, R.string.bind_mobile_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            // Status 1 means the bind succeeded; any other status, a null body or
                            // a failure all show the same failure toast.
                            if(data.status == 1) {
                                if(App.getUserInfo() != null) {
                                    // Keeps the locally held style on the new user record, since
                                    // the saved record replaces the current user.
                                    data.style = App.getUserInfo().style;
                                }
                                LoginChecker.getInstance().saveUser(BindMobileCoreFrg.this.context, data);
                                Toast.makeText(context, R.string.bind_mobile_success, Toast.LENGTH_SHORT).show();
                                onBindSuccess();
                            } else {
                                Toast.makeText(context, R.string.bind_mobile_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops a running countdown so its callbacks no longer touch this fragment's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
