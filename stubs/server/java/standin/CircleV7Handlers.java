// Stand-in backend: circle v7 (topics, articles, comments and replies, praises, reports and blocks,
// user pages), hot topics, theme activities, goods and the message box. Seed: seed_circlev7.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;

public class CircleV7Handlers {
    private static final Map<StandInServer, CircleV7Handlers> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Circle {
        public String id, name, title, note, url, wall, topic_id, activity_finish_time, circle_user_nick;
        public int type, can_join;
        public List<Integer> admins = new ArrayList<>();
    }

    public static class Article {
        public String article_id, circle_id, text, create_time, create_time_milli, topic_id;
        public int author_id, top, is_essence, content_type;
        public List<Map<String, Object>> pics = new ArrayList<>();
        public List<Integer> blocked_by = new ArrayList<>();
        public boolean deleted, recommended;
    }

    public static class Comment {
        public String comment_id, article_id, parent_id = "", text, create_time, create_time_milli;
        public int author_id, to_user_id, top;
        public List<Map<String, Object>> pics = new ArrayList<>();
        public Map<String, Object> audio;
        public boolean deleted;
    }

    public static class Praise {
        public String target_id, create_time_milli;
        public int type, user_id;
    }

    public static class Report {
        public String target_id, reason;
        public int target_type, user_id;
    }

    public static class Theme {
        public String id, keyword, name;
        public int can_join;
        public List<Integer> joined_by = new ArrayList<>();
    }

    public static class Goods {
        public String goods_id, name, goods_url, price, url, thumb, url_with_px;
        public int owner_id;
    }

    public static class Message {
        public String id, content, create_time, target_type, target_id, circle_id, article_id;
        public int to_user_id, from_user_id, type, action;
        public boolean done;
    }

    static class Seed {
        List<Circle> circles;
        List<Article> articles;
        List<Comment> comments;
        List<Praise> praises;
        List<Map<String, Object>> hot_topics;
        List<Theme> themes;
        List<Goods> goods;
        List<Message> messages;
    }

    private final StandInServer server;
    private final Seed seed;
    public final List<Report> reports = new ArrayList<>();
    private int nextId = 100;

    private CircleV7Handlers(StandInServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
    }

    /** This server's circle state, for tests. */
    public static CircleV7Handlers of(StandInServer server) {
        return STATES.get(server);
    }

    public Article article(String id) {
        for (Article article : seed.articles) {
            if (article.article_id.equals(id) && !article.deleted) {
                return article;
            }
        }
        return null;
    }

    public List<Comment> comments() {
        return seed.comments;
    }

    public List<Goods> goods() {
        return seed.goods;
    }

