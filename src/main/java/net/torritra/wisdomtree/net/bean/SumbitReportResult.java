/*
 * Response whose data is a ResultData with a result and a message.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 举报的结果
 */
public class SumbitReportResult extends BaseResultV2 {
    public ResultData data;
}
