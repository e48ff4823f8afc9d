/*
 * Declares nothing itself; the outcome is read from what BaseResult declares.
 */
package net.torritra.wisdomtree.net.bean.oa;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class StudentArchivesEditResult extends BaseResult {
}
