/*
 * Plain ScrollView subclass that adds no behaviour of its own and is inflated from layout XML.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 会员页的滚动区
 */
public class MyVipScrollView extends ScrollView {

    public MyVipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
