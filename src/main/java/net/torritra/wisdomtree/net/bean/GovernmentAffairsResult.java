package net.torritra.wisdomtree.net.bean;

/**
 * 政务通知
 */
public class GovernmentAffairsResult extends BaseResult {

    /** 通知的附件 */
    public static class Accessory {
        public String name;
        public String ossUrl;
        public long accessorySize;
        /** WORD、TXT、EXCEL、PPT、PDF、VIDEO */
        public String fileType;
    }
}
