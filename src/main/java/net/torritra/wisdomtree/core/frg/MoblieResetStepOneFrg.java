/*
 * First step of changing the account's mobile number. After a login check it shows the current
 * number, and the title-bar button sends the typed number together with the old one for a server
 * check. When the server answers code 1, it opens the second step for a result with request code
 * 44. A RESULT_OK from that step closes this screen too.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CheckResetMoblieRequest;
import net.torritra.wisdomtree.net.bean.CheckRestMobileResult;

public class MoblieResetStepOneFrg extends BaseFrg {
	private TextView reminderText;// 主要文字
	private EditText mobileEdit;// 新号码输入框

	@Override
	public int getLayoutId() {
		return R.layout.frg_moblie_reset_step_one;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndRightTextButton(R.string.mobile_reset_title, true, "下一步");
		reminderText = (TextView) findRootViewById(R.id.reminad_tv);
		mobileEdit = (EditText) findRootViewById(R.id.new_moblie_et);
		// 检查登录信息
		if (!LoginChecker.getInstance().checkLogin(context)) {
			getActivity().finish();
		} else {
			reminderText.setText(Html.fromHtml(getString(R.string.reset_mobile_remind, App.getUserInfo().mobile)));
		}
	}

	@Override
	public void onClick(View v) {
		// Both right-button ids run the same check.
		if (v.getId() == R.id.btn_right) {
			checkNewMobile();
		} else if (v.getId() == R.id.btn_right_btn) {
			checkNewMobile();
		}
		super.onClick(v);
	}

	/**
	 * 检查手机号是否可用
	 */
	public void checkNewMobile() {
		if (LoginChecker.getInstance().checkLogin(context)) {// 检查登录信息
			// Final so the callback can pass the same number on to step two.
			final String newMobile = mobileEdit.getText().toString();
			if (TextUtils.isEmpty(newMobile)) {
				Toast.makeText(context, R.string.reset_mobile_edit_view_hint, Toast.LENGTH_SHORT).show();
			} else {
				showLoading(STATE_LOADING);
				CheckResetMoblieRequest request = new CheckResetMoblieRequest();
				request.user_id = App.getUserInfo().user_id;
				request.old_mobile = App.getUserInfo().mobile;
				request.new_mobile = newMobile;
				NetManager.getInstance().request(context, ApiUrls.CHECK_RESET_MOBILE, request, CheckRestMobileResult.class,
						new ResponseCallback<CheckRestMobileResult>() {
							@Override
							public void onSuccess(CheckRestMobileResult result) {
								hideLoading();
								// Any code other than 1 shows the server's msg and stays on this
								// screen.
								if (result.code == 1) {
									BundleParamsBean bundleParams = new BundleParamsBean();
									bundleParams.addParam("new_mobile", newMobile);
									ActivityUtils.startForResult(MoblieResetStepOneFrg.this, MoblieResetStepTwoFrg.class,
                            bundleParams, 44);
								} else {
									Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Step two sets RESULT_OK only after the number has changed, so both steps close together
		// for any request code. Any other result leaves this screen open for another number.
		if (resultCode == Activity.RESULT_OK) {// 结束当前页面
			getActivity().finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
