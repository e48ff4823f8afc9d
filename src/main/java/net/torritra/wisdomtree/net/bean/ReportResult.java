/*
 * Response whose data.reportList holds the report reasons to choose from.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 举报原因列表
 */
public class ReportResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public ArrayList<ReportBean> reportList;
    }

    public static class ReportBean {
        /**
         * reportCode matches the field of the same name in SumbitReportRequest.
         */
        public int reportCode;
        public String reportName;
        /** 界面上的选中状态 */
        public boolean select;
    }
}
