/*
 * Returns the bean balance as gold, beside the error fields.
 */
package net.torritra.wisdomtree.net.bean;

public class GetZhdResult extends BaseResult {
    public int gold;
}
