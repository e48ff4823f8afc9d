/*
 * Lists a class's parents, mixing group header entries with parent rows in one item layout; each
 * bind shows either the header or the parent row and hides the other. The action on a parent row
 * reads invite or reset password depending on whether the parent has ever logged in. A tap passes
 * the row position to the listener given at construction, and getUser maps that position back to
 * the UserInfo.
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
 * 班级家长：type -1 为分组标题；其他行显示姓名称谓、手机号，及“邀请”(从未登录) 或“重置密码”
 */
public class ManageParentsAdapter extends BaseAdapter2<UserInfo> {
    private final OnParentItemClickListener listener;

    public ManageParentsAdapter(Context context, OnParentItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public UserInfo getUser(int position) {
        return getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_parents, parent, false);
        }
        UserInfo user = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_group_title);
        View row = convertView.findViewById(R.id.ll_parent);
        // Type -1 marks a header: its name becomes the group title and the method returns early,
        // so header rows get no click listener.
        if (user.type == -1) {
            title.setVisibility(View.VISIBLE);
            title.setText(user.name);
            row.setVisibility(View.GONE);
            return convertView;
        }
        title.setVisibility(View.GONE);
        row.setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.name + (user.call == null ? "" : user.call));
        ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(TextUtils.isEmpty(user.mobile) ? user.username : user.mobile);
        TextView action = (TextView) convertView.findViewById(R.id.tv_action);
        // A last_login_time of zero or less means the parent has never logged in, so the invite
        // label is shown.
        action.setText(user.last_login_time <= 0 ? R.string.manage_parents_invite : R.string.manage_parents_reset);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onParentItemClick(position);
            }
        });
        return convertView;
    }

    public interface OnParentItemClickListener {
        void onParentItemClick(int position);
    }
}
