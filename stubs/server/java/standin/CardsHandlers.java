// Stand-in backend: attendance cards, attendance machines and admission applications. Cards are
// kept per child or teacher with their state (bound or lost), the machines come from the seed, and
// accepting an application puts the applicant's child into the class. Seed: seed_cards.json.
package standin;

import com.google.gson.JsonElement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Child;
import standin.StandInServer.ClassInfo;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.classesOf;
import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;

public class CardsHandlers {

    static class Machine {
        int school_id;
        String machineType;
        String macId;
        String lineState;
        String dropTime;
    }

    static class StockCard {
        String cardNo;
        int cardMedium;
    }

    public static class Card {
        public String cardNo;
        int schoolId;
        public int personId;
        /** 1 bound, 2 lost */
        public int state;
        String bindTime;
    }

    public static class Apply {
        long applyId;
        int school_id;
        int class_id;
        String childName;
        String parentName;
        String mobile;
        String applyTime;
        /** 0 waiting, 1 accepted, 2 refused */
        public int status;
        public String refuseReason;
    }

    public static class State {
        List<Machine> machines;
        List<StockCard> card_stock;
        public List<Card> cards;
        public List<Apply> applies;
    }

    private static final Map<StandInServer, State> STATE = Collections.synchronizedMap(new HashMap<>());

    /** The server's cards and applications (for tests). */
    public static State of(StandInServer server) {
        return STATE.get(server);
    }

