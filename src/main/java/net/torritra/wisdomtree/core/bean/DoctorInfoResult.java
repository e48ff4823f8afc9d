/*
 * Doctor profile response: ResultData holds header fields such as name, image, clinic, level and
 * hospital, and detail is a list of title and content rows.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 医生资料：头部信息与详情行
 */
public class DoctorInfoResult extends BaseResultV2 {
    public ResultData data;

    public static class ResultData {
        public String doctorImage;
        public String doctorName;
        public String clinicName;
        public String levelTitle;
        public String hospital;
        public List<Detail> detail;
    }

    public static class Detail {
        public String title;
        public String content;
    }
}
