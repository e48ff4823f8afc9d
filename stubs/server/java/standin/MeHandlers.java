// Stand-in backend: the 我 tab and settings. Sign-ins (one a day), favourites, article comments,
// their reminders, praises and reports, trainings, feedback, about rows, the school's contract,
// mobile binding and change (SMS codes kept by StandInServer) and leaving a kindergarten.
// State comes from seed_me.json and is kept in memory.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.StandInServer.Child;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;

public class MeHandlers {

    static class About {
        int type;
        String title;
        String content;
    }

    static class Version {
        int version_code;
        String content;
        String url;
    }

    static class Protocol {
        int school_id;
        String shProtocol;
        String zhsProtocol;
    }

    static class UserValue {
        int user_id;
        String time;
        int count;
    }

    public static class Dimission {
        String mobile;
        int user_id;
        public int schoolId;
        String schoolName;
        String missionTime;
        String dimissionTime;
        public String remark;
    }

    static class Row {
        int type;
        String title;
        String url;
    }

    public static class Collect {
        int user_id;
        public int id;
        int type;
        String contentId;
        int content_type;
        String title;
        String linkUrl;
        String createTime;
    }

    public static class Collection {
        int user_id;
        public int id;
        String title;
        String create_time;
    }

    static class Training {
        int user_id;
        int id;
        String orderId;
        String title;
        String teacher;
        String buyTime;
        String actionText;
        int actionType;
        String actionUrl;
    }

    static class Article {
        int id;
        String title;
    }

    public static class Comment {
        public int commentId;
        int articleId;
        int commentType;
        String contentId;
        public int userId;
        public String content;
        String createTime;
        int originalCommentId;
        public Set<Integer> praises = new HashSet<>();
    }

    public static class Remind {
        int id;
        int user_id;
        int commentId;
        int remindType;
        public int remindStatus;
        int from_id;
        String createTime;
    }

    static class Reason {
        int reportCode;
        String reportName;
    }

    public static class Report {
        public int userId;
        public int commentId;
        public int reportCode;
        public int reportUserId;
    }

    public static class Feedback {
        public int user_id;
        public String content;
    }

    public static class State {
        List<About> about;
        Version latest_version;
        String meiqia_url;
        List<Protocol> protocols;
        List<UserValue> mission_times;
        public List<Dimission> dimissions;
        List<List<Row>> tab_more;
        String flower_rule;
        String teacher_ranking;
        List<UserValue> flowers;
        public List<Collect> collects;
        public List<Collection> collections;
        List<Training> trainings;
        List<Article> articles;
        public List<Comment> comments;
        public List<Remind> reminds;
        List<Reason> report_reasons;
        public List<Report> reports = new ArrayList<>();
        public List<Feedback> feedbacks = new ArrayList<>();
        /** user_id -> days signed in (yyyy-MM-dd) */
        public Map<Integer, Set<String>> signIns = new LinkedHashMap<>();
        public Map<Integer, String> avatars = new LinkedHashMap<>();
    }

    private static final Map<StandInServer, State> STATE = new WeakHashMap<>();

    /** Test access to the backend's state for this area. */
    public static State of(StandInServer server) {
        return STATE.get(server);
    }

    public static Child child(StandInServer server, int childId) {
        return server.children.get(childId);
    }

