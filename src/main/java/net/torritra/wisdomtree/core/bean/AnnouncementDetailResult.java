/*
 * Holds only the nested Data shape for a service-fault notice; the outer class has no fields.
 */
package net.torritra.wisdomtree.core.bean;

/**
 * 服务故障公告
 */
public class AnnouncementDetailResult {

    public static class Data {
        /** 出故障的页面 */
        public int pageType;
        public String content;
        /** 1: 用户已关掉这条提示 */
        public int isClose;
    }
}
