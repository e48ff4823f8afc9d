/*
 * Shows the stored messages of one NIM session and sends text into it. onCreate reads the partner
 * or team, the session kind and the user's own account from the intent, then sets up the title,
 * tip banner and list and calls showMessages. onClick builds and sends a text message, then calls
 * showMessages again to rebuild the whole list. The send button is disabled when the tip-type
 * extra is true.
 */
package com.torritra.wangyilibrary.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.torritra.wangyilibrary.R;
import com.torritra.wangyilibrary.bean.ChatExtUserInfo;
import com.torritra.wangyilibrary.bean.ZHSuserinfo;
import com.torritra.wangyilibrary.utils.WYUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天页：单聊 (type 1) 或群聊 (type 2) 的消息与发送；tipType 为 true 时群已不可用，不能发送
 */
public class WYChatActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_INFO = "chat_info";
    public static final String EXTRA_TYPE = "chat_type";
    public static final String EXTRA_TIP_TYPE = "chat_tip_type";
    public static final String EXTRA_MY_ACCOUNT = "chat_my_account";

    private ZHSuserinfo info;
    private SessionTypeEnum sessionType;
    private String myAccount;
    private EditText input;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wy_chat);
        info = (ZHSuserinfo) getIntent().getSerializableExtra(EXTRA_INFO);
        // Only a type of 2 means a team chat; 1, a missing extra or any other value gives a
        // one-to-one session.
        sessionType = getIntent().getIntExtra(EXTRA_TYPE, 1) == 2 ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
        myAccount = getIntent().getStringExtra(EXTRA_MY_ACCOUNT);
        ((TextView) findViewById(R.id.tv_chat_title)).setText(sessionType == SessionTypeEnum.Team ? info.getTeam_name() : info.getTo_name());
        TextView tip = (TextView) findViewById(R.id.tv_chat_tip);
        boolean closed = getIntent().getBooleanExtra(EXTRA_TIP_TYPE, false);
        tip.setText(closed ? getString(R.string.chat_team_gone) : info.getTip());
        // The banner shows when the team is gone or info carries a non-empty tip; otherwise it
        // takes no space.
        tip.setVisibility(closed || !TextUtils.isEmpty(info.getTip()) ? View.VISIBLE : View.GONE);
        input = (EditText) findViewById(R.id.et_message);
        View send = findViewById(R.id.btn_send);
        send.setOnClickListener(this);
        send.setEnabled(!closed);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(adapter);
        showMessages();
    }

    private void showMessages() {
        // info's account is the session id for both kinds of chat.
        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageList(info.getAccount(), sessionType);
        // The list is cleared first, so each call rebuilds it from the full query result.
        adapter.clear();
        for (IMMessage message : messages) {
            // Own messages are labelled with chat_me. In a one-to-one chat the other side is
            // to_name; in a team, the sender's name comes from UserService.
            String from = message.getFromAccount().equals(myAccount) ? getString(R.string.chat_me)
                    : sessionType == SessionTypeEnum.P2P ? info.getTo_name()
                    : NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount()).getName();
            adapter.add(from + "：" + message.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        // Whitespace-only input trims to empty and is ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = new IMMessage(info.getAccount(), sessionType, myAccount, text, System.currentTimeMillis());
        // Only one-to-one messages carry the names and tip, as JSON under the IMMessageExt key of
        // the remote extension.
        if (sessionType == SessionTypeEnum.P2P) {
            ChatExtUserInfo ext = new ChatExtUserInfo();
            ext.from_name = info.getForm_name();
            ext.to_name = info.getTo_name();
            ext.tip = info.getTip();
            Map<String, Object> remote = new HashMap<>();
            remote.put("IMMessageExt", WYUtils.beanToStr(ext));
            message.setRemoteExtension(remote);
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        input.setText("");
        // The input is cleared and the list reloaded from MsgService after sending.
        showMessages();
    }
}
