/*
 * Binds each UserInfo to a contact row that shows the name and an optional index letter above it.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 联系人列表：姓名，同首字母的第一个人上方显示字母
 */
public class ContactAdapter extends BaseAdapter2<UserInfo> {

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_review_contact, parent, false);
        }
        UserInfo user = getItem(position);
        TextView index = (TextView) view.findViewById(R.id.tv_index);
        // The adapter does no grouping itself. A header appears on any row whose first_pinyin is
        // non-empty and is hidden otherwise, so the code that fills that field decides which rows
        // show a letter.
        index.setVisibility(TextUtils.isEmpty(user.first_pinyin) ? View.GONE : View.VISIBLE);
        index.setText(user.first_pinyin);
        ((TextView) view.findViewById(R.id.name_tv)).setText(user.name);
        return view;
    }
}
