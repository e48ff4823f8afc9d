// Stand-in backend: growth records, home pages and their visitors, class albums and recipes.
// Posts are the class circle's (CircleHandlers); this keeps the visits (seed_growth.json), the
// home pages' avatars and walls, and the recipes per day.
package standin;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CircleHandlers.Comment;
import standin.CircleHandlers.Post;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;
import static standin.StandInServer.page;

public class GrowthHandlers {

    public static class Visit {
        public int host;
        public int visitor;
        public String created_at;
    }

    /** A recipe: a type-8 post of the school, for one day */
    static class Recipe {
        int id;
        int user_id;
        String recipe_time;
        String content;
        String created_at;
    }

    static class Seed {
        List<Visit> visits;
        List<Recipe> recipes;
    }

    private static final Map<StandInServer, GrowthHandlers> STATES = new HashMap<>();
    private static final int PAGE = 20;
    /** the album lists the class circle's photo posts, type 1 */
    private static final int ALBUM_TYPE = 1;

    private final StandInServer server;
    private final Seed seed;
    final Map<Integer, String> avatars = new HashMap<>();
    final Map<Integer, String> walls = new HashMap<>();
    /** recipe post id -> its day */
    final Map<Integer, String> recipeDays = new HashMap<>();

    private GrowthHandlers(StandInServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
    }

    /** This server's growth state, for tests. */
    public static GrowthHandlers of(StandInServer server) {
        return STATES.get(server);
    }

    public List<Visit> visits() {
        return seed.visits;
    }

    public String avatar(int userId) {
        return avatars.get(userId);
    }

    public String wall(int userId) {
        return walls.get(userId);
    }

