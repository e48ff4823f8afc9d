/*
 * Ranking page arguments. The constructors chain, each adding one field, so any field left unset
 * keeps its default: class_id -1 and loadingdata true. For example, new RankingBundle(3, true)
 * gives class_id -1 and loadingdata true.
 */
package net.torritra.wisdomtree.core.bean.bundle;

/**
 * 排行榜页面参数
 */
public class RankingBundle {
    /** 1 班级之星 2 明星老师 3 班级排名 4 幼儿之星 5 等级排行 6 明星家长 */
    public int type;
    /** -1: 当前班级 */
    public int class_id = -1;
    public boolean showTitle;
    /** false 时等切换到该 tab 再加载 */
    public boolean loadingdata = true;

    public RankingBundle(int type, boolean showTitle) {
        this.type = type;
        this.showTitle = showTitle;
    }

    public RankingBundle(int type, boolean showTitle, boolean loadingdata) {
        this(type, showTitle);
        this.loadingdata = loadingdata;
    }

    public RankingBundle(int type, int class_id, boolean showTitle, boolean loadingdata) {
        this(type, showTitle, loadingdata);
        this.class_id = class_id;
    }
}
