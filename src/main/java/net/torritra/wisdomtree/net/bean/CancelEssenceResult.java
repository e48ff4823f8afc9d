/*
 * Adds a msg text to the BaseResult error fields.
 */
package net.torritra.wisdomtree.net.bean;

public class CancelEssenceResult extends BaseResult {
    public String msg;
}
