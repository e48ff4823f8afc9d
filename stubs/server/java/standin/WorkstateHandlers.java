// Stand-in backend: the work-state (园务) tab and the class circle's teacher head: the teacher's
// place among the school's teachers, flowers (praises on the teacher's posts), level and wall.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer.User;

import static standin.StandInServer.loggedIn;

class WorkstateHandlers {

    static void register(final StandInServer server) {
        server.on("/user/teacher_head_info", (body, current) -> {
            User user = loggedIn(current);
            int ranking = 1;
            for (User other : server.users.values()) {
                if (other.is_active && other.type == user.type && other.school_id == user.school_id && other.score > user.score) {
                    ranking++;
                }
            }
            int flowers = 0;
            CircleHandlers circle = CircleHandlers.of(server);
            for (CircleHandlers.Post post : circle.posts()) {
                if (post.user_id == user.user_id && !post.deleted) {
                    flowers += post.praise.size();
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("avatar", "");
            result.put("wall", circle.wall(user.user_id));
            result.put("ranking", ranking);
            result.put("flower", flowers);
            result.put("level", user.level);
            result.put("level_icon", user.level);
            result.put("level_info", "LV" + user.level);
            result.put("flower_url", server.baseUrl() + "h5/flower_rule");
            return result;
        });
    }
}
