/*
 * Binds comment rows from CircleV7Comment: avatar and name from the author, a relative time, one
 * composed text line, and the like state. Row 0 is the comment being replied to. It never gets the
 * reply prefix, and it is the only row that can show the look-original link. Avatar, praise and
 * look-original taps go to one listener with the view, the position and an action code. removeItem
 * drops a row by position and redraws.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleItemListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult.CircleV7Comment;

/**
 * 评论详情的列表：第 0 行是被回复的评论，其后是回复。点击以动作码交给 ArticleItemListener.onCommentItemClick
 * （4 作者主页 11 点赞 5 查看原文，后者只在以 JSON 参数打开即 sourceType 1 时显示）
 */
public class CommentAdapter extends BaseAdapter2<CircleV7Comment> {
    /**
     * Fixed at construction and only ever compared with 1.
     */
    private final int sourceType;
    /**
     * Must not be null, because taps call it without a check.
     */
    private final ArticleItemListener listener;

    public CommentAdapter(Context context, int sourceType, ArticleItemListener listener) {
        super(context);
        this.sourceType = sourceType;
        this.listener = listener;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment_detail, parent, false);
        }
        CircleV7Comment comment = getItem(position);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView date = (TextView) view.findViewById(R.id.tv_date);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        final View praiseLayout = view.findViewById(R.id.ll_praise);
        ImageView praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
        TextView praiseText = (TextView) view.findViewById(R.id.tv_praise);
        TextView lookOriginal = (TextView) view.findViewById(R.id.tv_look_more);

        if (comment.author != null) {
            ImageLoader2.load(comment.author.avatar, avatar, R.drawable.icon_parent_default);
            name.setText(comment.author.nick);
        }
        // create_time goes through DateUtils2.getTimeDesc rather than being shown raw.
        date.setText(DateUtils2.getTimeDesc(comment.create_time, null));
        // The text is built in this order: reply prefix, body, picture note, audio note. For
        // example, a reply to nick N with body hi and 2 pictures gives the reply string for N,
        // then hi, then the pictures string formatted with 2.
        StringBuilder text = new StringBuilder();
        // Row 0 is skipped here even when to_user_nick is set.
        if (position > 0 && !TextUtils.isEmpty(comment.to_user_nick)) {
            text.append(context.getString(R.string.circle_v7_reply_to, comment.to_user_nick));
        }
        if (comment.content != null && comment.content.text != null) {
            text.append(comment.content.text);
        }
        if (comment.content != null && ListUtils.size(comment.content.pics) > 0) {
            text.append(context.getString(R.string.circle_v7_attach_pics, comment.content.pics.size()));
        }
        // The audio note appears whenever an audio object exists, whether or not it has a url.
        if (comment.content != null && comment.content.audio != null) {
            text.append(context.getString(R.string.circle_v7_attach_audio, comment.content.audio.duration));
        }
        content.setText(text);
        praiseIcon.setImageResource(comment.praised ? R.drawable.icon_circledetails_like_on : R.drawable.icon_circledetails_like);
        praiseText.setText(String.valueOf(comment.praises_num));
        // Set to GONE on every other row, so recycling cannot carry the link over to a reply.
        lookOriginal.setVisibility(position == 0 && sourceType == 1 ? View.VISIBLE : View.GONE);

        // Only the avatar, praise area and look-original link are wired; taps on the name or the
        // text do nothing here.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.avatar) {
                    listener.onCommentItemClick(v, position, 4);
                } else if (id == R.id.ll_praise) {
                    // Passes praiseLayout, the view whose id matched.
                    listener.onCommentItemClick(praiseLayout, position, 11);
                } else if (id == R.id.tv_look_more) {
                    listener.onCommentItemClick(v, position, 5);
                }
            }
        };
        avatar.setOnClickListener(click);
        praiseLayout.setOnClickListener(click);
        lookOriginal.setOnClickListener(click);
        return view;
    }
}
