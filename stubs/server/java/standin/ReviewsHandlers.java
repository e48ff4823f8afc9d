// Stand-in backend: child reviews (点评). Each review is a teacher's text about one child, with
// likes and comments; loaded from seed_reviews.json and kept in memory. Reviews show in the review
// feed and a child's history as statuses; the circle's like, comment, delete and detail paths are
// answered here when they name a review, and passed on to the class circle otherwise.
package standin;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.CircleHandlers.Comment;
import standin.StandInServer.Child;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;
import static standin.StandInServer.page;

public class ReviewsHandlers {
    /** the statuses' type for a review */
    private static final int TYPE = 9;
    private static final int PAGE = 20;

    public static class Review {
        public int id;
        public int user_id;
        public int child_id;
        public String content;
        String created_at;
        public List<Integer> praise = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    static class Seed {
        List<Review> reviews;
    }

    private static final Map<StandInServer, ReviewsHandlers> STATES = new HashMap<>();

    private final StandInServer server;
    private final List<Review> reviews;
    private int nextId = 71000;

    private ReviewsHandlers(StandInServer server, List<Review> reviews) {
        this.server = server;
        this.reviews = reviews;
    }

    /** This server's reviews, for tests. */
    public static ReviewsHandlers of(StandInServer server) {
        return STATES.get(server);
    }

    public List<Review> reviews() {
        return reviews;
    }

    public Review review(int id) {
        for (Review review : reviews) {
            if (review.id == id) {
                return review;
            }
        }
        return null;
    }

    static void register(final StandInServer server) {
        final ReviewsHandlers state;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_reviews.json")) {
            state = new ReviewsHandlers(server, StandInServer.GSON.fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class).reviews);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATES.put(server, state);

        server.on("/user/comment_child", (body, current) -> {
            User user = loggedIn(current);
            Child child = state.teachersChild(integer(body, "to_user_id"), user);
            Review review = new Review();
            review.id = state.nextId++;
            review.user_id = user.user_id;
            review.child_id = child.id;
            review.content = required(body, "content", "请输入点评内容").trim();
            if (review.content.isEmpty()) {
                throw new Refusal(1000, "请输入点评内容");
            }
            review.created_at = now();
            state.reviews.add(0, review);
            return map("id", review.id);
        });
        StandInServer.Handler childComments = (body, current) -> {
            User user = loggedIn(current);
            Child child = state.teachersChild(integer(body, "child_id"), user);
            List<Object> item = new ArrayList<>();
            for (Review review : state.reviews) {
                if (review.child_id == child.id) {
                    item.add(map("id", review.id, "content", review.content, "create_time", review.created_at));
                }
            }
            return map("item", item);
        };
        server.on("/user/child_comments", childComments);
        final StandInServer.Handler circleComments = server.handler("/user/comment_list");
        server.on("/user/comment_list", (body, current) -> integer(body, "child_id") != 0
                ? childComments.handle(body, current) : circleComments.handle(body, current));
        server.on("/user/comment_child_delete", (body, current) -> {
            User user = loggedIn(current);
            Review review = state.found(integer(body, "id"));
            if (review.user_id != user.user_id) {
                throw new Refusal(403, "只能删除自己写的点评");
            }
            state.reviews.remove(review);
            return map("msg", "删除成功");
        });
        server.on("/user/review_list", (body, current) -> {
            User user = loggedIn(current);
            int classId = integer(body, "class_id") == 0 ? user.class_id : integer(body, "class_id");
            List<Object> list = new ArrayList<>();
            for (Review review : state.reviews) {
                Child child = server.children.get(review.child_id);
                if (user.type == 1 ? child.parent_id == user.user_id
                        : child.class_id == classId && state.teaches(user, classId)) {
                    list.add(state.status(review, 1));
                }
            }
            int count = integer(body, "count") == 0 ? PAGE : integer(body, "count");
            return map("statuses", page(list, integer(body, "page"), count));
        });
        server.on("/user/review_comment", (body, current) -> state.comment(body, loggedIn(current)));
        server.on("/user/school_contact_list", (body, current) -> state.schoolContacts(loggedIn(current)));

        // the circle's paths, for a review
        final StandInServer.Handler details = server.handler("/user/weibo_details");
        server.on("/user/weibo_details", (body, current) -> integer(body, "type") == 1 && integer(body, "child_id") != 0
                ? state.history(body, loggedIn(current)) : details.handle(body, current));
        final StandInServer.Handler comment = server.handler("/user/weibo_comment");
        server.on("/user/weibo_comment", (body, current) -> state.review(integer(body, "status_id")) != null
                ? state.comment(body, loggedIn(current)) : comment.handle(body, current));
        for (String path : new String[]{"/user/comment_delete", "/user/delete_comment"}) {
            final StandInServer.Handler delete = server.handler(path);
            server.on(path, (body, current) -> state.review(integer(body, "status_id")) != null
                    ? state.deleteComment(body, loggedIn(current)) : delete.handle(body, current));
        }
        final StandInServer.Handler deleteWeibo = server.handler("/user/weibo_delete");
        server.on("/user/weibo_delete", (body, current) -> {
            Review review = state.review(integer(body, "id"));
            if (review == null) {
                return deleteWeibo.handle(body, current);
            }
            User user = loggedIn(current);
            if (review.user_id != user.user_id && user.type != 3) {
                throw new Refusal(403, "只能删除自己写的点评");
            }
            state.reviews.remove(review);
            return new LinkedHashMap<>();
        });
        for (final boolean like : new boolean[]{true, false}) {
            String path = like ? "/user/weibo_praise" : "/user/weibo_cancel_praise";
            final StandInServer.Handler praise = server.handler(path);
            server.on(path, (body, current) -> {
                Review review = state.review(integer(body, "id"));
                if (review == null) {
                    return praise.handle(body, current);
                }
                User user = loggedIn(current);
                review.praise.remove(Integer.valueOf(user.user_id));
                if (like) {
                    review.praise.add(0, user.user_id);
                }
                return new LinkedHashMap<>();
            });
        }
    }

