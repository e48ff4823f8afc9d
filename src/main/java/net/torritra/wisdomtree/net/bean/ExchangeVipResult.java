/*
 * Nests the exchange outcome in data, apart from the V2 code and msg.
 */
package net.torritra.wisdomtree.net.bean;

public class ExchangeVipResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        /** 0 兑换成功，其他为失败，原因见 msg */
        public int result;
        public String msg;
    }
}
