/*
 * Lists group messages caught by the word filter. Each row shows the matched keyword, the message,
 * the sender and group joined by " · ", and the time. setFilterList and addFilterList simply
 * forward to BaseAdapter2's setData and addData.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.FilterGroupMessageResult.FilterWord;

/**
 * 被屏蔽的群消息：命中的词、内容、发送人与群、时间
 */
public class FilterWordAdapter extends BaseAdapter2<FilterWord> {

    public FilterWordAdapter(Context context) {
        super(context);
    }

    public void setFilterList(List<FilterWord> list) {
        setData(list);
    }

    public void addFilterList(List<FilterWord> list) {
        addData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached to it, so the layout params in the row
            // XML are applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_word, parent, false);
        }
        FilterWord word = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_keyword)).setText(word.keyword);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(word.content);
        ((TextView) convertView.findViewById(R.id.tv_from)).setText(word.user_name + " · " + word.team_name);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(word.create_time);
        return convertView;
    }
}
