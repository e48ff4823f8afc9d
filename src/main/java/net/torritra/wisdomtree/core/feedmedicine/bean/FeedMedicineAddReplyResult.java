/*
 * Result whose data is the created reply, reusing the ReplyInfo shape from the reply list.
 */
package net.torritra.wisdomtree.core.feedmedicine.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class FeedMedicineAddReplyResult extends BaseResultV2 {
    public FeedMedicineReplyResult.ReplyInfo data;
}
