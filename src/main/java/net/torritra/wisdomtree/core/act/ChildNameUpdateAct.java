/*
 * Edits a child's name. onCreate fills the field from the baby_name extra and keeps baby_id. The
 * save button in the title bar checks the trimmed name, sends it with the id to the name-edit
 * address, and on success returns result code 1002 with child_id and the invate_status it was
 * given. The back button only finishes, with no result set.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ChildNameEditRequest;

/**
 * 修改孩子姓名：extra baby_id、baby_name、invate_status；保存后以 1002 返回
 */
public class ChildNameUpdateAct extends BaseFragAct {
    private EditText nameEdit;
    private int babyId;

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
        initTitleBar(getString(R.string.child_name_update_title), R.drawable.icon_back, getString(R.string.save));
        // -1 when the extra is missing; the value is still sent as is.
        babyId = getIntent().getIntExtra("baby_id", -1);
        nameEdit = findViewById(R.id.et_update);
        nameEdit.setText(getIntent().getStringExtra("baby_name"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right_btn) {
            String name = nameEdit.getText().toString().trim();
            // Names must be 1 to 16 characters after trimming: "  Tom  " becomes "Tom" (3) and is
            // sent, while a blank entry or 17 characters shows the hint and sends nothing.
            if (TextUtils.isEmpty(name) || name.length() > 16) {
                Toast.makeText(this, R.string.add_name_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            ChildNameEditRequest request = new ChildNameEditRequest();
            request.baby_id = babyId;
            request.name = name;
            showLoading(STATE_NORMAL);
            NetManager.getInstance().request(this, ApiUrls.CHILD_NAME_EDIT, request, BaseResult.class, new ResponseCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    hideLoading();
                    Intent data = new Intent();
                    data.putExtra("child_id", babyId);
                    // Echoed back unchanged, 0 if it was not passed in.
                    data.putExtra("invate_status", getIntent().getIntExtra("invate_status", 0));
                    setResult(1002, data);
                    finish();
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    // On failure the screen stays open with the typed name still in the field.
                    hideLoading();
                }
            }, true);
        }
    }
}
