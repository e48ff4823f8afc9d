package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 挂失或恢复的结果
 */
public class LossOrRecoverResult extends BaseResultV2 {
}
