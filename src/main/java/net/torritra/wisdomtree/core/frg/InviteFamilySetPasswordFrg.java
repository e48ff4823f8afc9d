/*
 * Sets the default password for the invited relative and submits the whole invite, which is the
 * last step of the flow in InviteFamilyMainAct. It reuses the SMS-code layout: it relabels the
 * prompt, makes the input a masked text field and hides the send-code button. A password of 6 to
 * 30 characters is stored on the shared invite request, which already holds the mobile and code
 * from the earlier steps. That request is sent to the invite endpoint, and a success closes the
 * host activity.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.InviteFamilyRequest;

/**
 * 邀请亲属-设置默认密码
 */
public class InviteFamilySetPasswordFrg extends BaseFrg {
    private static final String TAG = InviteFamilySetPasswordFrg.class.getSimpleName();

    protected TextView mobileCodeLabel;
    protected TextView tipText;
    protected EditText passwordInput;
    /**
     * Bound only so it can be hidden, since this step sends no codes.
     */
    protected Button sendCodeButton;
    protected Button nextButton;
    protected InviteFamilyMainAct mainAct;

    @Override
    public int getLayoutId() {
        // Uses the same layout as the SMS-code step, so the view ids below match those in that
        // fragment.
        return R.layout.frg_input_sms_code;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mainAct = (InviteFamilyMainAct) getActivity();
        mobileCodeLabel = (TextView) findRootViewById(R.id.input_mobile_code_of);
        tipText = (TextView) findRootViewById(R.id.input_sms_code_tip);
        passwordInput = (EditText) findRootViewById(R.id.invite_input_et);
        sendCodeButton = (Button) findRootViewById(R.id.input_sms_code_btn);
        nextButton = (Button) findRootViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
        mobileCodeLabel.setText(String.format(getString(R.string.set_password_for), mainAct.getInviteFamily().call));
        passwordInput.setHint(getString(R.string.hint_set_default_passwd));
        // TEXT plus PASSWORD variation masks the characters as they are typed.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        sendCodeButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only next_step is handled, and the base onClick is not called.
        if (v.getId() == R.id.next_step) {
            submitPassword();
        }
    }

    /**
     * Accepts lengths 6 to 30 inclusive: "abc12" (5) is too short, 31 characters are too long, and
     * 6 or 30 are sent.
     */
    public void submitPassword() {
        String password = null;
        if (null != passwordInput.getText()) {
            password = passwordInput.getText().toString();
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(password) && password.length() < 6) {
            Toast.makeText(getActivity(), R.string.password_too_short, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(password) && password.length() > 30) {
            Toast.makeText(getActivity(), R.string.password_too_long, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 30) {
            // The password joins the mobile and code already stored by the earlier steps, and the
            // whole request goes out in one call.
            mainAct.getInviteRequest().password = password;
            submitInvite(mainAct.getInviteRequest());
        }
    }

    private void submitInvite(InviteFamilyRequest inviteFamilyRequest) {
        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(context, ApiUrls.INVITE_FAMILY, inviteFamilyRequest, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        hideLoading();
                        // Success finishes the host activity, ending the flow; on failure the
                        // loading overlay is hidden and the user can retry.
                        mainAct.finish();
                        Toast.makeText(context, R.string.invite_family_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                        hideLoading();
                    }
                });
    }
}
