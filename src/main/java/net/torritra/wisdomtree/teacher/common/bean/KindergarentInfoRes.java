/*
 * Response shape: data holds the current school and a list of past schools, each with school name,
 * times and ids.
 */
package net.torritra.wisdomtree.teacher.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class KindergarentInfoRes extends BaseResultV2 {
    public Data data;

    public class Data {
        public Kindergarent currSchool;
        public ArrayList<Kindergarent> dimissionSchoolList;
    }

    public static class Kindergarent {
        public String dimissionTime;
        public String missionTime;
        public String schoolName;
        /**
         * Both ids start at 0, so 0 is what a reader sees when neither is assigned.
         */
        public int userId = 0;
        public int schoolId = 0;
    }
}
