/*
 * Request for the list of report reasons, sent with userId.
 */
package net.torritra.wisdomtree.net.bean;

public class ReportRequest extends BaseRequest {
    public int userId;
}
