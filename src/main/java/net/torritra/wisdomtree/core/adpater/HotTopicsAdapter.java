/*
 * Shows each hot topic as a row with its name wrapped in hash marks and a join count formatted
 * from circle_v7_join_num; getTopic gives callers the topic behind a clicked position.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.HotTopicsListResult;

/**
 * 热门话题：名称与参加人数
 */
public class HotTopicsAdapter extends BaseAdapter2<HotTopicsListResult.HotTopics> {

    public HotTopicsAdapter(Context context) {
        super(context);
    }

    public HotTopicsListResult.HotTopics getTopic(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflating against the parent with attachToRoot false keeps the layout's own
            // parameters without adding the row to the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_hot_topic, parent, false);
        }
        HotTopicsListResult.HotTopics topic = getItem(position);
        ((TextView) view.findViewById(R.id.tv_topic_name)).setText("#" + topic.name + "#");
        ((TextView) view.findViewById(R.id.tv_topic_join)).setText(context.getString(R.string.circle_v7_join_num, topic.join_num));
        return view;
    }
}
