/*
 * Lists the contacts that the SCHOOL_CONTACT_LIST request returns for the signed-in user, with a
 * search box as the list's header row, a letter bar and pull-to-refresh. Tapping a contact starts
 * ReviewsMainFrg with that contact's name, child_id and user_id. loadContacts fetches the data,
 * and bindContacts sorts it by pinyin, rebuilds users and firstLetterIndex, and hands users to
 * contactAdapter. The search box and the letter bar both work from that state: filterContacts
 * gives the adapter a narrowed copy and rebuilds the index, and onTouchingLetterChanged scrolls to
 * a stored position, already shifted by one for the header row.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.utils.PinyinUtils;
import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adpater.ContactAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.PinyinComparator;
import net.torritra.wisdomtree.core.view.LetterListView;
import net.torritra.wisdomtree.net.bean.SchoolContactListResult;
import net.torritra.wisdomtree.net.bean.SchoolContactRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;

/**
 * 老师点评
 */
public class ReviewsContactFrg extends BaseFrg
        implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        LetterListView.OnTouchingLetterChangedListener {
    private Handler handler = new Handler();
    private TextView overlayText;
    private PullToRefreshView refreshView;
    private HideOverlayTask hideOverlayTask;
    private LetterListView letterListView;
    /**
     * Full sorted list from the last successful load, and null before it. filterContacts only
     * reads it, so clearing the search text shows every contact again.
     */
    private ArrayList<UserInfo> users;
    private EditText searchEdit;
    private ContactAdapter contactAdapter;
    private ListView listView;
    private boolean shouldRefresh = true;
    // 首字母 -> 该字母第一个联系人在列表中的位置
    private HashMap<String, Integer> firstLetterIndex = new HashMap<String, Integer>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_school_contact;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.re_title, true);

        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        letterListView = (LetterListView) findRootViewById(R.id.lv_letter);
        letterListView.setOnTouchingLetterChangedListener(this);
        overlayText = (TextView) findRootViewById(R.id.overlay_tv);
        listView = (ListView) findRootViewById(R.id.lv_only);
        listView.setDividerHeight(0);// 分割线隐藏

        listView.setOnItemClickListener(this);// 整个item的点击，回调onItemClick

        loadContacts();
        initSearchBox();

        hideOverlayTask = new HideOverlayTask();

        contactAdapter = new ContactAdapter(this.context);
        listView.setAdapter(contactAdapter);

    }

    /**
     * Sends no request when there is no user info. The loading state appears only while no
     * contacts are held yet, so a pull-to-refresh or an onResume reload keeps the current list on
     * screen until the answer arrives.
     */
    public void loadContacts() {
        if (App.getUserInfo() == null) {
            return;
        }
        if (ListUtils.size(this.users) <= 0) {
            showLoading(STATE_LOADING);
        }

        SchoolContactRequest request = new SchoolContactRequest();
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(this.context, ApiUrls.SCHOOL_CONTACT_LIST, request,
                SchoolContactListResult.class,
                new ResponseCallback<SchoolContactListResult>() {
                    @Override
                    public void onSuccess(SchoolContactListResult result) {
                        // The header shows the current time as HH:mm, such as 14:05, as its
                        // last-refresh text.
                        refreshView.onHeaderRefreshComplete(DateUtils.formatNow("HH:mm"));// 记录了刷新的时间

                        hideLoading();
                        bindContacts(result);
                    }

                    @Override
                    public void onFailure(int stateCode, Object obj) {
                        hideLoading();
                        try {
                            refreshView.stopRefresh();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Pinyin is computed for each named contact, then result.users itself is sorted in place and
     * copied into users. Contacts without a name are still listed and keep whatever
     * name_call_pinyin they arrived with. For each upper-case first letter, the first contact in
     * sorted order gets first_pinyin, which marks the start of its section, and gets an entry in
     * firstLetterIndex.
     */
    private void bindContacts(SchoolContactListResult result) {
        if (users == null) {
            users = new ArrayList<UserInfo>();
        } else {
            users.clear();
        }
        firstLetterIndex.clear(); // a reload marks the letters anew

        String pinyin;

        for (int i = 0; i < ListUtils.size(result.users); i++) {
            UserInfo user = result.users.get(i);
            if (TextUtils.isEmpty(user.name)) {
                continue;
            }
            // Spaces are removed first, so a space inside a name does not become part of the
            // pinyin used by the filter and the letter index.
            user.name_call_pinyin = PinyinUtils.toPinyin(user.name.replace(" ", ""));// 名字的汉语拼音
        }

        PinyinComparator pinyinComparator = new PinyinComparator();
        Collections.sort(result.users, pinyinComparator);

        for (UserInfo user : result.users) {
            users.add(user);
            pinyin = null;
            if (!TextUtils.isEmpty(user.name_call_pinyin)) {
                pinyin = user.name_call_pinyin.substring(0, 1);
            }

            if (!TextUtils.isEmpty(pinyin)) {
                // Keys are upper-case, so pinyin starting with z or Z both land under Z.
                pinyin = pinyin.toUpperCase();
                if (!firstLetterIndex.containsKey(pinyin)) {
                    // Stores the list size after adding, which is the index plus one. The first
                    // contact, index 0, is stored as 1, and that is its row in listView because
                    // the search header occupies row 0.
                    firstLetterIndex.put(pinyin, ListUtils.size(users));
                    user.first_pinyin = pinyin;// 每个开头的第一个人名，得加上首字母区分
                }
            }

        }

        contactAdapter.setData(users);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {// 下拉刷新，重新请求数据
        loadContacts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 整个item的点击
        // Taps on the search header do nothing. Other rows are shifted down by one to reach
        // adapter data, so row 3 is adapter item 2.
        if (position < listView.getHeaderViewsCount()) {
            return;
        }
        UserInfo user = contactAdapter.getItem(position - 1);// 列表有一个头布局
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("user_name", user.name);
        paramsBean.addParam("child_id", user.child_id);
        paramsBean.addParam("user_id", user.user_id);
        paramsBean.addParam("from", 1);
        ActivityUtils.start(this.context, ReviewsMainFrg.class, paramsBean);

    }

    @Override
    public void onTouchingLetterChanged(final String s) {

        // A letter with no contact, or none left after filtering, does nothing. Cancelling any
        // pending hide before posting a new one means the overlay disappears one second after the
        // last letter touched, not the first.
        if (firstLetterIndex != null && firstLetterIndex.get(s) != null) {
            final int position = firstLetterIndex.get(s);
            listView.setSelection(position);

            overlayText.setText(s);
            overlayText.setVisibility(View.VISIBLE);

            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1000);

        }

    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {// 隐藏显示的首字母
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Because the search box is the list's header view, positions elsewhere are offset by one.
     * Each text change filters again with the whole text in lower case.
     */
    private void initSearchBox() {
        View headView = LayoutInflater.from(context).inflate(R.layout.search_edit_view2, null);// 搜索框
        searchEdit = (EditText)headView.findViewById(R.id.key_word);
        searchEdit.setHintTextColor(getResources().getColor(R.color.color_cccccc));
        listView.addHeaderView(headView);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                filterContacts(key.toLowerCase());// 关键字变成小写的
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps the order of users and collects matches into searchUsers. For each first pinyin
     * letter, it records the position of the first match as the size after adding, which counts
     * the header row. For a key of "li", it keeps contacts whose pinyin or name starts with "li".
     * The name test uses the name in its own case. The first_pinyin marks set in bindContacts stay
     * as they are. When no contacts are held, the adapter is left unchanged.
     */
    public void filterContacts(String key) {// 过滤通信录

        if (this.users == null || this.users.size() == 0) {
            return;
        }

        int contactSize = this.users.size();

        ArrayList<UserInfo> searchUsers = new ArrayList<UserInfo>();
        // The letter positions follow the list the adapter is about to show.
        firstLetterIndex.clear();

        for (int i = 0; i < contactSize; i++) {
            // Entries with type -1 pass every filter. An empty key matches everyone with a name
            // or pinyin, since startsWith("") is true, so clearing the box brings back the list.
            if (users.get(i).type == -1
                    || (users.get(i).name_call_pinyin != null && users.get(i).name_call_pinyin.startsWith(key))
                    || (users.get(i).name != null && users.get(i).name.startsWith(key))) {
                searchUsers.add(users.get(i));
                if (!TextUtils.isEmpty(users.get(i).name_call_pinyin)) {
                    String letter = users.get(i).name_call_pinyin.substring(0, 1).toUpperCase();
                    if (!firstLetterIndex.containsKey(letter)) {
                        firstLetterIndex.put(letter, searchUsers.size());
                    }
                }
            }
        }
        contactAdapter.setData(searchUsers);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including the first one right after initData, which has also
        // called loadContacts.
        loadContacts();
        contactAdapter.notifyDataSetChanged();
    }
}
