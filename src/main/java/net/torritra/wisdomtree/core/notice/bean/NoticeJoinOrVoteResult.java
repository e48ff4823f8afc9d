package net.torritra.wisdomtree.core.notice.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 报名或投票的结果
 */
public class NoticeJoinOrVoteResult extends BaseResultV2 {
}
