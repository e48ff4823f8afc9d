/*
 * Null-tolerant list helpers: size counts null as empty, and listToString gives "null" for a null
 * list.
 */
package net.torritra.utils;

import java.util.List;

public class ListUtils {

    /**
     * null 时为 0
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int size(List<?> list) {
        return getSize(list);
    }

    public static String listToString(List<?> list) {
        return String.valueOf(list);
    }
}
