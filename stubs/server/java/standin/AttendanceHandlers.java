// Stand-in backend: attendance. Children's daily attendance per class (taken and re-signed by the
// teacher), leave requests and their audit, and teachers' punches judged against the school's
// position and punch radius from seed_attendance.json. Seed days are counted back from today.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Child;
import standin.StandInServer.ClassInfo;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;

public class AttendanceHandlers {
    /** Punches from noon on are off-work punches. */
    private static final int OFF_WORK_HOUR = 12;
    /** A first punch after this is late, a last afternoon punch before WORK_END leaves early. */
    private static final String WORK_START = "08:00:00";
    private static final String WORK_END = "17:00:00";

    static class PunchPlace {
        int school_id;
        double latitude;
        double longitude;
        int range;
    }

    static class SeedDay {
        int class_id;
        int days_ago;
        String time;
        List<Integer> present;
    }

    public static class Leave {
        public int id;
        public int child_id;
        int created_days_ago;
        String created_time;
        int leave_days_ahead;
        String create_date;
        String leave_time;
        public String remark;
        /** 1 pending, 2 agreed, -1 refused */
        public int if_leave;
    }

    public static class Punch {
        public int user_id;
        int days_ago;
        String time;
        /** yyyy-MM-dd HH:mm:ss */
        public String punch_time;
        public double latitude;
        public double longitude;
        public boolean in_range;
    }

    /** One class's attendance on one day: child id -> state (-4 absent, 1 card, 2 signed by teacher). */
    public static class Day {
        public final Map<Integer, Integer> states = new LinkedHashMap<>();
        /** yyyy-MM-dd HH:mm:ss of the last submission */
        public String update_time;
    }

    /** A day signed for a teacher by a school leader. */
    public static class Replenish {
        public int user_id;
        public String date;
        public String note;
        int operator;
    }

    static class Seed {
        List<Integer> leaders;
        List<PunchPlace> punch_places;
        List<SeedDay> attendance;
        List<Leave> leaves;
        List<Punch> punches;
    }

    /** Each server's state. */
    static class State {
        final Map<Integer, PunchPlace> places = new HashMap<>();
        /** "class_id/yyyy-MM-dd" -> the day */
        final Map<String, Day> days = new HashMap<>();
        List<Leave> leaves;
        List<Punch> punches;
        List<Integer> leaders;
        final List<Replenish> replenishes = new ArrayList<>();
    }

    private static final Map<StandInServer, State> STATE = Collections.synchronizedMap(new HashMap<>());

    public static List<Leave> leaves(StandInServer server) {
        return STATE.get(server).leaves;
    }

    public static List<Replenish> replenishes(StandInServer server) {
        return STATE.get(server).replenishes;
    }

    public static List<Punch> punches(StandInServer server) {
        return STATE.get(server).punches;
    }

    /** The class's attendance on the day (yyyy-MM-dd), null when it was never taken. */
    public static Day day(StandInServer server, int classId, String date) {
        return STATE.get(server).days.get(classId + "/" + date);
    }

