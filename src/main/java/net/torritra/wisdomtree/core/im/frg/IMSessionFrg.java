/*
 * Shows a message list that starts with the fixed entries from specialItems and continues with
 * recent contacts read from the NIM MsgService. loadSessions runs when the view is set up and
 * again on every resume. Each load rebuilds the whole list and hands it to the adapter. A tap on a
 * fixed entry goes to onSpecialItemClick, which does nothing here. A tap on a conversation builds
 * a ZHSuserinfo from the row and asks ImNotifier to start a chat.
 */
package net.torritra.wisdomtree.core.im.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.torritra.wangyilibrary.bean.ZHSuserinfo;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.im.BaseIMShowBean;
import net.torritra.wisdomtree.core.im.ImNotifier;

/**
 * 消息：固定入口 (通讯录、入园申请) 在前，然后是最近会话 (最新在前)；点会话打开聊天，
 * 点入口交给 onSpecialItemClick
 */
public class IMSessionFrg extends BaseFrg implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected SessionAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_te_sm_im_session;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.im_session_title));
        listView = findRootViewById(R.id.lv_session);
        // The adapter is created before the first load, and onResume checks for it before
        // reloading.
        adapter = new SessionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadSessions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while initData has not yet created the adapter; otherwise coming back
        // to the page fetches recent contacts again, so newer messages appear.
        if (adapter != null) {
            loadSessions();
        }
    }

    /**
     * Subclasses can override this to change the fixed entries; each call builds a new list, so
     * one load never appends to an earlier one.
     */
    protected List<BaseIMShowBean> specialItems() {
        List<BaseIMShowBean> items = new ArrayList<>();
        items.add(special(1, getString(R.string.im_session_contacts)));
        items.add(special(11, getString(R.string.im_session_in_park)));
        return items;
    }

    /**
     * A fixed entry carries only a nonzero type and a title; onItemClick uses the type to tell it
     * apart from a conversation.
     */
    private static BaseIMShowBean special(int type, String title) {
        BaseIMShowBean bean = new BaseIMShowBean();
        bean.type = type;
        bean.title = title;
        return bean;
    }

    private void loadSessions() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // The query answers asynchronously, so the fragment may be detached by then;
                // specialItems calls getString, which needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // Fixed entries go first, then contacts in the order the query returned them; the
                // result code is not checked, and a null list leaves only the fixed entries.
                List<BaseIMShowBean> items = specialItems();
                if (recents != null) {
                    for (RecentContact recent : recents) {
                        BaseIMShowBean bean = new BaseIMShowBean();
                        bean.sessionId = recent.getContactId();
                        bean.sessionType = recent.getSessionType();
                        // Each row's title is looked up from local team or user data, with the raw
                        // contact id as the fallback.
                        bean.title = sessionName(recent.getContactId(), recent.getSessionType());
                        bean.content = recent.getContent();
                        bean.time = recent.getTime();
                        items.add(bean);
                    }
                }
                adapter.setData(items);
            }
        });
    }

    /**
     * Team sessions take the team name and every other session type takes the user name. For
     * example, if queryTeamBlock returns null for team 8001, the row shows 8001.
     */
    private static String sessionName(String id, SessionTypeEnum type) {
        if (type == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            return team != null ? team.getName() : id;
        }
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(id);
        return user != null ? user.getName() : id;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseIMShowBean bean = adapter.getItem(position);
        // Conversation rows never set type, so a nonzero type marks one of the fixed entries.
        if (bean.type != 0) {
            onSpecialItemClick(bean);
            return;
        }
        ZHSuserinfo info = new ZHSuserinfo();
        info.setAccount(bean.sessionId);
        info.setTo_name(bean.title);
        info.setTeam_name(bean.title);
        info.setTip("");
        boolean team = bean.sessionType == SessionTypeEnum.Team;
        // Passes 2 for team sessions and 1 otherwise; the last argument is true only for a team
        // session whose team the local TeamService query does not return.
        ImNotifier.getInstance().startChat(context, info, team ? 2 : 1, team && NIMClient.getService(TeamService.class).queryTeamBlock(bean.sessionId) == null);
    }

    /** 固定入口的点击，由各端决定打开什么 */
    public void onSpecialItemClick(BaseIMShowBean baseIMShowBean) {
    }

    protected class SessionAdapter extends BaseAdapter2<BaseIMShowBean> {
        SessionAdapter() {
            super(IMSessionFrg.this.context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when ListView offers none to reuse, and
            // all three texts are rewritten every time so no stale values remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_im_session, parent, false);
            }
            BaseIMShowBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.title);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtils2.format(bean.time, "MM-dd HH:mm"));
            return convertView;
        }
    }
}
