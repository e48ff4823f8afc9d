/*
 * Declares nothing itself; the outcome is read from what BaseResult declares.
 */
package net.torritra.wisdomtree.net.bean;

public class WeiboDeleteResult extends BaseResult {
}
