// Stand-in backend: this month's rankings, computed from the seed's scores.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Child;
import standin.StandInServer.ClassInfo;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;

class RankingHandlers {

    /** One ranked entry: who (id), name, score, level. */
    static class Entry {
        final int id;
        final String name;
        final int score;
        final int level;

        Entry(int id, String name, int score, int level) {
            this.id = id;
            this.name = name;
            this.score = score;
            this.level = level;
        }
    }

    static void register(final StandInServer server) {
        // children of a class by growth value; "you" are the parent's child
        StandInServer.Handler childStars = (body, current) -> {
            User user = loggedIn(current);
            List<Entry> entries = new ArrayList<>();
            int you = 0;
            for (Child child : server.children.values()) {
                if (child.class_id == classId(body, user)) {
                    entries.add(new Entry(child.id, child.info.get("name"), child.score, 0));
                    if (child.parent_id == user.user_id) {
                        you = child.id;
                    }
                }
            }
            return ranking(server, body, entries, you, false);
        };
        server.on("/user/ranking/class_star", childStars);
        server.on("/user/ranking/young_star", childStars);

        server.on("/user/ranking/best_teacher", (body, current) -> {
            User user = loggedIn(current);
            return ranking(server, body, users(server, user.school_id, 0, 2), user.user_id, false);
        });

        server.on("/user/ranking/star_parent", (body, current) -> {
            User user = loggedIn(current);
            return ranking(server, body, users(server, user.school_id, classId(body, user), 1), user.user_id, false);
        });

        server.on("/user/ranking/level", (body, current) -> {
            User user = loggedIn(current);
            return ranking(server, body, users(server, user.school_id, classId(body, user), 1), user.user_id, true);
        });

        server.on("/user/ranking/class", (body, current) -> {
            User user = loggedIn(current);
            List<Entry> entries = new ArrayList<>();
            for (ClassInfo info : server.schools.get(user.school_id).classes) {
                int score = 0;
                for (Child child : server.children.values()) {
                    if (child.class_id == info.id) {
                        score += child.score;
                    }
                }
                entries.add(new Entry(info.id, info.name, score, 0));
            }
            return ranking(server, body, entries, classId(body, user), false);
        });
    }

    private static int classId(com.google.gson.JsonObject body, User user) {
        int classId = integer(body, "class_id");
        return classId != 0 ? classId : user.class_id;
    }

    /** Users of a school (and class, if not 0) of one type. */
    private static List<Entry> users(StandInServer server, int schoolId, int classId, int type) {
        List<Entry> entries = new ArrayList<>();
        for (User user : server.users.values()) {
            // accounts not yet activated are not ranked
            if (user.is_active && user.type == type && user.school_id == schoolId && (classId == 0 || user.class_id == classId)) {
                entries.add(new Entry(user.user_id, user.name, user.score, user.level));
            }
        }
        return entries;
    }

    /**
     * The first page_size entries, best first, and the place of "you" (0 if not in the ranking)
     * with the gap to the one above.
     */
    private static Map<String, Object> ranking(StandInServer server, com.google.gson.JsonObject body,
                                               List<Entry> entries, int you, boolean byLevel) {
        Comparator<Entry> order = byLevel ? Comparator.comparingInt((Entry e) -> e.level) : Comparator.comparingInt((Entry e) -> e.score);
        entries.sort(order.reversed());
        int pageSize = integer(body, "page_size") > 0 ? integer(body, "page_size") : 10;
        List<Map<String, Object>> list = new ArrayList<>();
        int rank = 0;
        int diff = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (i < pageSize) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", entry.name);
                item.put("avatar", "");
                item.put("score", entry.score);
                item.put("level", entry.level);
                item.put("is_member", 0);
                list.add(item);
            }
            if (entry.id == you) {
                rank = i + 1;
                diff = i == 0 ? 0 : entries.get(i - 1).score - entry.score;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("current_raking", rank);
        result.put("score_diff", diff);
        result.put("grade_url", server.baseUrl() + "h5/vip/grade");
        return result;
    }
}
