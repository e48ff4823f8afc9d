/*
 * Returns the shared ResultData payload inside the V2 envelope.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 提醒标为已读的结果
 */
public class CancelRemindResult extends BaseResultV2 {
    public ResultData data;
}
