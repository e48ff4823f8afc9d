// Stand-in backend: membership info, VIP exchange, gift bag and orders, wisdom beans, contributions.
// No exchange codes are issued and nothing pays an order here: orders stay unpaid unless a test
// marks one paid (as the payment notice would).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;

/**
 * Loads seed.json through Gson into one Seed, builds a VipHandlers around it and stores it under
 * its server in a weak map that of() reads back, then binds each route to a lambda that first
 * requires a logged-in user. Membership is derived from the in-memory order list: a user counts as
 * a member once any of their orders is paid, and the gift bag's remaining stock is the gift
 * product's total minus its paid orders. Record and tabloid lists are built newest-first, and
 * tabloids are re-sorted by reads when selectType is 2. Paging throws refusal 1000 for a page or
 * size below 1.
 */
public class VipHandlers {

    static class Menu {
        int type;
        String title;
        String desc;
        int isWeb;
        String url;
    }

    static class Product {
        int productId;
        String name;
        int price;
        int original_price;
        int total;
        boolean gift;
        List<Menu> items;
    }

    static class Vip {
        String group;
        String card_desc;
        String remind;
        List<Menu> up_menus;
        List<Menu> down_menus;
        List<Menu> items;
        List<Product> products;
    }

    static class Record {
        int user_id;
        String title;
        int gold;
        String time;
    }

    static class Pack {
        int gold;
        int price;
        int member_price;
    }

    static class WisdomDou {
        Map<Integer, Integer> gold;
        List<Pack> packs;
        List<Record> records;
    }

    static class Tabloid {
        int id;
        int user_id;
        String typeCode;
        String title;
        String createTime;
        String url;
        /** 育儿知识的分类 (typeLevelTwo) 与阅读数 (最热排序) */
        int type_level_two;
        int reads;
    }

    static class Seed {
        Vip vip;
        WisdomDou wisdom_dou;
        List<Tabloid> tabloids;
    }

    public static class Order {
        public String order_no;
        public int user_id;
        public int productId;
        public int amount;
        public boolean paid;
    }

    private static final Map<StandInServer, VipHandlers> STATES = new WeakHashMap<>();
    private final StandInServer server;
    private final Seed seed;
    private final List<Order> orders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private VipHandlers(StandInServer server, Seed seed) {
        this.server = server;
        this.seed = seed;
    }

    /** This server's VIP state, for tests. */
    public static VipHandlers of(StandInServer server) {
        return STATES.get(server);
    }

    /** Wisdom beans by user id. */
    Map<Integer, Integer> gold() {
        return seed.wisdom_dou.gold;
    }

    List<Tabloid> tabloids() {
        return seed.tabloids;
    }

    public List<Order> orders() {
        return orders;
    }

    /** Marks an order paid, as the payment notice would: only tests do this. */
    public void markPaid(String orderNo) {
        for (Order order : orders) {
            if (order.order_no.equals(orderNo)) {
                order.paid = true;
            }
        }
    }

    static void register(final StandInServer server) throws Exception {
        Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        final VipHandlers vip = new VipHandlers(server, seed);
        STATES.put(server, vip);

        server.on("/port/my_vip_info", (body, current) -> vip.vipInfo(loggedIn(current)));
        server.on("/port/vip_opened_info", (body, current) -> vip.vipInfo(loggedIn(current)));

        server.on("/port/exchange_vip", (body, current) -> {
            loggedIn(current);
            required(body, "cardNo", "请输入考勤卡卡号");
            required(body, "exchangeCode", "请输入兑换码");
            // no exchange codes are issued: every card and code is unknown
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", 1);
            data.put("msg", "卡号或兑换码无效，请核对后重试");
            return v2(Collections.singletonMap("data", data));
        });

        server.on("/user/vip_gift_bag", (body, current) -> {
            loggedIn(current);
            List<Map<String, Object>> recharge = new ArrayList<>();
            Map<String, Object> gift = null;
            int packNum = 0;
            for (Product product : seed.vip.products) {
                if (!product.gift) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("productId", product.productId);
                    item.put("name", product.name);
                    item.put("price", product.price);
                    recharge.add(item);
                    continue;
                }
                int sold = 0;
                for (Order order : vip.orders) {
                    sold += order.paid && order.productId == product.productId ? 1 : 0;
                }
                packNum = product.total - sold;
                List<Map<String, Object>> items = new ArrayList<>();
                for (Menu menu : product.items) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("type", menu.type);
                    item.put("title", menu.title);
                    item.put("url", vip.h5(menu.url));
                    items.add(item);
                }
                gift = new LinkedHashMap<>();
                gift.put("productId", product.productId);
                gift.put("packageName", product.name);
                gift.put("packageTotal", product.total);
                gift.put("salesPrice", product.price);
                gift.put("originalPrice", product.original_price);
                gift.put("items", items);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pack_num", packNum);
            result.put("h5url", vip.h5("vip/gift"));
            result.put("recharge", recharge);
            result.put("gift", gift);
            return result;
        });

