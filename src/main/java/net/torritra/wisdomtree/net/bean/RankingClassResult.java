/*
 * It adds no fields, so it parses exactly like RankingResult.
 */
package net.torritra.wisdomtree.net.bean;

public class RankingClassResult extends RankingResult {
}
