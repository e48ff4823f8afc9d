/*
 * Works out where to show a popup's content beside an anchor view: right-aligned to the screen,
 * just below the anchor when it fits above a 56dp bottom strip, otherwise just above it.
 */
package net.torritra.wisdomtree.teacher.workstate.util;

import android.view.View;

import net.torritra.widget.DensityUtils;
import net.torritra.utils.ScreenUtils;

public class PopupPositionHelper {

    public static int[] calculatePosition(View anchorView, View contentView){
        // Slot 0 is x and slot 1 is y, both in screen pixels; slot 2 is 1 when shown above and -1
        // when shown below.
        int[] result = new int[3];
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorBottom = location[1] + anchorView.getHeight();
        int anchorHeight = anchorView.getHeight();
        int showHeight = ScreenUtils.getScreenHeight(anchorView.getContext()) - DensityUtils.dp2px(anchorView.getContext(),56f);
        int showWidth = (ScreenUtils.getScreenWidth(anchorView.getContext()));

        // Zero specs mean UNSPECIFIED, so the content reports its natural size.
        contentView.measure(0,0);
        int h = contentView.getMeasuredHeight();
        int w = contentView.getMeasuredWidth();


        // not enough room below the anchor: show the content above it
        int lastHeight = showHeight - anchorBottom;
        if(lastHeight < h){
            result[0] = showWidth - w;
            // anchorBottom minus anchorHeight is the anchor's top, so the content ends where the
            // anchor starts: top 500 and h 200 give y 300.
            result[1] = anchorBottom - h - anchorHeight;
            result[2] = 1;
        }else {
            result[0] = showWidth - w;
            result[1] = anchorBottom;
            result[2] = -1;
        }
        return result;
    }
}
