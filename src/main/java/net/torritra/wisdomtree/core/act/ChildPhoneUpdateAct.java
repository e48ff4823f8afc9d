/*
 * Edits the parent's mobile number shown for a child, using the same layout as the name editor.
 * onCreate switches the field to phone input and fills it from the mobile extra. Save checks the
 * trimmed number, sends it with user_id to the parent-info edit address, and on success returns
 * result code 1002 with child_id taken from the baby_id extra plus the invate_status it was given.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.utils.MobileUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ParentInfoEditRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 修改家长手机号：extra baby_id、user_id、mobile、invate_status；保存后以 1002 返回
 */
public class ChildPhoneUpdateAct extends BaseFragAct {
    private EditText phoneEdit;

    @Override
    public int getLayoutId() {
        return R.layout.act_child_info_update;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.child_phone_update_title), R.drawable.icon_back, getString(R.string.save));
        phoneEdit = findViewById(R.id.et_update);
        // Phone input type so the keyboard offers a dial pad.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setText(getIntent().getStringExtra("mobile"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right_btn) {
            String mobile = phoneEdit.getText().toString().trim();
            // Whether a number is accepted is decided by MobileUtils.isMobileNumber on the trimmed
            // text; a rejected number shows a toast and nothing is sent.
            if (!MobileUtils.isMobileNumber(mobile)) {
                Toast.makeText(this, R.string.please_input_right_mobile_number, Toast.LENGTH_SHORT).show();
                return;
            }
            ParentInfoEditRequest request = new ParentInfoEditRequest();
            // -1 when the extra is missing; it is sent regardless.
            request.user_id = getIntent().getIntExtra("user_id", -1);
            request.mobile = mobile;
            showLoading(STATE_NORMAL);
            NetManager.getInstance().request(this, ApiUrls.PARENT_INFO_EDIT, request, UserInfo.class, new ResponseCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    hideLoading();
                    Intent data = new Intent();
                    // child_id comes from the baby_id extra, -1 if it was not passed in.
                    data.putExtra("child_id", getIntent().getIntExtra("baby_id", -1));
                    data.putExtra("invate_status", getIntent().getIntExtra("invate_status", 0));
                    setResult(1002, data);
                    finish();
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    // On failure the screen stays open with the typed number.
                    hideLoading();
                }
            }, true);
        }
    }
}
