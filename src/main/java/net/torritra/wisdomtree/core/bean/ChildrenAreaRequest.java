/*
 * Request carrying only a user id on top of BaseRequest's fields.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ChildrenAreaRequest extends BaseRequest {
    public int userId;
}
