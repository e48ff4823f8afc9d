/*
 * Teacher ranking response: data wraps a list of teachers, each with a name, a head image link and
 * an integer activeness score.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CardTeacherRankResult extends BaseResultV2 {
    public TeacherRankData data;

    public static class TeacherRankData {
        public List<TeacherRank> teacherList;
    }

    public static class TeacherRank {
        public String name;
        public String headImg;
        public int activeness;
    }
}
