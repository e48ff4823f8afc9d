/*
 * Teacher-side contact list built on the shared ContactFrg. Tapping a group row opens a detail
 * screen for that person, unless private chat is blocked, in which case only a hint is shown. A
 * child-row action opens ReviewsMainFrg with the row's identifiers. A broadcast receiver marks a
 * row as remarked. The receiver is registered on the host activity in initData and unregistered
 * from it in onDestroy, so the two calls are tied to the fragment's lifecycle.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adpater.ContactListAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.ContactFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.ClassHelper;
import net.torritra.wisdomtree.net.bean.NameListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.TChildInfoAct;
import net.torritra.wisdomtree.teacher.act.TTorMInfoAct;

public class TeContactFrg extends ContactFrg {

    /**
     * Reads the int extra "position". If the extra is missing it becomes -1, which fails the range
     * check, so nothing changes. Example: with 5 groups, position 5 is rejected and position 2
     * marks that row.
     */
    private BroadcastReceiver remarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", -1);
            if (position >= 0 && getGroups() != null && position < getGroups().size()) {
                // The row's UserInfo is read from the adapter and the group from getGroups(). Both
                // get remark set to 1 so the list data and the adapter's item agree before the
                // list is redrawn.
                UserInfo userInfo = getAdapter().getGroupItem(position).children;
                NameListResult.Group group = getGroups().get(position);
                if (group == null || group.children == null || userInfo == null) {
                    return;
                }
                group.children.remark = 1;
                userInfo.remark = 1;
                // refreshGroups is given the updated groups, then notifyDataSetChanged redraws the
                // visible rows.
                refreshGroups(getGroups());
                getAdapter().notifyDataSetChanged();
            }
        }
    };

    @Override
    public boolean hasTitleBar() {
        // The fragment draws no title bar of its own. TeContactMainFrg hosts it as its first page
        // and supplies the header.
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The parent's setup runs first, before the receiver is registered and the click listener
        // is attached to the inherited listView.
        super.initData(savedInstanceState);
        // Registered on the activity rather than on the fragment, so onDestroy must unregister it
        // from that same activity.
        getActivity().registerReceiver(remarkReceiver, new IntentFilter("net.torritra.wisdomtree.teacher.frg.auui"));
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // A user_id of -1 marks a row that does nothing. Returning true consumes the
                // click, so the group neither expands nor opens a screen.
                UserInfo userInfo = adapter.getGroupItem(groupPosition).children;
                if (userInfo != null && userInfo.user_id == -1) {
                    return true;
                }

                // 私聊被禁止时只弹出提示
                if (App.getClientType() == 1 && ClassHelper.getInstance().getChatInhibit(mContext, userId) == 1) {
                    // Client type 1 checks getChatInhibit and type 2 checks getStaffChatInhibit,
                    // both for the current userId. A flag of 1 shows only this hint. Any other
                    // client type goes straight to the detail branch.
                    Toast.makeText(mContext, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
                } else if (App.getClientType() == 2 && ClassHelper.getInstance().getStaffChatInhibit(mContext, userId) == 1) {
                    Toast.makeText(mContext, R.string.parent_chat_privately_inhibit_hint, Toast.LENGTH_SHORT).show();
                } else if (userInfo != null) {

                    // A type 2 user other than the logged-in user opens TTorMInfoAct. Every other
                    // row, including the logged-in user's own, opens TChildInfoAct. Both receive
                    // the row's UserInfo under the "UserInfo" extra.
                    if ((userInfo.type == 2 && userInfo.user_id != App.getUserInfo().user_id)) {
                        Intent intent = new Intent(mContext, TTorMInfoAct.class);
                        intent.putExtra("UserInfo", userInfo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, TChildInfoAct.class);
                        intent.putExtra("UserInfo", userInfo);
                        startActivity(intent);
                    }
                }
                // The click is always reported as handled, so the default expand and collapse
                // never runs for group rows.
                return true;
            }
        });
    }

    @Override
    public ContactListAdapter.ChildActionListener createChildActionListener() {
        // Only groupPosition is used: the name, child_id and user_id of that group's UserInfo go
        // into the bundle. childPosition, type and where are ignored.
        return new ContactListAdapter.ChildActionListener() {
            @Override
            public void onChildAction(int groupPosition, int childPosition, int type, String where, Context context) {
                UserInfo userInfo = getAdapter().getGroupItem(groupPosition).children;
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user_name", userInfo.name);
                paramsBean.addParam("child_id", userInfo.child_id);
                paramsBean.addParam("user_id", userInfo.user_id);
                // The analytics event is tracked before ReviewsMainFrg is started with the bundled
                // parameters.
                EventTracker.getInstance().trackEvent("2.1.4", "1");
                ActivityUtils.start(context, ReviewsMainFrg.class, paramsBean);
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it keeps onDestroy from failing in that case.
            getActivity().unregisterReceiver(remarkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
