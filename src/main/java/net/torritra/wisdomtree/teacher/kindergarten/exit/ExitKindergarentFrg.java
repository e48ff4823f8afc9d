/*
 * Lets the logged-in user leave a school after confirming an SMS or voice verification code. The
 * phone number comes from the current user's profile, and the school id, school name, remark and
 * target userId come from the fragment arguments. The text-code link sends a code and, on success,
 * locks itself behind a 60-second countdown. The voice-code link first asks for confirmation in a
 * dialog. Confirm needs a non-empty code; it posts a DimissionSchoolReq to the exit-school URL
 * and, on success, logs out when the exited school is the one the session is bound to.
 */
package net.torritra.wisdomtree.teacher.kindergarten.exit;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.LoginManager;
import net.torritra.wisdomtree.core.utils.SmsCodeUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.common.bean.DimissionSchoolReq;

/**
 * 退出园所
 */
public class ExitKindergarentFrg extends BaseFrg {
    private TextView phoneNumberText;// 手机号
    private Button confirmButton;// 提交按钮
    private EditText codeInput;// 验证码输入框
    private int schoolId;
    /**
     * Countdown length and tick interval in milliseconds: 60000 / 1000 gives one label update per
     * second for a minute.
     */
    private final int totalMillis = 60000;
    private final int tickMillis = 1000;
    /**
     * Kept so onDestroy can cancel it; otherwise its callbacks would keep updating the label after
     * the fragment is gone.
     */
    private CountDownTimer countDownTimer;
    private String phone;
    private TextView getCodeText;//获取验证码
    private TextView getCodeSpeechText;//语音获取验证码
    /**
     * Taken from the "content" argument and sent as the request's remark.
     */
    private String content;
    private TextView exitSchoolNameText;
    private TextView warningTipsText;
    /**
     * Taken from the "userId" argument; sent alongside, and separately from, the uid of the
     * logged-in user.
     */
    private int userId;

