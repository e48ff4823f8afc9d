/*
 * LinearLayout for a notice bar whose refresh only requests a new layout pass.
 */
package net.torritra.wisdomtree.core.view.gardennotice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圈子顶部的园所通知条
 */
public class NoticeView extends LinearLayout {

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 重新显示通知条；条上没有自己的数据要取 */
    public void refresh() {
        requestLayout();
    }
}
