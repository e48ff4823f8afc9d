/*
 * Recipe timeline for some days; each Recipes extends TimeLineResult.Condition, so it also carries
 * every post field, such as id, date and range.
 */
package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 某几天的食谱
 */
public class CookLineResult extends BaseResult {
    public ArrayList<Recipes> recipes;

    /** 一天的一条食谱动态：按餐分的菜 (recipes)，或只有文字的各餐 (recipe) */
    public static class Recipes extends TimeLineResult.Condition implements Serializable {
        public ArrayList<RecipeBean> recipes;
        public ArrayList<String> recipe;
        public int recipeDateId;
    }
}
