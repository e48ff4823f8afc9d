/*
 * Response listing archive groups, each a titled Result with an id and a list of key, name and
 * value items, for the student or one guardian.
 */
package net.torritra.wisdomtree.net.bean.oa;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ArchivesResult extends BaseResult {
    public List<Result> archives;

    /**
     * 一组档案：学生信息的一组或一位监护人
     */
    public static class Result {
        public int id;
        public String title;
        public List<Item> items;
    }

    public static class Item {
        public String key;
        public String name;
        public String value;
    }
}
