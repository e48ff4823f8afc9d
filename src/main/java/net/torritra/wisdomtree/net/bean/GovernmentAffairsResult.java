/*
 * List of notices, each with an id, a title, the content, the time as text and attachments; each
 * attachment gives a name, a storage URL, a size and a file type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 政务通知
 */
public class GovernmentAffairsResult extends BaseResult {
    public java.util.List<Affair> list;

    /** 一条政务通知 */
    public static class Affair {
        public int id;
        public String title;
        public String content;
        public String create_time;
        public java.util.List<Accessory> accessories;
    }

    /** 通知的附件 */
    public static class Accessory {
        public String name;
        public String ossUrl;
        /**
         * A long, so sizes beyond the int range still fit.
         */
        public long accessorySize;
        /** WORD、TXT、EXCEL、PPT、PDF、VIDEO */
        public String fileType;
    }
}
