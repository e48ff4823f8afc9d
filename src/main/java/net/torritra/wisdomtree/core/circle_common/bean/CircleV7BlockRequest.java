/*
 * Names the item to block by target_id and target_type within circle_id, with create_time sent as
 * a string.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 屏蔽文章（target_type 0）或评论（1）
 */
public class CircleV7BlockRequest extends BaseRequest {
    public String circle_id;
    public String target_id;
    public int target_type;
    public String create_time;
}
