/*
 * Shows a padded text tip built from the ranking_detail_tip string with the anchor's text
 * inserted, then wraps it with the base class's closeOnTap.
 */
package net.torritra.wisdomtree.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 班级之星的引导：指向成长值一栏，点击关闭
 */
@SuppressLint("ValidFragment")
public class RankingDetailShadowDialog extends BaseShadowDialog {
    private final View anchor;

    public RankingDetailShadowDialog(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tip = new TextView(context);
        // The anchor must be a TextView, because its text is read through a cast; any other view
        // throws ClassCastException here.
        tip.setText(getString(R.string.ranking_detail_tip, ((TextView) anchor).getText()));
        tip.setPadding(40, 40, 40, 40);
        return closeOnTap(tip);
    }
}
