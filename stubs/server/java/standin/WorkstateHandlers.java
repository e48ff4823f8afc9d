// Stand-in backend: the work-state (园务) tab and the class circle's teacher head. Menus, cards,
// weather by city, school buses, prizes and the schools whose attendance is set up come from
// seed_workstate.json; each teacher's favourite menus and card list (pinned, hidden), the class
// star's publish records and prizes received are kept in memory. The cards' numbers are computed
// from the state: today's class attendance, teachers' points, the class's best child.
package standin;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Child;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.string;

public class WorkstateHandlers {

    static class Menu {
        String menuId;
        String menuCode;
        String title;
        String icon;
        String desc;
        int menuType;
        String url;
    }

    static class Card {
        int cardId;
        String cardCode;
        String title;
        int orderNum;
        int cardType;
        int menuType;
    }

    static class Weather {
        String city;
        String weather;
        String temperature;
        String welcome;
    }

    static class Bus {
        int school_id;
        int totalBus;
        int inTimeBus;
        int onBusChild;
        int offBusChild;
    }

    static class Prize {
        int prizeType;
        String prizeUrl;
        String prizeDesc;
    }

    static class Seed {
        List<Menu> menus;
        List<String> favorites;
        int max_favorite;
        List<Card> cards;
        List<Weather> weather;
        List<Bus> buses;
        List<Integer> init_schools;
        int class_star_goal;
        List<Prize> prizes;
        List<Map<String, Object>> ads;
        List<Map<String, Object>> kindergarten_grid;
        List<List<Map<String, Object>>> kindergarten_rows;
    }

    /** A teacher's card list: the order shown (pinned first) and the hidden cards. */
    public static class CardList {
        public final List<Integer> shown = new ArrayList<>();
        public final Set<Integer> pinned = new HashSet<>();
        public final List<Integer> hidden = new ArrayList<>();
    }

    private static final Map<StandInServer, WorkstateHandlers> STATES = Collections.synchronizedMap(new HashMap<>());

    private final StandInServer server;
    private final Seed seed;
    /** user id -> favourite menu ids in order */
    public final Map<Integer, List<String>> favorites = new HashMap<>();
    /** user id -> card list */
    public final Map<Integer, CardList> cardLists = new HashMap<>();
    /** user id -> texts published for the class star */
    public final Map<Integer, List<String>> publishRecords = new HashMap<>();
    /** users who took the class star's prize */
    public final Set<Integer> prizesTaken = new HashSet<>();
    /** "user id:item type" whose red dot the teacher cleared */
    public final Set<String> redDotsCleared = new HashSet<>();

    private WorkstateHandlers(StandInServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
    }

    /** This server's work-state state, for tests. */
    public static WorkstateHandlers of(StandInServer server) {
        return STATES.get(server);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", "000");
        result.put("msg", "");
        result.put("data", data);
        return result;
    }

    private List<String> favoritesOf(User user) {
        return favorites.computeIfAbsent(user.user_id, id -> new ArrayList<>(seed.favorites));
    }

    CardList cardsOf(User user) {
        return cardLists.computeIfAbsent(user.user_id, id -> {
            CardList list = new CardList();
            for (Card card : seed.cards) {
                list.shown.add(card.cardId);
            }
            return list;
        });
    }

    private Card card(int id) {
        for (Card card : seed.cards) {
            if (card.cardId == id) {
                return card;
            }
        }
        throw new Refusal(404, "卡片不存在");
    }