    static void register(final StandInServer server) throws Exception {
        Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_circlev7.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        final CircleV7Handlers c = new CircleV7Handlers(server, seed);
        STATES.put(server, c);

        server.on("/user/circle_v7/article_list", (body, current) -> {
            User user = loggedIn(current);
            String circleId = string(body, "circle_id");
            int authorId = integer(body, "user_id");
            List<Article> list = new ArrayList<>();
            for (Article article : c.visible(user)) {
                if ((authorId == 0 || article.author_id == authorId)
                        && (circleId.isEmpty() || authorId != 0 || article.circle_id.equals(circleId))) {
                    list.add(article);
                }
            }
            return map("data", map("articles", c.page(user, list, string(body, "create_time_milli"), integer(body, "size"))));
        });

        server.on("/user/circle_v7/topic_hot_list", (body, current) -> {
            User user = loggedIn(current);
            List<Article> list = new ArrayList<>();
            for (Article article : c.visible(user)) {
                if (article.circle_id.equals(string(body, "circle_id"))) {
                    list.add(article);
                }
            }
            // recommended first, then by praises; pages count from 0
            list.sort((a, b) -> a.recommended != b.recommended ? (a.recommended ? -1 : 1)
                    : c.praiseCount(b.article_id, 0) - c.praiseCount(a.article_id, 0));
            int size = Math.max(1, integer(body, "size"));
            int from = Math.min(list.size(), Math.max(0, integer(body, "page_no")) * size);
            List<Map<String, Object>> articles = new ArrayList<>();
            for (Article article : list.subList(from, Math.min(list.size(), from + size))) {
                articles.add(c.articleJson(user, article));
            }
            return map("data", map("articles", articles));
        });

        server.on("/user/circle_v7/article", (body, current) -> {
            User user = loggedIn(current);
            return map("data", c.articleJson(user, c.existing(string(body, "article_id"))));
        });

        server.on("/user/circle_v7/article_publish", (body, current) -> {
            User user = loggedIn(current);
            Circle circle = c.circle(required(body, "circle_id", "请选择圈子"));
            Article article = new Article();
            article.article_id = "A" + c.nextId++;
            article.circle_id = circle.id;
            article.topic_id = string(body, "topic_id");
            article.author_id = user.user_id;
            article.text = required(body, "text", "请输入内容");
            article.content_type = integer(body, "content_type");
            article.create_time = now();
            article.create_time_milli = String.valueOf(System.currentTimeMillis());
            c.seed.articles.add(article);
            return map("data", c.articleJson(user, article));
        });

        server.on("/user/circle_v7/article_top", (body, current) -> {
            User user = loggedIn(current);
            Article article = c.existing(string(body, "article_id"));
            c.requireAdmin(user, article.circle_id);
            article.top = integer(body, "top");
            return map("data", map("top", article.top));
        });

        server.on("/port/circle_v7/article_recommend", (body, current) -> {
            User user = loggedIn(current);
            Article article = c.existing(string(body, "articleId"));
            c.requireAdmin(user, article.circle_id);
            article.recommended = true;
            return ok();
        });

        server.on("/user/circle_v7/article_delete", (body, current) -> {
            User user = loggedIn(current);
            Article article = c.existing(string(body, "article_id"));
            if (article.author_id != user.user_id && !c.isAdmin(user, article.circle_id)) {
                throw new Refusal(403, "没有权限删除这条动态");
            }
            article.deleted = true;
            return map("data", map());
        });

        server.on("/user/circle_v7/comment_delete", (body, current) -> {
            User user = loggedIn(current);
            Comment comment = c.comment(string(body, "comment_id"));
            if (comment.author_id != user.user_id && !c.isAdmin(user, c.existing(comment.article_id).circle_id)) {
                throw new Refusal(403, "没有权限删除这条评论");
            }
            comment.deleted = true;
            return map("data", map());
        });

        server.on("/user/circle_v7/block", (body, current) -> {
            User user = loggedIn(current);
            String target = string(body, "target_id");
            if (integer(body, "target_type") == 0) {
                Article article = c.existing(target);
                c.requireAdmin(user, article.circle_id);
                article.deleted = true;
            } else {
                Comment comment = c.comment(target);
                c.requireAdmin(user, c.existing(comment.article_id).circle_id);
                comment.deleted = true;
            }
            return map("data", map());
        });

        server.on("/user/circle_v7/report", (body, current) -> {
            User user = loggedIn(current);
            Report report = new Report();
            report.target_id = required(body, "target_id", "举报的内容不存在");
            report.target_type = integer(body, "target_type");
            report.reason = required(body, "reason", "请选择举报理由");
            report.user_id = user.user_id;
            c.reports.add(report);
            return map("data", map());
        });

        server.on("/user/circle_v7/praise", (body, current) -> {
            User user = loggedIn(current);
            String target = string(body, "target_id");
            int type = integer(body, "type");
            if (type == 0) {
                c.existing(target);
            } else {
                c.comment(target);
            }
            c.seed.praises.removeIf(p -> p.target_id.equals(target) && p.type == type && p.user_id == user.user_id);
            if (!body.has("cancel") || !body.get("cancel").getAsBoolean()) {
                Praise praise = new Praise();
                praise.target_id = target;
                praise.type = type;
                praise.user_id = user.user_id;
                praise.create_time_milli = String.valueOf(System.currentTimeMillis());
                c.seed.praises.add(praise);
                if (type == 0) {
                    Article article = c.existing(target);
                    c.message(article.author_id, user, 2, "赞了你的动态", "article", target, article);
                }
            }
            return map("data", map("praises_num", c.praiseCount(target, type)));
        });

        server.on("/user/circle_v7/praises", (body, current) -> {
            loggedIn(current);
            List<Map<String, Object>> praises = new ArrayList<>();
            for (int i = c.seed.praises.size() - 1; i >= 0; i--) {
                Praise praise = c.seed.praises.get(i);
                if (praise.target_id.equals(string(body, "target_id")) && praise.type == integer(body, "type")) {
                    praises.add(map("author", c.author(praise.user_id), "create_time_milli", praise.create_time_milli));
                }
            }
            return map("data", map("praises", praises));
        });

        StandInServer.Handler comments = (body, current) -> {
            User user = loggedIn(current);
            Article article = c.existing(string(body, "article_id"));
            List<Comment> list = new ArrayList<>();
            for (Comment comment : c.seed.comments) {
                if (!comment.deleted && comment.article_id.equals(article.article_id) && comment.parent_id.isEmpty()
                        && comment.top == 0) {
                    list.add(comment);
                }
            }
            return map("data", map("comments", c.commentPage(user, list, string(body, "create_time_milli"), integer(body, "size"))));
        };
        server.on("/user/circle_v7/comments", comments);

        server.on("/user/circle_v7/top_comments", (body, current) -> {
            User user = loggedIn(current);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Comment comment : c.seed.comments) {
                if (!comment.deleted && comment.article_id.equals(string(body, "article_id")) && comment.top == 1) {
                    list.add(c.commentJson(user, comment));
                }
            }
            return map("data", map("comments", list));
        });