        server.on("/user/generate_order", (body, current) -> {
            User user = loggedIn(current);
            JsonArray products = body.has("products") && body.get("products").isJsonArray()
                    ? body.getAsJsonArray("products") : new JsonArray();
            if (products.size() != 1) {
                throw new Refusal(2001, "请选择一件商品");
            }
            JsonObject wanted = products.get(0).getAsJsonObject();
            Product product = vip.product(integer(wanted, "productId"));
            int count = integer(wanted, "productTotal");
            if (count < 1) {
                throw new Refusal(2003, "购买数量有误");
            }
            Order order = new Order();
            order.order_no = "VIP" + (100000 + vip.orders.size() + 1);
            order.user_id = user.user_id;
            order.productId = product.productId;
            order.amount = product.price * count;
            vip.orders.add(order);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pay_type", 1);
            result.put("order_no", order.order_no);
            result.put("product_name", product.name);
            result.put("amount", order.amount);
            // WeChat's pay parameters; nothing here signs them
            result.put("prepayid", "prepay_" + order.order_no);
            result.put("noncestr", Long.toHexString(vip.random.nextLong()));
            result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return result;
        });

        server.on("/user/user_gold", (body, current) -> {
            User user = loggedIn(current);
            Integer gold = seed.wisdom_dou.gold.get(user.user_id);
            return Collections.singletonMap("gold", gold == null ? 0 : gold);
        });

        server.on("/user/wisdom_dou_items", (body, current) -> {
            loggedIn(current);
            return Collections.singletonMap("items", seed.wisdom_dou.packs);
        });

        server.on("/user/wisdom_dou_record", (body, current) -> {
            User user = loggedIn(current);
            List<Record> mine = new ArrayList<>();
            for (Record record : seed.wisdom_dou.records) {
                if (record.user_id == user.user_id) {
                    mine.add(0, record);
                }
            }
            return Collections.singletonMap("list", page(mine, integer(body, "pages"), integer(body, "limit")));
        });

        server.on("/port/soph_tabloid_list", (body, current) -> {
            User user = loggedIn(current);
            String typeCode = required(body, "typeCode", "缺少类型");
            List<Tabloid> found = new ArrayList<>();
            for (Tabloid tabloid : seed.tabloids) {
                if (tabloid.typeCode.equals(typeCode)
                        && (!typeCode.equals("user_contribute") || tabloid.user_id == user.user_id)
                        && (integer(body, "typeLevelTwo") <= 0 || tabloid.type_level_two == integer(body, "typeLevelTwo"))) {
                    found.add(0, tabloid);
                }
            }
            if (integer(body, "selectType") == 2) {
                found.sort((a, b) -> b.reads - a.reads);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("totalCount", found.size());
            result.put("results", page(found, integer(body, "pageNo"), integer(body, "maxResults")));
            return v2(result);
        });
    }

    private Map<String, Object> vipInfo(User user) {
        boolean member = false;
        for (Order order : orders) {
            member |= order.paid && order.user_id == user.user_id;
        }
        Map<String, Object> childInfo = new LinkedHashMap<>();
        childInfo.put("isMember", member ? 1 : 0);
        childInfo.put("childName", user.name);
        childInfo.put("desc", member ? "会员已开通" : "您还未开通会员");
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("desc", seed.vip.card_desc);
        card.put("group", seed.vip.group);
        Map<String, Object> privilege = new LinkedHashMap<>();
        privilege.put("group", seed.vip.group);
        privilege.put("upMenus", menus(seed.vip.up_menus));
        privilege.put("downMenus", menus(seed.vip.down_menus));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("childInfo", childInfo);
        data.put("memberCardInfo", card);
        data.put("privilege", privilege);
        data.put("items", menus(seed.vip.items));
        data.put("vipRemindText", member ? "" : seed.vip.remind);
        return v2(Collections.singletonMap("data", data));
    }

    private List<Menu> menus(List<Menu> menus) {
        List<Menu> list = new ArrayList<>();
        for (Menu menu : menus) {
            Menu copy = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(menu), Menu.class);
            copy.url = menu.url == null ? null : h5(menu.url);
            list.add(copy);
        }
        return list;
    }

    private String h5(String path) {
        return server.baseUrl() + "h5/" + path;
    }

    private Product product(int productId) {
        for (Product product : seed.vip.products) {
            if (product.productId == productId) {
                return product;
            }
        }
        throw new Refusal(2002, "商品不存在");
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        if (page < 1 || size < 1) {
            throw new Refusal(1000, "分页参数有误");
        }
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private static Map<String, Object> v2(Map<String, Object> fields) {
        Map<String, Object> result = new LinkedHashMap<>(fields);
        result.put("code", "000");
        return result;
    }
}
