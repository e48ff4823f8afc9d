package net.torritra.wisdomtree.core.circle_common.bean;

/**
 * 操作菜单的一项：operate_type 6 删除任务, 7 删除记录, 8 分享
 */
public class CircleV7Operation {
    public int operate_type;
    public String name;

    public CircleV7Operation(int operate_type, String name) {
        this.operate_type = operate_type;
        this.name = name;
    }
}
