/*
 * Response that holds the email string at the top level, not under data.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 小报投稿邮箱
 */
public class SophTabLoidEmailAddressResult extends BaseResultV2 {
    public String email;
}
