/*
 * Holds a list of menu codes, which WorkStateCacheKeys.isMenuAbsent searches for a given code.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import java.util.ArrayList;

public class NewFunctionBean {
    public ArrayList<NewFunctionItem> list;

    public class NewFunctionItem {
        public String menuCode;
    }
}
