/*
 * It adds no fields, so its shape is that of RankingResult.
 */
package net.torritra.wisdomtree.net.bean;

public class RankingStarParentResult extends RankingResult {
}
