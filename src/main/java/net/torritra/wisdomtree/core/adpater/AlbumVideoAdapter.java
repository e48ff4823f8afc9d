/*
 * Adapter for an album's audio and video list, showing one title per row.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.AlbumVideo;

/**
 * 专辑的音视频列表：正在播放的一行高亮
 */
public class AlbumVideoAdapter extends BaseAdapter2<AlbumVideo> {

    public AlbumVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_study, null);
        }
        AlbumVideo video = getItem(position);
        TextView name = convertView.findViewById(R.id.tv_study_name);
        name.setText(video.title);
        // The color is set in both cases so a recycled row loses an old highlight. To move the
        // highlight, callers update the isPlaying flags on the items and refresh the list.
        name.setTextColor(context.getResources().getColor(video.isPlaying ? R.color.color_fd8560 : R.color.color_333333));
        return convertView;
    }
}
