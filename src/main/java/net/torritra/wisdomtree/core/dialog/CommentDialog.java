/*
 * Plain dialog for replying to a comment: send checks the trimmed text, writes it into the
 * caller's AddCommentRequest and passes that request to OnCommentActionListener.submitComment
 * before closing.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.d.OnCommentActionListener;
import net.torritra.wisdomtree.net.bean.AddCommentRequest;

/**
 * 回复评论的输入框：发送时把文字填入请求，交给 listener 提交
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
    private final String replyName;
    private final AddCommentRequest request;
    private final OnCommentActionListener listener;
    private EditText contentInput;

    /**
     * listener must not be null, since onClick calls it without a check; request is kept and
     * changed in place.
     */
    public CommentDialog(Context context, String replyName, AddCommentRequest request, OnCommentActionListener listener) {
        super(context);
        this.replyName = replyName;
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_input);
        contentInput = (EditText) findViewById(R.id.et_comment);
        // With an empty or null replyName, the layout's own hint stays.
        if (!TextUtils.isEmpty(replyName)) {
            contentInput.setHint(getContext().getString(R.string.reply_to, replyName));
        }
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = contentInput.getText().toString().trim();
        // Blank or all-space input shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sets content on the request object the caller passed in, so the caller sees the new text
        // too.
        request.content = content;
        listener.submitComment(request);
        dismiss();
    }
}
