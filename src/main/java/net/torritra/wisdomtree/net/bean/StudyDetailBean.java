/*
 * Response with one study item's id, name and v_url.
 */
package net.torritra.wisdomtree.net.bean;

public class StudyDetailBean extends BaseResult {
    public int study_id;
    public String study_name;
    public String v_url;
}
