/*
 * ListView adapter for live streams. Each row shows title and anchor name, turns the status string
 * into one of three labels, and shows a price only when wisdomQuantity is positive.
 */
package net.torritra.wisdomtree.core.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.live.StreamListResult.StreamInfo;

/**
 * 直播列表：标题、主播、状态与价格
 */
public class StreamListAdapter extends BaseAdapter2<StreamInfo> {

    public StreamListAdapter(Context context) {
        super(context);
    }

    public StreamInfo getStreamInfo(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view; every field is rewritten
            // below, so reused rows carry nothing over.
            convertView = View.inflate(context, R.layout.item_stream, null);
        }
        StreamInfo stream = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(stream.roomTitle);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(stream.anchorName);
        // Both "living" and "disconnected" show the living label, and "end" shows ended. Any other
        // value, including null, shows not started.
        int status = "living".equals(stream.status) || "disconnected".equals(stream.status) ? R.string.live_status_living
                : "end".equals(stream.status) ? R.string.live_status_end : R.string.live_status_notstarted;
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(status);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(stream.wisdomQuantity > 0
                ? context.getString(R.string.live_price, stream.wisdomQuantity) : "");
        return convertView;
    }
}
