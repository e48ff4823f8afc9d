/*
 * Class star response whose data names the chosen child, with avatar, group number, prize list,
 * claim status and two links for publish records and rules. toString prints every field, quoting
 * the strings and printing the list in its own format.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 班星结果
 *
 */
public class CardClassStarResult extends BaseResultV2 {
    public Data data;

    @Override
    public String toString() {
        return "CardClassStarResult{" +
                "data=" + data +
                '}';
    }

    /**
     * This is a non-static inner class, so constructing one in code needs an enclosing
     * CardClassStarResult instance.
     */
    public class Data {
        public int childId; //孩子id
        public String avatar; //孩子头像
        public String childName; //孩子名字
        public String publicNum; //号群id
        /**
         * If the list is absent, toString prints null for it instead of failing, because string
         * concatenation turns a null reference into "null".
         */
        public ArrayList<String> prizeList; //奖励列表
        public int status;//领取状态
        public String publishRecordUrl; //发布记录的链接
        public String publishRuleUrl; //流程说明的链接

        @Override
        public String toString() {
            return "Data{" +
                    "childId=" + childId +
                    ", avatar='" + avatar + '\'' +
                    ", childName='" + childName + '\'' +
                    ", publicNum='" + publicNum + '\'' +
                    ", prizeList=" + prizeList +
                    ", status=" + status +
                    ", publishRecordUrl='" + publishRecordUrl + '\'' +
                    ", publishRuleUrl='" + publishRuleUrl + '\'' +
                    '}';
        }
    }
}
