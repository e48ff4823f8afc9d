/*
 * Purchased-training response; data.shoolList holds MyTrain rows, each with an order id, title,
 * teacher, purchase time and a row button described by actionText, actionType and actionUrl.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 我的培训（已购）
 */
public class TrainListResult extends BaseResultV2 {
    public TrainInfo data;

    public static class TrainInfo {
        public ArrayList<MyTrain> shoolList;

        public static class MyTrain {
            public int id;
            public String orderId;
            public String title;
            public String picUrl;
            public String teacher;
            public String buyTime;
            /** 行内按钮：文字、动作 (1 打开 url) 与地址 */
            public String actionText;
            public int actionType;
            public String actionUrl;
        }
    }
}
