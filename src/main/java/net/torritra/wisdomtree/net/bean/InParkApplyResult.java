/*
 * Standalone envelope: code, msg and data.list of applications, each with ids, contact details,
 * class, time, status and refusal reason.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 入园申请列表，code 0 为成功
 */
public class InParkApplyResult {
    public int code;
    public String msg;
    public ApplyData data;

    public static class ApplyData {
        public List<ParkApply> list;
    }

    public static class ParkApply {
        /**
         * A long, matching InParkRequest.applyId for accept or refuse calls.
         */
        public long applyId;
        public String childName;
        public String parentName;
        public String mobile;
        public String className;
        public String applyTime;
        /** 0 待处理，1 已接受，2 已拒绝 */
        public int status;
        public String refuseReason;
    }
}
