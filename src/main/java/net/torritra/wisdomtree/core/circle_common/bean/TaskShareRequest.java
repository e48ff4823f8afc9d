/*
 * Request fields for sharing one completion record into a circle.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskShareRequest extends BaseRequest {
    public String circle_id;
    public int record_id;
}