        // 评论详情：第一页以被回复的评论开头，其后是它的回复
        server.on("/user/circle_v7/comment_list", (body, current) -> {
            User user = loggedIn(current);
            Comment parent = c.comment(string(body, "parent_id"));
            List<Comment> replies = new ArrayList<>();
            for (Comment comment : c.seed.comments) {
                if (!comment.deleted && comment.parent_id.equals(parent.comment_id)) {
                    replies.add(comment);
                }
            }
            String cursor = string(body, "create_time_milli");
            List<Map<String, Object>> list = new ArrayList<>();
            if (cursor.isEmpty()) {
                list.add(c.commentJson(user, parent));
            }
            list.addAll(c.commentPage(user, replies, cursor.equals(parent.create_time_milli) ? "" : cursor, integer(body, "size")));
            return map("data", map("comments", list));
        });

        StandInServer.Handler publish = (body, current) -> {
            User user = loggedIn(current);
            Article article = c.existing(string(body, "article_id"));
            JsonArray pics = body.has("pics") && body.get("pics").isJsonArray() ? body.getAsJsonArray("pics") : new JsonArray();
            boolean audio = body.has("audio") && body.get("audio").isJsonObject();
            if (string(body, "text").trim().isEmpty() && pics.size() == 0 && !audio) {
                throw new Refusal(1000, "请输入评论内容");
            }
            Comment comment = new Comment();
            comment.comment_id = "C" + c.nextId++;
            comment.article_id = article.article_id;
            comment.parent_id = string(body, "parent_id");
            if (!comment.parent_id.isEmpty()) {
                c.comment(comment.parent_id);
            }
            comment.author_id = user.user_id;
            comment.to_user_id = integer(body, "to_user_id");
            comment.text = string(body, "text");
            for (JsonElement pic : pics) {
                comment.pics.add(StandInServer.GSON.fromJson(pic, Map.class));
            }
            if (audio) {
                comment.audio = StandInServer.GSON.fromJson(body.get("audio"), Map.class);
            }
            comment.create_time = now();
            comment.create_time_milli = String.valueOf(System.currentTimeMillis());
            c.seed.comments.add(comment);
            c.message(article.author_id, user, 1, comment.text, "comment", comment.comment_id, article);
            if (comment.to_user_id != 0 && comment.to_user_id != article.author_id) {
                c.message(comment.to_user_id, user, 1, comment.text, "comment", comment.comment_id, article);
            }
            return map("data", c.commentJson(user, comment));
        };
        server.on("/user/circle_v7/comment_publish", publish);
        server.on("/user/circle_v7/reply_publish", publish);

        server.on("/port/circle_v7/comment_top", (body, current) -> {
            User user = loggedIn(current);
            Comment comment = c.comment(string(body, "comment_id"));
            c.requireAdmin(user, c.existing(comment.article_id).circle_id);
            comment.top = integer(body, "top");
            return ok();
        });

        server.on("/user/circle_v7/info", (body, current) -> {
            loggedIn(current);
            Circle circle = c.circle(string(body, "circle_id"));
            Map<String, Object> info = map("id", circle.id, "name", circle.name, "title", circle.title, "note", circle.note,
                    "url", circle.url, "wall", circle.wall, "type", circle.type, "topic_id", circle.topic_id,
                    "can_join", circle.can_join, "activity_finish_time", circle.activity_finish_time,
                    "circle_user_nick", circle.circle_user_nick, "join_num", c.joinNum(circle.id));
            return map("data", info);
        });

