/*
 * Request carrying the id of the entry to reply to and the reply text.
 */
package net.torritra.wisdomtree.core.feedmedicine.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class FeedMedicineAddReplyRequest extends BaseRequest {
    public long feed_medicine_id;
    public String content;
}
