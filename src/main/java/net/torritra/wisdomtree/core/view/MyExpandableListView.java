/*
 * Expandable list whose group headers ignore taps, so groups keep whatever expanded state the
 * caller sets; it can also take a header view.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 各组总是展开的列表，可带一个头部
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    public void setHeaderView(View view) {
        addHeaderView(view);
    }
}
