/*
 * Response whose data.commSchoolList holds KindergarentInfoBean entries.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class SwitchSchoolListRes extends BaseResultV2 {
    public Data data;

    public static class Data {
        public List<KindergarentInfoBean> commSchoolList;
    }
}
