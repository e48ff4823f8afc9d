/*
 * Inflates whatever layout resource the caller passes and returns it through the base class's
 * closeOnTap.
 */
package net.torritra.wisdomtree.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * tab 的引导蒙层：显示给定的布局，点击关闭
 */
@SuppressLint("ValidFragment")
public class TabShadowDialog extends BaseShadowDialog {
    private final int layoutId;

    public TabShadowDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is kept in a constructor field, not in arguments, so this dialog depends
        // on being built through that constructor.
        View view = inflater.inflate(layoutId, container, false);
        return closeOnTap(view);
    }
}
