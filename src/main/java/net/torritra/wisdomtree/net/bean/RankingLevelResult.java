/*
 * It adds no fields, so its shape is the same as RankingResult.
 */
package net.torritra.wisdomtree.net.bean;

public class RankingLevelResult extends RankingResult {
}