    static void register(final StandInServer server) {
        final State state = new State();
        Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_attendance.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (PunchPlace place : seed.punch_places) {
            state.places.put(place.school_id, place);
        }
        for (SeedDay seedDay : seed.attendance) {
            Day day = new Day();
            for (Child child : childrenOf(server, seedDay.class_id)) {
                day.states.put(child.id, seedDay.present.contains(child.id) ? 2 : -4);
            }
            day.update_time = daysAgo(seedDay.days_ago) + " " + seedDay.time;
            state.days.put(seedDay.class_id + "/" + daysAgo(seedDay.days_ago), day);
        }
        for (Leave leave : seed.leaves) {
            leave.create_date = daysAgo(leave.created_days_ago) + " " + leave.created_time;
            leave.leave_time = daysAgo(-leave.leave_days_ahead) + " 00:00:00";
        }
        state.leaves = seed.leaves;
        for (Punch punch : seed.punches) {
            punch.punch_time = daysAgo(punch.days_ago) + " " + punch.time;
            judge(state, server.user(punch.user_id), punch);
        }
        state.punches = seed.punches;
        state.leaders = seed.leaders;
        STATE.put(server, state);

        // 幼儿考勤：查询，method 为 update 时提交在园的孩子
        server.on("/user/attendance/child_list", (body, current) -> {
            User user = teacher(current);
            int classId = integer(body, "class_id");
            if (!teaches(user, classId)) {
                throw new Refusal(3001, "无权查看该班级的考勤");
            }
            String date = date(body);
            Day day = state.days.get(classId + "/" + date);
            if ("update".equals(string(body, "method"))) {
                if (date.compareTo(today()) > 0) {
                    throw new Refusal(3002, "不能提交以后的考勤");
                }
                List<Integer> present = new ArrayList<>();
                for (JsonElement element : body.has("child_list") ? body.getAsJsonArray("child_list") : new JsonArray()) {
                    present.add(Integer.parseInt(element.getAsJsonObject().get("child_id").getAsString()));
                }
                Day updated = new Day();
                for (Child child : childrenOf(server, classId)) {
                    int old = day == null || !day.states.containsKey(child.id) ? -4 : day.states.get(child.id);
                    updated.states.put(child.id, old == 1 ? 1 : present.contains(child.id) ? 2 : -4);
                }
                updated.update_time = now();
                state.days.put(classId + "/" + date, updated);
                day = updated;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Child child : childrenOf(server, classId)) {
                int childState = day == null || !day.states.containsKey(child.id) ? -4 : day.states.get(child.id);
                list.add(map("child_id", child.id, "name", child.info.get("name"), "state", childState));
            }
            return map("current_date", day == null ? "" : day.update_time, "all_child_list", list);
        });

        // 幼儿出勤统计：当天、近一周和本月
        server.on("/user/attendance/statistics", (body, current) -> {
            User user = teacher(current);
            String date = date(body);
            List<Child> children = childrenOf(server, user.class_id);
            Day day = state.days.get(user.class_id + "/" + date);
            List<Map<String, Object>> absent = new ArrayList<>();
            List<Map<String, Object>> present = new ArrayList<>();
            for (Child child : children) {
                Integer childState = day == null ? null : day.states.get(child.id);
                if (childState != null && childState != -4) {
                    present.add(map("user_name", child.info.get("name"), "punch_card_time", day.update_time.substring(11, 16)));
                } else {
                    absent.add(map("child_id", child.id, "child_name", child.info.get("name"),
                            "class_name", server.classOf(user).name, "remark", leaveRemark(state, child.id, date)));
                }
            }
            List<Map<String, Object>> week = new ArrayList<>();
            for (int i = 6; i >= 0; i--) {
                String weekDay = shift(date, -i);
                week.add(map("week_date", weekDay.substring(2), "day_attendance_rate", rate(state, user.class_id, children.size(), weekDay, weekDay)));
            }
            Map<String, Object> dayRate = map("day_attendance_rate", rate(state, user.class_id, children.size(), date, date),
                    "child_number", children.size(), "no_child_number", absent.size());
            return map("day_rate_array", dayRate,
                    "week_rate", rate(state, user.class_id, children.size(), shift(date, -6), date),
                    "month_rate", rate(state, user.class_id, children.size(), date.substring(0, 8) + "01", date),
                    "non_attendance_child_list", absent, "child_checkin_detail", present, "week_list", week);
        });

        // 请假：班级的请假列表和审核
        server.on("/user/attendance/leave_list", (body, current) -> {
            User user = teacher(current);
            int classId = integer(body, "class_id");
            if (!teaches(user, classId)) {
                throw new Refusal(3001, "无权查看该班级的请假");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Leave leave : state.leaves) {
                Child child = server.children.get(leave.child_id);
                if (child.class_id == classId) {
                    list.add(map("leave_info_id", leave.id, "avatar", child.avatar, "user_name", child.info.get("name"),
                            "remark", leave.remark, "create_date", leave.create_date, "leave_time", leave.leave_time,
                            "if_leave", leave.if_leave));
                }
            }
            list.sort((a, b) -> ((String) b.get("create_date")).compareTo((String) a.get("create_date")));
            return map("leave_list", list);
        });

        server.on("/user/attendance/leave_audit", (body, current) -> {
            User user = teacher(current);
            int ifLeave = integer(body, "if_leave");
            if (ifLeave != 2 && ifLeave != -1) {
                throw new Refusal(1000, "审核结果不对");
            }
            Leave found = null;
            for (Leave leave : state.leaves) {
                if (leave.id == integer(body, "leave_info_id")
                        && teaches(user, server.children.get(leave.child_id).class_id)) {
                    found = leave;
                }
            }
            if (found == null) {
                throw new Refusal(3003, "请假不存在");
            }
            if (found.if_leave != 1) {
                throw new Refusal(3004, "该请假已审核");
            }
            found.if_leave = ifLeave;
            return map("leave_info_id", found.id, "if_leave", found.if_leave);
        });

        // 教师打卡：今天的打卡信息、打卡、某天的记录
        server.on("/user/punch/info", (body, current) -> {
            User user = teacher(current);
            PunchPlace place = state.places.get(user.school_id);
            if (place == null) {
                throw new Refusal(3005, "幼儿园还没有设置考勤位置");
            }
            List<Punch> today = punchesOn(state, user.user_id, today());
            String start = today.isEmpty() ? "" : today.get(0).punch_time;
            String end = "";
            for (int i = 1; i < today.size(); i++) {
                if (hour(today.get(i).punch_time) >= OFF_WORK_HOUR) {
                    end = today.get(i).punch_time;
                }
            }
            return map("school_latitude", place.latitude, "school_longitude", place.longitude, "range", place.range,
                    "punch_card_count", punchedTeachers(server, state, user.school_id, today()),
                    "start_time", start, "end_time", end, "is_work", today.isEmpty() ? 1 : 0);
        });

        server.on("/user/punch/card", (body, current) -> {
            User user = teacher(current);
            if (!state.places.containsKey(user.school_id)) {
                throw new Refusal(3005, "幼儿园还没有设置考勤位置");
            }
            Punch punch = new Punch();
            punch.user_id = user.user_id;
            try {
                punch.latitude = Double.parseDouble(required(body, "latitude", "没有定位"));
                punch.longitude = Double.parseDouble(required(body, "longitude", "没有定位"));
            } catch (NumberFormatException e) {
                throw new Refusal(1000, "位置不对");
            }
            punch.punch_time = now();
            judge(state, user, punch);
            state.punches.add(punch);
            return new HashMap<>();
        });

        server.on("/user/punch/history", (body, current) -> {
            User user = teacher(current);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Punch punch : punchesOn(state, user.user_id, date(body))) {
                list.add(map("punch_card_time", punch.punch_time, "top", "第" + rank(server, state, user, punch) + "名",
                        "remark", remark(punch)));
            }
            return map("punch_card_log_list", list);
        });

