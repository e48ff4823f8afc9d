/*
 * Collects a name and an 11-character phone number, validates them when the title bar's right
 * button is tapped, and posts them with the current user's class_id to ApiUrls.ADD_CHILD. Every
 * edit to the name field is run through CardNoMasker.filter and rewritten in place. The canSubmit
 * flag lets only one request run at a time: it is cleared just before addChild and set again in
 * both callbacks. A result with code 1 shows a toast and closes the screen; any other code shows
 * the server's msg in a dialog.
 */
package net.torritra.wisdomtree.teacher.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.utils.CardNoMasker;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddChildRequest;
import net.torritra.wisdomtree.net.bean.AddChildResult;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.teacher.R;

public class AddIDAct extends BaseFragAct {
    private EditText nameEdit;
    private EditText phoneEdit;
    /**
     * Starts true so the first tap can submit; while a request is in flight it is false and
     * further taps do nothing.
     */
    private boolean canSubmit = true;

    @Override
    public int getLayoutId() {
        return R.layout.act_add_id;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        initTitleBar("添加家长账号", R.drawable.icon_back, "确定");
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field and replaces it only when the filter changes it, then
                // moves the cursor to the end. The setText call fires this listener again, and the
                // equals check ends that nesting once the filter leaves the text as it is.
                String nameText = nameEdit.getText().toString();
                String result = CardNoMasker.filter(nameText.toString());
                if (!nameText.equals(result)) {
                    nameEdit.setText(result);
                    nameEdit.setSelection(result.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right_btn:
                SCHelperUtil.getInstance().track_click(this.context, SCHelperUtil.ElementType.element_click.toString(), "确认添加", "添加家长账号");

                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // An empty name and a name of the wrong length show the same add_name_hint toast,
                // and the same holds for the phone and add_phone_hint.
                if (!TextUtils.isEmpty(name)) {
                    // The name must be 1 to 16 characters; for example, a 17-character name is
                    // rejected here and no request is sent.
                    if (name.length() >= 1 && name.length() <= 16) {
                        if (!TextUtils.isEmpty(phone)) {
                            // Only the length is checked: an 11-character value passes, while a
                            // 10-character value gets the phone hint.
                            if (phone.length() == 11) {
                                // class_id is read from the logged-in user's info at tap time and
                                // is not entered on this screen.
                                int class_id = App.getUserInfo().class_id;
                                if (canSubmit) {
                                    canSubmit = false;
                                    addChild(name, phone, class_id);
                                }
                            } else {
                                Toast.makeText(this.context, getString(R.string.add_phone_hint), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this.context, getString(R.string.add_phone_hint), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this.context, getString(R.string.add_name_hint), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.context, getString(R.string.add_name_hint), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void addChild(String name, String username, int class_id) {
        AddChildRequest addChildRequest = new AddChildRequest();
        addChildRequest.name = name;
        addChildRequest.username = username;
        addChildRequest.class_id = class_id;

        // The loading view shown here is hidden in both onSuccess and onFailure, together with
        // re-enabling submission.
        showLoading(loadingStyle);
        NetManager.getInstance().request(this, ApiUrls.ADD_CHILD, addChildRequest, AddChildResult.class, new ResponseCallback<AddChildResult>() {
            @Override
            public void onSuccess(AddChildResult result) {
                canSubmit = true;
                hideLoading();
                if (null != result) {
                    // A null result only resets the flag and hides loading, with no message. An
                    // error code with an empty msg also shows nothing.
                    if (result.code == 1) {
                        Toast.makeText(context, getString(R.string.add_baby_succeed), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            // Both dialog callbacks are empty, so the dialog only informs and the
                            // screen stays open for the user to correct the input.
                            OnlyYesDialog dialog = OnlyYesDialog.newInstance("温馨提示", result.msg, Gravity.CENTER, "知道了", new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialog.showDialog(getSupportFragmentManager(), "error");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                // On a network failure no message is shown here; the user can simply tap confirm
                // again.
                canSubmit = true;
                hideLoading();
            }
        }, true);
    }
}
