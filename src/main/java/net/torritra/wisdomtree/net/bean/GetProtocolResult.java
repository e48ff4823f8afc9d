/*
 * Both contracts arrive as strings in data, inside the V2 envelope.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 园所的服务合同：shProtocol 与 zhsProtocol 两份
 */
public class GetProtocolResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public String shProtocol;
        public String zhsProtocol;
    }
}