    static void register(final StandInServer server) {
        final State state;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_me.json")) {
            state = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATE.put(server, state);

        // 我的页：头部与条目，签到

        server.on("/user/teacher_tab_more", (body, current) -> {
            User user = loggedIn(current);
            Map<String, Object> info = map("name", user.name, "call", "老师", "avatar", avatarOf(state, user),
                    "level", user.level, "level_icon", user.level, "score", user.score,
                    "begin_score", (user.score / 100) * 100, "next_score", (user.score / 100 + 1) * 100,
                    "flower", valueOf(state.flowers, user.user_id).count, "flower_rule", server.baseUrl() + state.flower_rule,
                    "ranking", rankOf(server, user), "teacheRanking", server.baseUrl() + state.teacher_ranking,
                    "sign_status", signedToday(state, user) ? 1 : 0);
            return map("info", info, "data", state.tab_more);
        });

        server.on("/user/sign_in", (body, current) -> {
            User user = loggedIn(current);
            if (signedToday(state, user)) {
                return map("status", 2, "score", 0);
            }
            state.signIns.computeIfAbsent(user.user_id, k -> new HashSet<>()).add(today());
            user.score += 5;
            return map("status", 1, "score", 5);
        });

        // Avatar and birthday changes; other changes on these paths go to a handler registered before.
        final StandInServer.Handler teacherInfo = server.handler("/user/update_teacher_info");
        final StandInServer.Handler childInfo = server.handler("/user/update_child_info");
        server.on("/user/update_teacher_info", (body, current) -> {
            if (teacherInfo != null && string(body, "avatar").isEmpty()) {
                return teacherInfo.handle(body, current);
            }
            User user = loggedIn(current);
            state.avatars.put(user.user_id, required(body, "avatar", "头像为空"));
            Map<String, Object> info = AccountHandlers.userInfo(server, user);
            info.put("avatar", avatarOf(state, user));
            return info;
        });

        server.on("/user/update_child_info", (body, current) -> {
            if (childInfo != null && string(body, "birthday").isEmpty()) {
                return childInfo.handle(body, current);
            }
            User user = loggedIn(current);
            Child child = server.children.get(integer(body, "child_id"));
            if (child == null || (child.parent_id != user.user_id && !teaches(user, child.class_id))) {
                throw new Refusal(6001, "未找到该宝宝");
            }
            String birthday = required(body, "birthday", "请选择生日");
            if (birthday.compareTo(today()) > 0 && birthday.length() == 10) {
                throw new Refusal(6002, "生日不能晚于今天");
            }
            child.info.put("birthday", birthday);
            return AccountHandlers.userInfo(server, user);
        });

        // 关于、版本、客服、反馈、服务合同

        server.on("/user/about_us", (body, current) -> {
            loggedIn(current);
            return map("data", state.about);
        });

        server.on("/user/check_update", (body, current) -> state.latest_version);

        server.on("/user/meiqia_url", (body, current) -> {
            User user = loggedIn(current);
            return map("meiqia_url", server.baseUrl() + state.meiqia_url + "?uid=" + user.user_id);
        });

        server.on("/user/feedback", (body, current) -> {
            User user = loggedIn(current);
            Feedback feedback = new Feedback();
            feedback.user_id = user.user_id;
            feedback.content = required(body, "content", "请输入反馈内容");
            state.feedbacks.add(feedback);
            return new LinkedHashMap<>();
        });

        server.on("/port/school/protocol", (body, current) -> {
            loggedIn(current);
            for (Protocol protocol : state.protocols) {
                if (protocol.school_id == integer(body, "schoolId")) {
                    return ok("data", protocol);
                }
            }
            throw new Refusal(6101, "该园暂无服务合同");
        });

        // 绑定与更换手机

        server.on("/user/sms_confirm", (body, current) -> {
            User user = loggedIn(current);
            String mobile = string(body, "mobile").isEmpty() ? user.mobile : string(body, "mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Refusal(1004, "请输入正确的手机号");
            }
            server.newSmsCode(mobile);
            return map("expires_in", 300);
        });

        server.on("/user/init_password", (body, current) -> {
            User user = loggedIn(current);
            String mobile = string(body, "mobile").isEmpty() ? user.mobile : string(body, "mobile");
            if (!server.takeSmsCode(mobile, required(body, "code", "请输入验证码"))) {
                throw new Refusal(1005, "验证码错误或已过期");
            }
            if (!mobile.equals(user.mobile) && !server.usersByMobile(mobile).isEmpty()) {
                throw new Refusal(1009, "该手机号已被其他账号绑定");
            }
            user.mobile = mobile;
            if (!string(body, "new_password").isEmpty()) {
                user.password = string(body, "new_password");
            }
            Map<String, Object> info = AccountHandlers.userInfo(server, user);
            info.put("status", 1);
            return info;
        });

        server.on("/user/check_reset_mobile", (body, current) -> {
            User user = loggedIn(current);
            return mobileCheck(server, user, required(body, "new_mobile", "请输入新的手机号"), "可以使用");
        });

        server.on("/user/reset_mobile_captcha", (body, current) -> {
            User user = loggedIn(current);
            String mobile = required(body, "new_mobile", "请输入新的手机号");
            Map<String, Object> check = mobileCheck(server, user, mobile, "验证码已发送");
            if ((Integer) check.get("code") == 1) {
                server.newSmsCode(mobile);
            }
            return check;
        });

        server.on("/user/reset_mobile", (body, current) -> {
            User user = loggedIn(current);
            String mobile = required(body, "new_mobile", "请输入新的手机号");
            Map<String, Object> check = mobileCheck(server, user, mobile, "手机号已更换");
            if ((Integer) check.get("code") != 1) {
                return check;
            }
            if (!server.takeSmsCode(mobile, required(body, "captcha", "请输入验证码"))) {
                return map("code", 0, "msg", "验证码错误或已过期");
            }
            for (User account : server.usersByMobile(user.mobile)) {
                account.mobile = mobile;
            }
            return check;
        });

        // 收藏

        server.on("/port/collect/list", (body, current) -> {
            User user = loggedIn(current);
            List<Collect> mine = new ArrayList<>();
            for (Collect collect : state.collects) {
                if (collect.user_id == user.user_id) {
                    mine.add(collect);
                }
            }
            return ok("data", map("collectList", page(mine, integer(body, "curPage"), integer(body, "pageSize"))));
        });

        server.on("/port/collect/cancel", (body, current) -> {
            User user = loggedIn(current);
            for (Collect collect : state.collects) {
                if (collect.user_id == user.user_id && collect.id == integer(body, "timeline_id")) {
                    state.collects.remove(collect);
                    return ok("data", map("result", 0, "message", ""));
                }
            }
            return ok("data", map("result", 1, "message", "未收藏该内容"));
        });

        server.on("/user/collection_list", (body, current) -> {
            User user = loggedIn(current);
            List<Collection> mine = new ArrayList<>();
            for (Collection collection : state.collections) {
                if (collection.user_id == user.user_id) {
                    mine.add(collection);
                }
            }
            return map("data", map("collect_list", page(mine, integer(body, "offset"), 10)));
        });

        server.on("/user/collection_cancel", (body, current) -> {
            User user = loggedIn(current);
            for (Collection collection : state.collections) {
                if (collection.user_id == user.user_id && collection.id == integer(body, "timeline_id")) {
                    state.collections.remove(collection);
                    return new LinkedHashMap<>();
                }
            }
            throw new Refusal(6201, "未收藏该内容");
        });

        // 我的培训

        server.on("/port/train/my_list", (body, current) -> {
            User user = loggedIn(current);
            List<Training> mine = new ArrayList<>();
            for (Training training : state.trainings) {
                if (training.user_id == user.user_id) {
                    mine.add(training);
                }
            }
            return ok("data", map("shoolList", page(mine, integer(body, "curPage"), integer(body, "pageSize"))));
        });

        // 评论、点赞、提醒、举报

        server.on("/port/comment/my_list", (body, current) -> {
            User user = loggedIn(current);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Comment comment : state.comments) {
                if (comment.userId == user.user_id) {
                    mine.add(commentItem(server, state, comment, user));
                }
            }
            Collections.reverse(mine);
            return ok("data", map("commentList", page(mine, integer(body, "curPage"), integer(body, "pageSize"))));
        });

