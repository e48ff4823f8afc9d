/*
 * Collects a comment or reply, with optional pictures and one audio clip, in a dialog pinned to
 * the bottom, then hands the filled request to a PraiseActionListener. The picture and audio
 * buttons only forward taps to an OnPublishItemClickListener. The host must pass picker and
 * recorder results back through onActivityResult, which adds the paths, refreshes the attachment
 * line and shows the dialog again. On send, pictures and then the audio file are uploaded in one
 * batch. The returned entries are mapped back by position into request.pics and request.audio
 * before publishComment is called.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;
import net.torritra.wisdomtree.core.circle_common.listener.PraiseActionListener;
import net.torritra.wisdomtree.core.utils.UploadPicUtils;
import net.torritra.wisdomtree.net.ApiUrls;

/**
 * 发评论或回复的输入框：文字、图片（选图返回 186）、语音（录音返回 1100）；
 * 发送时先上传附件，再把评论交给页面发表
 */
public class CommentPublishDialog extends Dialog implements View.OnClickListener {
    /** 点图片（which 0）或语音（which 1）按钮；rest 为已选图片数 */
    public interface OnPublishItemClickListener {
        /**
         * Example: with 2 pictures already chosen, a tap on the audio button calls onClick(view,
         * 2, 1).
         */
        void onClick(View view, int rest, int which);
    }

    /**
     * The caller's request object is changed in place: send writes text, pics and audio into it
     * before passing it on.
     */
    private final CircleV7CommentPublishRequest request;
    private final PraiseActionListener listener;
    /**
     * Passed unchanged as the second argument of publishComment; the shorter constructor sets it
     * to 0.
     */
    private final int type;
    /**
     * Grows across picker results: each result with code 186 appends to the list rather than
     * replacing it, so picking twice keeps both batches.
     */
    private final ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * Only one audio clip is kept; a later recording result with code 1100 overwrites both path
     * and length.
     */
    private String audioPath;
    /**
     * Read from the fileLength extra, defaulting to 0; it is shown in the attachment line and
     * copied into request.audio.duration after upload.
     */
    private int audioLength;
    private OnPublishItemClickListener itemClickListener;
    private EditText inputText;
    private TextView attachText;

    public CommentPublishDialog(Context context, String nick, CircleV7CommentPublishRequest request, PraiseActionListener listener) {
        // Delegates with type 0, the article-comment mode.
        this(context, nick, request, 0, listener);
    }

    /**
     * @param type 0 评论文章 1 回复评论
     */
    public CommentPublishDialog(Context context, String nick, CircleV7CommentPublishRequest request, int type,
                                PraiseActionListener listener) {
        super(context);
        this.request = request;
        this.type = type;
        this.listener = listener;
        // The content view must be set first, because the findViewById calls below look up views
        // from this layout.
        setContentView(R.layout.dialog_comment_publish);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and wrap-content height; the gravity set above keeps the dialog at the
        // bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputText = (EditText) findViewById(R.id.et_comment);
        attachText = (TextView) findViewById(R.id.tv_attach);
        // With no nick the layout's default hint stays; otherwise the hint is formatted with the
        // nick of the user being replied to.
        if (!TextUtils.isEmpty(nick)) {
            inputText.setHint(context.getString(R.string.circle_v7_reply_hint, nick));
        }
        findViewById(R.id.iv_comment_pic).setOnClickListener(this);
        findViewById(R.id.iv_comment_audio).setOnClickListener(this);
        findViewById(R.id.btn_comment_send).setOnClickListener(this);
        // Both attachment sources are empty at this point, so this call hides the attachment line.
        showAttachments();
    }

