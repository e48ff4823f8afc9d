package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 功能编辑
 */
public class WorkStateMenuEditResult extends BaseResultV2 {
}
