/*
 * Manual code-entry screen that returns the typed code to its caller under the card extra with
 * RESULT_OK, in the same form a scan result would take.
 */
package net.torritra.wisdomtree.core.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 扫码页的替代：扫码要摄像头 (真机)，这里只让人输入扫到的号码，
 * 确定后像扫码一样以 "card" 返回给打开它的页面。
 */
public class CaptureActivity extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.capture_title), true);
        findViewById(R.id.btn_capture_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so whatever the base class does with clicks still happens.
        super.onClick(v);
        if (v.getId() == R.id.btn_capture_ok) {
            String card = ((EditText) findViewById(R.id.et_capture_code)).getText().toString().trim();
            // The input is trimmed first, so a blank or all-space entry leaves the screen open
            // with no result; a caller that backs out then gets RESULT_CANCELED.
            if (!TextUtils.isEmpty(card)) {
                setResult(RESULT_OK, new Intent().putExtra("card", card));
                finish();
            }
        }
    }
}
