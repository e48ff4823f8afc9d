/*
 * Binds each DoctorInfoResult.Detail to a row showing its title and content. A new row is inflated
 * only when no recycled view is passed in.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.DoctorInfoResult;

/**
 * 医生资料的详情行：标题与内容
 */
public class DoctorInfoAdapter extends BaseAdapter2<DoctorInfoResult.Detail> {

    public DoctorInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_doctor_detail, null);
        }
        // getItem from BaseAdapter2 is already typed to Detail. Both text fields are overwritten
        // on every bind, so nothing from a recycled row's earlier item remains.
        DoctorInfoResult.Detail item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
        return convertView;
    }
}
