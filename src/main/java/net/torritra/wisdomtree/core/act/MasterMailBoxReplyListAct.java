/*
 * Shows the replies to one mailbox letter. onCreate builds the title from the name and call extras
 * and sets up a list adapter. loadReplies then fetches the replies for the id and type extras and
 * feeds them to the adapter. A separate notice is shown when the loaded list is empty.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyListResult;

/**
 * 园长信箱一封信的回复
 */
public class MasterMailBoxReplyListAct extends BaseFragAct {
    private BaseAdapter2<MasterMailBoxReplyListResult.Reply> adapter;
    private TextView noReplyView;

    @Override
    public int getLayoutId() {
        return R.layout.act_mail_reply_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Name and call are joined with no separator between them.
        initTitleBar(getIntent().getStringExtra("name") + getIntent().getStringExtra("call"), true);
        noReplyView = (TextView) findViewById(R.id.tv_no_reply);
        ListView listView = (ListView) findViewById(R.id.lv_reply);
        adapter = new BaseAdapter2<MasterMailBoxReplyListResult.Reply>(context) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A row is inflated only when the list passes no recycled view; a reused row is
                // refilled below for the new position.
                if (view == null) {
                    view = View.inflate(context, R.layout.item_master_mail, null);
                }
                MasterMailBoxReplyListResult.Reply reply = getItem(position);
                ((TextView) view.findViewById(R.id.tv_mail_name)).setText(reply.name);
                ((TextView) view.findViewById(R.id.tv_mail_content)).setText(reply.content);
                ((TextView) view.findViewById(R.id.tv_mail_time)).setText(reply.create_time);
                return view;
            }
        };
        listView.setAdapter(adapter);
        loadReplies();
    }

    private void loadReplies() {
        // The loading state stays up until either callback hides it.
        showLoading(STATE_LOADING);
        MasterMailBoxReplyListRequest request = new MasterMailBoxReplyListRequest();
        // id and type default to 0 when the extras are missing.
        request.id = getIntent().getIntExtra("id", 0);
        request.type = getIntent().getIntExtra("type", 0);
        NetManager.getInstance().request(context, ApiUrls.MASTER_MAILBOX_REPLY_LIST, request, MasterMailBoxReplyListResult.class,
                new ResponseCallback<MasterMailBoxReplyListResult>() {
                    @Override
                    public void onSuccess(MasterMailBoxReplyListResult result) {
                        hideLoading();
                        adapter.setData(result.replies);
                        // Reads the count back from the adapter after setData, so the empty notice
                        // reflects what the list actually holds.
                        noReplyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // On failure only the loading state is cleared; the list keeps whatever it
                        // held and the empty notice is left unchanged.
                        hideLoading();
                    }
                });
    }
}
