/*
 * Returns the same default avatar drawable for every sex value.
 */
package net.torritra.wisdomtree.core.utils;

import net.torritra.wisdomtree.core.R;

/**
 * 没有头像时按性别用的默认头像
 */
public class AvatarUtils {
    public static int getDefaultAvatar(int sex) {
        return R.drawable.default_avatar;
    }
}
