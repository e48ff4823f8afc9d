/*
 * Paged request, by page and size, made by age_type_id, cat_id and type.
 */
package net.torritra.wisdomtree.net.bean;

public class StudyListRequest extends BaseRequest {
    public int age_type_id;
    public int cat_id;
    public int page;
    public int size;
    public int type;
}
