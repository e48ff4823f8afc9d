// Stand-in backend: school affairs. Principal's mailbox, feeding medicine (with uploaded photos),
// class broadcast, fresh-air units (state and readings from the seed) and
// student archives. State is read from the seed's own keys and kept in memory.
package standin;

import standin.StandInServer.Child;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.ClassInfo;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.classesOf;
import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;

public class AffairsHandlers {

    static class Field {
        String key;
        String name;
    }

    static class FieldGroup {
        String title;
        List<Field> items;
    }

    public static class Guardian {
        int id;
        int child_id;
        public String name;
        String relation;
        public String mobile;
    }

    static class MailboxSetting {
        int school_id;
        int anonymous;
    }

    static class Reply {
        String name;
        String content;
        String create_time;
    }

    public static class Mail {
        public int id;
        int school_id;
        int user_id;
        public String content;
        String create_time;
        public int anonymous;
        List<Reply> replies = new ArrayList<>();
    }

    public static class Pic {
        String thumb;
        public String url;
    }

    public static class FeedReply {
        int user_id;
        public String content;
        String create_time;
    }

    public static class Feed {
        int id;
        int class_id;
        int user_id;
        int child_id;
        public String content;
        public String feed_time;
        String last_update_time;
        public List<Pic> pics = new ArrayList<>();
        public List<FeedReply> replies = new ArrayList<>();
        List<Integer> read_by = new ArrayList<>();
    }

    static class BroadcastTime {
        int child_id;
        String time;
    }

    public static class Broadcast {
        int class_id;
        public int is_open;
        List<BroadcastTime> times;
    }

    static class Machine {
        String alias;
        int school_id;
        int classId;
        String name;
        String installPosition;
        int pm25;
        double temperature;
        double humidity;
        double carbonDioxide;
        boolean online;
        int status;
        int model;
        int speed;
        String updateTime;
    }

    static class Seed {
        List<Child> children;
        List<FieldGroup> archive_fields;
        List<Field> guardian_fields;
        List<Guardian> guardians;
        List<MailboxSetting> mailbox_settings;
        List<Mail> mails;
        List<Feed> feeds;
        List<Broadcast> broadcasts;
        Map<String, String> ventilation_models;
        Map<String, String> ventilation_speeds;
        List<Machine> ventilation;
    }

    /** Each server's state; the accessors below let tests check what a screen changed. */
    private static final Map<StandInServer, Seed> STATE = Collections.synchronizedMap(new HashMap<>());
    private static final Map<StandInServer, Map<String, byte[]>> PICS = Collections.synchronizedMap(new HashMap<>());

    public static List<Mail> mails(StandInServer server) {
        return STATE.get(server).mails;
    }

    public static List<Feed> feeds(StandInServer server) {
        return STATE.get(server).feeds;
    }

    public static Broadcast broadcast(StandInServer server, int classId) {
        return broadcastOf(STATE.get(server), classId);
    }

    public static Child child(StandInServer server, int childId) {
        return childOf(STATE.get(server), childId);
    }

    public static List<Guardian> guardians(StandInServer server, int childId) {
        List<Guardian> found = new ArrayList<>();
        for (Guardian guardian : STATE.get(server).guardians) {
            if (guardian.child_id == childId) {
                found.add(guardian);
            }
        }
        return found;
    }