        server.on("/user/circle_v7/user_profile", (body, current) -> {
            loggedIn(current);
            User user = server.user(integer(body, "user_id"));
            if (user == null) {
                throw new Refusal(404, "用户不存在");
            }
            int articles = 0;
            int praises = 0;
            for (Article article : c.seed.articles) {
                if (!article.deleted && article.author_id == user.user_id) {
                    articles++;
                    praises += c.praiseCount(article.article_id, 0);
                }
            }
            return map("data", map("nickname", user.name, "avatar_url", "", "sex", "0", "user_id", user.user_id,
                    "school_id", user.school_id, "class_id", user.class_id, "articles_num", articles, "praises_num", praises,
                    "isFriend", current.school_id == user.school_id && current.class_id == user.class_id));
        });

        server.on("/user/circle_v7/hot_topics", (body, current) -> {
            loggedIn(current);
            int page = Math.max(1, integer(body, "pageNo"));
            List<Map<String, Object>> list = c.seed.hot_topics;
            int from = Math.min(list.size(), (page - 1) * 10);
            return map("results", new ArrayList<>(list.subList(from, Math.min(list.size(), from + 10))));
        });

        server.on("/user/circle_v7/theme_activities", (body, current) -> {
            User user = loggedIn(current);
            List<Theme> mine = new ArrayList<>();
            for (Theme theme : c.seed.themes) {
                if (theme.joined_by.contains(user.user_id)) {
                    mine.add(theme);
                }
            }
            return map("list", c.seed.themes, "list_me", mine);
        });

