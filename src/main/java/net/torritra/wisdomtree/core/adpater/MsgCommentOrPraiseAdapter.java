/*
 * Lists comment and praise reminders, showing who acted, the text, the article title and the time,
 * and marks unread ones with a dot view.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.MsgCommentOrPraiseResult.MsgCommentOrPraiseBean;

/**
 * 评论或赞的提醒：谁、内容、文章、时间，未读的有红点
 */
public class MsgCommentOrPraiseAdapter extends BaseAdapter2<MsgCommentOrPraiseBean> {

    public MsgCommentOrPraiseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_me_remind, null);
        }
        MsgCommentOrPraiseBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.userName);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
        ((TextView) convertView.findViewById(R.id.tv_article)).setText(bean.articleTitle);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.createTime);
        // remindStatus 0 shows the unread dot and any other value hides it; setting both states on
        // each bind keeps a recycled row from keeping an earlier reminder's dot.
        convertView.findViewById(R.id.v_unread).setVisibility(bean.remindStatus == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
