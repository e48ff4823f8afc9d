/*
 * Shows the school's contact directory as a ListView with a search header, a side letter index and
 * pull-to-refresh. Contacts come first from a per-school cache via ensureLoaded; when that is
 * empty, or on pull-down refresh, they are fetched from the server, rebuilt into one list (a
 * leader title row, the leaders, then teachers sorted and grouped by first letter) and written
 * back to the cache. The contacts list and the letterPositions map are rebuilt together, and
 * search hands the adapter a filtered copy with fresh positions. Row taps open a profile screen,
 * and the call action asks for confirmation before opening the dialer.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.content.Intent;
import android.net.Uri;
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

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.PinyinUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.OnContactClickListener;
import net.torritra.wisdomtree.core.utils.PinyinComparator;
import net.torritra.wisdomtree.core.view.LetterListView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SchoolContactListResult;
import net.torritra.wisdomtree.net.bean.SchoolContactRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.act.TChildInfoAct;
import net.torritra.wisdomtree.teacher.act.TTorMInfoAct;
import net.torritra.wisdomtree.teacher.adapter.SchoolContactAdapter;

public class SchoolContactFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, OnContactClickListener,
        LetterListView.OnTouchingLetterChangedListener {

    private PullToRefreshView refreshView;
    private LetterListView letterListView;
    private ListView listView;
    private TextView overlayText;
    /**
     * Full, unfiltered list as last built or loaded; search never changes it and only passes the
     * adapter a filtered copy.
     */
    private ArrayList<UserInfo> contacts;
    private Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks in onTouchingLetterChanged can cancel a hide that is
     * still pending.
     */
    private HideOverlayTask hideOverlayTask;
    private EditText searchEdit;
    private boolean firstLoad = true;
    private SchoolContactAdapter contactAdapter;
    /**
     * Maps an index letter, or "☆" for the leader title, to its ListView position, which is one
     * more than the contact index because the search header sits at position 0.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();


    public String getCacheKey() {
        // Keyed by school id, so each school's contacts are cached separately.
        return "SchoolContact_" + App.getUserInfo().school_id;
    }


    @Override
    public int getLayoutId() {
        return R.layout.frg_school_contact;
    }


    @Override
    public boolean hasTitleBar() {
        return false;
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        // Only pull-down refresh is used; the footer state is turned off.
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        letterListView = (LetterListView) findRootViewById(R.id.lv_letter);
        letterListView.setOnTouchingLetterChangedListener(this);

        overlayText = (TextView) findRootViewById(R.id.overlay_tv);

        listView = (ListView) findRootViewById(R.id.lv_only);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // The search header is added before setAdapter, which ListView on older Android versions
        // requires for header views.
        initSearchHeader();

        hideOverlayTask = new HideOverlayTask();

        contactAdapter = new SchoolContactAdapter(context, this);
        listView.setAdapter(contactAdapter);
    }



    public void ensureLoaded() {
        if (firstLoad) {
            // The flag is cleared before loading, so later calls do nothing even if the request
            // fails; pull-down refresh is then the way to reload.
            firstLoad = !firstLoad;
            loadCachedContacts();
        }
    }



    protected void loadCachedContacts() {
        contacts = CacheUtils.getObject(context, getCacheKey(),
                new TypeToken<ArrayList<UserInfo>>() {}.getType());

        // A cached list is shown at once with no request; only an empty or missing cache triggers
        // a server fetch.
        if (ListUtils.size(contacts) > 0) {
            rebuildLetterPositions(contacts);
            contactAdapter.setContacts(contacts);
            contactAdapter.notifyDataSetChanged();
        } else {
            requestContacts();
        }
    }



    protected void saveContactsToCache(List<UserInfo> contacts) {
        CacheUtils.put(context, getCacheKey(), contacts);
    }



    /**
     * Rebuilds letter positions from a built list: the title row maps "☆", and each row that kept
     * its first_pinyin starts that letter's group. Position is index + 1 for the search header.
     */
    private void rebuildLetterPositions(List<UserInfo> list) {
        letterPositions.clear();
        for (int i = 0; i < list.size(); i++) {
            UserInfo userInfo = list.get(i);
            String key = userInfo.type == -1 ? "☆" : userInfo.first_pinyin;
            if (!TextUtils.isEmpty(key) && !letterPositions.containsKey(key)) {
                letterPositions.put(key, i + 1);
            }
        }
    }



    public void requestContacts() {

        if (App.getUserInfo() == null) {
            return;
        }
        // The full loading state appears only when nothing is displayed, so refreshing an existing
        // list keeps it on screen.
        if (ListUtils.size(contacts) <= 0) {
            showLoading(STATE_LOADING);
        }

        SchoolContactRequest request = new SchoolContactRequest();
        request.user_id = App.getUserInfo().user_id;
        request.school_id = App.getUserInfo().school_id;
        NetManager.getInstance().request(context, ApiUrls.SCHOOL_CONTACT_LIST, request, SchoolContactListResult.class, new ResponseCallback<SchoolContactListResult>() {

            @Override
            public void onSuccess(SchoolContactListResult result) {
                // The refresh header is stamped with the current time as hour and minute.
                refreshView.onHeaderRefreshComplete(DateUtils.formatNow("HH:mm"));
                hideLoading();

                buildContactList(result);

                // The built list is cached as is, title row and cleared first_pinyin values
                // included, so a later cache load can rebuild the same letter positions from it.
                saveContactsToCache(contacts);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
                // Any exception from stopping the refresh is swallowed, so the failure callback
                // does not throw.
                try {
                    refreshView.stopRefresh();
                } catch (Exception e) {
                }
            }
        });
    }



    /**
     * 构建联系人集合
     */
    private void buildContactList(SchoolContactListResult result) {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        // Both the list and the positions are rebuilt from scratch on every response.
        contacts.clear();
        letterPositions.clear();

        // 园领导
        UserInfo class_title = new UserInfo();
        if (result.leader.size() > 0) { // 园领导存在
            class_title.type = -1;// 标识为园领导
            class_title.name = "园领导";
            contacts.add(class_title);
            // The title position is taken right after adding it, so size equals its index plus one
            // for the header; as the first row at index 0 it maps to position 1.
            letterPositions.put("☆", ListUtils.size(contacts));

            for (final UserInfo leaderInfo : result.leader) {
                // Unnamed leaders are dropped; leaders get pinyin for search but no first_pinyin,
                // so they never start a letter group.
                if (TextUtils.isEmpty(leaderInfo.name)) {
                    continue;
                }
                leaderInfo.name_call_pinyin = PinyinUtils.toPinyin(leaderInfo.name);
                contacts.add(leaderInfo);
            }
        }

        // 老师
        if (result.teacher.size() > 0) {
            String pinYin;
            for (int i = 0; i < ListUtils.size(result.teacher); i++) {
                UserInfo userInfo = result.teacher.get(i);
                // Entries with user_id -1 are removed from the response list, and i steps back so
                // the element that shifts into slot i is not skipped.
                if (userInfo.user_id == -1) {
                    result.teacher.remove(i);
                    i--;
                    continue;
                }
                // A nameless teacher stays in the list but gets no first_pinyin, so it is shown
                // without starting a letter group.
                if (TextUtils.isEmpty(userInfo.name)) {
                    continue;
                }
                pinYin = userInfo.name.replace(" ", "");
                userInfo.name_call_pinyin = PinyinUtils.toPinyin(pinYin);
                if (!TextUtils.isEmpty(userInfo.name_call_pinyin)) {
                    pinYin = userInfo.name_call_pinyin.substring(0, 1);
                    // Any first character outside a–z and A–Z goes to the "#" group; e.g. pinyin
                    // "zhang" gives "Z", while a pinyin starting with '3' gives "#".
                    if (TextUtils.isEmpty(pinYin) || (pinYin.charAt(0) < 'a' || pinYin.charAt(0) > 'z') && (pinYin.charAt(0) < 'A' || pinYin.charAt(0) > 'Z')) {
                        pinYin = "#";
                    }
                } else {
                    pinYin = "#";
                }
                if (!TextUtils.isEmpty(pinYin)) {
                    userInfo.first_pinyin = pinYin.toUpperCase();
                }
            }
        }

        PinyinComparator pinyinComparator = new PinyinComparator();
        // Sorting has to come before grouping, since a letter's position is taken from the first
        // teacher found with that letter.
        Collections.sort(result.teacher, pinyinComparator);

        // 按首字母分组老师
        for (UserInfo userInfo : result.teacher) {
            contacts.add(userInfo);
            String firstPinyin = userInfo.first_pinyin;
            if (!TextUtils.isEmpty(firstPinyin)) {
                if (!letterPositions.containsKey(firstPinyin)) {
                    // The first teacher of a letter records the size after adding, which is its
                    // index plus one; later teachers with the same letter get first_pinyin
                    // cleared. E.g. after a title and two leaders (indices 0–2), two A teachers
                    // and one B teacher at indices 3–5 give A→4 and B→6.
                    letterPositions.put(firstPinyin, ListUtils.size(contacts));
                } else {
                    userInfo.first_pinyin = "";
                }
            }
        }

        contactAdapter.setContacts(contacts);
        contactAdapter.notifyDataSetChanged();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions exclude the search header, so the header count is subtracted first.
        int nowPosition = position - listView.getHeaderViewsCount();
        UserInfo userInfo = contactAdapter.getUser(nowPosition);

        // Title rows and the signed-in user's own entry open nothing.
        if (userInfo.type == -1 || userInfo.user_id == App.getUserInfo().user_id) {
            // 排除分组标题及自身
            return;
        }
        Intent toMyIntent = null;
        // Type 1 opens TChildInfoAct and types 2 and 3 open TTorMInfoAct, each receiving the row
        // under the "UserInfo" extra.
        if (userInfo.type == 1) {
            toMyIntent = new Intent(context, TChildInfoAct.class);
            toMyIntent.putExtra("UserInfo", userInfo);
        } else if (userInfo.type == 2 || userInfo.type == 3) {
            toMyIntent = new Intent(context, TTorMInfoAct.class);
            toMyIntent.putExtra("UserInfo", userInfo);
        }

        startActivity(toMyIntent);

        if (userInfo.type == 3) {
            EventTracker.getInstance().trackEvent("2.1.1.1", "1");
        }
    }



    private void initSearchHeader() {
        View searchView = LayoutInflater.from(context).inflate(R.layout.search_edit_view, null);
        searchEdit = (EditText) searchView.findViewById(R.id.key_word);
        listView.addHeaderView(searchView);

        searchEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters again with the lower-cased text.
                String editText = s.toString();
                String filterKey = editText.toLowerCase();
                filterContacts(filterKey);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (App.getClientType() == 2) {
                    EventTracker.getInstance().trackEvent("YouErYuan-TongXunLu-TongXunLu-SouSuo", "click");
                }
            }
        });
    }



    public void filterContacts(String keyword) {
        // Nothing to filter before the first load has filled the list.
        if (contacts == null || contacts.size() == 0) {
            return;
        }

        contactAdapter.setKeyword(keyword);

        int size = contacts.size();
        List<UserInfo> filterList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            UserInfo userInfo = contacts.get(i);
            // Title rows are kept whatever the keyword, so the leader heading stays even if no
            // leader matches.
            if (userInfo.type == -1) {
                filterList.add(contacts.get(i));
            } else {
                // A substring test on the stored pinyin or on the name; an empty keyword matches
                // every row and restores the full list.
                if ((userInfo.name_call_pinyin != null && userInfo.name_call_pinyin.contains(keyword))
                        || (userInfo.name != null && userInfo.name.contains(keyword))) {
                    filterList.add(contacts.get(i));
                }
            }
        }
        // Positions are recomputed for the filtered list, so the letter index scrolls within what
        // is shown.
        rebuildLetterPositions(filterList);
        contactAdapter.setContacts(filterList);
        contactAdapter.notifyDataSetChanged();
    }



    @Override
    public void onCallClick(final UserInfo userInfo) {
        // Contacts without a mobile number get no dialog.
        if (TextUtils.isEmpty(userInfo.mobile)) {
            return;
        }
        String title = context.getString(R.string.call_title);
        String name = userInfo.name;
        if (!TextUtils.isEmpty(userInfo.call)) {
            name = name + userInfo.call;
        }
        // The label is the name, then call if present, then the number in parentheses; e.g. name
        // "N", call "老师" and mobile "123" give "N老师(123)".
        name = name + "(" + userInfo.mobile + ")";

        String content = context.getString(R.string.call_content, name);
        String btnNo = context.getString(R.string.call_no);
        String btnDo = context.getString(R.string.call_do);

        YesNoDialogV2 dlg = YesNoDialogV2.newInstance(title, content, btnNo, btnDo, new DialogCallback() {

            @Override
            public void onConfirm() {
                String mobile = userInfo.mobile;
                // ACTION_DIAL opens the dialer with the number; it needs no permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        dlg.showDialog(getFragmentManager(), "call_phone_dialog");

        // Tracked when the dialog is shown, whether or not the user confirms, and only for client
        // type 2.
        if (App.getClientType() == 2) {
            EventTracker.getInstance().trackEvent("YouErYuan-TongXunLu-TongXunLu-BoHao", "click");
        }
    }



    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestContacts();
    }



    @Override
    public void onTouchingLetterChanged(String key) {
        if (letterPositions == null) {
            return;
        }
        // Letters with no group in the current list are ignored.
        if (letterPositions.get(key) == null) {
            return;
        }
        int index = letterPositions.get(key);
        // The stored value already includes the header offset, so it is used directly as the
        // ListView position.
        listView.setSelection(index);

        overlayText.setText(key);
        overlayText.setVisibility(View.VISIBLE);
        // Cancelling before posting again restarts the one-second timer, so the overlay hides one
        // second after the last letter change.
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 1000L);
    }



    private class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

}