        server.on("/port/comment/add", (body, current) -> {
            User user = loggedIn(current);
            String content = string(body, "content").trim();
            if (content.isEmpty()) {
                return ok("data", map("result", 1, "message", "评论内容不能为空"));
            }
            if (articleOf(state, integer(body, "articleId")) == null) {
                return ok("data", map("result", 1, "message", "文章不存在"));
            }
            Comment comment = new Comment();
            comment.commentId = nextCommentId(state);
            comment.articleId = integer(body, "articleId");
            comment.commentType = integer(body, "commentType");
            comment.contentId = string(body, "contentId");
            comment.userId = user.user_id;
            comment.content = content;
            comment.createTime = now();
            Comment original = commentOf(state, integer(body, "commentId"));
            if (original != null) {
                comment.originalCommentId = original.commentId;
                addRemind(state, original.userId, comment.commentId, 1, user.user_id);
            }
            state.comments.add(comment);
            return ok("data", map("result", 0, "message", ""));
        });

        server.on("/port/comment/delete", (body, current) -> {
            User user = loggedIn(current);
            Comment comment = commentOf(state, integer(body, "commentId"));
            if (comment == null || comment.userId != user.user_id) {
                return ok("data", map("result", 1, "message", "只能删除自己的评论"));
            }
            state.comments.remove(comment);
            return ok("data", map("result", 0, "message", ""));
        });

