/*
 * Binds one feed post per row: the author, text, time, like state and count, reply and delete
 * buttons, and the post's comments as inline lines. Each tap goes to the CircleActionListener with
 * the row position and an action code: 1 like, 2 delete, 6 comment or reply, 7 long press on a
 * comment. The adapter itself holds no action logic. The signed-in user passed in decides whether
 * the post shows as liked and whether delete is shown. Subclasses change the delete rule by
 * overriding canDelete.
 */
package net.torritra.wisdomtree.core.adpater.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 动态列表：作者、内容、时间、点赞、回复、删除和评论；操作交给 CircleActionListener
 */
public class AdapterBase extends BaseAdapter2<Condition> {
    /**
     * May be null; canDelete and likedByMe then return false.
     */
    protected final UserInfo user;
    /**
     * A null listener means display only: the action bar is hidden and comment lines get no
     * handlers.
     */
    protected final CircleActionListener listener;
    /** 0 列表，1 详情 */
    protected int mode;

    public AdapterBase(UserInfo user, Context context, CircleActionListener listener) {
        super(context);
        this.user = user;
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public Condition getCondition(int position) {
        // Returns null instead of throwing for a position outside 0 to size minus one, e.g. -1 or
        // data.size().
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public Condition getItemData(int position) {
        return getCondition(position);
    }

    /** 自己的动态可删 */
    protected boolean canDelete(Condition condition) {
        // Compares user ids, so only the post's own author can delete here; a post with no author
        // is never deletable by this rule.
        return user != null && condition.from_user != null && condition.from_user.user_id == user.user_id;
    }

    /**
     * Scans the praise list for the current user's id and returns true on the first match.
     */
    protected boolean likedByMe(Condition condition) {
        if (user != null && condition.praise_user != null) {
            for (UserInfo info : condition.praise_user) {
                if (info.user_id == user.user_id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_timeline, parent, false);
        }
        Condition condition = getCondition(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(condition.from_user == null ? "" : condition.from_user.name);
        ((TextView) view.findViewById(R.id.tv_content)).setText(condition.content == null ? "" : condition.content);
        ((TextView) view.findViewById(R.id.tv_time)).setText(condition.created_at == null ? "" : condition.created_at);
        View likeView = view.findViewById(R.id.ll_like);
        boolean liked = likedByMe(condition);
        // 标记为 true 时点击是点赞
        likeView.setTag(!liked);
        ((ImageView) view.findViewById(R.id.iv_like)).setImageResource(liked ? R.drawable.icon_circledetails_like_on
                : R.drawable.icon_circledetails_like);
        ((TextView) view.findViewById(R.id.tv_like_count)).setText(String.valueOf(ListUtils.size(condition.praise_user)));
        // Handlers are set again on every bind because rows are recycled; each one captures this
        // row's position.
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, 1);
            }
        });
        view.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index -1 means a reply to the post itself, as opposed to the comment index that
                // commentView passes.
                listener.onCommentAction(v, position, -1, 6);
            }
        });
        View deleteView = view.findViewById(R.id.tv_delete);
        deleteView.setVisibility(canDelete(condition) ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, 2);
            }
        });
        LinearLayout comments = (LinearLayout) view.findViewById(R.id.ll_comments);
        // Cleared first because a recycled row still holds the previous post's comment lines;
        // without this, comments would pile up.
        comments.removeAllViews();
        for (int i = 0; i < ListUtils.size(condition.comment_list); i++) {
            comments.addView(commentView(position, i, condition.comment_list.get(i)));
        }
        // 没有监听者时 (只展示) 不显示操作
        view.findViewById(R.id.ll_actions).setVisibility(listener == null ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Builds one inflated TextView per comment; the layout's root must be a TextView for the cast
     * to hold.
     */
    private View commentView(final int position, final int index, Comment comment) {
        TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.item_timeline_comment, null);
        String from = comment.from_user == null ? "" : comment.from_user.name;
        // The reply format is used only when the target has a positive id different from the
        // author's. For example, user 5 replying to user 8 shows both names, while 5 replying to
        // 5, or to id 0, falls back to the plain line.
        if (comment.to_user != null && comment.to_user.user_id > 0 && comment.from_user != null
                && comment.to_user.user_id != comment.from_user.user_id) {
            text.setText(context.getString(R.string.circle_comment_reply_line, from, comment.to_user.name,
                    comment.comment_content));
        } else {
            text.setText(context.getString(R.string.circle_comment_line, from, comment.comment_content));
        }
        // Without a listener the line stays plain text, with no click or long-press handling.
        if (listener == null) {
            return text;
        }
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentAction(v, position, index, 6);
            }
        });
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onCommentAction(v, position, index, 7);
                // Returning true consumes the long press, so a normal click is not delivered as
                // well.
                return true;
            }
        });
        return text;
    }
}
