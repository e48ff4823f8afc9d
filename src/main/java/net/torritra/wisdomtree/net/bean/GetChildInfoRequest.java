/*
 * Asks for the children of several classes in one school at once.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 班级的幼儿
 */
public class GetChildInfoRequest extends BaseRequest {
    public int schoolId;
    public List<Integer> classIds;
}
