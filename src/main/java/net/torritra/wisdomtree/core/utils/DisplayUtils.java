/*
 * Shrinks a view's layout size so it fits within the screen.
 */
package net.torritra.wisdomtree.core.utils;

import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.ScreenUtils;

/**
 * 视图尺寸
 */
public class DisplayUtils {

    /** 播放器不超出屏幕：宽高按屏幕收窄 */
    public static void adaptPlayer(View player) {
        ViewGroup.LayoutParams params = player.getLayoutParams();
        int width = ScreenUtils.getDisplayMetrics(player.getContext()).widthPixels;
        int height = ScreenUtils.getDisplayMetrics(player.getContext()).heightPixels;
        // MATCH_PARENT and WRAP_CONTENT are negative, so they are left as they are. A width of
        // 1200 on a screen 1080 pixels wide becomes 1080.
        if (params.width > width) {
            params.width = width;
        }
        if (params.height > height) {
            params.height = height;
        }
        // Setting the params again makes the view lay out with its new size.
        player.setLayoutParams(params);
    }
}
