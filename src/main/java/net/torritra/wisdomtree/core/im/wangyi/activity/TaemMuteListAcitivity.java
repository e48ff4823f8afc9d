/*
 * Shows the members of one team as a list grouped by letter and lets the user mute or unmute each
 * one through a server request. onCreate reads teamId and account from the intent bundle, then
 * initView builds the list, search header and pull-to-refresh, and starts loadMembers. Each result
 * from WYImCache rebuilds muteList, the full set that search filtering always starts from.
 * showMuteList sorts and shows the whole list, while filterByName shows a subset through
 * refreshList. Tapping a row's check icon sends the mute change, and the row's isMute flag flips
 * only after the server reports success.
 */
package net.torritra.wisdomtree.core.im.wangyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wangyilibrary.bean.TeamMuteList;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.im.wangyi.manager.WYImCache;
import net.torritra.wisdomtree.core.im.wangyi.bean.WYIMMuteRequest;
import net.torritra.wisdomtree.core.im.wangyi.bean.WyImMuteResult;
import net.torritra.utils.PinyinUtils;
import net.torritra.wisdomtree.core.view.MsgSideBar;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class TaemMuteListAcitivity extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Shared pinyin converter, used both for the section letters and for matching search text
     * against names.
     */
    protected PinyinUtils pinyinHelper = PinyinUtils.getInstance();
    protected LinearLayout headerView;
    protected FrameLayout rootView;
    protected ListView listView;
    protected MsgSideBar sideBar;
    protected View emptyView;
    protected PullToRefreshView pullRefreshView;
    protected LinearLayout searchLayout;
    protected BundleParamsBean paramsBean;
    /**
     * Read from the intent in onCreate; it stays null when the bundle has no params and is then
     * passed as is to queryTeamMembers.
     */
    private String teamId;
    private String account;
    /**
     * Full, unfiltered member list from the latest query. The adapter may hold a filtered subset,
     * but filterByName always searches this one.
     */
    private ArrayList<TeamMuteList> muteList = null;
    private EditText searchEditText;
    private MuteListAdapter muteAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_mem_list;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Params are optional: without them, teamId and account stay null.
        this.paramsBean = BundleParamsBean.getParamsBean(getIntent().getExtras());
        if (this.paramsBean != null) {
            teamId = paramsBean.getStrParam("teamId");
            account = paramsBean.getStrParam("account");
        }
        initView();
    }

    private void initView() {
        initTitleBar(getString(R.string.set_mute_user), true);
        rootView = (FrameLayout) findViewById(R.id.member_root_view);
        pullRefreshView = findViewById(R.id.member_pull_view);
        listView = findViewById(R.id.member_list_view);
        sideBar = (MsgSideBar) findViewById(R.id.member_sidebar);
        TextView dialogText = findViewById(R.id.member_side_dialog);
        // Inflated with a null parent, so the search bar and empty view become the list's header
        // row rather than part of the activity layout.
        headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.member_list_head, null);
        searchLayout = headerView.findViewById(R.id.head_search_layout);
        searchEditText = headerView.findViewById(R.id.head_et_search);
        sideBar.setTextView(dialogText);
        sideBar.setContext(this);
        emptyView = View.inflate(this, R.layout.layout_no_content, null);

        LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setVisibility(View.GONE);
        // The empty view lives inside the header, so it can still be shown when the adapter has no
        // rows.
        headerView.addView(emptyView, nlp);
        //布局
        listView.addHeaderView(headerView);
        listView.setPadding(0, 0, 0, DensityUtils.dp2px(this, 40.0F));

        pullRefreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; the footer refresh state is switched off.
        pullRefreshView.setRefreshFooterState(false);

        // Created before the adapter is set and before any query runs, so handleResult and
        // filterByName always find a list to work on.
        muteList = new ArrayList<>();
        muteAdapter = new MuteListAdapter(this);
        listView.setAdapter(muteAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts dragging the list, whatever view holds focus, such as the
                // search field, loses it.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The activity itself handles this click; see onClick.
        searchLayout.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including deletion back to empty, which restores the
                // full list.
                filterByName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadMembers(teamId);
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the search bar focuses the edit field and toggles the soft keyboard.
        if (v.getId() == R.id.head_search_layout) {
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取群成员列表
     */
    private void loadMembers(String tid) {
        WYImCache.getInstance().queryTeamMembers(tid, new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                handleResult(code, members, exception);
            }

            // The result code and exception are not checked; only members decides what is shown,
            // so a null result ends in the empty view.
            public void handleResult(int code, List<TeamMember> members, Throwable exception) {
                pullRefreshView.onHeaderRefreshComplete();
                // Cleared when each result arrives so that overlapping queries do not append members twice.
                muteList.clear();
                // A null or empty result leaves the list empty, and showMuteList shows the empty
                // view.
                if (members != null && members.size() > 0) {
                    for (int i = 0; i < members.size(); i++) {
                        // Accounts whose id contains "admin" anywhere are left out, for example
                        // "admin01" or "sysadmin".
                        if (members.get(i).getAccount().contains("admin")) {
                            continue;
                        }
                        TeamMember teamMember = members.get(i);
                        TeamMuteList muteItem = new TeamMuteList();
                        muteItem.tid = teamMember.getTid();
                        muteItem.Account = teamMember.getAccount();
                        muteItem.inTeam = teamMember.isInTeam();
                        muteItem.isMute = teamMember.isMute();
                        muteItem.teamNick = teamMember.getTeamNick();
                        muteItem.team_Type = teamMember.getType();
                        // User info comes from the NIM UserService. When it is null, the row gets
                        // no avatar and no extension map, and is still added.
                        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(teamMember.getAccount());
                        muteItem.headurl = userInfo != null ? userInfo.getAvatar() : null;

                        Map<String, Object> map = userInfo != null ? userInfo.getExtensionMap() : null;
                        // A member is kept unless its extension has a client_type other than "1".
                        // A missing map, an empty map or an absent key all keep the member, while
                        // client_type "2" drops it.
                        if (map != null && map.size() > 0) {
                            if (map.get("client_type") != null) {
                                if (map.get("client_type").toString().equals("1")) {
                                    muteList.add(muteItem);
                                }
                            } else {
                                muteList.add(muteItem);
                            }
                        } else {
                            muteList.add(muteItem);
                        }
                    }
                }
                // Called even when the list is empty, so the empty view and grey background
                // appear.
                showMuteList(muteList);
            }
        });
    }

    private void showMuteList(ArrayList<TeamMuteList> list) {
        // sortByLetter sorts muteList in place and returns it, so the full list gets its letters
        // and order before it is shown.
        muteAdapter.setData(sortByLetter(list));
        if (muteAdapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        muteAdapter.notifyDataSetChanged();
    }

    /**
     * Sets each item's sortLetter to the first letter of its nick's pinyin, uppercased, then sorts
     * the list. For example, a nick whose pinyin is "zhang" gets "Z", and a nick that gives empty
     * pinyin gets "#".
     */
    private ArrayList<TeamMuteList> sortByLetter(ArrayList<TeamMuteList> list) {
        for (TeamMuteList item : list) {
            String pinyin = pinyinHelper.getPinyin(item.teamNick);
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = "#";
            }
            item.sortLetter = pinyin.substring(0, 1).toUpperCase();
        }
        // Uses TeamMuteList's own compareTo, so the grouping into letter sections depends on that
        // ordering.
        Collections.sort(list);
        return list;
    }


    /**
     * 名字过滤
     *
     * @param filterStr
     */
    public void filterByName(String filterStr) {
        ArrayList<TeamMuteList> filterList = new ArrayList<>();
        // An empty query copies the whole muteList, so clearing the search shows every member
        // again.
        if (TextUtils.isEmpty(filterStr)) {
            filterList.addAll(muteList);
        } else {
            if (muteList != null && muteList.size() > 0) {
                // Only the query is lowercased. The nick and its pinyin are matched as they are,
                // using contains, so the query "wei" matches the pinyin "liwei".
                filterStr = filterStr.toLowerCase();
                for (TeamMuteList muteItem : muteList) {
                    String name = muteItem.teamNick;
                    if (!name.contains(filterStr) && !pinyinHelper.getPinyin(name).contains(filterStr)) {
                        continue;
                    }
                    filterList.add(muteItem);
                }
            }
        }
        refreshList(filterList);
    }

    /**
     * Filtering keeps muteList's existing order and no sort runs here, so the letter headers still
     * group correctly.
     */
    private void refreshList(ArrayList<TeamMuteList> rows) {
        muteAdapter.setData(rows);
        if (muteAdapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Kept in each row's tag so that recycled rows skip the findViewById lookups for these three
     * views.
     */
    class MuteItemViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView checkView;
    }

    public class MuteListAdapter extends BaseListAdapter<TeamMuteList> implements
            SectionIndexer {

        public MuteListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MuteItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.hx_mute_item, null);
                viewHolder = new MuteItemViewHolder();
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.mute_item_logo);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.mute_item_name);
                viewHolder.checkView = (ImageView) convertView.findViewById(R.id.mute_item_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MuteItemViewHolder) convertView.getTag();
            }
            final MuteItemViewHolder finalHolder = viewHolder;
            if (null != finalHolder) {
                final TeamMuteList item = getItem(position);
                // The letter header is looked up on each bind rather than kept in the holder.
                TextView head = (TextView) convertView.findViewById(R.id.mute_item_group_name);
                // A row shows its letter header only if it is the first row with that letter. For
                // the sorted rows Anna(A), Alex(A), Bob(B), rows 0 and 2 show "A" and "B", and row
                // 1 hides its header.
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    head.setVisibility(View.VISIBLE);
                    head.setText(item.sortLetter);
                } else {
                    head.setVisibility(View.GONE);
                }
                ImageLoader2.load(item.headurl, finalHolder.avatarView, R.drawable.icon_default_man_head);
                finalHolder.nameView.setText(item.teamNick);
                if (item.isMute) {
                    finalHolder.checkView.setImageResource(R.drawable.mute_item_btn_checked);
                } else {
                    finalHolder.checkView.setImageResource(R.drawable.mute_item_btn_nor);
                }
                // A new listener is set on every bind, so a recycled row's icon acts on the item
                // it now shows, not the one it held before.
                finalHolder.checkView.setOnClickListener(new MuteClickListener(item));
            }
            return convertView;
        }

        @Override
        public int getSectionForPosition(int position) {
            TeamMuteList item = getItem(position);
            return item.sortLetter.charAt(0);
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            for (int i = 0; i < getCount(); i++) {
                char firstChar = getItem(i).sortLetter
                        .toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }
    }

    private class MuteClickListener implements View.OnClickListener {
        private TeamMuteList item;

        public MuteClickListener(TeamMuteList item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            onMuteClick(v, item);
        }
    }

    private void onMuteClick(View v, final TeamMuteList item) {
        // Requests the opposite of the current state: "1" mutes an unmuted member and "0" unmutes
        // a muted one.
        String mute = "0";
        if (!item.isMute) {
            mute = "1";
        }
        requestMute(item, mute, new ResponseCallback<WyImMuteResult>() {
            @Override
            public void onSuccess(WyImMuteResult wyImMuteResult) {
                // The loading state shown in requestMute is hidden on both success and failure.
                hideLoading();
                // Only a response whose data.status is 1 counts as success. Any other response
                // leaves the flag and icon unchanged and shows no message.
                if (wyImMuteResult != null
                        && wyImMuteResult != null
                        && wyImMuteResult.data != null
                        && wyImMuteResult.data.status == 1) {
                    String tip = "";
                    if (item.isMute) {
                        item.isMute = false;
                        tip = "解除禁言成功";
                    } else {
                        item.isMute = true;
                        tip = "禁言成功";
                    }
                    // Flipping item.isMute and refreshing the adapter redraws the check icon; the
                    // list is not reloaded from the server.
                    muteAdapter.notifyDataSetChanged();
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorType, Object errorObj) {
                // A failed request only hides the loading state, and the item keeps its old mute
                // flag.
                hideLoading();
            }
        });
    }

    private void requestMute(TeamMuteList item, String mute, ResponseCallback<WyImMuteResult> callback) {
        WYIMMuteRequest request = new WYIMMuteRequest();
        request.tid = item.tid;
        request.targetUrl = ApiUrls.WY_IM_TEAM_MUTE;
        request.accid = item.Account;
        request.mute = mute;
        // The current user's id is sent as a string, together with the team id, the target account
        // and the mute flag.
        request.userId = App.getUserInfo().user_id + "";
        // Loading is shown just before the request, which pairs with the hideLoading calls in both
        // callback paths.
        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(mContext, request.targetUrl, request, WyImMuteResult.class, callback);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reloads from WYImCache and the search text is not reapplied, so showMuteList
        // shows the full list again.
        loadMembers(teamId);
    }
}
