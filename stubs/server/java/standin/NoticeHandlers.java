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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.text.SimpleDateFormat;
import java.util.Date;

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
        List<GardenNotice> garden_notices;
    }

    /** A school (garden) notice: to the whole school, or to class_ids; may take a sign-up or a vote. */
    public static class GardenNotice {
        public int noticeId;
        int school_id;
        int author_id;
        public String title;
        String rich;
        List<String> pics = new ArrayList<>();
        List<Integer> class_ids = new ArrayList<>();
        Extend extend;
        int banComment;
        String createTime;
        public Set<Integer> readers = new LinkedHashSet<>();
        /** user id -> sign-up answer (参加/不参加) or the option voted for */
        public Map<Integer, String> replies = new LinkedHashMap<>();
        public List<GardenComment> comments = new ArrayList<>();
        public List<Integer> praise = new ArrayList<>();
        public boolean deleted;
    }

    static class Extend {
        /** 1 sign-up, 2 vote */
        int type;
        List<String> options = new ArrayList<>();
    }

    public static class GardenComment {
        public int commentId;
        public int userId;
        public String context;
        String createTime;
    }

    private final StandInServer server;
    private final CircleHandlers circle;
    /** notice id -> the families (user ids) each resend went to */
    private final Map<Integer, List<List<Integer>>> resends = new HashMap<>();
    private Map<Integer, List<Integer>> signUps = new HashMap<>();
    private final List<GardenNotice> garden = new ArrayList<>();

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
            state.garden.addAll(seed.garden_notices);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATES.put(server, state);
        state.registerGarden();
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

    // 园所通知 (garden notices)

    /** The garden notice with this id, for tests (null if none). */
    public GardenNotice garden(int noticeId) {
        for (GardenNotice notice : garden) {
            if (notice.noticeId == noticeId) {
                return notice;
            }
        }
        return null;
    }

    /** The garden notices, newest first, for tests. */
    public List<GardenNotice> gardenNotices() {
        return garden;
    }

    private void registerGarden() {
        server.on("/port/notice/push_list", (body, current) -> gardenList(body, loggedIn(current), "push"));
        server.on("/port/notice/pull_list", (body, current) -> gardenList(body, loggedIn(current), "pull"));
        server.on("/port/notice/all_list", (body, current) -> gardenList(body, loggedIn(current), "all"));
        server.on("/port/notice/detail", (body, current) -> {
            User user = loggedIn(current);
            GardenNotice notice = visible(integer(body, "noticeId"), user);
            notice.readers.add(user.user_id);
            return port(Map.of("items", List.of(item(notice, user))));
        });
        server.on("/port/notice/comment_list", (body, current) -> {
            User user = loggedIn(current);
            GardenNotice notice = visible(integer(body, "noticeId"), user);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (GardenComment comment : notice.comments) {
                rows.add(row(notice, comment.userId, comment.commentId, comment.context, comment.createTime));
            }
            return port(Map.of("items", page(rows, integer(body, "curPage"))));
        });
        server.on("/port/notice/praise_list", (body, current) -> {
            User user = loggedIn(current);
            GardenNotice notice = visible(integer(body, "noticeId"), user);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int userId : notice.praise) {
                rows.add(row(notice, userId, 0, null, null));
            }
            return port(Map.of("items", page(rows, integer(body, "curPage"))));
        });
        server.on("/port/notice/comment", (body, current) -> {
            User user = loggedIn(current);
            GardenNotice notice = visible(integer(body, "noticeId"), user);
            if (notice.banComment == 1) {
                throw new Refusal(403, "这条通知不能评论");
            }
            GardenComment comment = new GardenComment();
            comment.context = StandInServer.required(body, "context", "请输入评论内容");
            comment.commentId = 9700;
            for (GardenNotice other : garden) {
                for (GardenComment c : other.comments) {
                    comment.commentId = Math.max(comment.commentId, c.commentId + 1);
                }
            }
            comment.userId = user.user_id;
            comment.createTime = now();
            notice.comments.add(comment);
            return port(Map.of("status", 0, "item", row(notice, user.user_id, comment.commentId, comment.context, comment.createTime)));
        });
        server.on("/port/notice/comment_delete", (body, current) -> {
            User user = loggedIn(current);
            GardenNotice notice = visible(integer(body, "noticeId"), user);
            GardenComment comment = null;
            for (GardenComment c : notice.comments) {
                if (c.commentId == integer(body, "commentId")) {
                    comment = c;
                }
            }
            if (comment == null) {
                throw new Refusal(404, "评论已删除");
            }
            if (comment.userId != user.user_id && notice.author_id != user.user_id && user.type != 3) {
                throw new Refusal(403, "不能删除别人的评论");
            }
            notice.comments.remove(comment);
            return port(Map.of("status", 0));
        });
        server.on("/port/notice/praise", (body, current) -> praise(body, loggedIn(current), true));
        server.on("/port/notice/cancel_praise", (body, current) -> praise(body, loggedIn(current), false));
        server.on("/port/notice/join_or_vote", (body, current) -> {
            User user = loggedIn(current);
            GardenNotice notice = visible(integer(body, "noticeId"), user);
            String key = StandInServer.string(body, "key");
            if (notice.extend == null) {
                throw new Refusal(1000, "这条通知不需要报名或投票");
            }
            if (notice.extend.type == 1 ? !key.equals("参加") && !key.equals("不参加") : !notice.extend.options.contains(key)) {
                throw new Refusal(1000, "没有这个选项");
            }
            if (notice.extend.type == 2 && notice.replies.containsKey(user.user_id)) {
                throw new Refusal(1000, "已经投过票了");
            }
            notice.replies.put(user.user_id, key);
            return port(new LinkedHashMap<>());
        });
        server.on("/port/notice/delete", (body, current) -> {
            User user = loggedIn(current);
            GardenNotice notice = visible(integer(body, "noticeId"), user);
            if (notice.author_id != user.user_id && user.type != 3) {
                throw new Refusal(403, "只有发布者可以删除通知");
            }
            notice.deleted = true;
            return port(Map.of("status", 0));
        });
        server.on("/port/notice/publish", (body, current) -> {
            User user = loggedIn(current);
            if (user.type < 2) {
                throw new Refusal(403, "只有老师可以发园所通知");
            }
            GardenNotice notice = new GardenNotice();
            notice.title = StandInServer.required(body, "title", "请填写通知标题");
            notice.rich = StandInServer.required(body, "content", "请填写通知内容");
            if (body.has("extend") && body.get("extend").isJsonObject()) {
                notice.extend = StandInServer.GSON.fromJson(body.get("extend"), Extend.class);
                if (notice.extend.type == 2 && notice.extend.options.size() < 2) {
                    throw new Refusal(1000, "投票至少要两个选项");
                }
            }
            notice.noticeId = garden.stream().mapToInt(n -> n.noticeId).max().orElse(700) + 1;
            notice.school_id = user.school_id;
            notice.author_id = user.user_id;
            notice.createTime = now();
            garden.add(0, notice);
            return port(Map.of("status", 0));
        });
    }

    private Object gardenList(JsonObject body, User user, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (GardenNotice notice : garden) {
            if (notice.deleted || notice.school_id != user.school_id) {
                continue;
            }
            boolean mine = notice.author_id == user.user_id;
            if (kind.equals("push") ? mine : !kind.equals("pull") || !mine && receives(notice, user)) {
                rows.add(item(notice, user));
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        return port(Map.of("items", page(rows, integer(body, "curPage"))));
    }

    private Object praise(JsonObject body, User user, boolean like) {
        GardenNotice notice = visible(integer(body, "noticeId"), user);
        notice.praise.remove(Integer.valueOf(user.user_id));
        if (like) {
            notice.praise.add(0, user.user_id);
        }
        return port(Map.of("status", 0, "item", row(notice, user.user_id, 0, null, null)));
    }

    private static boolean receives(GardenNotice notice, User user) {
        return notice.class_ids.isEmpty() || notice.class_ids.contains(user.class_id)
                || user.class_ids != null && user.class_ids.stream().anyMatch(notice.class_ids::contains);
    }

    private GardenNotice visible(int noticeId, User user) {
        GardenNotice notice = garden(noticeId);
        if (notice == null || notice.deleted || notice.school_id != user.school_id) {
            throw new Refusal(404, "通知已删除");
        }
        if (notice.author_id != user.user_id && user.type < 3 && !receives(notice, user)) {
            throw new Refusal(403, "没有收到这条通知");
        }
        return notice;
    }

    private Map<String, Object> item(GardenNotice notice, User user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("noticeId", notice.noticeId);
        item.put("title", notice.title);
        item.put("createTime", notice.createTime);
        User author = server.users.get(notice.author_id);
        item.put("author", Map.of("id", author.user_id, "name", author.name));
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("rich", notice.rich);
        content.put("bigPics", notice.pics);
        content.put("thumbPics", notice.pics);
        item.put("content", content);
        String reply = notice.replies.get(user.user_id);
        if (notice.extend != null) {
            List<Map<String, Object>> options = new ArrayList<>();
            for (String option : notice.extend.options) {
                options.add(Map.of("key", option, "count", notice.replies.values().stream().filter(option::equals).count()));
            }
            item.put("extend", Map.of("type", notice.extend.type, "options", options));
            item.put("isJoin", reply == null ? 0 : "不参加".equals(reply) ? 2 : 1);
            if (notice.extend.type == 2 && reply != null) {
                item.put("voteKey", reply);
            }
        }
        item.put("isRead", notice.readers.contains(user.user_id) ? 1 : 0);
        item.put("banComment", notice.banComment);
        item.put("comments_num", notice.comments.size());
        item.put("praises_num", notice.praise.size());
        int total = 0;
        int read = 0;
        for (User other : server.users.values()) {
            if (other.type == 1 && other.is_active && other.school_id == notice.school_id && receives(notice, other)) {
                total++;
                read += notice.readers.contains(other.user_id) ? 1 : 0;
            }
        }
        item.put("readNum", read);
        item.put("totalNum", total);
        return item;
    }

    private Map<String, Object> row(GardenNotice notice, int userId, int commentId, String context, String time) {
        User user = server.users.get(userId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("commentId", commentId);
        row.put("noticeId", notice.noticeId);
        row.put("userId", userId);
        row.put("userName", user == null ? "" : user.name);
        row.put("type", user == null ? 0 : user.type);
        row.put("context", context);
        row.put("createTime", time);
        return row;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int curPage) {
        int page = Math.max(1, curPage);
        return new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE)));
    }

    private static Map<String, Object> port(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "000");
        answer.put("data", data);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
