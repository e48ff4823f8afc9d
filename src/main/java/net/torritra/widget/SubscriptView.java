/*
 * A TextView used as a badge. It can show a copied icon to the left of its text, and it can hide
 * itself as a whole.
 */
package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标：显示未读数
 */
public class SubscriptView extends TextView {

    public SubscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 用 iconView 的图作角标前的图标 */
    public void setIconView(android.widget.ImageView iconView) {
        // The drawable is read once, at this call. If iconView later gets a new drawable, the
        // badge does not follow it.
        setCompoundDrawablesWithIntrinsicBounds(iconView.getDrawable(), null, null, null);
    }

    public void setTextVisibility(int visibility) {
        // This sets the whole view's visibility, so the icon is hidden along with the text.
        setVisibility(visibility);
    }
}
