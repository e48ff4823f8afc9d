/*
 * Shows a list of forms of address for the teacher to pick one. It uses the ChengweiResult passed
 * as the "CHENGWEI" extra, or loads the list from CHENGWEI_LIST when none is passed. Entries whose
 * type_id matches TUpdateTeacherInfoAct.selectedChengwei are shown checked. A tap stores the
 * tapped entry in that same static field and closes the screen, so the caller reads the choice
 * from the static rather than from an activity result.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ChengweiRequest;
import net.torritra.wisdomtree.net.bean.ChengweiResult;
import net.torritra.wisdomtree.teacher.R;

/**
 * 选择称谓
 */

public class TAddIDChengWeiAct extends BaseFragAct implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    /**
     * Backing list the adapter reads on every call; either replaced by the passed-in list or
     * cleared and refilled from the network.
     */
    private ArrayList<ChengweiResult.ChengweiInfo> chengweiList = new ArrayList<ChengweiResult.ChengweiInfo>();
    private ChengweiResult chengweiResult = null;
    private ChengweiAdapter adapter;

    /**
     * 请求类型
     */
    private int requestType = 2;

    @Override
    public int getLayoutId() {
        return R.layout.act_add_id_chengwei;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initTitleBar("选择称谓", true);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        // Pull-to-refresh is switched off at both ends, which is why the refresh listeners below
        // do nothing.
        refreshView.setRefreshFooterState(false);
        refreshView.setRefreshHeaderState(false);
        listView = (ListView) findViewById(R.id.lv_chengwei);
        listView.setOnItemClickListener(this);
        adapter = new ChengweiAdapter(this);
        listView.setAdapter(adapter);

        chengweiResult = (ChengweiResult) getIntent().getSerializableExtra("CHENGWEI");
        if (chengweiResult != null) {
            // Takes the passed list itself, not a copy; the adapter reads the field, so it shows
            // this list.
            chengweiList = chengweiResult.list;
            for (int i = 0; i < chengweiList.size(); i++) {
                // Marks the entry matching the current selection; entries are only set to checked
                // here, never cleared.
                if (TUpdateTeacherInfoAct.selectedChengwei != null) {
                    if (chengweiList.get(i).type_id == TUpdateTeacherInfoAct.selectedChengwei.type_id) {
                        chengweiList.get(i).is_check = true;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            loadChengweiList();
        }
    }

    /**
     * 称谓列表
     */
    private void loadChengweiList() {
        // When the login check fails no request is made and the list stays empty.
        if (LoginChecker.getInstance().checkLogin(mContext)) {
            ChengweiRequest request = new ChengweiRequest();
            request.type = requestType;
            showLoading(STATE_LOADING);
            NetManager.getInstance().request(this, ApiUrls.CHENGWEI_LIST, request, ChengweiResult.class,
                    new ResponseCallback<ChengweiResult>() {
                        @Override
                        public void onSuccess(ChengweiResult response) {
                            hideLoading();
                            if (response != null) {
                                // Clears old entries before copying the response, so repeated
                                // loads don't duplicate rows. The adapter is refreshed only when
                                // the copied list is non-empty.
                                chengweiList.clear();
                                for (int i = 0; i < response.list.size(); i++) {
                                    chengweiList.add(response.list.get(i));
                                }
                                if (chengweiList.size() > 0) {
                                    for (int i = 0; i < chengweiList.size(); i++) {
                                        if (TUpdateTeacherInfoAct.selectedChengwei != null) {
                                            if (chengweiList.get(i).type_id == TUpdateTeacherInfoAct.selectedChengwei.type_id) {
                                                chengweiList.get(i).is_check = true;
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object msgObj) {
                            hideLoading();
                        }
                    }, false);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    class ChengweiAdapter extends BaseAdapter {
        private Context context;

        public ChengweiAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return chengweiList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row once and caches its views in a ViewHolder tag; recycled rows reuse
            // it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_add_id_choose_chengwei, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkView = (ImageView) convertView.findViewById(R.id.img_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(chengweiList.get(position).call);

            // The check mark comes from is_check: icon_gift_on when set, icon_gift_off otherwise.
            if (chengweiList.get(position).is_check) {
                holder.checkView.setBackgroundResource(R.drawable.icon_gift_on);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.icon_gift_off);
            }
            return convertView;
        }

        public class ViewHolder {
            TextView nameView;
            ImageView checkView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The toggle is drawn, but the tapped entry becomes the selection whether it was turned on
        // or off, and the screen closes at once.
        chengweiList.get(position).is_check = !chengweiList.get(position).is_check;
        adapter.notifyDataSetChanged();

        TUpdateTeacherInfoAct.selectedChengwei = chengweiList.get(position);
        finish();
    }

}
