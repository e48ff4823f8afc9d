/*
 * Base adapter for circle posts. Each row shows the author, the text, the like count and the
 * comments, and sends like, reply, delete and comment long-press actions to the CircleCallback.
 * The current user decides two things per row: the tag on the like control and whether the delete
 * button shows. Subclasses must set layoutId before the list first draws, because getView inflates
 * it.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.listener.CircleCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 圈子列表 (家长圈)：子类给出项的布局 layoutId；点赞、回复、删除交给 CircleCallback
 */
public abstract class BaseCircleAdapter extends BaseAdapter {
    /**
     * The current user. It may be null, in which case the post counts as not liked and delete
     * stays hidden.
     */
    protected final UserInfo user;
    protected final Context baseContext;
    protected final CircleCallback callback;
    protected ArrayList<Condition> conditions = new ArrayList<Condition>();
    /**
     * Row layout chosen by the subclass. It must contain tv_name, tv_content, ll_like,
     * tv_like_count, tv_reply, tv_delete and ll_comments.
     */
    protected int layoutId;

    public BaseCircleAdapter(UserInfo user, Context context, CircleCallback callback) {
        this.user = user;
        this.baseContext = context;
        this.callback = callback;
    }

    /**
     * Keeps the given list itself rather than a copy, and null becomes an empty list. Callers
     * still call notifyDataSetChanged to redraw.
     */
    public void setList(ArrayList<Condition> list) {
        conditions = list == null ? new ArrayList<Condition>() : list;
    }

    public ArrayList<Condition> getList() {
        return conditions;
    }

    /**
     * Positions out of range give null instead of throwing.
     */
    public Condition getCondition(int position) {
        return position >= 0 && position < conditions.size() ? conditions.get(position) : null;
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public Object getItem(int position) {
        return getCondition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(baseContext).inflate(layoutId, parent, false);
        }
        final Condition condition = getCondition(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(condition.from_user == null ? "" : condition.from_user.name);
        ((TextView) view.findViewById(R.id.tv_content)).setText(condition.content == null ? "" : condition.content);
        // Checks every liker. liked turns true if any liker has the current user's id, so likers 3
        // and 7 with user 7 give true.
        boolean liked = false;
        if (condition.praise_user != null && user != null) {
            for (UserInfo info : condition.praise_user) {
                liked |= info.user_id == user.user_id;
            }
        }
        View likeView = view.findViewById(R.id.ll_like);
        // The tag holds the opposite of the current like state. A tap on a post the user has not
        // liked carries true, and a tap on a liked post carries false.
        likeView.setTag(!liked);
        ((TextView) view.findViewById(R.id.tv_like_count)).setText(String.valueOf(ListUtils.size(condition.praise_user)));
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLikeClick(v, user, condition);
            }
        });
        view.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onReplyClick(v, null, condition, position); // 评论这条动态，不回复谁
            }
        });
        View delete = view.findViewById(R.id.tv_delete);
        // Delete shows only on the current user's own posts. A missing author or user hides it.
        delete.setVisibility(condition.from_user != null && user != null
                && condition.from_user.user_id == user.user_id ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDeleteClick(v, condition);
            }
        });
        LinearLayout comments = (LinearLayout) view.findViewById(R.id.ll_comments);
        // Comment views are rebuilt on each bind to drop the ones left from the recycled row's
        // previous post.
        comments.removeAllViews();
        for (int i = 0; i < ListUtils.size(condition.comment_list); i++) {
            // The index is captured with position so a long press reports both the post and which
            // comment in it was pressed.
            final int index = i;
            final Comment comment = condition.comment_list.get(i);
            TextView text = (TextView) LayoutInflater.from(baseContext).inflate(R.layout.item_timeline_comment, comments,
                    false);
            text.setText(baseContext.getString(R.string.circle_comment_line,
                    comment.from_user == null ? "" : comment.from_user.name, comment.comment_content));
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.onDeleteCommentClick(v, position, index, comment, condition);
                    return true;
                }
            });
            comments.addView(text);
        }
        return view;
    }
}