    static void register(final StandInServer server) {
        final State state;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_cards.json")) {
            state = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATE.put(server, state);

        // 考勤机

        server.on("/port/attendance/machine_list", (body, current) -> {
            User user = ownSchool(current, integer(body, "schoolId"));
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Machine machine : state.machines) {
                if (machine.school_id == user.school_id) {
                    groups.computeIfAbsent(machine.machineType, type -> new ArrayList<>())
                            .add(map("macId", machine.macId, "lineState", machine.lineState, "dropTime", machine.dropTime));
                }
            }
            List<Map<String, Object>> groupList = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> group : groups.entrySet()) {
                groupList.add(map("machineType", group.getKey(), "machineList", group.getValue()));
            }
            return ok(map("groupList", groupList));
        });

        // 选人

        server.on("/port/attendance/school_teacher_list", (body, current) -> {
            User user = ownSchool(current, integer(body, "schoolId"));
            List<Map<String, Object>> data = new ArrayList<>();
            for (User teacher : server.users.values()) {
                if (teacher.type == 2 && teacher.school_id == user.school_id) {
                    data.add(map("teacherId", teacher.user_id, "teacherName", teacher.name, "avatar", ""));
                }
            }
            return ok(data);
        });

        server.on("/user/class_list", (body, current) -> {
            if (body.has("type")) {
                return ContactsHandlers.of(server).classList(body, current);
            }
            User user = ownSchool(current, integer(body, "schoolId"));
            List<Map<String, Object>> data = new ArrayList<>();
            for (ClassInfo info : server.schools.get(user.school_id).classes) {
                data.add(map("classId", info.id, "className", info.name));
            }
            return map("data", data);
        });

        server.on("/user/classes_list", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "user_id") != user.user_id) {
                throw new Refusal(401, "请重新登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (ClassInfo info : server.schools.get(user.school_id).classes) {
                if (classesOf(user).contains(info.id)) {
                    list.add(map("school_id", user.school_id, "school_name", server.schools.get(user.school_id).name,
                            "class_id", info.id, "class_name", info.name));
                }
            }
            return list;
        });

        StandInServer.Handler children = (body, current) -> {
            User user = ownSchool(current, integer(body, "schoolId"));
            List<Integer> classIds = new ArrayList<>();
            if (body.has("classIds")) {
                for (JsonElement id : body.getAsJsonArray("classIds")) {
                    classIds.add(id.getAsInt());
                }
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Child child : server.children.values()) {
                if (inSchool(server, child, user.school_id) && (classIds.isEmpty() || classIds.contains(child.class_id))) {
                    data.add(map("childId", child.id, "childName", child.info.get("name"), "avatar", child.avatar));
                }
            }
            return ok(data);
        };
        // with a baby_id: a child's profile in the address book (contacts)
        server.on("/port/child_info", (body, current) -> body.has("baby_id")
                ? ContactsHandlers.of(server).childInfo(body, current) : children.handle(body, current));
        server.on("/port/get_child_info", children);

        // 考勤卡

        server.on("/port/attendance/card_list_v2", (body, current) -> {
            User user = ownSchool(current, integer(body, "schoolId"));
            int personId = integer(body, "personId");
            List<Map<String, Object>> bound = new ArrayList<>();
            List<Map<String, Object>> lost = new ArrayList<>();
            for (Card card : state.cards) {
                if (card.schoolId == user.school_id && card.personId == personId) {
                    Map<String, Object> item = map("cardNo", card.cardNo, "schoolId", card.schoolId, "personId", card.personId,
                            "personName", personName(server, card.personId), "bindTime", card.bindTime);
                    (card.state == 1 ? bound : lost).add(item);
                }
            }
            return ok(map("bindList", bound, "loseList", lost));
        });

        server.on("/port/attendance/bind_card_message", (body, current) -> {
            checkPerson(server, body, current);
            return ok(map("cardMedium", stock(state, body).cardMedium));
        });

        server.on("/port/attendance/bind_card", (body, current) -> {
            User user = checkPerson(server, body, current);
            StockCard stock = stock(state, body);
            for (Card card : state.cards) {
                if (card.cardNo.equals(stock.cardNo)) {
                    throw new Refusal(6003, "该卡已被绑定");
                }
            }
            Card card = new Card();
            card.cardNo = stock.cardNo;
            card.schoolId = user.school_id;
            card.personId = integer(body, "personId");
            card.state = 1;
            card.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            state.cards.add(card);
            int[] counts = new int[4];
            for (Machine machine : state.machines) {
                if (machine.school_id == user.school_id) {
                    int door = "门闸机".equals(machine.machineType) ? 2 : 0;
                    counts[door + ("在线".equals(machine.lineState) ? 0 : 1)]++;
                }
            }
            return ok(map("machineOnlineNum", counts[0], "machineOfflineNum", counts[1],
                    "doorMachineOnlineNum", counts[2], "doorMachineOfflineNum", counts[3]));
        });

        server.on("/port/attendance/loss_or_recover", (body, current) -> {
            checkPerson(server, body, current);
            Card card = card(state, body);
            int operatorType = integer(body, "operatorType");
            if (operatorType == 1 && card.state != 1) {
                throw new Refusal(6005, "该卡已挂失");
            } else if (operatorType == 2 && card.state != 2) {
                throw new Refusal(6006, "该卡未挂失");
            } else if (operatorType != 1 && operatorType != 2) {
                throw new Refusal(1000, "操作类型错误");
            }
            card.state = operatorType == 1 ? 2 : 1;
            return ok(null);
        });

        server.on("/port/attendance/unbind_card", (body, current) -> {
            checkPerson(server, body, current);
            state.cards.remove(card(state, body));
            return ok(null);
        });

        // 入园申请

        server.on("/port/in_park/apply_list", (body, current) -> {
            User user = ownSchool(current, integer(body, "schoolId"));
            int page = Math.max(1, integer(body, "pageNo"));
            int size = Math.max(1, integer(body, "pageSize"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Apply apply : state.applies) {
                if (apply.school_id == user.school_id && mayHandle(user, body, apply)) {
                    list.add(map("applyId", apply.applyId, "childName", apply.childName, "parentName", apply.parentName,
                            "mobile", apply.mobile, "className", className(server, apply), "applyTime", apply.applyTime,
                            "status", apply.status, "refuseReason", apply.refuseReason));
                }
            }
            int from = Math.min(list.size(), (page - 1) * size);
            return map("code", 0, "data", map("list", list.subList(from, Math.min(list.size(), from + size))));
        });

        server.on("/port/in_park/accept", (body, current) -> {
            Apply apply = waiting(server, state, body, current);
            if (apply == null) {
                return map("code", 50001, "msg", "该申请已处理");
            }
            apply.status = 1;
            Child child = new Child();
            child.id = 1;
            for (Integer id : server.children.keySet()) {
                child.id = Math.max(child.id, id + 1);
            }
            child.class_id = apply.class_id;
            child.avatar = "";
            child.info = new HashMap<>();
            child.info.put("name", apply.childName);
            server.children.put(child.id, child);
            return map("code", 0, "msg", "");
        });

        server.on("/port/in_park/refuse", (body, current) -> {
            String reason = required(body, "refuseReason", "请填写拒绝原因");
            Apply apply = waiting(server, state, body, current);
            if (apply == null) {
                return map("code", 50001, "msg", "该申请已处理");
            }
            apply.status = 2;
            apply.refuseReason = reason;
            return map("code", 0, "msg", "");
        });

        // the classes of the teacher with this mobile
        server.on("/port/in_park/classes", (body, current) -> {
            loggedIn(current);
            List<Map<String, Object>> classList = new ArrayList<>();
            for (User teacher : server.usersByMobile(required(body, "mobile", "请输入手机号"))) {
                ClassInfo info = teacher.type == 2 ? server.classOf(teacher) : null;
                if (info != null) {
                    classList.add(map("schoolId", teacher.school_id, "schoolName", server.schools.get(teacher.school_id).name,
                            "classId", info.id, "className", info.name));
                }
            }
            return map("code", 0, "data", map("classList", classList));
        });
    }

    private static User ownSchool(User current, int schoolId) {
        User user = loggedIn(current);
        if (schoolId != user.school_id) {
            throw new Refusal(6001, "无权查看该园的信息");
        }
        return user;
    }

    /** The operator is the user logged in and the card's person belongs to that school. */
    private static User checkPerson(StandInServer server, com.google.gson.JsonObject body, User current) {
        User user = ownSchool(current, integer(body, "schoolId"));
        if (integer(body, "operatorId") != user.user_id) {
            throw new Refusal(401, "请重新登录");
        }
        int personId = integer(body, "personId");
        Child child = server.children.get(personId);
        User person = server.users.get(personId);
        boolean ours = integer(body, "type") == 1 ? child != null && inSchool(server, child, user.school_id)
                : person != null && person.school_id == user.school_id;
        if (!ours) {
            throw new Refusal(6002, "不是本园的幼儿或老师");
        }
        return user;
    }

    private static StockCard stock(State state, com.google.gson.JsonObject body) {
        String cardNo = required(body, "cardNo", "请输入卡号");
        for (StockCard stock : state.card_stock) {
            if (stock.cardNo.equals(cardNo)) {
                return stock;
            }
        }
        throw new Refusal(6004, "卡号不存在，请核对后重新输入");
    }

    private static Card card(State state, com.google.gson.JsonObject body) {
        for (Card card : state.cards) {
            if (card.cardNo.equals(string(body, "cardNo")) && card.personId == integer(body, "personId")) {
                return card;
            }
        }
        throw new Refusal(6007, "该卡未绑定");
    }

    /** Role 2 (teacher) handles the applications of its class, role 3 those of the whole school. */
    private static boolean mayHandle(User user, com.google.gson.JsonObject body, Apply apply) {
        return integer(body, "role") == 3 || (user.type == 2 && classesOf(user).contains(apply.class_id)
                && apply.class_id == integer(body, "classId"));
    }

    /** The application if it is still waiting, null if it was handled already. */
    private static Apply waiting(StandInServer server, State state, com.google.gson.JsonObject body, User current) {
        User user = ownSchool(current, integer(body, "schoolId"));
        for (Apply apply : state.applies) {
            if (apply.applyId == body.get("applyId").getAsLong() && apply.school_id == user.school_id) {
                if (!mayHandle(user, body, apply)) {
                    throw new Refusal(6101, "无权处理该申请");
                }
                return apply.status == 0 ? apply : null;
            }
        }
        throw new Refusal(6102, "申请不存在");
    }

    private static boolean inSchool(StandInServer server, Child child, int schoolId) {
        for (ClassInfo info : server.schools.get(schoolId).classes) {
            if (info.id == child.class_id) {
                return true;
            }
        }
        return false;
    }

    private static String className(StandInServer server, Apply apply) {
        for (ClassInfo info : server.schools.get(apply.school_id).classes) {
            if (info.id == apply.class_id) {
                return info.name;
            }
        }
        return "";
    }

    private static String personName(StandInServer server, int personId) {
        Child child = server.children.get(personId);
        if (child != null) {
            return child.info.get("name");
        }
        User user = server.users.get(personId);
        return user == null ? "" : user.name;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", "000", "msg", "", "data", data);
    }
}
