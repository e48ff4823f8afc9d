/*
 * Lists letters from the principal's mailbox, each row showing a sender name, the letter text and
 * its creation time. The current user passed in at construction names letters that carry no
 * sender.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.MasterMailBoxListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 园长信箱的信件列表
 */
public class MailListAdapter extends BaseAdapter2<MasterMailBoxListResult.mails> {
    /** 当前用户：信件没有发信人时即为本人 */
    private UserInfo userInfo;

    public MailListAdapter(Context context, UserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_master_mail, null);
        }
        MasterMailBoxListResult.mails mail = data.get(position);
        // A letter without a user object counts as the current user's own and shows userInfo.name;
        // otherwise the sender's name and call are joined with no space between them.
        String name = mail.user == null ? userInfo.name : mail.user.name + mail.user.call;
        ((TextView) view.findViewById(R.id.tv_mail_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_mail_content)).setText(mail.content);
        ((TextView) view.findViewById(R.id.tv_mail_time)).setText(mail.create_time);
        return view;
    }
}
