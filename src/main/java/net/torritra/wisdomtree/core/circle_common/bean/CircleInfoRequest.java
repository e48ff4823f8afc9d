/*
 * Names the circle to fetch by its string circle_id alone.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 圈子（话题）信息
 */
public class CircleInfoRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
}
