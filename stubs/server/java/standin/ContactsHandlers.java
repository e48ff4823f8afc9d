// Stand-in backend: contacts. Parent accounts added to a class, teachers' titles (from
// seed_contacts.json), names, mobiles and classes. Kept in memory.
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
import java.util.WeakHashMap;

import standin.StandInServer.ClassInfo;
import standin.StandInServer.School;
import standin.StandInServer.User;

import static standin.StandInServer.classesOf;
import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.string;

public class ContactsHandlers {

    static class Chengwei {
        int type_id;
        String call;
    }

    static class Seed {
        List<Chengwei> chengwei;
        Map<Integer, Integer> titles;
        /** parents' relation to their child, e.g. 妈妈 */
        Map<Integer, String> calls;
        /** "yyyy-MM-dd HH:mm:ss"; a user without one has never logged in */
        Map<Integer, String> last_login;
        /** words the school's group chats filter */
        List<String> filter_keywords;
        List<GroupMessage> group_messages;
        /** child id -> relatives invited besides the first contact (the child's parent_id) */
        Map<Integer, List<Integer>> family;
    }

    static class GroupMessage {
        int school_id;
        String team_name;
        int user_id;
        String content;
        String time;
    }

    private static final Map<StandInServer, ContactsHandlers> STATES = new WeakHashMap<>();
    private final StandInServer server;
    private final Seed seed;
    /** texts sent to mobiles (invitations, new passwords), newest last */
    private final Map<String, List<String>> texts = new HashMap<>();
    /** children whose parents were asked to install the app */
    private final java.util.Set<Integer> recommended = new java.util.HashSet<>();
    /** group chat id -> accounts muted there */
    private final Map<String, java.util.Set<String>> mutes = new HashMap<>();
    /** invite code -> class id */
    private final Map<String, Integer> invites = new HashMap<>();

    private ContactsHandlers(StandInServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
    }

    /** This server's contacts state, for tests. */
    public static ContactsHandlers of(StandInServer server) {
        return STATES.get(server);
    }

