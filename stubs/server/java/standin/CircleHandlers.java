// Stand-in backend: the class circle. Posts, comments, likes, 'related to me' reminds and the
// kindergarten's messages, loaded from seed_circle.json and kept in memory. A comment or like on
// someone's post makes a remind for its author. Attachments are served from the seed at files/<name>.
package standin;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;
import static standin.StandInServer.page;

public class CircleHandlers {

    public static class Comment {
        public int comment_id;
        public int user_id;
        public int to_user_id;
        public String content;
        String created_at;
    }

    public static class Post {
        public int id;
        public int class_id;
        public int user_id;
        public int type;
        public int is_essence;
        public String content;
        String created_at;
        public List<Integer> praise = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<String> pics = new ArrayList<>();
        public boolean deleted;
        /** who opened the post's detail */
        Set<Integer> readers = new LinkedHashSet<>();
    }

    public static class Remind {
        public int id;
        public int user_id;
        int from_user_id;
        public int object_id;
        int classification;
        public int remind_type;
        String content;
        String created_at;
        public boolean read;
    }

    static class ParkMessage {
        int school_id;
        long createTime;
        String title;
        String content;
        int type;
        String postId;
        int parkType;
        String postAddress;
    }

    static class SeedFile {
        String name;
        String content;
    }

    static class Prize {
        String type;
        String value;
        int num;
    }

    static class Seed {
        List<Post> posts;
        List<Remind> reminds;
        List<ParkMessage> park_messages;
        List<Prize> prizes;
        List<SeedFile> files;
    }

    private static final Map<StandInServer, CircleHandlers> STATES = new HashMap<>();
    private static final int PAGE = 20;

    private final StandInServer server;
    private final Seed seed;
    private final Map<Integer, Set<Integer>> shielded = new HashMap<>();
    private final Map<Integer, String> walls = new HashMap<>();
    private final Map<Integer, String> lastDraw = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;

    private CircleHandlers(StandInServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
    }

    /** This server's circle state, for tests. */
    public static CircleHandlers of(StandInServer server) {
        return STATES.get(server);
    }

    /** A user's wall, for the work-state handlers. */
    public String wall(int userId) {
        return walls.get(userId);
    }