        server.on("/port/punch/month", (body, current) -> {
            User user = teacher(current);
            String month = required(body, "date", "请选择月份");
            Map<String, Integer> days = new TreeMap<>();
            for (Punch punch : state.punches) {
                if (punch.user_id == user.user_id && punch.punch_time.startsWith(month + "-")) {
                    days.put(punch.punch_time.substring(0, 10), 1);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String day : days.keySet()) {
                list.add(map("date", day, "state", 1));
            }
            return map("code", "000", "list", list, "total", days.size());
        });

        server.on("/port/punch/day", (body, current) -> {
            User user = teacher(current);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Punch punch : punchesOn(state, user.user_id, required(body, "date", "请选择日期"))) {
                list.add(map("punchTime", punch.punch_time, "remark", remark(punch)));
            }
            return map("code", "000", "list", list);
        });
        registerLeader(server, state);
    }

    private static void registerLeader(final StandInServer server, final State state) {
        // 园领导：全园老师某天的出勤和补签
        server.on("/port/attendance/teacher_rate", (body, current) -> {
            User user = leader(state, current);
            String date = day(body);
            int present = 0;
            int late = 0;
            int left = 0;
            List<Map<String, Object>> absent = new ArrayList<>();
            for (User teacher : teachersOf(server, user.school_id)) {
                List<Punch> punches = punchesOn(state, teacher.user_id, date);
                if (replenished(state, teacher.user_id, date)) {
                    present++;
                } else if (!punches.isEmpty()) {
                    present++;
                    late += punches.get(0).punch_time.substring(11).compareTo(WORK_START) > 0 ? 1 : 0;
                    String last = punches.get(punches.size() - 1).punch_time;
                    left += punches.size() > 1 && hour(last) >= OFF_WORK_HOUR && last.substring(11).compareTo(WORK_END) < 0 ? 1 : 0;
                } else {
                    absent.add(map("personId", teacher.user_id, "personName", teacher.name));
                }
            }
            int total = present + absent.size();
            Map<String, Object> data = map("attendanceRate", total == 0 ? 0 : Math.round(present * 100f / total),
                    "attendanceNum", present, "noAttendanceNum", absent.size(), "lateNum", late, "leftNum", left,
                    "noAttendancePersons", absent);
            return map("code", "000", "data", data);
        });

        server.on("/port/attendance/replenish_sign", (body, current) -> {
            User user = leader(state, current);
            String date = day(body);
            if (date.compareTo(today()) > 0) {
                return map("code", "000", "ret", false, "msg", "不能补签以后的日子");
            }
            JsonArray persons = body.has("persons") ? body.getAsJsonArray("persons") : new JsonArray();
            if (persons.size() == 0) {
                return map("code", "000", "ret", false, "msg", "请选择补签人员");
            }
            List<Integer> ids = new ArrayList<>();
            for (JsonElement element : persons) {
                User teacher = server.user(element.getAsJsonObject().get("personId").getAsInt());
                if (teacher == null || teacher.type != 2 || teacher.school_id != user.school_id) {
                    return map("code", "000", "ret", false, "msg", "不是本园的老师");
                }
                if (replenished(state, teacher.user_id, date) || !punchesOn(state, teacher.user_id, date).isEmpty()) {
                    return map("code", "000", "ret", false, "msg", teacher.name + "当天已出勤");
                }
                ids.add(teacher.user_id);
            }
            for (int id : ids) {
                Replenish replenish = new Replenish();
                replenish.user_id = id;
                replenish.date = date;
                replenish.note = string(body, "note");
                replenish.operator = user.user_id;
                state.replenishes.add(replenish);
            }
            return map("code", "000", "ret", true, "msg", "");
        });

        // 某人这个月的打卡
        server.on("/port/attendance/month", (body, current) -> {
            User user = loggedIn(current);
            String month = string(body, "date").isEmpty() ? today().substring(0, 7) : string(body, "date").substring(0, 7);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Punch punch : state.punches) {
                if (punch.user_id == user.user_id && punch.punch_time.startsWith(month)) {
                    list.add(map("personId", user.user_id, "personName", user.name, "time", punch.punch_time, "remark", remark(punch)));
                }
            }
            return map("code", "000", "list", list);
        });

        // 全园老师某天的打卡
        server.on("/port/attendance/teacher_punched", (body, current) -> {
            User user = leader(state, current);
            String date = day(body);
            List<Map<String, Object>> list = new ArrayList<>();
            for (User teacher : teachersOf(server, user.school_id)) {
                for (Punch punch : punchesOn(state, teacher.user_id, date)) {
                    list.add(map("personId", teacher.user_id, "personName", teacher.name, "time", punch.punch_time, "remark", remark(punch)));
                }
            }
            return map("code", "000", "list", list);
        });

        // 请假审批的名单：userType 2 为幼儿的请假 (老师的请假不经这里)
        server.on("/port/attendance/leave_review", (body, current) -> {
            User user = leader(state, current);
            String date = string(body, "date");
            List<Map<String, Object>> list = new ArrayList<>();
            if (integer(body, "userType") == 2) {
                for (Leave leave : state.leaves) {
                    Child child = server.children.get(leave.child_id);
                    ClassInfo info = classIn(server, user.school_id, child.class_id);
                    if (info != null && (date.isEmpty() || leave.leave_time.startsWith(date))) {
                        list.add(map("personId", child.id, "personName", child.info.get("name"), "time", leave.leave_time, "remark", leave.remark));
                    }
                }
            }
            return map("code", "000", "list", list);
        });
    }

    private static User leader(State state, User current) {
        User user = loggedIn(current);
        if (!state.leaders.contains(user.user_id)) {
            throw new Refusal(2003, "只有园领导可以查看");
        }
        return user;
    }

    private static List<User> teachersOf(StandInServer server, int schoolId) {
        List<User> found = new ArrayList<>();
        for (User user : server.users.values()) {
            if (user.type == 2 && user.school_id == schoolId) {
                found.add(user);
            }
        }
        return found;
    }

    private static ClassInfo classIn(StandInServer server, int schoolId, int classId) {
        for (ClassInfo info : server.schools.get(schoolId).classes) {
            if (info.id == classId) {
                return info;
            }
        }
        return null;
    }

    private static boolean replenished(State state, int userId, String date) {
        for (Replenish replenish : state.replenishes) {
            if (replenish.user_id == userId && replenish.date.equals(date)) {
                return true;
            }
        }
        return false;
    }

    /** The body's "date" (yyyy-MM-dd). */
    private static String day(JsonObject body) {
        JsonObject copy = new JsonObject();
        copy.addProperty("current_date", string(body, "date"));
        return date(copy);
    }

    private static User teacher(User current) {
        User user = loggedIn(current);
        if (user.type != 2) {
            throw new Refusal(2002, "只有老师可以使用考勤");
        }
        return user;
    }

    private static boolean teaches(User user, int classId) {
        return user.class_id == classId || (user.class_ids != null && user.class_ids.contains(classId));
    }

    private static List<Child> childrenOf(StandInServer server, int classId) {
        List<Child> found = new ArrayList<>();
        for (Child child : server.children.values()) {
            if (child.class_id == classId) {
                found.add(child);
            }
        }
        return found;
    }

    /** Present share of the days in [from, to] on which attendance was taken, as "95%". */
    private static String rate(State state, int classId, int size, String from, String to) {
        int present = 0;
        int total = 0;
        for (String date = from; date.compareTo(to) <= 0; date = shift(date, 1)) {
            Day day = state.days.get(classId + "/" + date);
            if (day != null) {
                total += size;
                for (int childState : day.states.values()) {
                    present += childState == -4 ? 0 : 1;
                }
            }
        }
        return (total == 0 ? 0 : Math.round(present * 100f / total)) + "%";
    }

    private static String leaveRemark(State state, int childId, String date) {
        for (Leave leave : state.leaves) {
            if (leave.child_id == childId && leave.if_leave == 2 && leave.leave_time.startsWith(date)) {
                return "请假：" + leave.remark;
            }
        }
        return "";
    }

    /** Marks the punch in range when it lies within the school's punch radius. */
    private static void judge(State state, User user, Punch punch) {
        PunchPlace place = state.places.get(user.school_id);
        punch.in_range = place != null
                && distance(place.latitude, place.longitude, punch.latitude, punch.longitude) <= place.range;
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1);
        double b = Math.toRadians(lat2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((a - b) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng1 - lng2) / 2), 2)));
        return s * 6378137;
    }

    private static String remark(Punch punch) {
        return punch.in_range ? "正常" : "范围外打卡";
    }

    private static List<Punch> punchesOn(State state, int userId, String date) {
        List<Punch> found = new ArrayList<>();
        for (Punch punch : state.punches) {
            if (punch.user_id == userId && punch.punch_time.startsWith(date)) {
                found.add(punch);
            }
        }
        found.sort((a, b) -> a.punch_time.compareTo(b.punch_time));
        return found;
    }

    /** How many of the school's teachers punched on that day. */
    private static int punchedTeachers(StandInServer server, State state, int schoolId, String date) {
        java.util.Set<Integer> teachers = new java.util.HashSet<>();
        for (Punch punch : state.punches) {
            User teacher = server.user(punch.user_id);
            if (punch.punch_time.startsWith(date) && teacher != null && teacher.school_id == schoolId) {
                teachers.add(punch.user_id);
            }
        }
        return teachers.size();
    }

    /** Place of this punch among the first punches of that day of the school's teachers. */
    private static int rank(StandInServer server, State state, User user, Punch punch) {
        String date = punch.punch_time.substring(0, 10);
        Map<Integer, String> first = new HashMap<>();
        for (Punch other : state.punches) {
            User teacher = server.user(other.user_id);
            if (other.punch_time.startsWith(date) && teacher != null && teacher.school_id == user.school_id
                    && (!first.containsKey(other.user_id) || other.punch_time.compareTo(first.get(other.user_id)) < 0)) {
                first.put(other.user_id, other.punch_time);
            }
        }
        int place = 1;
        for (Map.Entry<Integer, String> entry : first.entrySet()) {
            if (entry.getKey() != user.user_id && entry.getValue().compareTo(punch.punch_time) < 0) {
                place++;
            }
        }
        return place;
    }

    private static int hour(String time) {
        return Integer.parseInt(time.substring(11, 13));
    }

    private static String date(JsonObject body) {
        String date = required(body, "current_date", "请选择日期");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format.setLenient(false);
            return format.format(format.parse(date));
        } catch (ParseException e) {
            throw new Refusal(1000, "日期不对");
        }
    }

    private static String today() {
        return daysAgo(0);
    }

    private static String daysAgo(int days) {
        return shift(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), -days);
    }

    private static String shift(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            throw new Refusal(1000, "日期不对");
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            result.put((String) pairs[i], pairs[i + 1]);
        }
        return result;
    }
}