        server.on("/port/comment/praise", (body, current) -> {
            User user = loggedIn(current);
            Comment comment = commentOf(state, integer(body, "commentId"));
            if (comment == null) {
                throw new Refusal(6301, "评论已删除");
            }
            if (integer(body, "type") == 1) {
                if (comment.praises.add(user.user_id)) {
                    addRemind(state, comment.userId, comment.commentId, 2, user.user_id);
                }
            } else {
                comment.praises.remove(user.user_id);
            }
            return ok("data", map("praiseCount", comment.praises.size()));
        });

        server.on("/port/remind/list", (body, current) -> {
            User user = loggedIn(current);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Remind remind : state.reminds) {
                Comment comment = commentOf(state, remind.commentId);
                if (remind.user_id == user.user_id && remind.remindType == integer(body, "remindType") && comment != null) {
                    User from = server.user(remind.from_id);
                    Article article = articleOf(state, comment.articleId);
                    list.add(map("id", remind.id, "commentId", remind.commentId, "remindStatus", remind.remindStatus,
                            "userName", from == null ? "" : from.name, "content", remind.remindType == 2 ? "赞了你的评论" : comment.content,
                            "articleTitle", article == null ? "" : article.title, "createTime", remind.createTime));
                }
            }
            Collections.reverse(list);
            return ok("data", map("remindList", page(list, integer(body, "curPage"), integer(body, "pageSize"))));
        });

        server.on("/port/remind/read", (body, current) -> {
            User user = loggedIn(current);
            for (Remind remind : state.reminds) {
                if (remind.id == integer(body, "remindId") && remind.user_id == user.user_id) {
                    remind.remindStatus = 1;
                    return ok("data", map("result", 0, "message", ""));
                }
            }
            return ok("data", map("result", 1, "message", "提醒不存在"));
        });

        server.on("/port/remind/comment", (body, current) -> {
            User user = loggedIn(current);
            Comment comment = commentOf(state, integer(body, "commentId"));
            return ok("data", map("comment", comment == null ? null : commentItem(server, state, comment, user)));
        });

        server.on("/port/report/reasons", (body, current) -> {
            loggedIn(current);
            return ok("data", map("reportList", state.report_reasons));
        });

        server.on("/port/report/submit", (body, current) -> {
            User user = loggedIn(current);
            if (commentOf(state, integer(body, "commentId")) == null) {
                return ok("data", map("result", 1, "message", "评论已删除"));
            }
            for (Report report : state.reports) {
                if (report.userId == user.user_id && report.commentId == integer(body, "commentId")) {
                    return ok("data", map("result", 1, "message", "您已举报过该评论"));
                }
            }
            Report report = new Report();
            report.userId = user.user_id;
            report.commentId = integer(body, "commentId");
            report.reportCode = integer(body, "reportCode");
            report.reportUserId = integer(body, "reportUserId");
            state.reports.add(report);
            return ok("data", map("result", 0, "message", ""));
        });

        // 退出幼儿园

        server.on("/port/school/dimission_list", (body, current) -> {
            User user = loggedIn(current);
            Map<String, Object> currSchool = null;
            if (!left(state, user.user_id)) {
                currSchool = map("schoolId", user.school_id, "userId", user.user_id,
                        "schoolName", server.schools.get(user.school_id).name,
                        "missionTime", valueOf(state.mission_times, user.user_id).time);
            }
            List<Dimission> gone = new ArrayList<>();
            for (Dimission dimission : state.dimissions) {
                if (dimission.mobile.equals(user.mobile)) {
                    gone.add(dimission);
                }
            }
            return ok("data", map("currSchool", currSchool, "dimissionSchoolList", gone));
        });

        server.on("/port/school/dimission", (body, current) -> {
            User user = loggedIn(current);
            String code = required(body, "code", "请输入验证码");
            User account = server.user(integer(body, "userId"));
            if (account == null || !account.mobile.equals(user.mobile)
                    || !String.valueOf(account.school_id).equals(string(body, "schoolId"))) {
                throw new Refusal(6401, "您不在该幼儿园任职");
            }
            if (left(state, account.user_id)) {
                throw new Refusal(6402, "已退出该幼儿园");
            }
            if (!server.takeSmsCode(user.mobile, code)) {
                throw new Refusal(1005, "验证码错误或已过期");
            }
            Dimission dimission = new Dimission();
            dimission.mobile = user.mobile;
            dimission.user_id = account.user_id;
            dimission.schoolId = account.school_id;
            dimission.schoolName = server.schools.get(account.school_id).name;
            dimission.missionTime = valueOf(state.mission_times, account.user_id).time;
            dimission.dimissionTime = today();
            dimission.remark = string(body, "remark");
            state.dimissions.add(dimission);
            return ok("data", null);
        });
    }

    private static Map<String, Object> mobileCheck(StandInServer server, User user, String mobile, String okMessage) {
        if (!mobile.matches("1\\d{10}")) {
            return map("code", 0, "msg", "请输入正确的手机号");
        }
        if (mobile.equals(user.mobile)) {
            return map("code", 0, "msg", "新号码与当前号码相同");
        }
        if (!server.usersByMobile(mobile).isEmpty()) {
            return map("code", 0, "msg", "该手机号已被其他账号使用");
        }
        return map("code", 1, "msg", okMessage);
    }

    private static Map<String, Object> commentItem(StandInServer server, State state, Comment comment, User viewer) {
        User author = server.user(comment.userId);
        Article article = articleOf(state, comment.articleId);
        Map<String, Object> item = map("commentId", comment.commentId, "articleId", comment.articleId,
                "commentType", comment.commentType, "contentId", comment.contentId, "userId", comment.userId,
                "userName", author == null ? "" : author.name, "content", comment.content, "createTime", comment.createTime,
                "articleTitle", article == null ? "" : article.title, "praiseCount", comment.praises.size(),
                "isPraise", comment.praises.contains(viewer.user_id) ? 1 : 0);
        if (comment.originalCommentId != 0) {
            Comment original = commentOf(state, comment.originalCommentId);
            item.put("originalCommentId", comment.originalCommentId);
            item.put("originalCommentStatus", original == null ? 1 : 0);
            if (original != null) {
                User originalAuthor = server.user(original.userId);
                item.put("originalUserId", original.userId);
                item.put("originalUserName", originalAuthor == null ? "" : originalAuthor.name);
                item.put("originalCommentContent", original.content);
            }
        }
        return item;
    }

    private static void addRemind(State state, int userId, int commentId, int type, int fromId) {
        if (userId == fromId) {
            return;
        }
        Remind remind = new Remind();
        remind.id = 1;
        for (Remind other : state.reminds) {
            remind.id = Math.max(remind.id, other.id + 1);
        }
        remind.user_id = userId;
        remind.commentId = commentId;
        remind.remindType = type;
        remind.from_id = fromId;
        remind.createTime = now();
        state.reminds.add(remind);
    }

    private static int nextCommentId(State state) {
        int id = 1;
        for (Comment comment : state.comments) {
            id = Math.max(id, comment.commentId + 1);
        }
        return id;
    }

    private static Comment commentOf(State state, int commentId) {
        for (Comment comment : state.comments) {
            if (comment.commentId == commentId) {
                return comment;
            }
        }
        return null;
    }

    private static Article articleOf(State state, int articleId) {
        for (Article article : state.articles) {
            if (article.id == articleId) {
                return article;
            }
        }
        return null;
    }

    private static boolean left(State state, int userId) {
        for (Dimission dimission : state.dimissions) {
            if (dimission.user_id == userId) {
                return true;
            }
        }
        return false;
    }

    private static boolean teaches(User user, int classId) {
        return user.type == 2 && (user.class_ids != null ? user.class_ids.contains(classId) : user.class_id == classId);
    }

    private static boolean signedToday(State state, User user) {
        Set<String> days = state.signIns.get(user.user_id);
        return days != null && days.contains(today());
    }

    private static String avatarOf(State state, User user) {
        String avatar = state.avatars.get(user.user_id);
        return avatar == null ? "" : avatar;
    }

    /** Place among the teachers of the user's school by score. */
    private static int rankOf(StandInServer server, User user) {
        int rank = 1;
        for (User other : server.users.values()) {
            if (other.type == 2 && other.school_id == user.school_id && other.score > user.score) {
                rank++;
            }
        }
        return rank;
    }

    private static UserValue valueOf(List<UserValue> values, int userId) {
        for (UserValue value : values) {
            if (value.user_id == userId) {
                return value;
            }
        }
        return new UserValue();
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> result = map("code", "000", key, value);
        result.put("msg", "");
        return result;
    }
}
