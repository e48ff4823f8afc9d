/*
 * Shows an image in a popup sized to its content, dropped down below an anchor view, and dismisses
 * the popup when the image is tapped.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 引导提示：在锚点下方弹出一张提示图，点一下消失
 */
public class GuideTipsPopup extends PopupWindow {

    public GuideTipsPopup(Context context, int icon) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image);
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Skips showing while the anchor has no window token, that is before it is attached to a
        // window, since the popup needs that token to appear.
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
