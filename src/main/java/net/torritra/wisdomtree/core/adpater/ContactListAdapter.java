/*
 * Expandable-list adapter that works as a flat list. Every group is one contact row drawn from the
 * group's children UserInfo, and no group has child rows. Each row shows the name and call text.
 * Entries of type 1 with a positive child_id also get a review button, whose click goes to
 * ChildActionListener with child position 0, type 0 and the string "contact". setGroups replaces
 * the data and refreshes the view in one call.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.NameListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级通讯录：每组一行联系人；孩子的行带“点评”，点它交给 ChildActionListener
 */
public class ContactListAdapter extends BaseExpandableListAdapter {

    public interface ChildActionListener {
        void onChildAction(int groupPosition, int childPosition, int type, String where, Context context);
    }

    private final Context context;
    private final ChildActionListener listener;
    private List<NameListResult.Group> groups = new ArrayList<>();

    public ContactListAdapter(Context context, ChildActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGroups(List<NameListResult.Group> groups) {
        // A null list becomes an empty one, so getGroupCount returns 0 instead of failing.
        this.groups = groups == null ? new ArrayList<NameListResult.Group>() : groups;
        notifyDataSetChanged();
    }

    public NameListResult.Group getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups never expand into anything. getChild and getChildView return null to match.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and those change when setGroups swaps the list, so the ids are not
        // stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_contact, parent, false);
        }
        // children is a single UserInfo: the one contact this row shows.
        UserInfo user = getGroupItem(groupPosition).children;
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.name);
        TextView call = convertView.findViewById(R.id.tv_call);
        // For type 1, the call text gets the not-installed suffix when is_active is false; for
        // example, call "Mom" on an inactive entry becomes "Mom(未安装)". Other types show call
        // unchanged.
        call.setText(user.type == 1 ? user.call + (user.is_active ? "" : "(未安装)") : user.call);
        TextView review = convertView.findViewById(R.id.tv_review);
        // The review button appears only for type 1 entries whose child_id is above 0. A remark of
        // 1 switches its label to the already-reviewed text.
        review.setVisibility(user.type == 1 && user.child_id > 0 ? View.VISIBLE : View.GONE);
        review.setText(user.remark == 1 ? "已点评" : "点评");
        // A listener is attached on every bind, even while the button is hidden. It replaces the
        // one left from the view's previous row, so groupPosition always refers to the row
        // currently shown.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildAction(groupPosition, 0, 0, "contact", context);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
