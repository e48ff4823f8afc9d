/*
 * Fills a TaskPublishRequest from launch arguments and three text fields, then posts it to the
 * task-publish endpoint when the right title-bar button is tapped. A task_detail argument
 * pre-fills the title, description and end date, and locks the title. On success the host activity
 * finishes with RESULT_OK. On failure only the loading state is cleared, so the user's input stays
 * in the form.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGetResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskPublishRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 发布任务到老师的班级：task_type 1 按模板（task_detail 预填，标题不可改），2 自定义作业。发布成功后以 RESULT_OK 关闭
 */
public class PublishTaskFrg extends BaseFrg {
    /**
     * One request instance is reused, so a retry after a failure resends the same type and
     * template ids with freshly read field values.
     */
    private final TaskPublishRequest request = new TaskPublishRequest();
    private EditText titleEdit;
    private EditText descEdit;
    private EditText endDateEdit;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_publish;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndRightTextButton(R.string.task_publish_title, true, getString(R.string.task_publish));
        titleEdit = (EditText) findRootViewById(R.id.et_task_title);
        descEdit = (EditText) findRootViewById(R.id.et_task_desc);
        endDateEdit = (EditText) findRootViewById(R.id.et_task_end_date);
        // Without arguments, task_type and standard_task_id keep their defaults and every field
        // starts empty.
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            request.task_type = params.getIntParam("task_type");
            request.standard_task_id = params.getIntParam("task_standard_id");
            TaskDetailResult.TaskDetail detail = params.getObjectParam("task_detail", TaskDetailResult.TaskDetail.class);
            if (detail != null) {
                titleEdit.setText(detail.task_title);
                // Only the title is locked; the description and end date stay editable.
                titleEdit.setEnabled(false);
                // The template's send word fills the description field, which publish sends as
                // task_desc.
                descEdit.setText(detail.task_send_word);
                endDateEdit.setText(detail.end_date);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The right title-bar button publishes; every other click goes to the base fragment.
        if (v.getId() == R.id.btn_right_btn) {
            publish();
        } else {
            super.onClick(v);
        }
    }

    private void publish() {
        // All three fields are read again and trimmed on each attempt, before validation.
        request.task_title = titleEdit.getText().toString().trim();
        request.task_desc = descEdit.getText().toString().trim();
        request.end_date = endDateEdit.getText().toString().trim();
        // The title is checked before the end date, so with both empty only the title toast
        // appears. The description may be empty.
        if (TextUtils.isEmpty(request.task_title)) {
            Toast.makeText(context, R.string.task_publish_no_title, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(request.end_date)) {
            Toast.makeText(context, R.string.task_publish_no_end_date, Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading is shown only after validation passes, so a rejected form never shows the
        // spinner.
        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(context, ApiUrls.TASK_PUBLISH, request, TaskGetResult.class, new ResponseCallback<TaskGetResult>() {
            @Override
            public void onSuccess(TaskGetResult result) {
                hideLoading();
                Toast.makeText(context, R.string.task_publish_done, Toast.LENGTH_SHORT).show();
                // The result is set before finish so that it reaches the screen that launched this
                // one.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // Apart from hiding the loading state, nothing is shown here; the form keeps its
                // contents for another try.
                hideLoading();
            }
        });
    }
}
