/*
 * Consultation question list; each ProblemInfo holds the question, its creation time, status,
 * answer and a string doctorId of the same type as DoctorInfoRequest.doctorId.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 我的问诊问题
 */
public class ProblemListResult extends BaseResultV2 {
    public ResultData data;

    public static class ResultData {
        public ArrayList<ProblemInfo> problemList;

        public static class ProblemInfo {
            public int proId;
            public String content;
            public String createTime;
            /** 0 待回答 1 已回答 */
            public int problemStatus;
            public String answer;
            public String doctorId;
        }
    }
}