    static void register(final StandInServer server) {
        final Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATE.put(server, seed);
        final Map<String, byte[]> pics = new HashMap<>();
        PICS.put(server, pics);

        // 班级与档案

        server.on("/user/teacher_class_list", (body, current) -> {
            User user = loggedIn(current);
            List<Map<String, Object>> list = new ArrayList<>();
            for (ClassInfo info : server.schools.get(user.school_id).classes) {
                if (classesOf(user).contains(info.id)) {
                    list.add(map("class_id", info.id, "class_name", info.name));
                }
            }
            return Collections.singletonMap("list", list);
        });

        server.on("/user/class_archives_list", (body, current) -> {
            User user = loggedIn(current);
            int classId = integer(body, "class_id");
            if (!teaches(user, classId)) {
                throw new Refusal(2001, "无权查看该班级");
            }
            int page = Math.max(1, integer(body, "page"));
            List<Map<String, Object>> archives = new ArrayList<>();
            for (Child child : seed.children) {
                if (child.class_id != classId) {
                    continue;
                }
                Guardian first = null;
                for (Guardian guardian : seed.guardians) {
                    if (guardian.child_id == child.id && first == null) {
                        first = guardian;
                    }
                }
                archives.add(map("child_id", child.id, "user_id", child.parent_id, "student_no", child.info.get("student_no"),
                        "name", child.info.get("name"), "avatar", child.avatar,
                        "guardian", first == null ? "" : first.name, "guardian_phone", first == null ? "" : first.mobile));
            }
            return Collections.singletonMap("archives", page(archives, page, 20));
        });

        server.on("/user/archives_base_info", (body, current) -> {
            Child child = visibleChild(seed, loggedIn(current), body);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (FieldGroup group : seed.archive_fields) {
                groups.add(map("id", 0, "title", group.title, "items", items(group.items, child.info)));
            }
            return Collections.singletonMap("archives", groups);
        });

        server.on("/user/archives_guardian", (body, current) -> {
            Child child = visibleChild(seed, loggedIn(current), body);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Guardian guardian : seed.guardians) {
                if (guardian.child_id == child.id) {
                    Map<String, String> values = new HashMap<>();
                    values.put("name", guardian.name);
                    values.put("relation", guardian.relation);
                    values.put("mobile", guardian.mobile);
                    groups.add(map("id", guardian.id, "title", guardian.relation, "items", items(seed.guardian_fields, values)));
                }
            }
            return Collections.singletonMap("archives", groups);
        });

        // an empty guardian entry to fill in
        server.on("/user/archives_query", (body, current) -> {
            visibleChild(seed, loggedIn(current), body);
            List<Map<String, Object>> groups = new ArrayList<>();
            groups.add(map("id", 0, "title", "监护人", "items", items(seed.guardian_fields, new HashMap<>())));
            return Collections.singletonMap("archives", groups);
        });

        server.on("/user/archives_delete", (body, current) -> {
            User user = loggedIn(current);
            for (Guardian guardian : seed.guardians) {
                if (guardian.id == integer(body, "id")) {
                    Child child = childOf(seed, guardian.child_id);
                    if (!teaches(user, child.class_id) && child.parent_id != user.user_id) {
                        throw new Refusal(2002, "无权修改该学生的档案");
                    }
                    seed.guardians.remove(guardian);
                    return map("msg", "删除成功");
                }
            }
            throw new Refusal(2003, "档案不存在");
        });

        server.on("/user/guardian_archives_edit", (body, current) -> {
            Child child = visibleChild(seed, loggedIn(current), body);
            JsonArray archives = body.has("archives") ? body.getAsJsonArray("archives") : new JsonArray();
            if (archives.size() == 0) {
                throw new Refusal(1000, "请至少添加一位监护人");
            }
            if (archives.size() > 10) {
                throw new Refusal(2004, "最多添加10位监护人");
            }
            List<Guardian> edited = new ArrayList<>();
            int nextId = 1;
            for (Guardian guardian : seed.guardians) {
                nextId = Math.max(nextId, guardian.id + 1);
            }
            for (JsonElement element : archives) {
                JsonObject entry = element.getAsJsonObject();
                Guardian guardian = new Guardian();
                guardian.child_id = child.id;
                guardian.name = required(entry, "name", "请填写监护人姓名");
                guardian.relation = required(entry, "relation", "请填写与孩子的关系");
                guardian.mobile = required(entry, "mobile", "请填写监护人手机号");
                if (!guardian.mobile.matches("1\\d{10}")) {
                    throw new Refusal(2005, "手机号格式不正确");
                }
                int id = integer(entry, "id");
                guardian.id = id > 0 ? id : nextId++;
                edited.add(guardian);
            }
            seed.guardians.removeIf(guardian -> guardian.child_id == child.id);
            seed.guardians.addAll(edited);
            return new LinkedHashMap<>();
        });

        server.on("/user/student_archives_edit", (body, current) -> {
            Child child = visibleChild(seed, loggedIn(current), body);
            JsonObject values = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
            required(values, "name", "姓名不能为空");
            for (FieldGroup group : seed.archive_fields) {
                for (Field field : group.items) {
                    if (values.has(field.key)) {
                        child.info.put(field.key, string(values, field.key));
                    }
                }
            }
            return new LinkedHashMap<>();
        });