    @Override
    public int getLayoutId() {
        return R.layout.frg_exit_kindergarten;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.tv_get_code) {//获取验证码
            // With no phone number on the profile, the tap does nothing and gives no message.
            if (!TextUtils.isEmpty(phone)) {
                // Passes 1 as the channel id here, and 2 from sendVoiceCode for the voice link.
                SmsCodeUtils.sendCode(context, getChildFragmentManager(), phone, 1, new SmsCodeUtils.SendCallback() {
                    @Override
                    public void onResult(SMSConfirmResult result) {
                        // A send counts as successful only when the result is non-null and its
                        // error is empty; only then do the toast and countdown run.
                        if (result != null && TextUtils.isEmpty(result.error)) {
                            Toast.makeText(context, getString(R.string.sms_confirm_send2), Toast.LENGTH_LONG).show();
                            startCountDown(60000);
                        }
                    }
                });
            }
        } else if (id == R.id.tv_get_code_speech) {//语音获取验证码
            // The voice code is sent only after the user confirms; cancelling does nothing.
            YesNoDialogV2.newInstance("", getString(R.string.get_sms_code_error_tips), new DialogCallback() {
                @Override
                public void onConfirm() {
                    sendVoiceCode();
                }

                @Override
                public void onCancel() {
                }
            }).showDialog(getFragmentManager(), "show_tips");
        } else if (id == R.id.bt_confirm) {//退出园所
            String code = codeInput.getText().toString();
            // An empty code stops here, before any network call or loading indicator.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(context, R.string.password_confirm_cant_be_null, Toast.LENGTH_SHORT).show();
            } else {
                submitCode(code);
            }
        }
    }

    private void submitCode(String code) {
        // If the login check fails, no request is built and no loading state is shown.
        if (LoginChecker.getInstance().checkLogin(context)) {
            showLoading(STATE_NORMAL);
            DimissionSchoolReq request = new DimissionSchoolReq();
            request.targetUrl = ApiUrls.EXIT_SCHOOL;
            request.code = code;
            request.remark = content;
            request.phone = phone;
            request.schoolId = schoolId + "";
            request.userType = App.getUserType();
            // uid is the logged-in user's id, while userId is whatever the arguments supplied.
            request.uid = App.getUserInfo().user_id + "";
            request.userId = userId;
            NetManager.getInstance().request(context, request.targetUrl, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
                @Override
                public void onSuccess(BaseResultV2 baseResultV2) throws Exception {
                    hideLoading();
                    // Leaving the school the session is bound to ends the session; leaving any
                    // other school only hides the loading and keeps the user on this screen.
                    if (App.getUserInfo().school_id == schoolId) {
                        LoginManager.getInstance().logout(context);
                    }
                }

                @Override
                public void onFailure(int errorType, Object data) {
                    // A failure only hides the loading, so the typed code stays and the user can
                    // submit again.
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        phone = App.getUserInfo().mobile;
        ((DoubleClickTextView) findRootViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        setTitleAndLeftIcon(R.string.exit_kindergarten_validate, R.drawable.icon_back);
        phoneNumberText = (TextView) findRootViewById(R.id.tv_your_number);
        codeInput = (EditText) findRootViewById(R.id.et_code);
        confirmButton = (Button) findRootViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(phone)) {
            phoneNumberText.setText(phone);
        }
        String schoolName = "";
        // Without arguments, schoolId and userId stay 0, content stays null and the school name
        // stays "".
        BundleParamsBean data = BundleParamsBean.getParamsBean(getArguments());
        if (data != null) {
            schoolId = data.getIntParam("school_id");
            schoolName = data.getStrParam("schoolName");
            content = data.getStrParam("content");
            userId = data.getIntParam("userId");
        }
        exitSchoolNameText = (TextView) findRootViewById(R.id.tv_exit_school_name);
        exitSchoolNameText.setText(getString(R.string.exit_kindergarent_tips, schoolName));

        getCodeText = (TextView) findRootViewById(R.id.tv_get_code);
        getCodeSpeechText = (TextView) findRootViewById(R.id.tv_get_code_speech);
        warningTipsText = (TextView) findRootViewById(R.id.tv_warning_tips);
        // The tip string is parsed as HTML, so markup in the resource is rendered.
        warningTipsText.setText(Html.fromHtml(getString(R.string.get_code_error_tips)));
        // OR-ing in the underline flag keeps the view's existing paint flags.
        getCodeSpeechText.setPaintFlags(getCodeSpeechText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        getCodeText.setOnClickListener(this);
        getCodeSpeechText.setOnClickListener(this);
    }


    /**
     * On success it shows a toast and greys the voice link, but starts no countdown, so the link
     * stays clickable.
     */
    private void sendVoiceCode() {
        SmsCodeUtils.sendCode(context, getChildFragmentManager(), phone, 2, new SmsCodeUtils.SendCallback() {

            @Override
            public void onResult(SMSConfirmResult result) {
                if (result != null && TextUtils.isEmpty(result.error)) {
                    Toast.makeText(context, R.string.voice_confirm_send, Toast.LENGTH_LONG).show();
                    getCodeSpeechText.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }
        });
    }

    //倒计时
    private void startCountDown(int countDownTime) {
        // Both enabled and clickable are turned off, and the text shrinks to 12dip on the disabled
        // background while the countdown runs.
        getCodeText.setEnabled(false);
        getCodeText.setClickable(false);
        getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        getCodeText.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
        countDownTimer = new CountDownTimer(totalMillis, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, e.g. 59400 ms shows as "59".
                getCodeText.setText(getString(R.string.get_code_count_time, "" + millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Restores the 14dip size, the active background and the original label, so the
                // link can be tapped again.
                getCodeText.setEnabled(true);
                getCodeText.setClickable(true);
                getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                getCodeText.setBackgroundResource(R.drawable.bg_28d19d_corner_4);
                getCodeText.setText(getString(R.string.get_mar));
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful text-code send, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
