/*
 * Response to a prize claim, whose data describes the prize by type, image link and description.
 * Both toString methods print every field, with the strings quoted.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 班星领取礼物结果
 *
 */
public class CardClassStarReceivePrizeResult extends BaseResultV2 {
    public Data data;

    @Override
    public String toString() {
        return "CardClassStarReceivePrizeResult{" +
                "data=" + data +
                '}';
    }

    /**
     * This is a non-static inner class, so creating one in code needs an enclosing
     * CardClassStarReceivePrizeResult instance.
     */
    public class Data {
        public int prizeType;
        public String prizeUrl;
        public String prizeDesc;

        @Override
        public String toString() {
            return "Data{" +
                    "prizeType=" + prizeType +
                    ", prizeUrl='" + prizeUrl + '\'' +
                    ", prizeDesc='" + prizeDesc + '\'' +
                    '}';
        }
    }
}
