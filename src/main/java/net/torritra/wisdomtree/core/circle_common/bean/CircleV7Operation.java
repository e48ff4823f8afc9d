package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 操作菜单的一项：0 置顶 1 取消置顶 2 举报 3 删除 4 屏蔽 5 回复
 */
public class CircleV7Operation {
    public int operate_type;
    public String name;
}
