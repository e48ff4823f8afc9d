/*
 * Holds a notice's sign-up or vote extension; for a vote, options lists each choice's key with its
 * tally.
 */
package net.torritra.wisdomtree.core.notice.bean;

import java.util.ArrayList;

/**
 * 通知的扩展：报名或投票
 */
public class NoticeExtend {
    /** 1 报名，2 投票 */
    public int type;
    /** 投票的选项 */
    public ArrayList<VoteOption> options;

    public static class VoteOption {
        public String key;
        public int count;
    }
}