    /** The user with this mobile, or null. */
    public User byMobile(String mobile) {
        for (User user : server.users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A child, for tests. */
    public StandInServer.Child child(int id) {
        return server.children.get(id);
    }

    /** Whether the account is muted in the group chat, for tests. */
    public boolean muted(String tid, String accid) {
        return mutes.getOrDefault(tid, java.util.Collections.emptySet()).contains(accid);
    }

    /** The texts sent to a mobile, for tests. */
    public List<String> texts(String mobile) {
        return texts.getOrDefault(mobile, new ArrayList<>());
    }

    private void text(String mobile, String text) {
        texts.computeIfAbsent(mobile, key -> new ArrayList<>()).add(text);
    }

    /** A teacher's title, or "" without one. */
    public String title(int userId) {
        Integer typeId = seed.titles.get(userId);
        for (Chengwei chengwei : seed.chengwei) {
            if (typeId != null && chengwei.type_id == typeId) {
                return chengwei.call;
            }
        }
        return "";
    }

    /** What follows a user's name: a teacher's title, a parent's call. */
    public String call(User user) {
        return user.type == 2 ? title(user.user_id) : seed.calls.getOrDefault(user.user_id, "");
    }

    static void register(final StandInServer server) throws Exception {
        Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_contacts.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        final ContactsHandlers state = new ContactsHandlers(server, seed);
        STATES.put(server, state);

        server.on("/user/contacts/add_child", (body, current) -> {
            User teacher = loggedIn(current);
            String name = string(body, "name").trim();
            String mobile = string(body, "username").trim();
            ClassInfo classInfo = state.classOf(teacher.school_id, integer(body, "class_id"));
            if (teacher.type != 2 || classInfo == null) {
                return code(0, "只能添加到自己学校的班级");
            }
            if (name.isEmpty() || name.length() > 16 || !mobile.matches("1\\d{10}")) {
                return code(0, "请填写正确的姓名和手机号");
            }
            if (state.byMobile(mobile) != null) {
                return code(0, "该手机号已被使用");
            }
            User parent = new User();
            parent.user_id = state.nextUserId();
            parent.name = name;
            parent.mobile = mobile;
            parent.type = 1;
            parent.school_id = teacher.school_id;
            parent.class_id = classInfo.id;
            server.users.put(parent.user_id, parent);
            return code(1, "");
        });

        server.on("/user/contacts/manage_parents", (body, current) -> {
            User teacher = state.teacherOf(current, integer(body, "class_id"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (User user : server.users.values()) {
                if (user.type == 1 && user.class_id == teacher.class_id && user.school_id == teacher.school_id) {
                    users.add(state.parentRow(user));
                }
            }
            return map("users", users);
        });

        server.on("/user/contacts/parent_info_edit", (body, current) -> {
            User parent = state.parentOf(current, integer(body, "user_id"));
            String mobile = string(body, "mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new StandInServer.Refusal(1000, "请输入正确的手机号");
            }
            User owner = state.byMobile(mobile);
            if (owner != null && owner != parent) {
                throw new StandInServer.Refusal(1000, "该手机号已被使用");
            }
            parent.mobile = mobile;
            return state.parentRow(parent);
        });

        server.on("/user/contacts/te_recommend", (body, current) -> {
            User parent = state.parentOf(current, integer(body, "to_user_id"));
            String mobile = string(body, "mobile");
            if (!mobile.equals(parent.mobile)) {
                throw new StandInServer.Refusal(1000, "手机号与家长不符");
            }
            state.text(mobile, current.name + "邀请您开通" + server.schools.get(parent.school_id).name + "家长账号");
            return code(1, "邀请短信已发送");
        });

        // messages of the school's groups that hit a filtered word, newest first, 10 a page;
        // page 1 also lists the words, most hit first
        server.on("/port/im/filter_group_message", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "school_id") != user.school_id) {
                throw new StandInServer.Refusal(1000, "不是本园");
            }
            Map<String, Integer> hits = new LinkedHashMap<>();
            List<Map<String, Object>> filtered = new ArrayList<>();
            for (String word : seed.filter_keywords) {
                hits.put(word, 0);
            }
            for (GroupMessage message : seed.group_messages) {
                for (String word : seed.filter_keywords) {
                    if (message.school_id == user.school_id && message.content.contains(word)) {
                        hits.put(word, hits.get(word) + 1);
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("keyword", word);
                        row.put("content", message.content);
                        row.put("user_name", server.users.get(message.user_id).name);
                        row.put("team_name", message.team_name);
                        row.put("create_time", message.time);
                        filtered.add(row);
                        break;
                    }
                }
            }
            filtered.sort((a, b) -> ((String) b.get("create_time")).compareTo((String) a.get("create_time")));
            int page = Math.max(1, integer(body, "page"));
            int from = Math.min(filtered.size(), (page - 1) * 10);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("filterList", filtered.subList(from, Math.min(filtered.size(), from + 10)));
            if (page == 1) {
                List<String> words = new ArrayList<>(hits.keySet());
                words.sort((a, b) -> hits.get(b) - hits.get(a));
                data.put("keyWordList", words);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", "000");
            answer.put("msg", "");
            answer.put("data", data);
            return answer;
        });

        // a school member's profile: title, classes (teachers), whether the account is in use
        server.on("/user/contacts/other_info", (body, current) -> {
            User user = loggedIn(current);
            User other = server.users.get(integer(body, "user_id"));
            if (other == null || other.school_id != user.school_id) {
                throw new StandInServer.Refusal(1000, "用户不存在");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("user_id", other.user_id);
            answer.put("name", other.name);
            answer.put("call", state.call(other));
            answer.put("username", other.mobile);
            answer.put("avatar_url", "");
            answer.put("type", other.type);
            answer.put("is_activation", seed.last_login.containsKey(other.user_id) ? 1 : 0);
            answer.put("class_list", other.type == 2 ? state.classes(other) : new ArrayList<>());
            return answer;
        });

        // a class invite: a link to share and its QR code, drawn from the link
        server.on("/port/contacts/invite_create", (body, current) -> {
            User teacher = loggedIn(current);
            int classId = integer(body, "classId");
            List<Integer> own = classesOf(teacher);
            ClassInfo classInfo = state.classOf(teacher.school_id, classId);
            if (teacher.type != 2 || integer(body, "schoolId") != teacher.school_id || classInfo == null || !own.contains(classId)) {
                throw new StandInServer.Refusal(1000, "只能邀请家长加入自己的班级");
            }
            String code = Long.toHexString(Double.doubleToLongBits(Math.random()));
            state.invites.put(code, classId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", "邀请您加入" + classInfo.name);
            data.put("content", server.schools.get(teacher.school_id).name + classInfo.name + "的家长，扫码加入班级");
            data.put("inviteUrl", server.baseUrl() + "h5/invite?code=" + code);
            data.put("imgUrl", server.baseUrl() + "port/contacts/invite_qr?code=" + code);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", "000");
            answer.put("msg", "");
            answer.put("data", data);
            return answer;
        });

        server.on("/port/contacts/invite_qr", (body, current) -> {
            String code = string(body, "query").replaceFirst("^code=", "");
            if (!state.invites.containsKey(code)) {
                throw new StandInServer.Refusal(404, "邀请不存在");
            }
            return qrPng(server.baseUrl() + "h5/invite?code=" + code);
        });

        server.on("/user/contacts/chengwei_list", (body, current) -> {
            loggedIn(current);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Chengwei chengwei : seed.chengwei) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type_id", chengwei.type_id);
                row.put("call", chengwei.call);
                list.add(row);
            }
            return map("list", list);
        });

        server.on("/user/teacher_info_update", (body, current) -> {
            User user = loggedIn(current);
            User teacher = server.users.get(integer(body, "user_id"));
            if (user.type != 2 || teacher == null || teacher.type != 2 || teacher.school_id != user.school_id) {
                return code(0, "无权修改该教师信息");
            }
            String name = string(body, "name").trim();
            String mobile = string(body, "username").trim();
            if (name.isEmpty() || !mobile.matches("1\\d{10}")) {
                return code(0, "请填写正确的姓名和手机号");
            }
            User owner = state.byMobile(mobile);
            if (owner != null && owner != teacher) {
                return code(0, "该手机号已被使用");
            }
            List<Integer> classIds = new ArrayList<>();
            for (String id : string(body, "class_ids").split(",")) {
                if (!id.isEmpty()) {
                    if (state.classOf(teacher.school_id, Integer.parseInt(id)) == null) {
                        return code(0, "班级不存在");
                    }
                    classIds.add(Integer.parseInt(id));
                }
            }
            int calltype = integer(body, "calltype");
            for (Chengwei chengwei : seed.chengwei) {
                if (chengwei.type_id == calltype) {
                    seed.titles.put(teacher.user_id, calltype);
                }
            }
            teacher.name = name;
            teacher.mobile = mobile;
            teacher.class_ids = classIds;
            teacher.class_id = classIds.isEmpty() ? 0 : classIds.get(0);
            return code(1, "");
        });
        // inviting a relative: a code texted (or told by phone) to the mobile, checked, then the
        // relative's account made with the default password
        server.on("/user/contacts/send_sms_code", (body, current) -> {
            loggedIn(current);
            String mobile = string(body, "mobiles");
            if (!mobile.matches("1\\d{10}")) {
                throw new StandInServer.Refusal(1000, "请输入正确的手机号");
            }
            if (state.byMobile(mobile) != null) {
                throw new StandInServer.Refusal(1000, "该手机号已被使用");
            }
            server.newSmsCode(mobile);
            return map("expires_in", 300);
        });

        server.on("/user/contacts/confirm_sms_code", (body, current) -> {
            loggedIn(current);
            Long expiry = server.smsExpiry.get(string(body, "mobile"));
            if (!string(body, "verification_code").equals(server.smsCode(string(body, "mobile")))
                    || expiry == null || expiry < System.currentTimeMillis()) {
                throw new StandInServer.Refusal(1005, "验证码错误或已过期");
            }
            return code(1, "");
        });

        server.on("/user/contacts/invite_family", (body, current) -> {
            User inviter = loggedIn(current);
            String mobile = string(body, "mobiles");
            String password = string(body, "password");
            if (password.length() < 6 || password.length() > 30) {
                throw new StandInServer.Refusal(1000, "密码应为6-30位");
            }
            if (state.byMobile(mobile) != null) {
                throw new StandInServer.Refusal(1000, "该手机号已被使用");
            }
            if (!server.takeSmsCode(mobile, string(body, "code"))) {
                throw new StandInServer.Refusal(1005, "验证码错误或已过期");
            }
            User relative = new User();
            relative.user_id = state.nextUserId();
            relative.name = inviter.name + "的" + string(body, "call");
            relative.mobile = mobile;
            relative.password = password;
            relative.type = 1;
            relative.school_id = inviter.school_id;
            relative.class_id = inviter.class_id;
            server.users.put(relative.user_id, relative);
            seed.calls.put(relative.user_id, string(body, "call"));
            state.text(mobile, inviter.name + "邀请您加入，默认密码 " + password);
            return code(1, "");
        });

        // a teacher mutes ("1") or unmutes ("0") a member of a group chat
        server.on("/port/im/team_mute", (body, current) -> {
            User teacher = loggedIn(current);
            String mute = string(body, "mute");
            if (teacher.type != 2 || !String.valueOf(teacher.user_id).equals(string(body, "userId"))) {
                throw new StandInServer.Refusal(1000, "只有老师可以设置禁言");
            }
            if (string(body, "tid").isEmpty() || string(body, "accid").isEmpty() || !mute.matches("[01]")) {
                throw new StandInServer.Refusal(1000, "参数错误");
            }
            java.util.Set<String> muted = state.mutes.computeIfAbsent(string(body, "tid"), key -> new java.util.HashSet<>());
            if (mute.equals("1")) {
                muted.add(string(body, "accid"));
            } else {
                muted.remove(string(body, "accid"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", "000");
            answer.put("msg", "");
            answer.put("data", map("status", 1));
            return answer;
        });
        // the teacher's class: its teachers, then its children with their first contact
        server.on("/user/contacts/class_contact_list", (body, current) -> {
            User teacher = state.teacherOf(current, integer(body, "class_id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (User user : server.users.values()) {
                if (user.type == 2 && user.school_id == teacher.school_id && state.teaches(user, teacher.class_id)) {
                    Map<String, Object> row = state.parentRow(user);
                    row.put("call", state.title(user.user_id));
                    row.put("classes", state.classes(user));
                    row.put("is_active", state.seed.last_login.containsKey(user.user_id));
                    list.add(map("children", row));
                }
            }
            for (StandInServer.Child child : server.children.values()) {
                if (child.class_id == teacher.class_id) {
                    User parent = server.users.get(child.parent_id);
                    Map<String, Object> row = parent == null ? new LinkedHashMap<>() : state.parentRow(parent);
                    row.put("user_id", parent == null ? -1 : parent.user_id);
                    row.put("name", child.info.get("name"));
                    row.put("child_id", child.id);
                    row.put("type", 1);
                    row.put("school_id", teacher.school_id);
                    row.put("class_id", child.class_id);
                    row.put("is_active", parent != null && state.seed.last_login.containsKey(parent.user_id));
                    list.add(map("children", row));
                }
            }
            return map("list", list);
        });

        server.on("/user/contacts/recommend", (body, current) -> {
            StandInServer.Child child = state.childOf(current, integer(body, "baby_id"));
            User parent = server.users.get(child.parent_id);
            if (parent == null || parent.mobile == null || parent.mobile.isEmpty()) {
                return code(0, "家长没有手机号");
            }
            state.recommended.add(child.id);
            state.text(parent.mobile, current.name + "邀请您安装家长端，查看" + child.info.get("name") + "在园的情况");
            return code(1, "");
        });

        // the first contact becomes one of the invited relatives, the chosen relative the first contact
        server.on("/port/contacts/set_main_contact", (body, current) -> {
            StandInServer.Child child = state.childOf(current, integer(body, "childId"));
            List<Integer> family = state.seed.family.computeIfAbsent(child.id, key -> new ArrayList<>());
            int userId = integer(body, "userId");
            if (!family.contains(userId)) {
                throw new StandInServer.Refusal(1000, "该联系人不是孩子的亲属");
            }
            family.remove(Integer.valueOf(userId));
            if (child.parent_id != 0) {
                family.add(0, child.parent_id);
            }
            child.parent_id = userId;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", "000");
            answer.put("msg", "");
            return answer;
        });

        server.on("/user/contacts/child_name_edit", (body, current) -> {
            StandInServer.Child child = state.childOf(current, integer(body, "baby_id"));
            String name = string(body, "name").trim();
            if (name.isEmpty() || name.length() > 16) {
                throw new StandInServer.Refusal(1000, "请输入1-16个字的姓名");
            }
            child.info.put("name", name);
            return code(1, "");
        });
    }

    /** CHILD_INFO asked with a baby_id: the child's profile and family, first contact first. */
    public Object childInfo(JsonObject body, User current) {
        StandInServer.Child child = childOf(current, integer(body, "baby_id"));
        User parent = server.users.get(child.parent_id);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        ids.add(child.parent_id);
        ids.addAll(seed.family.getOrDefault(child.id, new ArrayList<>()));
        for (int id : ids) {
            User user = server.users.get(id);
            if (user != null) {
                Map<String, Object> row = parentRow(user);
                row.put("is_invite", id != child.parent_id);
                row.put("invate_status", id != child.parent_id ? 1 : 0);
                row.put("is_active", seed.last_login.containsKey(id));
                row.put("school_id", user.school_id);
                list.add(row);
            }
        }
        boolean active = parent != null && seed.last_login.containsKey(parent.user_id);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("name", child.info.get("name"));
        answer.put("birthday", child.info.get("birthday"));
        answer.put("avatar_url", child.avatar);
        answer.put("is_activation", active ? 1 : 0);
        answer.put("show_recommend", active || recommended.contains(child.id) ? 0 : 1);
        answer.put("list", list);
        return answer;
    }

    private StandInServer.Child childOf(User current, int childId) {
        User teacher = loggedIn(current);
        StandInServer.Child child = server.children.get(childId);
        if (child == null || teacher.type < 2 || !teaches(teacher, child.class_id)) {
            throw new StandInServer.Refusal(1000, "不是本班幼儿");
        }
        return child;
    }

    /** A teacher's classes, as rows of class_id and class_name. */
    List<Map<String, Object>> classes(User teacher) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (int id : classesOf(teacher)) {
            ClassInfo classInfo = classOf(teacher.school_id, id);
            if (classInfo != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("class_id", classInfo.id);
                row.put("class_name", classInfo.name);
                classes.add(row);
            }
        }
        return classes;
    }

    private boolean teaches(User user, int classId) {
        return user.class_id == classId || user.class_ids != null && user.class_ids.contains(classId);
    }

    /** A teacher resets a parent's password of the teacher's class: the new one is texted. */
    Object resetByTeacher(JsonObject body, User current) {
        User parent = parentOf(current, integer(body, "user_id"));
        if (parent.mobile == null || parent.mobile.isEmpty()) {
            throw new StandInServer.Refusal(1000, "该家长没有手机号");
        }
        parent.password = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        text(parent.mobile, "您的新密码是 " + parent.password);
        return code(1, "密码已重置，新密码已短信发给家长");
    }

    private User teacherOf(User current, int classId) {
        User teacher = loggedIn(current);
        if (teacher.type != 2 || (classId != 0 && classId != teacher.class_id)) {
            throw new StandInServer.Refusal(1000, "不是本班老师");
        }
        return teacher;
    }

    private User parentOf(User current, int userId) {
        User teacher = teacherOf(current, 0);
        User parent = server.users.get(userId);
        if (parent == null || parent.type != 1 || parent.class_id != teacher.class_id || parent.school_id != teacher.school_id) {
            throw new StandInServer.Refusal(1000, "不是本班家长");
        }
        return parent;
    }

    private Map<String, Object> parentRow(User user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user.user_id);
        row.put("name", user.name);
        row.put("call", seed.calls.getOrDefault(user.user_id, ""));
        row.put("mobile", user.mobile);
        row.put("username", user.mobile);
        row.put("type", user.type);
        row.put("class_id", user.class_id);
        String last = seed.last_login.get(user.user_id);
        try {
            row.put("last_login_time", last == null ? 0 : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /** The text as a QR code, a PNG of 300 x 300. */
    static byte[] qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CLASS_LIST asked with a user and a type ("4": all classes of the user's school). */
    Object classList(JsonObject body, User current) {
        User user = loggedIn(current);
        User of = server.users.get(integer(body, "user_id"));
        if (of == null || of.school_id != user.school_id) {
            throw new StandInServer.Refusal(1000, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (ClassInfo classInfo : server.schools.get(of.school_id).classes) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("class_id", classInfo.id);
            row.put("class_name", classInfo.name);
            list.add(row);
        }
        return map("list", list);
    }

    ClassInfo classOf(int schoolId, int classId) {
        School school = server.schools.get(schoolId);
        if (school != null) {
            for (ClassInfo classInfo : school.classes) {
                if (classInfo.id == classId) {
                    return classInfo;
                }
            }
        }
        return null;
    }

    private int nextUserId() {
        int max = 0;
        for (int id : server.users.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    static Map<String, Object> code(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> answer = new HashMap<>();
        answer.put(key, value);
        return answer;
    }
}
