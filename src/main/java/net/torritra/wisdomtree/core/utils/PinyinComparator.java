/*
 * Sorts users by name_call_pinyin, treating null as empty and placing empty entries after all
 * others.
 */
package net.torritra.wisdomtree.core.utils;

import java.util.Comparator;

import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 按姓名拼音 (name_call_pinyin) 排序，没有拼音的排在最后
 */
public class PinyinComparator implements Comparator<UserInfo> {

    @Override
    public int compare(UserInfo a, UserInfo b) {
        String pa = a.name_call_pinyin == null ? "" : a.name_call_pinyin;
        String pb = b.name_call_pinyin == null ? "" : b.name_call_pinyin;
        if (pa.isEmpty() || pb.isEmpty()) {
            // "li" against "" gives -1, so "li" comes first; two empties give 0.
            return pa.isEmpty() ? (pb.isEmpty() ? 0 : 1) : -1;
        }
        // Plain String order is case-sensitive, so "Zhang" sorts before "li".
        return pa.compareTo(pb);
    }
}