        // 园长信箱

        server.on("/user/master_mailbox_list", (body, current) -> {
            User user = loggedIn(current);
            List<Map<String, Object>> mails = new ArrayList<>();
            for (int i = seed.mails.size() - 1; i >= 0; i--) {
                Mail mail = seed.mails.get(i);
                if (mail.user_id == user.user_id) {
                    mails.add(map("id", mail.id, "content", mail.content, "create_time", mail.create_time,
                            "user", map("name", user.name, "call", user.type == 1 ? "家长" : "")));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("mails", page(mails, Math.max(1, integer(body, "page")), 10));
            result.put("total_number", mails.size());
            result.put("anonymous", mailboxAnonymous(seed, user.school_id));
            return result;
        });

        server.on("/user/master_mailbox_send", (body, current) -> {
            User user = loggedIn(current);
            String content = required(body, "content", "请输入内容");
            if (content.length() > 500) {
                throw new Refusal(2006, "内容不能超过500字");
            }
            int anonymous = integer(body, "anonymous");
            if (anonymous == 0 && mailboxAnonymous(seed, user.school_id) != 0) {
                throw new Refusal(2007, "本园信箱不接受匿名信件");
            }
            Mail mail = new Mail();
            mail.id = seed.mails.isEmpty() ? 1 : seed.mails.get(seed.mails.size() - 1).id + 1;
            mail.school_id = user.school_id;
            mail.user_id = user.user_id;
            mail.content = content;
            mail.anonymous = anonymous;
            mail.create_time = now("yyyy-MM-dd HH:mm:ss");
            seed.mails.add(mail);
            return map("msg", "发送成功");
        });

        server.on("/user/master_mailbox_delete", (body, current) -> {
            Mail mail = ownMail(seed, loggedIn(current), integer(body, "obj_id"));
            seed.mails.remove(mail);
            return map("msg", "删除成功");
        });

        server.on("/user/master_mailbox_reply_list", (body, current) -> {
            Mail mail = ownMail(seed, loggedIn(current), integer(body, "id"));
            return Collections.singletonMap("replies", mail.replies);
        });

        // 喂药

        server.on("/port/feed_medicine/list", (body, current) -> {
            User user = loggedIn(current);
            List<Feed> visible = new ArrayList<>();
            for (Feed feed : seed.feeds) {
                if (canSee(user, feed)) {
                    visible.add(feed);
                }
            }
            visible.sort(Comparator.comparing((Feed feed) -> feed.last_update_time).reversed());
            List<Map<String, Object>> feeds = new ArrayList<>();
            for (Feed feed : page(visible, Math.max(1, integer(body, "page_no")), Math.max(1, integer(body, "page_size")))) {
                Child child = childOf(seed, feed.child_id);
                feeds.add(map("feed_medicine_id", feed.id, "child_name", child == null ? server.user(feed.user_id).name : child.info.get("name"),
                        "child_avatar", child == null ? "" : child.avatar, "content", feed.content,
                        "last_update_time", feed.last_update_time, "is_new", !feed.read_by.contains(user.user_id)));
            }
            return ok("data", map("feeds", feeds));
        });

        server.on("/port/feed_medicine/detail", (body, current) -> {
            User user = loggedIn(current);
            Feed feed = visibleFeed(seed, user, body);
            if (!feed.read_by.contains(user.user_id)) {
                feed.read_by.add(user.user_id);
            }
            return ok("data", map("feeds", map("full_name", server.user(feed.user_id).name,
                    "feed_time", feed.feed_time.substring(0, 16), "content", feed.content, "pics", feed.pics)));
        });

        server.on("/port/feed_medicine/reply_list", (body, current) -> {
            Feed feed = visibleFeed(seed, loggedIn(current), body);
            List<Map<String, Object>> replies = new ArrayList<>();
            for (FeedReply reply : feed.replies) {
                replies.add(feedReply(server, reply));
            }
            return ok("data", map("replies", replies));
        });

        server.on("/port/feed_medicine/add_reply", (body, current) -> {
            User user = loggedIn(current);
            Feed feed = visibleFeed(seed, user, body);
            FeedReply reply = new FeedReply();
            reply.user_id = user.user_id;
            reply.content = required(body, "content", "请输入回复内容").trim();
            if (reply.content.isEmpty()) {
                throw new Refusal(1000, "请输入回复内容");
            }
            reply.create_time = now("yyyy-MM-dd HH:mm:ss");
            feed.replies.add(reply);
            feed.last_update_time = reply.create_time;
            feed.read_by.clear();
            feed.read_by.add(user.user_id);
            return ok("data", feedReply(server, reply));
        });

        server.on("/port/feed_medicine/add", (body, current) -> {
            User user = loggedIn(current);
            Feed feed = new Feed();
            feed.content = required(body, "content", "请填写用药说明");
            feed.feed_time = required(body, "feed_time", "请选择喂药时间");
            try {
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(feed.feed_time).getTime() < System.currentTimeMillis() - 60000) {
                    throw new Refusal(3001, "喂药时间不能早于现在");
                }
            } catch (ParseException e) {
                throw new Refusal(3002, "喂药时间格式不正确");
            }
            if (body.has("pics") && body.get("pics").isJsonArray()) {
                for (JsonElement element : body.getAsJsonArray("pics")) {
                    feed.pics.add(StandInServer.GSON.fromJson(element, Pic.class));
                }
            }
            feed.id = seed.feeds.size() + 1;
            feed.class_id = user.class_id;
            feed.user_id = user.user_id;
            for (Child child : seed.children) {
                if (child.parent_id == user.user_id) {
                    feed.child_id = child.id;
                }
            }
            feed.last_update_time = now("yyyy-MM-dd HH:mm:ss");
            feed.read_by.add(user.user_id);
            seed.feeds.add(feed);
            return ok("data", map("feed_medicine_id", feed.id));
        });

        // 上传的图片，按名字取回
        server.on("/port/upload_pic", (body, current) -> {
            loggedIn(current);
            byte[] data = Base64.getDecoder().decode(required(body, "data", "图片为空"));
            String name = pics.size() + 1 + "_" + string(body, "file_name").replaceAll("[^A-Za-z0-9._-]", "");
            pics.put(name, data);
            String url = server.baseUrl() + "port/pic?name=" + name;
            return ok("data", map("name", name, "thumb", url, "url", url));
        });

        server.on("/port/pic", (body, current) -> {
            byte[] data = pics.get(string(body, "query").replaceFirst("^name=", ""));
            if (data == null) {
                throw new Refusal(404, "图片不存在");
            }
            return data;
        });

        // 分班播报

        server.on("/port/class_broadcast/list", (body, current) -> {
            Broadcast broadcast = taughtBroadcast(seed, loggedIn(current), integer(body, "classId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (BroadcastTime time : broadcast.times) {
                list.add(map("childName", childOf(seed, time.child_id).info.get("name"), "time", time.time));
            }
            Map<String, Object> result = ok("list", list);
            result.put("isOpen", broadcast.is_open);
            return result;
        });

        server.on("/port/class_broadcast/status", (body, current) -> {
            Broadcast broadcast = taughtBroadcast(seed, loggedIn(current), integer(body, "classId"));
            int isOpen = integer(body, "isOpen");
            if (isOpen != 0 && isOpen != 1) {
                throw new Refusal(4001, "播报状态不正确");
            }
            broadcast.is_open = isOpen;
            return ok("success", 1);
        });

        // 新风系统

        server.on("/port/ventilation/list", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "sid") != user.school_id) {
                throw new Refusal(5001, "无权查看该园的设备");
            }
            boolean byClass = body.has("classId") && !body.get("classId").isJsonNull();
            List<Map<String, Object>> data = new ArrayList<>();
            for (Machine machine : seed.ventilation) {
                if (machine.school_id == user.school_id && (!byClass || machine.classId == integer(body, "classId"))
                        && (string(body, "alias").isEmpty() || machine.alias.equals(string(body, "alias")))) {
                    data.add(machine(server, seed, machine));
                }
            }
            return ok("data", data);
        });
    }

    private static Map<String, Object> machine(StandInServer server, Seed seed, Machine machine) {
        String className = "";
        for (ClassInfo info : server.schools.get(machine.school_id).classes) {
            if (info.id == machine.classId) {
                className = info.name;
            }
        }
        Map<String, Object> item = map("alias", machine.alias, "classId", machine.classId, "className", className,
                "name", machine.name, "installPosition", machine.installPosition, "pm25", machine.pm25,
                "temperature", machine.temperature, "humidity", machine.humidity, "carbonDioxide", machine.carbonDioxide,
                "online", machine.online, "status", machine.status, "model", machine.model, "speed", machine.speed);
        item.put("modelName", seed.ventilation_models.get(String.valueOf(machine.model)));
        item.put("speedName", seed.ventilation_speeds.get(String.valueOf(machine.speed)));
        item.put("aqiLevelName", aqiLevel(machine.pm25));
        item.put("updateTime", machine.updateTime);
        return item;
    }

    /** PM2.5 (μg/m³) to the air-quality level name. */
    private static String aqiLevel(int pm25) {
        if (pm25 == -999) {
            return "-";
        }
        int[] limits = {35, 75, 115, 150, 250};
        String[] names = {"优", "良", "轻度污染", "中度污染", "重度污染"};
        for (int i = 0; i < limits.length; i++) {
            if (pm25 <= limits[i]) {
                return names[i];
            }
        }
        return "严重污染";
    }

    private static Map<String, Object> feedReply(StandInServer server, FeedReply reply) {
        return map("user_name", server.user(reply.user_id).name, "user_avatar", "", "content", reply.content,
                "create_time", reply.create_time);
    }

    private static Broadcast broadcastOf(Seed seed, int classId) {
        for (Broadcast broadcast : seed.broadcasts) {
            if (broadcast.class_id == classId) {
                return broadcast;
            }
        }
        return null;
    }

    private static Broadcast taughtBroadcast(Seed seed, User user, int classId) {
        if (!teaches(user, classId)) {
            throw new Refusal(4002, "无权管理该班级的播报");
        }
        Broadcast broadcast = broadcastOf(seed, classId);
        if (broadcast == null) {
            throw new Refusal(4003, "该班级未安装播报设备");
        }
        return broadcast;
    }

    private static boolean canSee(User user, Feed feed) {
        return teaches(user, feed.class_id) || feed.user_id == user.user_id;
    }

    private static Feed visibleFeed(Seed seed, User user, JsonObject body) {
        for (Feed feed : seed.feeds) {
            if (feed.id == integer(body, "feed_medicine_id")) {
                if (!canSee(user, feed)) {
                    throw new Refusal(3003, "无权查看该喂药申请");
                }
                return feed;
            }
        }
        throw new Refusal(3004, "喂药申请不存在");
    }

    private static Mail ownMail(Seed seed, User user, int id) {
        for (Mail mail : seed.mails) {
            if (mail.id == id) {
                if (mail.user_id != user.user_id) {
                    throw new Refusal(2008, "只能查看自己的信件");
                }
                return mail;
            }
        }
        throw new Refusal(2009, "信件不存在");
    }

    private static int mailboxAnonymous(Seed seed, int schoolId) {
        for (MailboxSetting setting : seed.mailbox_settings) {
            if (setting.school_id == schoolId) {
                return setting.anonymous;
            }
        }
        return 1;
    }

    private static Child childOf(Seed seed, int childId) {
        for (Child child : seed.children) {
            if (child.id == childId) {
                return child;
            }
        }
        return null;
    }

    /** The child of the request, if the user teaches its class or is its parent. */
    private static Child visibleChild(Seed seed, User user, JsonObject body) {
        Child child = childOf(seed, integer(body, "child_id"));
        if (child == null) {
            throw new Refusal(2010, "学生不存在");
        }
        if (!teaches(user, child.class_id) && child.parent_id != user.user_id) {
            throw new Refusal(2002, "无权查看该学生的档案");
        }
        return child;
    }

    private static List<Map<String, Object>> items(List<Field> fields, Map<String, String> values) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Field field : fields) {
            String value = values.get(field.key);
            items.add(map("key", field.key, "name", field.name, "value", value == null ? "" : value));
        }
        return items;
    }

    private static boolean teaches(User user, int classId) {
        return user.type == 2 && classesOf(user).contains(classId);
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(System.currentTimeMillis());
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> result = map("code", "000", key, value);
        result.put("msg", "");
        return result;
    }
}
