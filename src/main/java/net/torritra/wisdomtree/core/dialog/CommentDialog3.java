/*
 * Bottom dialog that hosts a CommentInputView for a comment or reply on a timeline post, wrapping
 * the caller's listener so that each refreshAdapter from the input view closes the dialog first.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.view.CommentInputView;

/**
 * 对话框形式的评论输入：发出后关闭并通知 listener
 */
public class CommentDialog3 extends Dialog {
    private final CircleDataListener listener;
    private final TimeLineResult.Condition condition;
    private final TimeLineResult.Comment comment;
    private final Activity activity;

    /**
     * @param from 来源页面
     */
    public CommentDialog3(Context context, int theme, CircleDataListener listener, TimeLineResult.Condition condition,
                          TimeLineResult.Comment comment, int from) {
        super(context, theme);
        this.listener = listener;
        this.condition = condition;
        this.comment = comment;
        // context must be an Activity or this cast throws ClassCastException; the same object is
        // passed to CommentInputView.
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_reply_input);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // root is the reply_input view that the CommentInputView is shown in, together with
        // comment and condition.
        View root = findViewById(R.id.reply_input);
        // onResultChanged passes straight through; refreshAdapter dismisses the dialog, then
        // forwards.
        new CommentInputView(new CircleDataListener() {
            @Override
            public void onResultChanged(int type) {
                listener.onResultChanged(type);
            }

            @Override
            public void refreshAdapter() {
                dismiss();
                listener.refreshAdapter();
            }
        }, activity).show(root, comment, condition);
    }
}
