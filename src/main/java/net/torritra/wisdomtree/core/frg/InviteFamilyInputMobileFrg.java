/*
 * Collects the phone number of the relative being invited, which is the first step of the invite
 * flow hosted by InviteFamilyMainAct. The host activity supplies the InviteFamily whose call text
 * fills the prompt, and it also supplies the invite request that the later steps share. The user
 * either types a number or picks a contact, and the picked contact's number is copied into the
 * input. On "next", a number that MobileUtils accepts is stored on the shared request and sent a
 * text code, and only a successful send moves the host to its next step.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.MobileUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.bundle.InviteFamily;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SendSMSCodeRequest;
import net.torritra.wisdomtree.net.bean.SendSMSCodeResult;

/**
 * 邀请亲属：输入手机号
 */
public class InviteFamilyInputMobileFrg extends BaseFrg {

    private TextView mobileNumberLabel;
    private EditText mobileInput;
    private Button chooseContactButton;
    private Button nextStepButton;
    /**
     * Host activity, cast in initData; it owns the shared invite request and the InviteFamily used
     * across the steps.
     */
    private InviteFamilyMainAct mainAct;
    private InviteFamily inviteFamily;

    @Override
    public int getLayoutId() {
        return R.layout.frg_invite_family_input_mobile;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast assumes the host is InviteFamilyMainAct; any other host throws
        // ClassCastException before a view is bound.
        mainAct = (InviteFamilyMainAct) getActivity();
        inviteFamily = mainAct.getInviteFamily();
        chooseContactButton = (Button) findRootViewById(R.id.invite_choose_contact);
        chooseContactButton.setOnClickListener(this);
        mobileInput = (EditText) findRootViewById(R.id.invite_mobile);
        mobileNumberLabel = (TextView) findRootViewById(R.id.input_mobile_number_of);
        // The relative's call value from the host's InviteFamily is substituted into the format
        // string to build the prompt.
        mobileNumberLabel.setText(String.format(getString(R.string.input_somebody_mobile),
                inviteFamily.call));
        nextStepButton = (Button) findRootViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; this class then dispatches on the clicked view's id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.invite_choose_contact) {
            // If no app can handle the pick intent, the exception is swallowed and the tap does
            // nothing.
            try {
                Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 101 must match the case in onActivityResult, or the picked contact
                // is ignored.
                startActivityForResult(contactIntent, 101);
            } catch (Exception e) {
            }
        } else if (id == R.id.next_step) {
            // mobile stays null when the field has no Editable, and MobileUtils.isMobileNumber
            // then decides on null.
            String mobile = null;
            if (null != mobileInput.getText()) {
                mobile = mobileInput.getText().toString();
            }
            if (MobileUtils.isMobileNumber(mobile)) {
                // The number is saved on the shared request before sending, because the code step
                // later reads it from there to resend and verify.
                mainAct.getInviteRequest().mobiles = mobile;
                sendSmsCode(mobile);
            } else {
                Toast.makeText(context, R.string.please_input_right_mobile_number, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does the same thing as the next_step branch of onClick, for callers that submit without the
     * button.
     */
    public void submitMobileNumber() {
        String mobile = null;
        if (null != mobileInput.getText()) {
            mobile = mobileInput.getText().toString();
        }
        if (MobileUtils.isMobileNumber(mobile)) {
            mainAct.getInviteRequest().mobiles = mobile;
            sendSmsCode(mobile);
        } else {
            Toast.makeText(context, R.string.please_input_right_mobile_number, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendSmsCode(String mobiles) {
        // Empty input is stopped here with a toast, before the login check or any network work.
        if (TextUtils.isEmpty(mobiles)) {
            Toast.makeText(context, R.string.invite_mobile_cant_be_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // If the login check fails, no request is sent and no loading state is shown.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        // The loading overlay is cleared in both callbacks, so each request ends with it hidden.
        showLoading(STATE_NORMAL);
        SendSMSCodeRequest request = new SendSMSCodeRequest();
        request.mobiles = mobiles;
        request.user_id = App.getUserInfo().user_id;
        // is_audio 0 asks for a text message; the code step sends 1 for a voice code.
        request.is_audio = 0;
        NetManager.getInstance().request(context, ApiUrls.SEND_SMS_CODE, request, SendSMSCodeResult.class,
                new ResponseCallback<SendSMSCodeResult>() {
                    @Override
                    public void onSuccess(SendSMSCodeResult result) {
                        hideLoading();
                        // expires_in / 60 is integer division, so 300 shows 5 and 90 shows 1.
                        Toast.makeText(context, String.format(getString(R.string.sms_confirm_send),
                                result.expires_in / 60), Toast.LENGTH_LONG).show();
                        // The flow advances only after the server accepts the send.
                        mainAct.nextStep();
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                        // On failure the user stays on this step with the typed number intact.
                        hideLoading();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // Any exception while reading the contact, such as null data or a missing
                    // column, is dropped and leaves the input unchanged.
                    try {
                        Uri contactData = data.getData();
                        Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                        if (c != null && c.moveToFirst()) {
                            String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            // HAS_PHONE_NUMBER is read as text: "1" becomes true, and any other
                            // value, for example "0", becomes false.
                            boolean hasPhone = Boolean.parseBoolean(c
                                    .getString(c
                                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                                    .equalsIgnoreCase("1") ? "true" : "false");

                            // The number stays empty if the contact is flagged as having no phone,
                            // and that empty value is still formatted and written to the input.
                            String mobileNumber = "";
                            if (hasPhone) {
                                // Looks up the phone rows that belong to the picked contact by its
                                // _ID.
                                Cursor phones = getActivity().getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = ?",
                                        new String[]{contactId}, null);
                                try {
                                    if (phones != null && phones.getCount() >= 1) {
                                        // Each row overwrites mobileNumber, so the last row wins;
                                        // a contact with two numbers ends up with the second.
                                        while (phones.moveToNext()) {
                                            mobileNumber = phones
                                                    .getString(phones
                                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        }
                                    } else {
                                        // With no phone rows, this break leaves the switch and
                                        // skips formatting and setText; the finally block still
                                        // closes the cursor.
                                        break;
                                    }
                                } finally {
                                    if (phones != null) {
                                        phones.close();
                                    }
                                }
                            }
                            // The formatted number only fills the field; the user must still press
                            // next to validate and send it.
                            mobileNumber = MobileUtils.formatMobileNumber(mobileNumber);
                            mobileInput.setText(mobileNumber);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }
}