        // 消息盒子：type 1 评论与回复 2 赞 3 系统；action 1 可确认的邀请 2 可回复
        server.on("/user/circle_v7/msg_list", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "toUserId") != user.user_id) {
                throw new Refusal(403, "只能查看自己的消息");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = c.seed.messages.size() - 1; i >= 0; i--) {
                Message m = c.seed.messages.get(i);
                if (m.to_user_id == user.user_id && m.type == integer(body, "type")) {
                    list.add(c.messageJson(m));
                }
            }
            int size = Math.max(1, integer(body, "pageSize"));
            int from = Math.min(list.size(), (Math.max(1, integer(body, "pageNo")) - 1) * size);
            return map("data", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
        });

        server.on("/port/circle_v7/msg_invite_confirm", (body, current) -> {
            User user = loggedIn(current);
            for (Message m : c.seed.messages) {
                if (m.id.equals(string(body, "msg_id")) && m.to_user_id == user.user_id && m.action == 1) {
                    if (m.done) {
                        throw new Refusal(1000, "邀请已确认");
                    }
                    m.done = true;
                    c.circle(m.circle_id).admins.add(user.user_id);
                    return ok();
                }
            }
            throw new Refusal(404, "邀请不存在");
        });

        // 广告：种子里没有广告
        server.on("/port/circle_v7/group_ads", (body, current) -> map("code", "000", "msg", "", "data", map("groupAd", new ArrayList<>())));
        server.on("/port/circle_v7/class_ads", (body, current) -> map("code", "000", "msg", "", "data", new ArrayList<>()));
        server.on("/port/circle_v7/ad_count", (body, current) -> ok());

        server.on("/port/goods/list", (body, current) -> {
            User user = loggedIn(current);
            List<Goods> mine = new ArrayList<>();
            for (Goods goods : c.seed.goods) {
                if (goods.owner_id == user.user_id) {
                    mine.add(goods);
                }
            }
            int size = Math.max(1, integer(body, "page_size"));
            int from = Math.min(mine.size(), (Math.max(1, integer(body, "cur_num")) - 1) * size);
            Map<String, Object> result = ok();
            result.put("data", map("goods_list", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + size)))));
            return result;
        });

        server.on("/port/goods/add", (body, current) -> {
            User user = loggedIn(current);
            Goods goods = new Goods();
            goods.goods_id = "G" + c.nextId++;
            goods.owner_id = user.user_id;
            goods.name = required(body, "name", "请输入商品名称");
            goods.goods_url = required(body, "goods_url", "请输入商品链接");
            goods.price = required(body, "price", "请输入价格");
            if (!goods.price.matches("\\d+(\\.\\d{1,2})?")) {
                throw new Refusal(1000, "价格格式不对");
            }
            goods.url = required(body, "url", "请选择商品图片");
            goods.thumb = string(body, "thumb");
            goods.url_with_px = string(body, "url_with_px");
            c.seed.goods.add(goods);
            Map<String, Object> result = ok();
            result.put("data", map("goods", goods));
            return result;
        });

        server.on("/port/goods/delete", (body, current) -> {
            User user = loggedIn(current);
            String id = string(body, "goods_id");
            if (!c.seed.goods.removeIf(g -> g.goods_id.equals(id) && g.owner_id == user.user_id)) {
                throw new Refusal(404, "商品不存在");
            }
            return ok();
        });
    }

    // helpers

    private List<Article> visible(User user) {
        List<Article> list = new ArrayList<>();
        for (Article article : seed.articles) {
            if (!article.deleted) {
                list.add(article);
            }
        }
        // 置顶的在前，其余新的在前
        list.sort((a, b) -> a.top != b.top ? b.top - a.top : Long.compare(Long.parseLong(b.create_time_milli), Long.parseLong(a.create_time_milli)));
        return list;
    }

    private List<Map<String, Object>> page(User user, List<Article> list, String cursor, int size) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Article article : list) {
            if (page.size() >= Math.max(1, size)) {
                break;
            }
            if (cursor.isEmpty() || Long.parseLong(article.create_time_milli) < Long.parseLong(cursor)) {
                page.add(articleJson(user, article));
            }
        }
        return page;
    }

    private List<Map<String, Object>> commentPage(User user, List<Comment> list, String cursor, int size) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && page.size() < Math.max(1, size); i--) {
            Comment comment = list.get(i);
            if (cursor.isEmpty() || Long.parseLong(comment.create_time_milli) < Long.parseLong(cursor)) {
                page.add(commentJson(user, comment));
            }
        }
        return page;
    }

    private Article existing(String id) {
        Article article = article(id);
        if (article == null) {
            throw new Refusal(103, "该动态已被删除");
        }
        return article;
    }

    private Comment comment(String id) {
        for (Comment comment : seed.comments) {
            if (comment.comment_id.equals(id) && !comment.deleted) {
                return comment;
            }
        }
        throw new Refusal(404, "该评论已被删除");
    }

    private Circle circle(String id) {
        for (Circle circle : seed.circles) {
            if (circle.id.equals(id)) {
                return circle;
            }
        }
        if (TasksHandlers.classOf(id) > 0) { // a class's own circle, named as the task answers name it
            Circle circle = new Circle();
            circle.id = id;
            circle.name = TasksHandlers.className(server, TasksHandlers.classOf(id));
            seed.circles.add(circle);
            return circle;
        }
        throw new Refusal(102, "圈子不存在");
    }

    private boolean isAdmin(User user, String circleId) {
        for (Circle circle : seed.circles) {
            if (circle.id.equals(circleId)) {
                return circle.admins.contains(user.user_id);
            }
        }
        return false;
    }

    private void requireAdmin(User user, String circleId) {
        if (!isAdmin(user, circleId)) {
            throw new Refusal(403, "只有圈子管理员可以这样做");
        }
    }

    private int praiseCount(String target, int type) {
        int count = 0;
        for (Praise praise : seed.praises) {
            if (praise.target_id.equals(target) && praise.type == type) {
                count++;
            }
        }
        return count;
    }

    private boolean praised(User user, String target, int type) {
        for (Praise praise : seed.praises) {
            if (praise.target_id.equals(target) && praise.type == type && praise.user_id == user.user_id) {
                return true;
            }
        }
        return false;
    }

    private int joinNum(String circleId) {
        List<Integer> authors = new ArrayList<>();
        for (Article article : seed.articles) {
            if (!article.deleted && article.circle_id.equals(circleId) && !authors.contains(article.author_id)) {
                authors.add(article.author_id);
            }
        }
        return authors.size();
    }

    private Map<String, Object> author(int userId) {
        User user = server.user(userId);
        return map("id", userId, "nick", user == null ? "" : user.name, "avatar", "", "type", user == null ? 0 : user.type,
                "school_id", user == null ? 0 : user.school_id, "class_id", user == null ? 0 : user.class_id);
    }

    private Map<String, Object> articleJson(User user, Article article) {
        Circle circle = circle(article.circle_id);
        boolean admin = circle.admins.contains(user.user_id);
        boolean mine = article.author_id == user.user_id;
        int comments = 0;
        for (Comment comment : seed.comments) {
            if (!comment.deleted && comment.article_id.equals(article.article_id) && comment.parent_id.isEmpty()) {
                comments++;
            }
        }
        return map("id", circle.id, "article_id", article.article_id, "circle_id", circle.id, "circle_name", circle.name,
                "circle_type", circle.type, "title", circle.name, "author", author(article.author_id),
                "content", map("text", article.text, "pics", article.pics), "content_type", article.content_type, "create_time", article.create_time,
                "create_time_milli", article.create_time_milli, "praised", praised(user, article.article_id, 0),
                "praises_num", praiseCount(article.article_id, 0), "comments_num", comments,
                "is_essence", article.top == 1 ? 1 : article.is_essence, "user_role", admin ? 1 : 0, "isTopic", circle.type == 3,
                "topicCircleVo", map("id", circle.id, "name", circle.name),
                "role", map("canShare", true, "canComment", true, "canTop", admin, "canTopComment", admin,
                        "canDel", mine || admin, "canBlock", admin && !mine));
    }

    private Map<String, Object> commentJson(User user, Comment comment) {
        Article article = article(comment.article_id);
        boolean admin = article != null && isAdmin(user, article.circle_id);
        List<Map<String, Object>> replies = new ArrayList<>();
        int repliesNum = 0;
        for (int i = seed.comments.size() - 1; i >= 0; i--) {
            Comment reply = seed.comments.get(i);
            if (!reply.deleted && reply.parent_id.equals(comment.comment_id)) {
                repliesNum++;
                if (replies.size() < 2) {
                    User author = server.user(reply.author_id);
                    User to = server.user(reply.to_user_id);
                    replies.add(map("comment_id", reply.comment_id, "author_id", reply.author_id,
                            "author_nick", author == null ? "" : author.name, "content", content(reply),
                            "to_user_id", reply.to_user_id, "to_user_nick", to == null ? "" : to.name,
                            "create_time", reply.create_time));
                }
            }
        }
        User to = server.user(comment.to_user_id);
        return map("comment_id", comment.comment_id, "article_id", comment.article_id,
                "circle_id", article == null ? "" : article.circle_id, "author", author(comment.author_id),
                "content", content(comment), "create_time", comment.create_time,
                "create_time_milli", comment.create_time_milli, "top", comment.top,
                "praised", praised(user, comment.comment_id, 1), "praises_num", praiseCount(comment.comment_id, 1),
                "comments_num", repliesNum, "comments", replies, "user_role", admin ? 1 : 0,
                "to_user_id", comment.to_user_id, "to_user_nick", to == null ? "" : to.name);
    }

    private Map<String, Object> messageJson(Message m) {
        User from = server.user(m.from_user_id);
        Map<String, Object> type = map("type", m.action, "done", m.done ? "1" : "0");
        if (m.action == 1) {
            type.put("actionUrl", "port/circle_v7/msg_invite_confirm");
            type.put("actionParam", StandInServer.GSON.toJson(map("msg_id", m.id)));
        } else if (m.action == 2) {
            Comment comment = comment(m.target_id);
            type.put("actionUrl", "user/circle_v7/reply_publish");
            type.put("actionParam", StandInServer.GSON.toJson(map("circle_id", m.circle_id, "article_id", m.article_id,
                    "parent_id", comment.parent_id.isEmpty() ? comment.comment_id : comment.parent_id,
                    "to_comment_id", comment.comment_id, "to_user_id", m.from_user_id)));
        }
        return map("id", m.id, "fromUserId", m.from_user_id, "fromUserName", from == null ? "" : from.name,
                "content", m.content, "createTime", m.create_time,
                "msgTo", map("type", m.target_type, "id", m.target_id, "circle_id", m.circle_id, "article_id", m.article_id),
                "msgType", type);
    }

    public List<Message> messages() {
        return seed.messages;
    }

    /** A message in the box of the one acted on, as the class circle's reminds; none to oneself. */
    private void message(int to, User from, int type, String content, String targetType, String targetId, Article article) {
        if (to == from.user_id) {
            return;
        }
        Message m = new Message();
        m.id = "M" + nextId++;
        m.to_user_id = to;
        m.from_user_id = from.user_id;
        m.type = type;
        m.content = content;
        m.create_time = now();
        m.target_type = targetType;
        m.target_id = targetId;
        m.circle_id = article.circle_id;
        m.article_id = article.article_id;
        m.action = type == 1 ? 2 : 0;
        seed.messages.add(m);
    }

    private static Map<String, Object> content(Comment comment) {
        Map<String, Object> content = map("text", comment.text, "pics", comment.pics);
        if (comment.audio != null) {
            content.put("audio", comment.audio);
        }
        return content;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
    }

    private static Map<String, Object> ok() {
        return map("code", "000", "msg", "");
    }
}