    public void setOnPublishItemClickListener(OnPublishItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Picture and audio taps do nothing until setOnPublishItemClickListener has been called;
        // the send button works either way.
        int id = v.getId();
        if (id == R.id.iv_comment_pic) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v, picPaths.size(), 0);
            }
        } else if (id == R.id.iv_comment_audio) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v, picPaths.size(), 1);
            }
        } else if (id == R.id.btn_comment_send) {
            send();
        }
    }

    /** 选图（186，imageFileList）与录音（1100，filePath、fileLength）的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without an Intent are ignored, and the attachments stay as
        // they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 186) {
            ArrayList<String> paths = data.getStringArrayListExtra("imageFileList");
            // A missing image list adds nothing, but the code still refreshes the attachment line
            // and shows the dialog again.
            if (paths != null) {
                picPaths.addAll(paths);
            }
        } else if (requestCode == 1100) {
            // getStringExtra returns null when filePath is absent; the empty checks in
            // showAttachments and send then treat this as no audio.
            audioPath = data.getStringExtra("filePath");
            audioLength = data.getIntExtra("fileLength", 0);
        }
        showAttachments();
        // Shows the dialog again if it was dismissed while the picker or recorder was open.
        if (!isShowing()) {
            show();
        }
    }

    private void showAttachments() {
        // Joins the picture text and the audio text with a space. With only audio, trim removes
        // the leading space. Example: 3 pictures and no audio give just the picture string
        // formatted with 3.
        StringBuilder text = new StringBuilder();
        if (picPaths.size() > 0) {
            text.append(getContext().getString(R.string.circle_v7_attach_pics, picPaths.size()));
        }
        if (!TextUtils.isEmpty(audioPath)) {
            text.append(' ').append(getContext().getString(R.string.circle_v7_attach_audio, audioLength));
        }
        attachText.setText(text.toString().trim());
        attachText.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void send() {
        // The text is trimmed, so input made only of whitespace counts as empty.
        final String text = inputText.getText().toString().trim();
        // Sending is refused only when text, pictures and audio are all absent; any one of them is
        // enough.
        if (TextUtils.isEmpty(text) && picPaths.isEmpty() && TextUtils.isEmpty(audioPath)) {
            Toast.makeText(getContext(), R.string.circle_v7_comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Written before any upload, so text-only sends and sends with attachments both carry the
        // text.
        request.text = text;
        // Fires before the upload starts; if the upload later fails, the listener gets
        // onPublishFailed instead of publishComment.
        listener.onPublishStart();
        // A copy is uploaded, with pictures first and the audio, if any, last. Example: 2 pictures
        // and an audio clip give files [p0, p1, a] with picCount 2.
        final ArrayList<String> files = new ArrayList<String>(picPaths);
        final int picCount = files.size();
        if (!TextUtils.isEmpty(audioPath)) {
            files.add(audioPath);
        }
        // Text-only comments skip the upload and are published at once.
        if (files.isEmpty()) {
            listener.publishComment(request, type);
            return;
        }
        // The audio file goes to the same UPLOAD_PIC endpoint as the pictures, and an empty second
        // list is passed with the files.
        UploadPicUtils.upload(getContext(), files, new ArrayList<String>(), ApiUrls.UPLOAD_PIC, new UploadPicUtils.OnUploadListener() {
            @Override
            public void onUploadProgress(float percent) {
            }

            @Override
            public void onUploadFinished(int rescode, ArrayList<String> names) {
                // Any code other than 1 counts as failure; request.pics and request.audio are left
                // as they were.
                if (rescode != 1) {
                    listener.onPublishFailed();
                    return;
                }
                // 每个文件的返回为 "文件名|缩略图地址|原图地址"，顺序同 files
                request.pics = new ArrayList<CircleV7Article.Pic>();
                // Only the first picCount names are pictures. Field 1 of each name is the
                // thumbnail, and field 2 fills both url and url_with_px.
                for (int i = 0; i < picCount; i++) {
                    String[] parts = names.get(i).split("\\|");
                    CircleV7Article.Pic pic = new CircleV7Article.Pic();
                    pic.thumb = parts[1];
                    pic.url = parts[2];
                    pic.url_with_px = parts[2];
                    request.pics.add(pic);
                }
                if (!TextUtils.isEmpty(audioPath)) {
                    // The audio entry is read from the last returned name, matching its place at
                    // the end of files; only field 2 is used.
                    String[] parts = names.get(names.size() - 1).split("\\|");
                    request.audio = new CircleV7Article.Audio();
                    request.audio.url = parts[2];
                    request.audio.duration = audioLength;
                }
                listener.publishComment(request, type);
            }
        });
    }
}
