/*
 * V2 envelope whose data holds the share title and text, an image address and the invite link.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 邀请：分享的标题与文字，邀请链接及其二维码图片
 */
public class InviteCreateResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public String title;
        public String content;
        public String imgUrl;
        public String inviteUrl;
    }
}
