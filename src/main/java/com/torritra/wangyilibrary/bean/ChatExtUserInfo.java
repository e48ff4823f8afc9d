/*
 * Names and tip that WYChatActivity turns into JSON for one-to-one messages.
 */
package com.torritra.wangyilibrary.bean;

/**
 * 单聊消息的扩展 (IMMessageExt)：发送人与接收人的名字、提示
 */
public class ChatExtUserInfo {
    public String from_name;
    public String to_name;
    public String tip;
}
