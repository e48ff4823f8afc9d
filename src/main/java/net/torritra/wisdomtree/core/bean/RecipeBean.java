/*
 * One meal of a recipe and its dishes; both classes are Serializable, so each can travel inside an
 * Intent.
 */
package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一餐 (如 早餐) 和它的菜
 */
public class RecipeBean implements Serializable {
    /** 餐名 */
    public String name;
    public ArrayList<Dish> dishes;

    public static class Dish implements Serializable {
        public String name;
        /** 菜的图片地址 */
        public ArrayList<String> pics;
    }
}
