/*
 * Draws a leaderboard in which each row shows a rank, an avatar, a name and a value column.
 * getView binds the rank and name itself and delegates to two hooks: bindAvatar, and getValue for
 * the value column. Subclasses override these hooks to hide the avatar or to show a level instead
 * of a score. The rank comes from the list position, so the data must already be in ranking order.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.RankingResult;

/**
 * 排行榜列表：名次 (前三名为奖牌)、头像、名字、分数
 */
public class RankingAdapter extends BaseAdapter2<RankingResult.RankItem> {
    /**
     * Medal drawables for positions 0, 1 and 2, indexed directly by position.
     */
    private static final int[] MEDALS = {R.drawable.icon_class_star_first, R.drawable.icon_class_star_second,
            R.drawable.icon_class_star_third};
    public RankingAdapter(Context context) {
        super(context);
    }

    public RankingAdapter(Context context, int type) {
        this(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_ranking, null);
        RankingResult.RankItem item = data.get(position);
        TextView rank = (TextView) view.findViewById(R.id.tv_rank);
        // Positions 0 to 2 get a medal above an empty label; from position 3 on, the label shows
        // the 1-based rank, so position 3 reads "4". Text and top drawable are set on every bind,
        // so a recycled medal row drops its medal.
        rank.setText(position < MEDALS.length ? "" : String.valueOf(position + 1));
        rank.setCompoundDrawablesWithIntrinsicBounds(0, position < MEDALS.length ? MEDALS[position] : 0, 0, 0);
        AvatarView avatar = (AvatarView) view.findViewById(R.id.iv_avatar);
        bindAvatar(avatar, item);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_score)).setText(getValue(item));
        return view;
    }

    /**
     * Default avatar binding: shows the view, passes the member flag, and loads the avatar URL
     * with icon_default_man_head as the fallback image.
     */
    protected void bindAvatar(AvatarView avatar, RankingResult.RankItem item) {
        avatar.setVisibility(View.VISIBLE);
        avatar.setIsMember(item.is_member);
        ImageLoader2.load(item.avatar, avatar, R.drawable.icon_default_man_head);
    }

    /**
     * Default value column: the score as decimal text.
     */
    protected String getValue(RankingResult.RankItem item) {
        return String.valueOf(item.score);
    }
}
