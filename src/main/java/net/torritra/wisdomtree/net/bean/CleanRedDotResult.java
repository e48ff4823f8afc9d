package net.torritra.wisdomtree.net.bean;

/**
 * 清除红点角标的应答
 */
public class CleanRedDotResult extends BaseResult {
}
