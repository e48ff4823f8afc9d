/*
 * Response with avatar, wall, a numeric ranking, flower and level values, plus text info and a
 * flower_url.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 班级圈头部信息
 */
public class TeacherHeadInfoResult extends BaseResult {
    public String avatar;
    public String wall;
    public int ranking;
    public int flower;
    public int level;
    public int level_icon;
    public String flower_info;
    public String level_info;
    public String flower_url;
}
