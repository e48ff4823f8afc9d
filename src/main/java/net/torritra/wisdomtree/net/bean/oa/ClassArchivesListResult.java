/*
 * Response with one Archive per child on the page: child and user ids, student number, name,
 * avatar, and a guardian name and phone.
 */
package net.torritra.wisdomtree.net.bean.oa;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ClassArchivesListResult extends BaseResult {
    public List<Archive> archives;

    public static class Archive {
        public int child_id;
        public int user_id;
        public String student_no;
        public String name;
        public String avatar;
        public String guardian;
        public String guardian_phone;
    }
}
