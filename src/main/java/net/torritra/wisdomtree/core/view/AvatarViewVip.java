/*
 * A subclass of AvatarView that adds nothing beyond the constructor used when inflating from
 * layout.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带会员标记的头像
 */
public class AvatarViewVip extends AvatarView {
    public AvatarViewVip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
