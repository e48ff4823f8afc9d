/*
 * Request reporting commentId, with a reportCode taken from ReportResult, and reportUserId.
 */
package net.torritra.wisdomtree.net.bean;

public class SumbitReportRequest extends BaseRequest {
    public int userId;
    public int commentId;
    public int reportCode;
    public int reportUserId;
}
