/*
 * Records how a task was completed. It reads the task id, circle id, type and chosen picture paths
 * from launch arguments. On submit it uploads those pictures, then posts a TaskCompleteRequest to
 * the task-complete endpoint. The steps run as a chain: submit starts the upload, the upload
 * callback fills request.pics and calls send, and a successful send opens TaskCompleteShareFrg
 * with the result before finishing with RESULT_OK. Every branch of both callbacks hides the
 * loading state that submit shows.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.torritra.utils.media.album.MediaItem;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.bean.TaskCompleteRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskCompleteResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.UploadPicUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 完成任务：写下完成情况，上传选好的图片 (task_pic_map，MediaItem) 后提交，再打开完成页
 */
public class TaskCompleteFrg extends BaseFrg {
    /**
     * Reused across attempts: content and pics are rebuilt on each submit, while the ids stay as
     * read from the arguments.
     */
    private final TaskCompleteRequest request = new TaskCompleteRequest();
    /**
     * Keeps only the path of each MediaItem, in argument order; this list is what gets uploaded.
     */
    private ArrayList<String> picPaths = new ArrayList<>();
    /**
     * Not part of the request; it is only forwarded to the share screen.
     */
    private int taskType;
    private EditText contentEdit;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_complete;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndRightTextButton(R.string.task_complete_title, true, getString(R.string.task_complete_submit));
        contentEdit = (EditText) findRootViewById(R.id.et_task_content);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            // The task id is read from the task_standard_id key, and the circle id is read as a
            // string.
            request.task_id = params.getIntParam("task_standard_id");
            request.circle_id = params.getStrParam("task_circle_id");
            taskType = params.getIntParam("task_type");
            // A TypeToken supplies the generic list type so the argument can be read as
            // ArrayList<MediaItem>.
            ArrayList<MediaItem> items = params.getObjectParam("task_pic_map", new TypeToken<ArrayList<MediaItem>>() {
            }.getType());
            // With no picture argument, picPaths stays empty and the count label shows 0.
            if (items != null) {
                for (MediaItem item : items) {
                    picPaths.add(item.path);
                }
            }
            TaskDetailResult.TaskDetail detail = params.getObjectParam("task_detail", TaskDetailResult.TaskDetail.class);
            if (detail != null) {
                ((TextView) findRootViewById(R.id.tv_task_title)).setText(detail.task_title);
            }
        }
        ((TextView) findRootViewById(R.id.tv_pic_count)).setText(getString(R.string.task_pic_count, picPaths.size()));
    }

    @Override
    public void onClick(View v) {
        // The right title-bar button submits; every other click goes to the base fragment.
        if (v.getId() == R.id.btn_right_btn) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        // The text is trimmed, and a submission needs either text or at least one picture.
        request.content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(request.content) && picPaths.isEmpty()) {
            Toast.makeText(context, R.string.task_complete_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading stays visible through both the upload and the post, and each callback branch
        // hides it.
        showLoading(STATE_NORMAL);
        // The upload step runs whenever validation passes, including text-only submissions with no
        // pictures; a null second list is passed.
        UploadPicUtils.upload(context, picPaths, null, ApiUrls.UPLOAD_PIC, new UploadPicUtils.OnUploadListener() {
            @Override
            public void onUploadProgress(float percent) {
            }

            @Override
            public void onUploadFinished(int rescode, ArrayList<String> filenames) {
                // A failed upload stops here with a toast, and nothing is posted.
                if (rescode != 1) {
                    hideLoading();
                    Toast.makeText(context, R.string.task_complete_upload_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rebuilt on every successful upload, with one Pic per returned name, in returned
                // order. Field 1 is the thumbnail and field 2 the url; url_with_px is not set
                // here.
                request.pics = new ArrayList<>();
                for (String name : filenames) {
                    String[] parts = name.split("\\|");
                    CircleV7Article.Pic pic = new CircleV7Article.Pic();
                    pic.thumb = parts[1];
                    pic.url = parts[2];
                    request.pics.add(pic);
                }
                // Posting starts only after every returned name has been mapped.
                send();
            }
        });
    }

    private void send() {
        NetManager.getInstance().request(context, ApiUrls.TASK_COMPLETE, request, TaskCompleteResult.class, new ResponseCallback<TaskCompleteResult>() {
            @Override
            public void onSuccess(TaskCompleteResult result) {
                hideLoading();
                // The share screen gets the raw result, plus the type, task id and circle id used
                // for the request.
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("task_complete", result);
                params.addParam("task_type", taskType);
                params.addParam("task_id", request.task_id);
                params.addParam("task_circle_id", request.circle_id);
                ActivityUtils.start(context, TaskCompleteShareFrg.class, params);
                // The share screen is started first, then this activity finishes with RESULT_OK,
                // so the launcher sees success while the share page opens.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // On failure only loading is hidden; a new submit uploads the pictures again and
                // rebuilds request.pics.
                hideLoading();
            }
        });
    }
}