    public Post post(int id) {
        for (Post post : seed.posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    public List<Post> posts() {
        return seed.posts;
    }

    public List<Remind> reminds() {
        return seed.reminds;
    }

    static void register(final StandInServer server) {
        final CircleHandlers state;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_circle.json")) {
            state = new CircleHandlers(server, StandInServer.GSON.fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATES.put(server, state);
        // attachments, served as files at files/<name>
        for (SeedFile file : state.seed.files) {
            server.on("/files/" + file.name, (body, current) -> file.content.getBytes(StandardCharsets.UTF_8));
        }
        StandInServer.Handler timeline = (body, current) -> state.timeline(body, loggedIn(current));
        server.on("/user/circle_timeline", timeline);
        server.on("/user/timeline", timeline);
        server.on("/user/weibo_details", (body, current) -> state.details(body, loggedIn(current)));
        StandInServer.Handler comments = (body, current) -> state.comments(body, loggedIn(current));
        server.on("/user/weibo_comments", comments);
        server.on("/user/weibo_comment_list", comments);
        server.on("/user/comment_list", comments);
        server.on("/user/weibo_praise_list", (body, current) -> state.praiseList(body, loggedIn(current)));
        server.on("/user/weibo_comment", (body, current) -> state.comment(body, loggedIn(current)));
        StandInServer.Handler deleteComment = (body, current) -> state.deleteComment(body, loggedIn(current));
        server.on("/user/comment_delete", deleteComment);
        server.on("/user/delete_comment", deleteComment);
        server.on("/user/weibo_praise", (body, current) -> state.praise(body, loggedIn(current), true));
        server.on("/user/weibo_cancel_praise", (body, current) -> state.praise(body, loggedIn(current), false));
        server.on("/user/weibo_delete", (body, current) -> state.delete(state.visible(integer(body, "id"), loggedIn(current)), current));
        server.on("/user/weibo_cook_delete", (body, current) -> state.delete(state.byMongoId(string(body, "mongo_timeline_id"), loggedIn(current)), current));
        server.on("/user/weibo_shield", (body, current) -> {
            Post post = state.visible(integer(body, "id"), loggedIn(current));
            state.shielded.computeIfAbsent(current.user_id, k -> new LinkedHashSet<>()).add(post.id);
            return new LinkedHashMap<>();
        });
        server.on("/user/cancel_essence", (body, current) -> {
            Post post = state.visible(integer(body, "id"), loggedIn(current));
            if (current.type != 3) {
                throw new Refusal(403, "只有园长可以取消精华");
            }
            post.is_essence = 0;
            return map("msg", "已取消精华");
        });
        server.on("/user/weibo_publish", (body, current) -> {
            User user = loggedIn(current);
            Post post = new Post();
            post.id = state.nextId++;
            post.class_id = integer(body, "class_id") == 0 ? user.class_id : integer(body, "class_id");
            post.user_id = user.user_id;
            post.type = integer(body, "type") == 0 ? 1 : integer(body, "type");
            post.content = string(body, "content");
            for (String pic : string(body, "pics").split(",")) {
                if (!pic.isEmpty()) {
                    post.pics.add(pic);
                }
            }
            if (post.content.trim().isEmpty() && post.pics.isEmpty()) {
                throw new Refusal(1000, "请输入要发表的内容");
            }
            post.created_at = now();
            state.seed.posts.add(0, post);
            return map("id", post.id, "statuses", java.util.Collections.singletonList(state.status(post, 0)));
        });
        server.on("/user/msg_box_list", (body, current) -> state.msgBox(body, loggedIn(current)));
        server.on("/user/msg_unread_number", (body, current) -> {
            int unread = 0;
            for (Remind remind : state.seed.reminds) {
                if (remind.user_id == loggedIn(current).user_id && !remind.read) {
                    unread++;
                }
            }
            return map("number", unread, "study_number", 0);
        });
        server.on("/port/park_msg_box", (body, current) -> state.parkMessages(body, loggedIn(current)));
        server.on("/user/notice_unread_list", (body, current) -> {
            Post post = state.visible(integer(body, "id"), loggedIn(current));
            List<Map<String, Object>> users = new ArrayList<>();
            for (User user : server.users.values()) {
                if (user.type == 1 && user.class_id == post.class_id && !post.readers.contains(user.user_id)) {
                    users.add(state.user(user.user_id));
                }
            }
            return map("users", users);
        });
        server.on("/user/draw_lottery", (body, current) -> {
            User user = loggedIn(current);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(state.lastDraw.get(user.user_id))) {
                return map("code", 201, "msg", "今天已经抽过了");
            }
            state.lastDraw.put(user.user_id, today);
            Prize prize = state.seed.prizes.get(state.random.nextInt(state.seed.prizes.size()));
            return map("code", 200, "data", map("type", prize.type, "value", prize.value, "num", prize.num));
        });
        StandInServer.Handler wall = (body, current) -> {
            User user = loggedIn(current);
            state.walls.put(user.user_id, required(body, "wall", "请选择图片"));
            return AccountHandlers.userInfo(server, user);
        };
        server.on("/user/update_teacher_info", wall);
        server.on("/user/update_user_info", wall);
        server.on("/user/update_teacher_wall", wall);
        server.on("/user/update_school_master_wall", wall);
        server.on("/user/update_child_info", (body, current) -> {
            User user = loggedIn(current);
            StandInServer.Child child = server.children.get(integer(body, "child_id"));
            if (child == null || child.parent_id != user.user_id) {
                throw new Refusal(403, "不是你的孩子");
            }
            child.avatar = required(body, "avatar", "请选择图片");
            return new LinkedHashMap<>();
        });
    }

    private Object timeline(JsonObject body, User user) {
        int classId = integer(body, "class_id") == 0 ? user.class_id : integer(body, "class_id");
        List<Map<String, Object>> list = new ArrayList<>();
        Set<Integer> hidden = shielded.getOrDefault(user.user_id, new LinkedHashSet<>());
        // type 0 and the class circle's 2 ask for every post
        int type = integer(body, "type");
        for (Post post : seed.posts) {
            if (!post.deleted && post.class_id == classId && !hidden.contains(post.id)
                    && (type == 0 || type == 2 || post.type == type)) {
                list.add(status(post, 0));
            }
        }
        int count = integer(body, "count") == 0 ? PAGE : integer(body, "count");
        return map("statuses", page(list, integer(body, "page"), count));
    }

    private Object details(JsonObject body, User user) {
        Post post = visible(integer(body, "object_id"), user);
        post.readers.add(user.user_id);
        List<Object> statuses = new ArrayList<>();
        statuses.add(status(post, 1));
        return map("statuses", statuses);
    }

    private Object comments(JsonObject body, User user) {
        Post post = visible(integer(body, "object_id"), user);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment comment : post.comments) {
            comments.add(comment(comment));
        }
        List<Object> statuses = new ArrayList<>();
        statuses.add(map("id", post.id, "comment_list", page(comments, integer(body, "page"), PAGE)));
        return map("statuses", statuses);
    }

    private Object praiseList(JsonObject body, User user) {
        Post post = visible(integer(body, "object_id"), user);
        List<Map<String, Object>> users = new ArrayList<>();
        for (int id : post.praise) {
            users.add(user(id));
        }
        List<Object> statuses = new ArrayList<>();
        statuses.add(map("id", post.id, "praise_user", page(users, integer(body, "page"), PAGE)));
        return map("statuses", statuses);
    }

    private Object comment(JsonObject body, User user) {
        Post post = visible(integer(body, "status_id"), user);
        Comment comment = new Comment();
        comment.comment_id = nextId++;
        comment.user_id = user.user_id;
        comment.to_user_id = integer(body, "to_user_id");
        comment.content = required(body, "comment_content", "请输入评论内容").trim();
        comment.created_at = now();
        post.comments.add(comment);
        remind(post.user_id, user, post, 1, comment.content);
        if (comment.to_user_id != 0 && comment.to_user_id != post.user_id) {
            remind(comment.to_user_id, user, post, 1, comment.content);
        }
        return map("comment", comment(comment));
    }

    private Object deleteComment(JsonObject body, User user) {
        Post post = visible(integer(body, "status_id"), user);
        for (Comment comment : post.comments) {
            if (comment.comment_id == integer(body, "comment_id")) {
                boolean teacherOfClass = user.type >= 2 && user.class_id == post.class_id;
                if (comment.user_id != user.user_id && post.user_id != user.user_id && !teacherOfClass) {
                    throw new Refusal(403, "没有删除这条评论的权限");
                }
                post.comments.remove(comment);
                return new LinkedHashMap<>();
            }
        }
        throw new Refusal(404, "评论不存在");
    }

    private Object praise(JsonObject body, User user, boolean like) {
        Post post = visible(integer(body, "id"), user);
        post.praise.remove(Integer.valueOf(user.user_id));
        if (like) {
            post.praise.add(0, user.user_id);
            remind(post.user_id, user, post, 2, "");
        }
        return new LinkedHashMap<>();
    }

    private Object delete(Post post, User user) {
        if (post.user_id != user.user_id && user.type != 3) {
            throw new Refusal(403, "只能删除自己的动态");
        }
        post.deleted = true;
        return new LinkedHashMap<>();
    }

    private Object msgBox(JsonObject body, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = seed.reminds.size() - 1; i >= 0; i--) {
            Remind remind = seed.reminds.get(i);
            int type = integer(body, "type");
            if (remind.user_id == user.user_id && (type == 0 || remind.remind_type == type)) {
                remind.read = true;
                list.add(map("id", remind.id, "object_id", remind.object_id, "classification", remind.classification,
                        "remind_type", remind.remind_type, "content", remind.content, "created_at", remind.created_at,
                        "from_user", user(remind.from_user_id)));
            }
        }
        return map("remind_list", page(list, integer(body, "page"), PAGE));
    }

