/*
 * Static helper that fills a comment row from a CommentItem and wires its copy, report and delete
 * buttons to an OnCommentActionListener. For each row it decides two things. First, whether the
 * quoted original comment is shown and what it says. Second, whether the logged-in user wrote the
 * comment, which shows delete instead of report. Praise state is written to the praise view's tag
 * and selection, but its click handler is left to the caller, as CommentRowsAdapter does.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.d.OnCommentActionListener;
import net.torritra.wisdomtree.net.bean.CommentItem;

/**
 * 评论行：内容、所回复的原评论、赞数与复制、举报（他人的）、删除（自己的）按钮
 */
class CommentRowBinder {

    /**
     * Returns the given view, or a newly inflated one when it is null. The listener must be
     * non-null, because every click handler here calls it without a check. deleteIsOwn is passed
     * unchanged to onDeleteComment.
     */
    static View bind(Context context, View convertView, final CommentItem item, final int position,
                     final OnCommentActionListener listener, final boolean deleteIsOwn) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_me_comment, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.userName);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.createTime);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.tv_article)).setText(item.articleTitle);
        TextView original = (TextView) convertView.findViewById(R.id.tv_original);
        // An originalCommentId of 0 means the comment is not a reply, so the quote line is hidden.
        // Otherwise it shows the deleted-comment text when the original's status is 1 or its
        // content is empty. In all other cases it shows name, '：', content; for example name A and
        // content hi give "A：hi".
        if (item.originalCommentId == 0) {
            original.setVisibility(View.GONE);
        } else {
            original.setVisibility(View.VISIBLE);
            original.setText(item.originalCommentStatus == 1 || TextUtils.isEmpty(item.originalCommentContent)
                    ? context.getString(R.string.comment_deleted)
                    : item.originalUserName + "：" + item.originalCommentContent);
        }
        View praise = convertView.findViewById(R.id.ll_praise);
        // tag 为 true 时点击为点赞，否则为取消
        praise.setTag(item.isPraise != 1);
        praise.setSelected(item.isPraise == 1);
        ((TextView) convertView.findViewById(R.id.tv_praise_count)).setText(String.valueOf(item.praiseCount));
        // With no logged-in user, the row counts as someone else's, so report is shown and delete
        // is hidden.
        boolean own = App.getUserInfo() != null && App.getUserInfo().user_id == item.userId;
        convertView.findViewById(R.id.tv_delete).setVisibility(own ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tv_report).setVisibility(own ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.copyText(item.content);
            }
        });
        convertView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReport(item.commentId, item.userId);
            }
        });
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteComment(item.commentId, position, deleteIsOwn);
            }
        });
        return convertView;
    }
}
