/*
 * Class ranking that reuses RankingAdapter's rows but hides the avatar view in every row. The
 * medals, rank number, name and score are bound exactly as in the parent.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;

import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.RankingResult;

/**
 * 班级排名：没有头像
 */
public class RankingClassAdapter extends RankingAdapter {

    public RankingClassAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindAvatar(AvatarView avatar, RankingResult.RankItem item) {
        avatar.setVisibility(View.GONE);
    }
}
