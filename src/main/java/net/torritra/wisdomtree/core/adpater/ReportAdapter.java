/*
 * Lists report reasons as checkable rows and ticks each row whose bean has select set. refreshData
 * replaces the list through setData. Checking depends only on the beans' select flags, so a caller
 * changes the selection by updating those flags and refreshing.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ReportResult.ReportBean;

/**
 * 举报原因，选中的一项打勾
 */
public class ReportAdapter extends BaseAdapter2<ReportBean> {

    public ReportAdapter(Context context) {
        super(context);
    }

    public void refreshData(ArrayList<ReportBean> list) {
        setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_me_report, null);
        }
        ReportBean bean = getItem(position);
        CheckedTextView reason = (CheckedTextView) convertView.findViewById(R.id.tv_reason);
        reason.setText(bean.reportName);
        // The checked state is written for every row, selected or not, so a recycled row never
        // keeps a stale tick.
        reason.setChecked(bean.select);
        return convertView;
    }
}
