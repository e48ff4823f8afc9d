/*
 * Class-circle ads delivered as a list of CircleV7Article entries.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

/**
 * 班级圈广告（已转成文章）
 */
public class ClassCircleADsResult extends net.torritra.wisdomtree.net.bean.BaseResultV2 {
    public ArrayList<CircleV7Article> data;
}
