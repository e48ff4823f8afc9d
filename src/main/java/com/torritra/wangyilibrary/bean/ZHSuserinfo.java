/*
 * Serializable holder passed in an intent extra to WYChatActivity. That activity uses account as
 * the session id for P2P and team chats, to_name or team_name for the title, form_name and to_name
 * for the message extension, and tip for the banner.
 */
package com.torritra.wangyilibrary.bean;

import java.io.Serializable;

/**
 * 打开聊天页的参数：对方账号 (或群 id)、双方名字、群名与提示
 */
public class ZHSuserinfo implements Serializable {
    private String account;
    private String to_name;
    private String form_name;
    private String team_name;
    private String tip;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getForm_name() {
        return form_name;
    }

    public void setForm_name(String form_name) {
        this.form_name = form_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
