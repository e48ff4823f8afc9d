/*
 * Reports whether switching the broadcast worked, beside the V2 code.
 */
package net.torritra.wisdomtree.net.bean;

public class ClassBroadcastStatusResult extends BaseResultV2 {
    /** 1 成功 */
    public int success;
}
