/*
 * Selects by type which list of forms of address to return.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 称谓列表，type 2 教师称谓
 */
public class ChengweiRequest extends BaseRequest {
    public int type;
}
