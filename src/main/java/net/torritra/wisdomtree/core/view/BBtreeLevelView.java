/*
 * A horizontal row showing one star image per level; setRatingData rebuilds the row from scratch
 * on each call.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.torritra.wisdomtree.core.R;

/**
 * 等级星：一颗星一级
 */
public class BBtreeLevelView extends LinearLayout {

    public BBtreeLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRatingData(int stars) {
        // Clearing first means a call with 3 after one with 5 leaves 3 stars, not 8; zero or a
        // negative count leaves the row empty.
        removeAllViews();
        for (int i = 0; i < stars; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(R.drawable.icon_level_star);
            addView(star);
        }
    }
}
