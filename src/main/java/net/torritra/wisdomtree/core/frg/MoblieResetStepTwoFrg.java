/*
 * Second step of the mobile change. It reads the new number passed as new_mobile, requests a
 * captcha right away, and submits the typed captcha with the old and new numbers. The resend
 * button offers a choice between SMS and voice delivery, and a successful request of either kind
 * starts a 60-second countdown that disables the button. A successful submit writes the new number
 * into the cached login data and returns RESULT_OK, so the first step closes as well.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.LikeToastNomalDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CheckRestMobileResult;
import net.torritra.wisdomtree.net.bean.ResetMoblieRequest;
import net.torritra.wisdomtree.net.bean.RestMobileCaptchaResult;

public class MoblieResetStepTwoFrg extends BaseFrg {
	private TextView reminderText;// 主要文字
	private EditText captchaEdit;// 验证码
	private TextView voiceWarningText;// 语音验证码模式的提示
	public Button submitButton;// 提交按钮
	public Button getSmsButton;// 获取验证码按钮

	public String newMobile;

	private CountDownTimer countDownTimer;
	/**
	 * 60000 ms in total with 1000 ms ticks, so the button label counts down about once a second.
	 */
	private final int countDownMillis = 60 * 1000;// 倒数时间
	private final int tickIntervalMillis = 1000;// 计时间隔毫秒数

	@Override
	public int getLayoutId() {
		return R.layout.frg_moblie_reset_step_two;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndLeftButton(R.string.mobile_reset_check_captcha_title, true);
		// 提取数据
		BundleParamsBean bundleParams = BundleParamsBean.getParamsBean(getArguments());
		// Views are looked up and the first captcha requested only when the arguments carry the
		// bundle from step one.
		if (bundleParams != null) {
			reminderText = (TextView) findRootViewById(R.id.reminad_tv);
			voiceWarningText = (TextView) findRootViewById(R.id.reset_mobile_voice_warning_tv);
			submitButton = (Button) findRootViewById(R.id.submit_btn);
			getSmsButton = (Button) findRootViewById(R.id.get_sms_confirm);
			captchaEdit = (EditText) findRootViewById(R.id.captcha_et);
			// 提取数据
			newMobile = bundleParams.getStrParam("new_mobile");
			// 设置文字
			reminderText.setText(Html.fromHtml(getString(R.string.reset_mobile_check_captcha_remind, newMobile)));
			// 设置事件监听
			submitButton.setOnClickListener(this);
			getSmsButton.setOnClickListener(this);
			requestCaptcha();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_btn) {
			submitCaptcha();
		} else if (v.getId() == R.id.get_sms_confirm) {
			// The dialog's confirm callback resends the captcha by SMS; its cancel callback asks
			// for a voice captcha instead.
			YesNoDialogV2.newInstance(getString(R.string.get_code_from_voice_title),
					getString(R.string.get_code_from_voice_content), getString(R.string.ok),
					getString(R.string.get_code_from_voice_cancel), new DialogCallback() {
						@Override
						public void onConfirm() {
							Toast.makeText(context, R.string.send_sms_msg, Toast.LENGTH_SHORT).show();
							requestCaptcha();
						}

						@Override
						public void onCancel() {
							requestVoiceCaptcha();
						}
					}).showDialog(getFragmentManager(), "code_from_voice");
		}
		super.onClick(v);
	}

	/**
	 * 请求短信验证码
	 */
	public void requestCaptcha() {
		if (LoginChecker.getInstance().checkLogin(context)) {// 检查登录
			showLoading(STATE_LOADING);
			ResetMoblieRequest request = new ResetMoblieRequest();
			request.user_id = App.getUserInfo().user_id;
			request.new_mobile = newMobile;
			// is_audio 0 asks for an SMS; requestVoiceCaptcha sends 1 to the same URL.
			request.is_audio = 0;
			NetManager.getInstance().request(context, ApiUrls.RESET_MOBILE_CAPTCHA, request, RestMobileCaptchaResult.class,
					new ResponseCallback<RestMobileCaptchaResult>() {
						@Override
						public void onSuccess(RestMobileCaptchaResult result) {
							hideLoading();
							// Only code 1 hides the voice hint and starts the countdown; any other
							// code just ends the loading state.
							if (result.code == 1) {
								Toast.makeText(context, R.string.captcha_toast, Toast.LENGTH_SHORT).show();
								voiceWarningText.setVisibility(View.GONE);
								startCountDown();
							}
						}

						@Override
						public void onFailure(int errorCode, Object erroObj) {
							hideLoading();
						}
					});
		}
	}

	/**
	 * Unlike the SMS request, this shows no loading overlay, and it reports a null result with a
	 * long toast.
	 */
	private void requestVoiceCaptcha() {
		if (LoginChecker.getInstance().checkLogin(context)) {
			ResetMoblieRequest request = new ResetMoblieRequest();
			request.user_id = App.getUserInfo().user_id;
			request.new_mobile = newMobile;
			request.is_audio = 1;
			NetManager.getInstance().request(context, ApiUrls.RESET_MOBILE_CAPTCHA, request, RestMobileCaptchaResult.class,
					new ResponseCallback<RestMobileCaptchaResult>() {
						@Override
						public void onSuccess(RestMobileCaptchaResult result) {
							if (result == null) {
								Toast.makeText(context, R.string.sms_confirm_send_fail, Toast.LENGTH_LONG).show();
							} else {
								if (result.code == 1) {
									LikeToastNomalDialog.newInstance("提示", getString(R.string.get_code_from_voice_warning))
											.showDialog(getFragmentManager(), "voice_warning");
									startCountDown();
									voiceWarningText.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(int errorCode, Object erroObj) {

						}
					});
		}
	}

	/**
	 * 提交验证码
	 */
	public void submitCaptcha() {
		if (LoginChecker.getInstance().checkLogin(context)) {
			final String captcha = captchaEdit.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				Toast.makeText(context, R.string.captcha_null, Toast.LENGTH_SHORT).show();
			} else {
				showLoading(STATE_LOADING);
				ResetMoblieRequest request = new ResetMoblieRequest();
				request.user_id = App.getUserInfo().user_id;
				request.old_mobile = App.getUserInfo().mobile;
				request.new_mobile = newMobile;
				request.captcha = captcha;
				NetManager.getInstance().request(context, ApiUrls.RESET_MOBILE, request, CheckRestMobileResult.class,
						new ResponseCallback<CheckRestMobileResult>() {
							@Override
							public void onSuccess(CheckRestMobileResult result) {
								hideLoading();
								// The server's msg is shown whatever the code.
								Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
								if (result.code == 1) {
									// On code 1, the cached user name and the saved user both get
									// the new number before RESULT_OK closes both steps.
									CacheUtils.put(context, "uname", newMobile);
									App.getUserInfo().mobile = newMobile;
									LoginChecker.getInstance().saveUser(context, App.getUserInfo());

									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
								}
							}

							@Override
							public void onFailure(int errorCode, Object erroObj) {
								hideLoading();
							}
						});
			}
		}
	}

	/**
	 * Both enabled and clickable are turned off for the countdown and turned back on in onFinish.
	 */
	private void startCountDown() {
		getSmsButton.setEnabled(false);
		getSmsButton.setClickable(false);
		countDownTimer = new CountDownTimer(countDownMillis, tickIntervalMillis) {
			@Override
			public void onTick(long millisUntilFinished) {
				// isAdded guards getString, which needs the fragment to be attached. The
				// milliseconds are cut by integer division, so 59400 left shows 59.
				if (isAdded()) {
					String tip = String.format(getString(R.string.captcha_down), millisUntilFinished
							/ 1000 + "");
					getSmsButton.setText(tip);
				}
			}

			@Override
			public void onFinish() {
				getSmsButton.setEnabled(true);
				getSmsButton.setClickable(true);
				getSmsButton.setText(R.string.login_get_sms_confirmation);
			}
		};
		countDownTimer.start();
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops the ticks from touching the button after the fragment is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
