/*
 * Response whose result is a list of StudyBean entries.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class StudyListResult extends BaseResult {
    public List<StudyBean> result;
}
