// Stand-in backend: class notices. A notice is a class circle post of type 4 (published through
// weibo_publish, liked and commented there); the seed's notices (seed_notice.json) join the circle's
// posts. Opening a notice's detail marks it read for that user; the families of a class are its
// parents. The author may resend a notice to the families who have not read it.
package standin;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.CircleHandlers.Post;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;

public class NoticeHandlers {
    static final int NOTICE = 4;
    private static final int PAGE = 20;
    private static final Map<StandInServer, NoticeHandlers> STATES = new HashMap<>();

    static class Seed {
        List<Post> notices;
        /** notice id -> who signed up, for the notices that take sign-ups */
        Map<Integer, List<Integer>> sign_ups;
    }

    private final StandInServer server;
    private final CircleHandlers circle;
    /** notice id -> the families (user ids) each resend went to */
    private final Map<Integer, List<List<Integer>>> resends = new HashMap<>();
    private Map<Integer, List<Integer>> signUps = new HashMap<>();

    private NoticeHandlers(StandInServer server, CircleHandlers circle) {
        this.server = server;
        this.circle = circle;
    }

    /** This server's notice state, for tests. */
    public static NoticeHandlers of(StandInServer server) {
        return STATES.get(server);
    }

    /** The families each resend of the notice went to. */
    public List<List<Integer>> resends(int noticeId) {
        return resends.getOrDefault(noticeId, new ArrayList<>());
    }

    /** Whether the user has opened the notice. */
    public boolean hasRead(int noticeId, int userId) {
        return circle.post(noticeId).readers.contains(userId);
    }

    static void register(final StandInServer server) {
        final NoticeHandlers state = new NoticeHandlers(server, CircleHandlers.of(server));
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_notice.json")) {
            Seed seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            state.circle.posts().addAll(seed.notices);
            state.signUps = seed.sign_ups;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATES.put(server, state);
        server.on("/user/notice_list", (body, current) -> state.list(body, loggedIn(current)));
        server.on("/user/notice_read_status", (body, current) -> state.readStatus(body, loggedIn(current)));
        server.on("/port/notice/class_read_status", (body, current) -> state.classReadStatus(body, loggedIn(current), false));
        server.on("/port/notice/class_read_detail", (body, current) -> state.classReadStatus(body, loggedIn(current), true));
        server.on("/user/notice_service_status", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "type") != 2) {
                return state.readStatus(body, user);
            }
            Post notice = state.notice(integer(body, "id"));
            if (notice.user_id != user.user_id) {
                throw new Refusal(403, "只有发布者可以再次发送");
            }
            List<Integer> unread = new ArrayList<>();
            for (User parent : state.families(notice)) {
                if (!notice.readers.contains(parent.user_id)) {
                    unread.add(parent.user_id);
                }
            }
            if (unread.isEmpty()) {
                throw new Refusal(1000, "家长都已阅读");
            }
            state.resends.computeIfAbsent(notice.id, k -> new ArrayList<>()).add(unread);
            return new LinkedHashMap<>();
        });
    }

    /** Summary (classId 0) or one class's lists of the notice's readers, on the port service. */
    private Object classReadStatus(JsonObject body, User user, boolean detail) {
        Post notice = notice(integer(body, "noticeId"));
        if (user.type < 2) {
            throw new Refusal(403, "只有老师可以查看阅读情况");
        }
        if (detail && integer(body, "classId") != notice.class_id) {
            throw new Refusal(404, "这个班没有收到通知");
        }
        List<Integer> joined = signUps.getOrDefault(notice.id, new ArrayList<>());
        List<Map<String, Object>> unread = new ArrayList<>();
        List<Map<String, Object>> read = new ArrayList<>();
        List<Map<String, Object>> join = new ArrayList<>();
        for (User parent : families(notice)) {
            Map<String, Object> family = new LinkedHashMap<>();
            family.put("userId", parent.user_id);
            family.put("name", parent.name);
            (notice.readers.contains(parent.user_id) ? read : unread).add(family);
            if (joined.contains(parent.user_id)) {
                join.add(family);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hasJoin", signUps.containsKey(notice.id) ? 1 : 0);
        data.put("total", unread.size() + read.size());
        data.put("read", read.size());
        data.put("join", join.size());
        if (detail) {
            data.put("unreadList", unread);
            data.put("readList", read);
            data.put("joinList", join);
        } else {
            Map<String, Object> row = new LinkedHashMap<>(data);
            row.remove("hasJoin");
            row.put("classId", notice.class_id);
            for (StandInServer.ClassInfo info : server.schools.get(server.users.get(notice.user_id).school_id).classes) {
                if (info.id == notice.class_id) {
                    row.put("className", info.name);
                }
            }
            List<Object> classes = new ArrayList<>();
            classes.add(row);
            data.put("classList", classes);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "000");
        answer.put("data", data);
        return answer;
    }

    private Object list(JsonObject body, User user) {
        int classId = integer(body, "class_id") == 0 ? user.class_id : integer(body, "class_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : circle.posts()) {
            if (post.type == NOTICE && !post.deleted && post.class_id == classId) {
                list.add(circle.status(post, 0));
            }
        }
        list.sort((a, b) -> String.valueOf(b.get("created_at")).compareTo(String.valueOf(a.get("created_at"))));
        int count = integer(body, "count") == 0 ? PAGE : integer(body, "count");
        int page = Math.max(1, integer(body, "page"));
        List<Map<String, Object>> statuses = new ArrayList<>();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            statuses.add(list.get(i));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("statuses", statuses);
        return answer;
    }

    private Object readStatus(JsonObject body, User user) {
        Post notice = notice(integer(body, "id"));
        if (user.type < 2) {
            throw new Refusal(403, "只有老师可以查看阅读情况");
        }
        List<Map<String, Object>> read = new ArrayList<>();
        List<Map<String, Object>> unread = new ArrayList<>();
        for (User parent : families(notice)) {
            Map<String, Object> family = new LinkedHashMap<>();
            family.put("user_id", parent.user_id);
            family.put("name", parent.name);
            family.put("call", "");
            (notice.readers.contains(parent.user_id) ? read : unread).add(family);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("read_user", read);
        answer.put("unread_user", unread);
        return answer;
    }

    private Post notice(int id) {
        Post post = circle.post(id);
        if (post == null || post.deleted || post.type != NOTICE) {
            throw new Refusal(404, "通知已删除");
        }
        return post;
    }

    /** The parents of the notice's class who have activated their accounts. */
    private List<User> families(Post notice) {
        List<User> parents = new ArrayList<>();
        for (User user : server.users.values()) {
            if (user.type == 1 && user.is_active && user.class_id == notice.class_id) {
                parents.add(user);
            }
        }
        return parents;
    }
}
