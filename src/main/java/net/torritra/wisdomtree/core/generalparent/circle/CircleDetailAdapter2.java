/*
 * Adapter for a post's comment list. Each row is a single TextView holding either a plain comment
 * line or a reply line, and removeItem drops one comment by position.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;

/**
 * 详情页的评论列表
 */
public class CircleDetailAdapter2 extends BaseAdapter2<Comment> {

    public CircleDetailAdapter2(Context context) {
        super(context);
    }



    /**
     * Positions outside 0 to size minus 1 are ignored; otherwise the comment is removed and the
     * list redraws.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Recycled rows are reused. The root of the layout is cast straight to TextView, so it
            // must be one.
            view = LayoutInflater.from(context).inflate(R.layout.item_timeline_comment, parent, false);
        }
        Comment comment = getItem(position);
        String from = comment.from_user == null ? "" : comment.from_user.name;
        // The reply format is used only when to_user has an id above 0, from_user is present, and
        // the two ids differ. For example, from 5 to 7 is a reply, while from 5 to 5, or to id 0,
        // is a plain comment. A null from_user shows an empty sender name.
        if (comment.to_user != null && comment.to_user.user_id > 0 && comment.from_user != null
                && comment.to_user.user_id != comment.from_user.user_id) {
            ((TextView) view).setText(context.getString(R.string.circle_comment_reply_line, from, comment.to_user.name,
                    comment.comment_content));
        } else {
            ((TextView) view).setText(context.getString(R.string.circle_comment_line, from, comment.comment_content));
        }
        return view;
    }
}
