/*
 * Response shape for one page of garden notices. data wraps items, and each item bundles the
 * author, the rich content with picture arrays, an optional sign-up or vote extension, the
 * reader's own read and reply state, and counters. The nested static types follow that nesting.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import java.util.ArrayList;

import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.notice.bean.NoticeExtend;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 园所通知列表
 */
public class GardenNoticeListPullResult extends BaseResultV2 {
    public NoticeListPull data;

    public static class NoticeListPull {
        public ArrayList<NoticeMsgDetail> items;
    }

    public static class NoticeMsgDetail {
        public int noticeId;
        public String title;
        public String createTime;
        public Author author;
        public Content content;
        /** 报名或投票，null 为普通通知 */
        public NoticeExtend extend;
        /** 1 已读 */
        public int isRead;
        /** 0 未回复，1 参加 (或已投票)，2 不参加 */
        public int isJoin;
        /** 投票选中的选项 */
        public String voteKey;
        public int banComment;
        public int comments_num;
        public int praises_num;
        public int readNum;
        public int totalNum;
        /** 由 content 的图片地址转来 */
        public ArrayList<PictureBean> pics;
    }

    public static class Author {
        public int id;
        public String name;
        public String avatar;
    }

    public static class Content {
        /** 正文 (html) */
        public String rich;
        /**
         * bigPics and thumbPics are separate arrays and nothing here ties their lengths together,
         * so code that pairs them by index must check both lengths.
         */
        public String[] bigPics;
        public String[] thumbPics;
    }
}
