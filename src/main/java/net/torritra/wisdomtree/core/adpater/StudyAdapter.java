/*
 * Binds study items to grid cells that show the study name. The cell whose isPlaying flag is set
 * is tinted color_fd8560 and the others color_333333; the colour is written on every bind, so a
 * reused cell loses an old highlight.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.StudyBean;

/**
 * 学习条目的格子：名称，正在播放的高亮
 */
public class StudyAdapter extends BaseAdapter2<StudyBean> {

    public StudyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_study, null);
        }
        StudyBean study = getItem(position);
        TextView name = convertView.findViewById(R.id.tv_study_name);
        name.setText(study.study_name);
        name.setTextColor(context.getResources().getColor(study.isPlaying ? R.color.color_fd8560 : R.color.color_333333));
        return convertView;
    }
}
