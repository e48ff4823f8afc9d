/*
 * Serializable holder for a wis_id with its name and the id and name of one work category.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

/**
 * 智慧号：id、名称与作品分类
 */
public class ZhhInfo implements Serializable {
    public int wis_id;
    public String name;
    public int classify_id;
    public String classify_name;
}