    static void register(final StandInServer server) {
        final GrowthHandlers state;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_growth.json")) {
            state = new GrowthHandlers(server, StandInServer.GSON.fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATES.put(server, state);
        for (Recipe recipe : state.seed.recipes) {
            Post post = new Post();
            post.id = recipe.id;
            post.user_id = recipe.user_id;
            post.type = 8;
            post.content = recipe.content;
            post.created_at = recipe.created_at;
            state.circle().posts().add(post);
            state.recipeDays.put(post.id, recipe.recipe_time);
        }
        server.on("/user/kindergarten_album_list", (body, current) -> state.album(body, loggedIn(current)));
        server.on("/user/timeline_list", (body, current) -> state.timelineList(body, loggedIn(current)));
        server.on("/user/timeline_detail", (body, current) -> state.detail(body, loggedIn(current)));
        server.on("/user/publish_recipe", (body, current) -> state.publishRecipe(body, loggedIn(current)));
        server.on("/user/get_recipes", (body, current) -> state.recipes(body, loggedIn(current)));
        server.on("/user/visitors_record", (body, current) -> state.visitors(body, loggedIn(current)));
        StandInServer.Handler info = (body, current) -> state.updateInfo(body, loggedIn(current));
        // a profile edit (name, mobile, classes) goes to the contacts handler registered before
        final StandInServer.Handler profile = server.handler("/user/teacher_info_update");
        server.on("/user/teacher_info_update", (body, current) -> body.has("username") ? profile.handle(body, current) : info.handle(body, current));
        server.on("/user/sm_info_update", info);
    }

    private CircleHandlers circle() {
        return CircleHandlers.of(server);
    }

    /** Album posts of a class; -999 is every class of the user's school. */
    private Object album(JsonObject body, User user) {
        int classId = integer(body, "class_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : circle().posts()) {
            if (post.deleted || post.type != ALBUM_TYPE) {
                continue;
            }
            boolean inClass = classId == -999 ? schoolOf(post) == user.school_id : post.class_id == classId;
            if (inClass) {
                list.add(status(post));
            }
        }
        return map("statuses", page(list, integer(body, "page"), PAGE));
    }

    /** A user's own posts (notices have their own list); another user's look is kept as a visit. */
    private Object timelineList(JsonObject body, User user) {
        User host = server.users.get(integer(body, "user_id"));
        if (host == null) {
            throw new Refusal(404, "用户不存在");
        }
        if (host.user_id != user.user_id && integer(body, "page") <= 1) {
            Visit visit = new Visit();
            visit.host = host.user_id;
            visit.visitor = user.user_id;
            visit.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            seed.visits.add(visit);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : circle().posts()) {
            if (!post.deleted && post.user_id == host.user_id && post.type != NoticeHandlers.NOTICE) {
                list.add(status(post));
            }
        }
        return map("statuses", page(list, integer(body, "page"), PAGE));
    }

    /** One post with one page of its comments. */
    private Object detail(JsonObject body, User user) {
        String id = string(body, "id");
        Post post = id.matches("\\d+") ? circle().post(Integer.parseInt(id)) : null;
        if (post == null || post.deleted) {
            throw new Refusal(404, "动态已删除");
        }
        Map<String, Object> status = status(post);
        status.put("comment_list", page((List<?>) status.get("comment_list"), integer(body, "page"), PAGE));
        List<Object> statuses = new ArrayList<>();
        statuses.add(status);
        return map("statuses", statuses);
    }

    /** A new recipe for a day, or a recipe's new text (mongo_timeline_id) by its author. */
    private Object publishRecipe(JsonObject body, User user) {
        String content = required(body, "content", "请输入食谱内容").trim();
        String mongoId = string(body, "mongo_timeline_id");
        if (!mongoId.isEmpty()) {
            Post post = mongoId.matches("\\d+") ? circle().post(Integer.parseInt(mongoId)) : null;
            if (post == null || post.deleted || !recipeDays.containsKey(post.id)) {
                throw new Refusal(404, "食谱已删除");
            }
            if (post.user_id != user.user_id && user.type != 3) {
                throw new Refusal(403, "只能修改自己发的食谱");
            }
            post.content = content;
            return map("id", post.id);
        }
        String day = required(body, "recipe_time", "请选择日期");
        Post post = new Post();
        post.id = 20000 + recipeDays.size();
        post.user_id = user.user_id;
        post.type = 8;
        post.content = content;
        post.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        circle().posts().add(0, post);
        recipeDays.put(post.id, day);
        return map("id", post.id);
    }

    /** The school's recipes, newest day first; start_day and end_day narrow them to those days. */
    private Object recipes(JsonObject body, User user) {
        String from = string(body, "start_day");
        String to = string(body, "end_day");
        List<Post> posts = new ArrayList<>();
        for (Post post : circle().posts()) {
            String day = recipeDays.get(post.id);
            if (!post.deleted && day != null && schoolOf(post) == user.school_id
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> recipeDays.get(b.id).compareTo(recipeDays.get(a.id)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : posts) {
            list.add(status(post));
        }
        return map("statuses", page(list, integer(body, "page"), PAGE));
    }

    private Object visitors(JsonObject body, User user) {
        if (integer(body, "user_id") != user.user_id) {
            throw new Refusal(403, "只能查看自己的访客");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = seed.visits.size() - 1; i >= 0; i--) {
            Visit visit = seed.visits.get(i);
            if (visit.host == user.user_id) {
                Map<String, Object> visitor = user(visit.visitor);
                visitor.put("created_at", visit.created_at);
                visitor.put("skip", 0);
                list.add(visitor);
            }
        }
        return map("list", page(list, integer(body, "page"), PAGE));
    }

    private Object updateInfo(JsonObject body, User user) {
        if (integer(body, "user_id") != user.user_id) {
            throw new Refusal(403, "只能修改自己的资料");
        }
        String avatar = string(body, "avatar");
        String wall = string(body, "wall");
        if (avatar.isEmpty() && wall.isEmpty()) {
            throw new Refusal(1000, "请选择图片");
        }
        if (!avatar.isEmpty()) {
            avatars.put(user.user_id, avatar);
        }
        if (!wall.isEmpty()) {
            walls.put(user.user_id, wall);
        }
        Map<String, Object> info = AccountHandlers.userInfo(server, user);
        info.put("avatar", avatars.get(user.user_id));
        return info;
    }

    private int schoolOf(Post post) {
        User author = server.users.get(post.user_id);
        return author == null ? 0 : author.school_id;
    }

    Map<String, Object> status(Post post) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment comment : post.comments) {
            comments.add(map("comment_id", comment.comment_id, "user_id", comment.user_id,
                    "comment_content", comment.content, "created_at", comment.created_at,
                    "from_user", user(comment.user_id),
                    "to_user", comment.to_user_id == 0 ? null : user(comment.to_user_id)));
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
                "comment_list", comments, "comment_count", comments.size(), "praise_user", praise,
                "praise_count", praise.size(), "mongo_timeline_id", String.valueOf(post.id),
                "timeline_school_id", String.valueOf(schoolOf(post)), "recipe_time", recipeDays.get(post.id));
    }

    Map<String, Object> user(int id) {
        Map<String, Object> user = circle().user(id);
        user.put("avatar", avatars.get(id));
        user.put("is_member", 0);
        return user;
    }
}