    /** A child's reviews, newest first; page 2 on gives the next comments of the newest one. */
    private Object history(JsonObject body, User user) {
        Child child = server.children.get(integer(body, "child_id"));
        if (child == null) {
            throw new Refusal(404, "幼儿不存在");
        }
        if (child.parent_id != user.user_id && !teaches(user, child.class_id)) {
            throw new Refusal(403, "不是你班上的幼儿");
        }
        int page = Math.max(integer(body, "page"), 1);
        List<Object> statuses = new ArrayList<>();
        for (Review review : reviews) {
            if (review.child_id == child.id && (page == 1 || statuses.isEmpty())) {
                statuses.add(status(review, page));
            }
        }
        return map("statuses", statuses);
    }

    private Object comment(JsonObject body, User user) {
        Review review = found(integer(body, "status_id"));
        Child child = server.children.get(review.child_id);
        if (child.parent_id != user.user_id && !teaches(user, child.class_id)) {
            throw new Refusal(403, "不是你班上的幼儿");
        }
        Comment comment = new Comment();
        comment.comment_id = nextId++;
        comment.user_id = user.user_id;
        comment.to_user_id = integer(body, "to_user_id");
        comment.content = required(body, "comment_content", "请输入评论内容").trim();
        comment.created_at = now();
        review.comments.add(comment);
        return map("comment", comment(comment));
    }

    private Object deleteComment(JsonObject body, User user) {
        Review review = found(integer(body, "status_id"));
        for (Comment comment : review.comments) {
            if (comment.comment_id == integer(body, "comment_id")) {
                if (comment.user_id != user.user_id && review.user_id != user.user_id && user.type != 3) {
                    throw new Refusal(403, "没有删除这条评论的权限");
                }
                review.comments.remove(comment);
                return new LinkedHashMap<>();
            }
        }
        throw new Refusal(404, "评论不存在");
    }

    /** The school's leaders and teachers, and the children of the user's classes (to review). */
    private Object schoolContacts(User user) {
        List<Object> leader = new ArrayList<>();
        List<Object> teacher = new ArrayList<>();
        for (User other : server.users.values()) {
            if (other.school_id == user.school_id && other.type >= 2) {
                StandInServer.ClassInfo info = server.classOf(other);
                (other.type == 3 ? leader : teacher).add(map("user_id", other.user_id, "name", other.name,
                        "type", other.type, "mobile", other.mobile, "class_id", other.class_id,
                        "class_name", info == null ? "" : info.name, "classes", ContactsHandlers.of(server).classes(other)));
            }
        }
        List<Object> users = new ArrayList<>();
        for (Child child : server.children.values()) {
            if (user.type >= 2 && teaches(user, child.class_id)) {
                users.add(map("user_id", child.parent_id, "child_id", child.id, "name", child.info.get("name"),
                        "type", 1, "class_id", child.class_id));
            }
        }
        return map("leader", leader, "teacher", teacher, "users", users);
    }

    /** The child, when the user teaches its class. */
    private Child teachersChild(int childId, User user) {
        Child child = server.children.get(childId);
        if (child == null) {
            throw new Refusal(404, "幼儿不存在");
        }
        if (!teaches(user, child.class_id)) {
            throw new Refusal(403, "只能点评自己班上的幼儿");
        }
        return child;
    }

    /** A teacher of the class, or a leader of its school. */
    private boolean teaches(User user, int classId) {
        if (user.type == 3) {
            return server.schools.get(user.school_id).classes.stream().anyMatch(c -> c.id == classId);
        }
        return user.type == 2 && (user.class_id == classId || user.class_ids != null && user.class_ids.contains(classId));
    }

    private Review found(int id) {
        Review review = review(id);
        if (review == null) {
            throw new Refusal(404, "点评不存在");
        }
        return review;
    }

    private Map<String, Object> status(Review review, int commentPage) {
        List<Object> comments = new ArrayList<>();
        for (Comment comment : review.comments) {
            comments.add(comment(comment));
        }
        List<Object> praise = new ArrayList<>();
        for (int id : review.praise) {
            praise.add(user(id));
        }
        Child child = server.children.get(review.child_id);
        return map("id", review.id, "type", TYPE, "class_id", child.class_id, "child_id", child.id,
                "content", review.content, "created_at", review.created_at, "from_user", user(review.user_id),
                "comment_list", page(comments, commentPage, PAGE), "comment_count", comments.size(),
                "praise_user", praise, "praise_count", praise.size(), "mongo_timeline_id", String.valueOf(review.id),
                "timeline_school_id", String.valueOf(server.users.get(review.user_id).school_id));
    }

    private Map<String, Object> comment(Comment comment) {
        return CircleHandlers.of(server).comment(comment);
    }

    private Map<String, Object> user(int id) {
        return CircleHandlers.of(server).user(id);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
