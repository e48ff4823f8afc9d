/*
 * Single callback asking the host to start picking a phone contact.
 */
package net.torritra.wisdomtree.core.listener;

/**
 * 从手机通讯录选一个联系人 (结果由调用方交回对话框)
 */
public interface PickContactListener {
    void pickContact();
}
