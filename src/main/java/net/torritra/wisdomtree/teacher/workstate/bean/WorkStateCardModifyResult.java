package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 工作状态首页的卡片新增和移除结果
 */
public class WorkStateCardModifyResult extends BaseResultV2{
}
