/*
 * Builds a translucent dark overlay with a white hint text placed horizontally centered just below
 * the anchor view, then hands it to closeOnTap from the base class.
 */
package net.torritra.wisdomtree.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 幼儿园页的引导蒙层：在功能格下方提示常用功能，点击关闭
 */
@SuppressLint("ValidFragment")
public class TEKindergratenUpShadowDialog extends BaseShadowDialog {
    private final View anchor;

    public TEKindergratenUpShadowDialog(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(context);
        // 0x99000000 is ARGB black with alpha 0x99, about 60 percent opaque.
        root.setBackgroundColor(0x99000000);
        TextView hint = new TextView(context);
        hint.setText(R.string.kindergarten_up_guide);
        hint.setTextColor(Color.WHITE);
        int[] location = new int[2];
        // The anchor's position and height are read when the view is created, so the anchor must
        // already be laid out.
        anchor.getLocationOnScreen(location);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // The top margin is the anchor's screen y plus its height. For example, an anchor at y=300
        // with height 120 puts the hint 420 pixels from the overlay's top.
        lp.topMargin = location[1] + anchor.getHeight();
        root.addView(hint, lp);
        return closeOnTap(root);
    }
}
