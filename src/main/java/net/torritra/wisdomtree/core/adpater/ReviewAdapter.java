/*
 * Teacher review list built on BaseCircleAdapter's circle rows. getView lets the base class build
 * and fill the row, then overwrites the time label with the condition's created_at and shows an
 * empty string when that value is null.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 老师点评列表：点评人、内容、时间、点赞、评论
 */
public class ReviewAdapter extends BaseCircleAdapter {
    /** 统计用的场景名 */
    private String scene;

    public ReviewAdapter(UserInfo user, Context context, CircleCallback callback) {
        super(user, context, callback);
        // Replaces the base class's layoutId with the parent-circle row layout right after
        // construction, before any row is drawn.
        layoutId = R.layout.item_circle_of_parent;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = super.getView(position, view, parent);
        TimeLineResult.Condition condition = getCondition(position);
        ((TextView) row.findViewById(R.id.tv_time)).setText(condition.created_at == null ? "" : condition.created_at);
        return row;
    }
}
