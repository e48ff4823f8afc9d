/*
 * Lists the family members who have not read a notice, one row each with the member's name
 * followed directly by the call text.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.NoticeServiceStatusResult;

/**
 * 未读通知的家庭成员：姓名与称呼
 */
public class NoticeUserAdapter extends BaseAdapter2<NoticeServiceStatusResult.NoticeUser> {

    public NoticeUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_notice_user, null);
        }
        NoticeServiceStatusResult.NoticeUser user = data.get(position);
        ((TextView) view.findViewById(R.id.notice_user_name)).setText(user.name + (user.call == null ? "" : user.call));
        return view;
    }
}
