package net.torritra.wisdomtree.net.bean;

/**
 * data.result：0 智慧豆不足，1 失败 (message)，2 成功
 */
public class PayWisdomResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int result;
        public String message;
    }
}
