/*
 * Request to delete one consultation question, by proId, for a user and child.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DeleteProblemRequest extends BaseRequest {
    public int userId;
    public int childId;
    public int proId;
}
