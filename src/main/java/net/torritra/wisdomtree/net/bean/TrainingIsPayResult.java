package net.torritra.wisdomtree.net.bean;

/**
 * 培训购买状态：isPay 0 未购买 (wisId 为培训的智慧号), 1 已购买 (linkUrl)
 */
public class TrainingIsPayResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int isPay;
        public int wisId;
        public String linkUrl;
    }
}
