/*
 * Binds each of the user's questions to a row showing its content, creation time and answer
 * status. getView reuses the recycled row if the list passes one and inflates item_problem only
 * otherwise, then fills all three text views from the item at that position, so no field keeps a
 * previous item's value.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.ProblemListResult;

/**
 * 我的问题：内容、时间与是否已回答
 */
public class ProblemListAdapter extends BaseAdapter2<ProblemListResult.ResultData.ProblemInfo> {

    public ProblemListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_problem, null);
        }
        // A problemStatus of 1 shows the answered string; any other value, such as 0 or an
        // unexpected code, shows the waiting string.
        ProblemListResult.ResultData.ProblemInfo item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.createTime);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(item.problemStatus == 1
                ? R.string.rain_doctor_answered : R.string.rain_doctor_waiting);
        return convertView;
    }
}
