/*
 * Lets the user write a question for the online doctor and submits it with the user id and the
 * current child id. The optional hint passed to start becomes the input's placeholder. Only a
 * successful response sets RESULT_OK and closes the screen; after a failure the text stays, so the
 * user can try again.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.AskRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 在线问诊提问：写下问题提交，成功后返回 RESULT_OK
 */
public class RainDoctorInquiryAct extends BaseFragAct {
    private EditText questionEdit;

    /**
     * Started for a result, so the caller learns through RESULT_OK that a question was sent.
     */
    public static void start(int requestCode, String hint, Activity activity) {
        Intent intent = new Intent(activity, RainDoctorInquiryAct.class);
        intent.putExtra("hint", hint);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_rain_doctor_inquiry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.rain_doctor_ask), true);
        questionEdit = (EditText) findViewById(R.id.et_question);
        questionEdit.setHint(getIntent().getStringExtra("hint"));
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so input made only of spaces is treated as empty.
                ask(questionEdit.getText().toString().trim());
            }
        });
    }

    private void ask(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.rain_doctor_question_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        AskRequest request = new AskRequest();
        request.userId = App.getUserInfo().user_id;
        // The child id is read from shared config at submit time, not passed in by the caller.
        request.childId = ApiConfig.childId;
        request.content = content;
        NetManager.getInstance().request(this, ApiUrls.ASK_PROBLEM, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
            @Override
            public void onSuccess(BaseResultV2 result) {
                setResult(RESULT_OK);
                finish();
            }

            // No message is shown on failure; the screen stays open with the question intact.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
