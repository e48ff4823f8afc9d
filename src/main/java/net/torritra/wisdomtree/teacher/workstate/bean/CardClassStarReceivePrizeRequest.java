/*
 * Request to claim the class star prize, carrying only the user ID.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 班星领取礼物
 *
 */
public class CardClassStarReceivePrizeRequest extends BaseRequest {
    public int userId;
}