    private Map<String, Object> cardMap(Card card, CardList list) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("cardId", card.cardId);
        map.put("cardCode", card.cardCode);
        map.put("title", card.title);
        map.put("orderNum", card.orderNum);
        map.put("cardType", card.cardType);
        map.put("menuType", card.menuType);
        map.put("isTop", list.pinned.contains(card.cardId) ? 1 : 0);
        return map;
    }

    private Map<String, Object> menuMap(Menu menu) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("menuId", menu.menuId);
        map.put("menuCode", menu.menuCode);
        map.put("title", menu.title);
        map.put("icon", menu.icon);
        map.put("desc", menu.desc);
        map.put("menuType", menu.menuType);
        map.put("url", menu.menuType == 2 ? server.baseUrl() + menu.url : "");
        return map;
    }

    /** A kindergarten tab item; its red dot stays until the user clears it. */
    private Map<String, Object> tabItem(Map<String, Object> seedItem, User user) {
        Map<String, Object> item = new LinkedHashMap<>(seedItem);
        int type = ((Number) seedItem.get("type")).intValue();
        if (redDotsCleared.contains(user.user_id + ":" + type)) {
            item.put("is_new", 0);
        }
        return item;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The class's star: its child with the most growth points. */
    private Child classStar(int classId) {
        Child star = null;
        for (Child child : server.children.values()) {
            if (child.class_id == classId && (star == null || child.score > star.score)) {
                star = child;
            }
        }
        return star;
    }

    static void register(final StandInServer server) {
        Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_workstate.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        final WorkstateHandlers state = new WorkstateHandlers(server, seed);
        STATES.put(server, state);

        server.on("/user/teacher_head_info", (body, current) -> {
            User user = loggedIn(current);
            int ranking = 1;
            for (User other : server.users.values()) {
                if (other.is_active && other.type == user.type && other.school_id == user.school_id && other.score > user.score) {
                    ranking++;
                }
            }
            int flowers = 0;
            CircleHandlers circle = CircleHandlers.of(server);
            for (CircleHandlers.Post post : circle.posts()) {
                if (post.user_id == user.user_id && !post.deleted) {
                    flowers += post.praise.size();
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("avatar", "");
            result.put("wall", circle.wall(user.user_id));
            result.put("ranking", ranking);
            result.put("flower", flowers);
            result.put("level", user.level);
            result.put("level_icon", user.level);
            result.put("level_info", "LV" + user.level);
            result.put("flower_url", server.baseUrl() + "h5/flower_rule");
            return result;
        });

        server.on("/port/workstate/menu_list", (body, current) -> {
            User user = loggedIn(current);
            List<String> favorites = state.favoritesOf(user);
            List<Map<String, Object>> favoriteList = new ArrayList<>();
            List<Map<String, Object>> others = new ArrayList<>();
            for (String id : favorites) {
                for (Menu menu : seed.menus) {
                    if (menu.menuId.equals(id)) {
                        favoriteList.add(state.menuMap(menu));
                    }
                }
            }
            for (Menu menu : seed.menus) {
                if (!favorites.contains(menu.menuId)) {
                    others.add(state.menuMap(menu));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("moreTitle", "更多");
            data.put("moreIcon", "");
            data.put("maxFavoriteNum", seed.max_favorite);
            data.put("useSkin", 0);
            data.put("favoriteList", favoriteList);
            data.put("unFavoriteList", others);
            return ok(data);
        });

        server.on("/port/workstate/menu_edit", (body, current) -> {
            User user = loggedIn(current);
            String ids = string(body, "menuIds");
            List<String> list = ids == null || ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
            if (list.size() < 3) {
                throw new Refusal(400, "常用功能至少保留3个");
            }
            if (list.size() > seed.max_favorite) {
                throw new Refusal(400, "常用功能最多" + seed.max_favorite + "个");
            }
            for (String id : list) {
                boolean known = false;
                for (Menu menu : seed.menus) {
                    known |= menu.menuId.equals(id);
                }
                if (!known) {
                    throw new Refusal(400, "功能不存在");
                }
            }
            state.favorites.put(user.user_id, list);
            return ok(null);
        });

        server.on("/port/workstate/card_list", (body, current) -> {
            User user = loggedIn(current);
            CardList list = state.cardsOf(user);
            List<Map<String, Object>> shown = new ArrayList<>();
            List<Map<String, Object>> hidden = new ArrayList<>();
            for (int pass = 0; pass < 2; pass++) {
                for (int id : list.shown) {
                    if (list.pinned.contains(id) == (pass == 0)) {
                        shown.add(state.cardMap(state.card(id), list));
                    }
                }
            }
            for (int id : list.hidden) {
                hidden.add(state.cardMap(state.card(id), list));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("showList", shown);
            data.put("hiddenList", hidden);
            return ok(data);
        });

        // opType 1 pins a card, 2 hides it, 3 shows a hidden card again
        server.on("/port/workstate/card_modify", (body, current) -> {
            User user = loggedIn(current);
            CardList list = state.cardsOf(user);
            Integer id = state.card(integer(body, "cardId")).cardId;
            switch (integer(body, "opType")) {
                case 1:
                    if (!list.shown.contains(id)) {
                        throw new Refusal(400, "卡片已隐藏");
                    }
                    list.shown.remove(id);
                    list.shown.add(0, id);
                    list.pinned.add(id);
                    break;
                case 2:
                    list.shown.remove(id);
                    list.pinned.remove(id);
                    if (!list.hidden.contains(id)) {
                        list.hidden.add(id);
                    }
                    break;
                case 3:
                    if (!list.hidden.remove(id)) {
                        throw new Refusal(400, "卡片未隐藏");
                    }
                    list.shown.add(id);
                    break;
                default:
                    throw new Refusal(400, "操作类型错误");
            }
            return ok(null);
        });

        server.on("/port/workstate/card/child_attendance", (body, current) -> {
            User user = loggedIn(current);
            int classId = integer(body, "classId");
            int children = 0;
            int present = 0;
            AttendanceHandlers.Day day = AttendanceHandlers.day(server, classId, today());
            Set<Integer> classes = new HashSet<>();
            for (StandInServer.ClassInfo info : server.schools.get(user.school_id).classes) {
                if (classId == 0 || info.id == classId) {
                    classes.add(info.id);
                }
            }
            for (Child child : server.children.values()) {
                if (classes.contains(child.class_id)) {
                    children++;
                    if (classId == 0) {
                        day = AttendanceHandlers.day(server, child.class_id, today());
                    }
                    Integer taken = day == null ? null : day.states.get(child.id);
                    if (taken != null && taken > 0) {
                        present++;
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("attendanceNum", present);
            data.put("childNum", children);
            data.put("attendanceRate", String.valueOf(children == 0 ? 0 : present * 100 / children));
            return ok(data);
        });

        server.on("/port/workstate/card/vehicle_attendance", (body, current) -> {
            loggedIn(current);
            int schoolId = integer(body, "schoolId");
            for (Bus bus : seed.buses) {
                if (bus.school_id == schoolId) {
                    return ok(bus);
                }
            }
            throw new Refusal(404, "本园没有校车");
        });

        server.on("/port/workstate/card/weather", (body, current) -> {
            loggedIn(current);
            String city = string(body, "city");
            for (Weather weather : seed.weather) {
                if (city != null && city.replace("市", "").equals(weather.city)) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("weather", weather.weather);
                    data.put("temperature", weather.temperature);
                    data.put("currDate", today());
                    data.put("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()));
                    data.put("welcome", weather.welcome);
                    data.put("icon", "");
                    return ok(data);
                }
            }
            throw new Refusal(404, "没有该城市的天气");
        });

        server.on("/port/workstate/card/teacher_rank", (body, current) -> {
            User user = loggedIn(current);
            List<User> teachers = new ArrayList<>();
            for (User other : server.users.values()) {
                if (other.is_active && other.type == 2 && other.school_id == user.school_id) {
                    teachers.add(other);
                }
            }
            teachers.sort((a, b) -> b.score - a.score);
            List<Map<String, Object>> list = new ArrayList<>();
            for (User teacher : teachers) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", teacher.name);
                item.put("headImg", "");
                item.put("activeness", teacher.score);
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("teacherList", list);
            return ok(data);
        });

        // status 0: publish more, 2: goal reached and the prize is waiting, 1: prize taken
        server.on("/port/workstate/card/class_star", (body, current) -> {
            User user = loggedIn(current);
            Child star = state.classStar(integer(body, "classId"));
            int published = state.publishRecords.getOrDefault(user.user_id, Collections.emptyList()).size();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("childId", star == null ? 0 : star.id);
            data.put("childName", star == null ? "" : star.info.get("name"));
            data.put("avatar", star == null ? "" : star.avatar);
            data.put("publicNum", Math.min(published, seed.class_star_goal) + "/" + seed.class_star_goal);
            data.put("status", state.prizesTaken.contains(user.user_id) ? 1 : published >= seed.class_star_goal ? 2 : 0);
            data.put("publishRecordUrl", server.baseUrl() + "h5/class_star/record");
            data.put("publishRuleUrl", server.baseUrl() + "h5/class_star/rule");
            return ok(data);
        });

        server.on("/port/workstate/card/publish_record", (body, current) -> {
            User user = loggedIn(current);
            String content = string(body, "publishContent");
            if (content == null || content.trim().isEmpty()) {
                throw new Refusal(400, "发布内容为空");
            }
            state.publishRecords.computeIfAbsent(user.user_id, id -> new ArrayList<>()).add(content);
            return ok(null);
        });

        server.on("/port/workstate/card/class_star_prize", (body, current) -> {
            User user = loggedIn(current);
            int published = state.publishRecords.getOrDefault(user.user_id, Collections.emptyList()).size();
            if (state.prizesTaken.contains(user.user_id)) {
                throw new Refusal(400, "奖励已领取");
            }
            if (published < seed.class_star_goal) {
                throw new Refusal(400, "还没有完成发布任务");
            }
            state.prizesTaken.add(user.user_id);
            Prize prize = seed.prizes.get(0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("prizeType", prize.prizeType);
            data.put("prizeUrl", server.baseUrl() + prize.prizeUrl);
            data.put("prizeDesc", prize.prizeDesc);
            return ok(data);
        });

        server.on("/port/attendance/is_init_school", (body, current) -> {
            loggedIn(current);
            return ok(String.valueOf(seed.init_schools.contains(integer(body, "schoolId"))));
        });

        // The older kindergarten tab: function grid, grouped rows, the school's home page.
        server.on("/user/kindergarten_tab", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "user_id") != user.user_id) {
                throw new Refusal(403, "无权查看");
            }
            List<Map<String, Object>> grid = new ArrayList<>();
            for (Map<String, Object> item : seed.kindergarten_grid) {
                grid.add(state.tabItem(item, user));
            }
            List<List<Map<String, Object>>> rows = new ArrayList<>();
            for (List<Map<String, Object>> group : seed.kindergarten_rows) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> item : group) {
                    items.add(state.tabItem(item, user));
                }
                rows.add(items);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("transverse", grid);
            result.put("list", rows);
            result.put("home_page_url", server.baseUrl() + "h5/school_home?school_id=" + user.school_id);
            return result;
        });

        // ctype 2 (teacher side) clears the type 15 red dot, ctype 1 the type 20 one.
        server.on("/user/clean_red_dot", (body, current) -> {
            User user = loggedIn(current);
            int ctype = integer(body, "ctype");
            if (ctype != 1 && ctype != 2) {
                throw new Refusal(400, "参数错误");
            }
            state.redDotsCleared.add(user.user_id + ":" + (ctype == 2 ? 15 : 20));
            return new LinkedHashMap<String, Object>();
        });

        server.on("/user/workstate/card_ads", (body, current) -> {
            loggedIn(current);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("data", seed.ads);
            return result;
        });
    }
}