    private Object parkMessages(JsonObject body, User user) {
        long before = body.has("createTime") ? body.get("createTime").getAsLong() : 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (ParkMessage message : seed.park_messages) {
            if (message.school_id == user.school_id && (before == 0 || message.createTime < before) && list.size() < PAGE) {
                list.add(map("createTime", message.createTime, "title", message.title, "content", message.content,
                        "read", false, "type", message.type, "postId", message.postId, "parkType", message.parkType,
                        "postAddress", message.postAddress));
            }
        }
        return map("code", "000", "data", list);
    }

    private void remind(int to, User from, Post post, int type, String content) {
        if (to == from.user_id) {
            return;
        }
        Remind remind = new Remind();
        remind.id = nextId++;
        remind.user_id = to;
        remind.from_user_id = from.user_id;
        remind.object_id = post.id;
        remind.classification = post.type;
        remind.remind_type = type;
        remind.content = content;
        remind.created_at = now();
        seed.reminds.add(remind);
    }

    /** A post the user may see: in one of the user's school's classes, not deleted. */
    private Post visible(int id, User user) {
        Post post = post(id);
        if (post == null || post.deleted) {
            throw new Refusal(404, "动态已删除");
        }
        return post;
    }

    private Post byMongoId(String mongoId, User user) {
        return visible(mongoId.isEmpty() ? 0 : Integer.parseInt(mongoId.replaceAll("\\D", "")), user);
    }

    Map<String, Object> status(Post post, int detail) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment comment : post.comments) {
            comments.add(comment(comment));
        }
        List<Map<String, Object>> praise = new ArrayList<>();
        for (int id : post.praise) {
            praise.add(user(id));
        }
        List<Map<String, Object>> pics = new ArrayList<>();
        for (String pic : post.pics) {
            pics.add(map("pic", pic, "thumb_pic", pic));
        }
        return map("pics", pics, "id", post.id, "type", post.type, "is_essence", post.is_essence, "class_id", post.class_id,
                "content", post.content, "created_at", post.created_at, "from_user", user(post.user_id),
                "comment_list", detail == 1 ? page(comments, 1, PAGE) : comments, "comment_count", comments.size(),
                "praise_user", praise, "praise_count", praise.size(), "mongo_timeline_id", String.valueOf(post.id),
                "timeline_school_id", String.valueOf(server.users.get(post.user_id).school_id));
    }

    /** A comment as the timelines (class circle, reviews) answer it. */
    Map<String, Object> comment(Comment comment) {
        return map("comment_id", comment.comment_id, "user_id", comment.user_id,
                "type", server.users.get(comment.user_id).type, "comment_content", comment.content,
                "created_at", comment.created_at, "from_user", user(comment.user_id),
                "to_user", comment.to_user_id == 0 ? null : user(comment.to_user_id));
    }

    /** A user as the timelines answer one: name, type and what follows the name. */
    Map<String, Object> user(int id) {
        User user = server.users.get(id);
        return map("user_id", id, "name", user == null ? "" : user.name, "type", user == null ? 0 : user.type,
                "call", user == null ? "" : ContactsHandlers.of(server).call(user));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
