package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.MasterMailBoxListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 园长信箱的信件列表
 */
public class MailListAdapter extends BaseAdapter {
    private Context context;
    /** 当前用户：信件没有发信人时即为本人 */
    private UserInfo userInfo;
    private ArrayList<MasterMailBoxListResult.mails> data;

    public MailListAdapter(Context context, UserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }

    public ArrayList<MasterMailBoxListResult.mails> getData() {
        return data;
    }

    public void setData(ArrayList<MasterMailBoxListResult.mails> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return ListUtils.size(data);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_master_mail, null);
        }
        MasterMailBoxListResult.mails mail = data.get(position);
        String name = mail.user == null ? userInfo.name : mail.user.name + mail.user.call;
        ((TextView) view.findViewById(R.id.tv_mail_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_mail_content)).setText(mail.content);
        ((TextView) view.findViewById(R.id.tv_mail_time)).setText(mail.create_time);
        return view;
    }
}
