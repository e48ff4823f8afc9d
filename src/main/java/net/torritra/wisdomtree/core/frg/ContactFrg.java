/*
 * Base for class contact screens. It loads the class roster from the server into an expandable
 * list of groups, and each subclass decides what a row action does through
 * createChildActionListener. initData captures the current user id, sets up pull-to-refresh
 * (header only, footer off) and the adapter, then runs the first load. Later reloads come from a
 * header pull, or from onResume when the static needRefresh flag has been raised elsewhere. Each
 * successful load replaces both the groups field and the adapter data through refreshGroups.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ContactListAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.NameListRequest;
import net.torritra.wisdomtree.net.bean.NameListResult;

/**
 * 班级通讯录：老师与孩子 (及首位联系人)；下拉刷新，资料改过 (needRefresh) 时回到页面重新加载
 */
public abstract class ContactFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {
    /** 孩子或家长资料改过，回到通讯录时重新加载 */
    public static boolean needRefresh = false;

    protected ExpandableListView listView;
    protected ContactListAdapter adapter;
    protected PullToRefreshView refreshView;
    /**
     * Captured once in initData and reused by every load, while the class id is read fresh from
     * App on each request.
     */
    protected int userId;
    private List<NameListResult.Group> groups = new ArrayList<>();

    /** 行上动作 (点评) 的处理 */
    public abstract ContactListAdapter.ChildActionListener createChildActionListener();

    @Override
    public int getLayoutId() {
        return R.layout.frg_contact;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        userId = App.getUserInfo().user_id;
        refreshView = findRootViewById(R.id.contact_refresh_view);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);
        listView = findRootViewById(R.id.contact_list);
        listView.setGroupIndicator(null);
        // The subclass listener is created once, here during setup, and the adapter shares it
        // across all rows.
        adapter = new ContactListAdapter(context, createChildActionListener());
        listView.setAdapter(adapter);
        loadContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so one change triggers one reload. Because the flag
        // is static, all ContactFrg instances share it, and the first instance to resume takes it.
        if (needRefresh) {
            needRefresh = false;
            loadContacts();
        }
    }

    public List<NameListResult.Group> getGroups() {
        return groups;
    }

    public ContactListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Stores the given list by reference, so getGroups returns the same list the adapter was
     * handed.
     */
    public void refreshGroups(List<NameListResult.Group> groups) {
        this.groups = groups;
        adapter.setGroups(groups);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadContacts();
    }

    /**
     * Both callbacks stop the refresh animation so the header does not keep spinning. On failure
     * the previously shown groups stay in place.
     */
    protected void loadContacts() {
        NameListRequest request = new NameListRequest();
        request.user_id = userId;
        request.class_id = App.getUserInfo().class_id;
        NetManager.getInstance().request(context, ApiUrls.CLASS_CONTACT_LIST, request, NameListResult.class,
                new ResponseCallback<NameListResult>() {
                    @Override
                    public void onSuccess(NameListResult result) {
                        refreshView.stopRefresh();
                        refreshGroups(result.list);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        refreshView.stopRefresh();
                    }
                });
    }
}
