/*
 * Verifies the text code sent to the relative's number, which is the second step of the invite
 * flow in InviteFamilyMainAct. Setup shows the prompt and starts a 60-second countdown that keeps
 * the resend button disabled. The resend button offers a choice between another text code and a
 * voice code, and either successful send restarts the countdown. Next sends the typed code with
 * the number from the shared invite request to the confirm endpoint. Only a confirmed code is
 * written back to that request, and only then does the host advance. A single CountDownTimer field
 * is shared by every restart and is cancelled on destroy.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.LikeToastNomalDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SMSCodeConfirmRequest;
import net.torritra.wisdomtree.net.bean.SMSCodeConfirmResult;
import net.torritra.wisdomtree.net.bean.SendSMSCodeRequest;
import net.torritra.wisdomtree.net.bean.SendSMSCodeResult;

/**
 * 邀请亲属-验证短信码
 */
public class InviteFamilyInputSMSCodeFrg extends BaseFrg {

    protected TextView mobileCodeLabel;
    protected TextView codeTipText;
    protected EditText codeInput;
    protected Button sendCodeButton;
    protected Button nextButton;
    protected InviteFamilyMainAct mainAct;
    /**
     * Stays null until the first startCountDown; each restart cancels and replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * 60 000 ms of lockout, updated every 1 000 ms by intervalMillis.
     */
    private final int timeoutMillis = 60 * 1000;
    private final int intervalMillis = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.frg_input_sms_code;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast assumes the host is InviteFamilyMainAct, like the other invite steps.
        mainAct = (InviteFamilyMainAct) getActivity();
        mobileCodeLabel = (TextView) findRootViewById(R.id.input_mobile_code_of);
        codeTipText = (TextView) findRootViewById(R.id.input_sms_code_tip);
        codeInput = (EditText) findRootViewById(R.id.invite_input_et);
        sendCodeButton = (Button) findRootViewById(R.id.input_sms_code_btn);
        nextButton = (Button) findRootViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // The countdown starts as soon as the views are bound, so the resend button begins
        // disabled.
        showMobileCodeLabel();
    }

    /**
     * Refreshes the prompt with the relative's call text, hides the voice tip and restarts the
     * countdown.
     */
    public void showMobileCodeLabel() {
        mobileCodeLabel.setText(String.format(getString(R.string.input_somebody_mobile_code),
                mainAct.getInviteFamily().call));
        codeTipText.setVisibility(View.GONE);
        startCountDown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.next_step) {
            if (checkInput()) {
                mainAct.nextStep();
            }
        } else if (id == R.id.input_sms_code_btn) {
            // The positive "ok" choice resends a text code; the cancel-side choice requests a
            // voice code instead.
            YesNoDialogV2.newInstance(getString(R.string.get_code_from_voice_title),
                    getString(R.string.get_code_from_voice_content),
                    getString(R.string.get_code_from_voice_cancel),
                    getString(R.string.ok),
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // This toast appears before the request is sent, whatever its outcome.
                            Toast.makeText(context, R.string.send_sms_msg, Toast.LENGTH_SHORT).show();
                            sendSmsCode();
                        }

                        @Override
                        public void onCancel() {
                            sendVoiceCode();
                        }
                    }).showDialog(getFragmentManager(), "code_from_voice");
        }
    }

    /**
     * Does the same thing as the next_step click, for callers outside the button.
     */
    public void onNextClick() {
        if (checkInput()) {
            mainAct.nextStep();
        }
    }

    public void cancelCountDown() {
        // The null check covers a call made before any timer has started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 校验是异步进行的，成功后由回调进入下一步，所以这里总是返回 false
    protected boolean checkInput() {
        String code = null;
        if (null != codeInput.getText()) {
            code = codeInput.getText().toString();
        }
        // Empty input returns without a toast or a request.
        if (!TextUtils.isEmpty(code)) {
            verifyCode();
        }
        return false;
    }

    private void sendVoiceCode() {
        // Reads the number that the mobile step stored on the shared request.
        String mobiles = mainAct.getInviteRequest().mobiles;
        showLoading(STATE_NORMAL);
        SendSMSCodeRequest request = new SendSMSCodeRequest();
        request.mobiles = mobiles;
        request.user_id = App.getUserInfo().user_id;
        // is_audio 1 requests a voice code, unlike the text path, which sends 0.
        request.is_audio = 1;
        NetManager.getInstance().request(context, ApiUrls.SEND_SMS_CODE, request, SendSMSCodeResult.class,
                new ResponseCallback<SendSMSCodeResult>() {
                    @Override
                    public void onSuccess(SendSMSCodeResult result) {
                        hideLoading();
                        // In the voice path a null result counts as a failed send and does not
                        // restart the countdown.
                        if (result == null) {
                            Toast.makeText(context, R.string.sms_confirm_send_fail, Toast.LENGTH_LONG).show();
                        } else {
                            // After a voice send, the warning dialog appears, the lockout restarts
                            // and the voice tip is shown.
                            LikeToastNomalDialog.newInstance("提示", getString(R.string.get_code_from_voice_warning))
                                    .showDialog(getFragmentManager(), "voice_warning");
                            startCountDown();

                            codeTipText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                        hideLoading();
                    }
                });

    }

    // 发送验证码
    private void sendSmsCode() {
        String mobiles = mainAct.getInviteRequest().mobiles;
        showLoading(STATE_NORMAL);
        SendSMSCodeRequest request = new SendSMSCodeRequest();
        request.mobiles = mobiles;
        request.user_id = App.getUserInfo().user_id;
        request.is_audio = 0;
        NetManager.getInstance().request(context, ApiUrls.SEND_SMS_CODE, request, SendSMSCodeResult.class,
                new ResponseCallback<SendSMSCodeResult>() {
                    @Override
                    public void onSuccess(SendSMSCodeResult result) {
                        hideLoading();
                        // expires_in / 60 truncates, so 90 shows 1.
                        Toast.makeText(context, String.format(getString(R.string.sms_confirm_send),
                                result.expires_in / 60), Toast.LENGTH_LONG).show();
                        // Hides the voice tip that an earlier voice send may have shown.
                        codeTipText.setVisibility(View.GONE);
                        startCountDown();
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                        hideLoading();
                    }
                });
    }

    private void verifyCode() {
        String code = null;
        if (null != codeInput.getText()) {
            code = codeInput.getText().toString();
        }
        String mobiles = mainAct.getInviteRequest().mobiles;
        if (TextUtils.isEmpty(code)) {
            mainAct.getInviteRequest().code = code;
            Toast.makeText(context, R.string.invite_code_cant_be_null, Toast.LENGTH_SHORT).show();
        } else {
            // Verification stops silently if the login check fails, before any loading state is
            // shown.
            if (!LoginChecker.getInstance().checkLogin(context)) {
                return;
            }
            showLoading(STATE_NORMAL);
            SMSCodeConfirmRequest codeRequest = new SMSCodeConfirmRequest();
            codeRequest.mobile = mobiles;
            // A fixed type value goes with every confirmation from this step.
            codeRequest.type = 2;
            codeRequest.verification_code = code;
            codeRequest.user_id = App.getUserInfo().user_id;
            // The final copy lets the callback save the code; the request's code changes only
            // after the server confirms, so a rejected code leaves it as it was.
            final String inputCode = code;
            NetManager.getInstance().request(context, ApiUrls.CONFIRM_SMS_CODE, codeRequest, SMSCodeConfirmResult.class,
                    new ResponseCallback<SMSCodeConfirmResult>() {
                        @Override
                        public void onSuccess(SMSCodeConfirmResult result) {
                            hideLoading();
                            mainAct.getInviteRequest().code = inputCode;
                            mainAct.nextStep();
                        }

                        @Override
                        public void onFailure(int errorType, Object msg) {
                            // On failure the user stays here and can edit the code and retry.
                            hideLoading();
                        }
                    });
        }
    }

    private void startCountDown() {
        // Cancelling first ensures only one timer updates the button.
        cancelCountDown();
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);

        countDownTimer = new CountDownTimer(timeoutMillis, intervalMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                // getString needs an attached fragment, so ticks that arrive after detaching skip
                // the update.
                if (isAdded()) {
                    // Whole seconds, truncated: 59 400 ms left shows "59".
                    String leftTimeText = "" + (millisUntilFinished / 1000);
                    String countDown = String.format(getString(R.string.captcha_down), leftTimeText);
                    sendCodeButton.setText(countDown);
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is re-enabled and its label reset so the
                // user can resend.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setClickable(true);
                sendCodeButton.setText(R.string.login_get_sms_confirmation);
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it no longer touches this fragment's views after destroy.
        cancelCountDown();
        super.onDestroy();
    }
}
