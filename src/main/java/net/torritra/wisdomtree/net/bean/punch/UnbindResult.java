package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 解绑的结果
 */
public class UnbindResult extends BaseResultV2 {
}
