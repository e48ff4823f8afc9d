/*
 * Shows a row of avatars loaded from image URLs, each one after the first pulled left by a fixed
 * dimension so they overlap; setAvatars rebuilds the row from scratch on every call.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;

/**
 * 一排叠放的头像
 */
public class PileLayout extends LinearLayout {

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** itemLayout 的根是一个 ImageView */
    public void setAvatars(Context context, List<String> avatars, int itemLayout) {
        removeAllViews();
        // Negated so the margin pulls each avatar over its neighbour: a dimen of 8px gives
        // leftMargin -8 for every avatar after the first.
        int overlap = -getResources().getDimensionPixelSize(R.dimen.task_avatar_overlap);
        for (int i = 0; i < avatars.size(); i++) {
            ImageView avatar = (ImageView) LayoutInflater.from(context).inflate(itemLayout, this, false);
            if (i > 0) {
                ((LayoutParams) avatar.getLayoutParams()).leftMargin = overlap;
            }
            ImageLoader2.load(avatars.get(i), avatar, R.drawable.icon_parent_default);
            addView(avatar);
        }
    }
}
