/*
 * Shows a video preview screen with its caption and returns the user's choice to the hosting
 * activity. initData reads the caption, video path, thumbnail path and source flag from the
 * fragment arguments, returning early and finishing the activity when no path is given. Done ends
 * the activity with RESULT_OK and an "action" extra of 0. Delete asks for confirmation, then
 * removes the file and returns action 1. A Handler keeps reposting its own messages on fixed
 * delays until onDestroyView clears them.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import net.torritra.utils.FileUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.EmojiTextUtils;
import net.torritra.wisdomtree.core.view.VideoProgressView;

/**
 * 低版本使用的视频预览
 */
public class VideoPreviewLowApiFrg extends BaseFrg implements MediaPlayer.OnPreparedListener {

    private ImageView thumbnailView, playCtrlButton;
    private ImageView deleteButton, doneButton;

    private TextView contentText, durationText;

    private ProgressBar loadingBar;
    private VideoProgressView progressView;

    private int currentPosition = 0;
    /**
     * Path taken unchanged from the "path" argument; the delete confirmation removes the file at
     * this path.
     */
    private String videoPath;
    /**
     * True when the "other" argument is set. In that case child_id is read and the choose-video
     * layout is hidden.
     */
    private boolean isOtherSource = false;
    private int childId = -1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_video_preview_lowapi;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.setTitleAndLeftButton(R.string.video_preview, true);

        thumbnailView = (ImageView) findRootViewById(R.id.video_thumbnail_iv);

        contentText = (TextView) findRootViewById(R.id.publish_content_tv);
        durationText = (TextView) findRootViewById(R.id.video_duration_tv);

        progressView = (VideoProgressView) findRootViewById(R.id.progressBar);

        playCtrlButton = (ImageView) findRootViewById(R.id.player_ctrl_for_preview);
        deleteButton = (ImageView) findRootViewById(R.id.delete_video_iv);
        doneButton = (ImageView) findRootViewById(R.id.done_video_iv);

        loadingBar = (ProgressBar) findRootViewById(R.id.loading_video_pb);

        // Both buttons route to this fragment's onClick.
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        Bundle data = getArguments();
        BundleParamsBean params = BundleParamsBean.getParamsBean(data);
        // Without a params bean, setup stops here and the views keep their layout defaults.
        if (params != null) {
            String contentStr = params.getStrParam("content");
            // An empty caption hides the text view. Otherwise the caption gets emoji spans scaled
            // to the view's current text size.
            if (TextUtils.isEmpty(contentStr)) {
                contentText.setVisibility(View.GONE);
            } else {
                float size = contentText.getTextSize();
                contentText.setText(EmojiTextUtils.parseEmoji(context, new android.text.SpannableStringBuilder(contentStr), size));
            }

            videoPath = params.getStrParam("path");
            // An empty path finishes the hosting activity and skips the rest of setup through the
            // early return.
            if (TextUtils.isEmpty(videoPath)) {
                getActivity().finish();
                return;
            }
            String fileUrl = videoPath;
            if (!videoPath.startsWith("file://") && !videoPath.startsWith("http")) {
                fileUrl = "file://" + videoPath;
            }
            String videoThumbnailPath = params.getStrParam("video_thumbnail_path");
            // The thumbnail becomes visible only when a thumbnail path is supplied.
            if (!TextUtils.isEmpty(videoThumbnailPath)) {
                thumbnailView.setVisibility(View.VISIBLE);
                ImageLoader.load(thumbnailView, videoThumbnailPath);
            }

            isOtherSource = params.getBooleanParam("other");
            if (isOtherSource) {
                // Falls back to -1 when absent, the same as the field's initial value.
                childId = params.getIntParam("child_id", -1);
                View chooseVideo = findRootViewById(R.id.choose_video_layout);
                chooseVideo.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Done finishes with RESULT_OK and action 0, leaving the video file in place.
        if (id == R.id.done_video_iv) {
            Intent data = new Intent();
            data.putExtra("action", 0);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else if (id == R.id.delete_video_iv) {
            // Deletion happens only on confirm, which removes the file and finishes with RESULT_OK
            // and action 1; cancel leaves the file and the screen as they are.
            YesNoDialogV2.newInstance("", getString(R.string.video_delete),
                    new DialogCallback() {

                        @Override
                        public void onConfirm() {
                            FileUtils.deleteFile(videoPath);
                            Intent data = new Intent();
                            data.putExtra("action", 1);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showDialog(getChildFragmentManager(), "show_dialog");
        } else if (id == R.id.record_preview) {

        } else {
            // Clicks on any other view id fall through to BaseFrg's handling.
            super.onClick(v);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!getActivity().isFinishing()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing both message kinds stops the self-reposting loop when the view goes away.
        progressHandler.removeMessages(0);
        progressHandler.removeMessages(1);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        new EmptyTask().execute();
        super.onDestroy();
    }

    private class EmptyTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
    }

    /**
     * Each handled message with what 0 posts a fresh copy of itself 1000 ms later, and one with
     * what 1 after 50 ms. Once started, the loop runs until its messages are removed; other values
     * are not reposted.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The message being dispatched is still in use by the Looper and cannot be resent, so
            // a new one with the same what is obtained.
            Message message = obtainMessage(msg.what);
            switch (message.what) {
                case 0:
                    sendMessageDelayed(message, 1000L);
                    break;
                case 1:
                    sendMessageDelayed(message, 50L);
                    break;
                default:
                    break;
            }

            super.handleMessage(message);
        }
    };


}
