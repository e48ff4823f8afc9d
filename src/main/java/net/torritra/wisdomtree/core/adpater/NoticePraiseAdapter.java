/*
 * Lists who praised a notice, each row showing the user name and creation time, reusing the
 * comment row layout item_notice_comment.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult.DetailCommentLike;

/**
 * 通知详情的点赞列表：点赞人与时间
 */
public class NoticePraiseAdapter extends BaseAdapter2<DetailCommentLike> {

    public NoticePraiseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_comment, parent, false);
        }
        DetailCommentLike item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.userName);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.createTime);
        // Praise entries have no text, so the shared layout's content view is hidden on every
        // bind.
        convertView.findViewById(R.id.tv_content).setVisibility(View.GONE);
        return convertView;
    }
}
