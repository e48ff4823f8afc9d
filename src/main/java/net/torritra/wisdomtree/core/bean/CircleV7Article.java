package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级圈的一条内容：文字与图片
 */
public class CircleV7Article implements Serializable {

    public static class Content implements Serializable {
        public String text;
        public ArrayList<Pic> pics;
    }

    public static class Pic implements Serializable {
        public String thumb;
        public String url;
        /** 带像素的地址：..._宽x高.jpg */
        public String url_with_px;
    }
}
