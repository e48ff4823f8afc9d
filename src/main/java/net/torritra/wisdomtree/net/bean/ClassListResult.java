/*
 * List of classes, each with an id, a name and a ranking value sent by the server.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class ClassListResult extends BaseResult {
    public List<ClassInfo> list;

    public static class ClassInfo {
        public int class_id;
        public String class_name;
        public int ranking;
    }
}
