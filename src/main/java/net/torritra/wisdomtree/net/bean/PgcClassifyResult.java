/*
 * Response whose data.link lists the categories, each Link holding an id, a display name and an
 * icon string.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class PgcClassifyResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public List<Link> link;
    }

    public static class Link {
        public int id;
        public String name;
        public String icon;
    }
}
