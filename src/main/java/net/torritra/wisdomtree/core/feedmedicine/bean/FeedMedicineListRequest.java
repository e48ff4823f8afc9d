/*
 * Paged list request giving the page number and the page size.
 */
package net.torritra.wisdomtree.core.feedmedicine.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class FeedMedicineListRequest extends BaseRequest {
    public int page_no;
    public int page_size;
}
