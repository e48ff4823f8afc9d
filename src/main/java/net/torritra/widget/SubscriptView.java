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

    public void setTextVisibility(int visibility) {
        setVisibility(visibility);
    }
}
