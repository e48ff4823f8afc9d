// Stand-in backend: the 发现 tab (paradise tiles, banners, activities, parenting know-how).
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;

class LearningHandlers {

    static class Tile {
        String title;
        String url;
        String desc;
        String icon;
        int type;
        int is_new;
        int new_num;
        int is_time;
        String start_time;
        String end_time;
        String point;
    }

    static class Banner {
        String id;
        int position;
        String url;
        String title;
        String target;
    }

    static class Trend {
        String title;
        String url;
        String pic;
        String time;
    }

    static class Option {
        int type_code;
        String type_name;
    }

    static class Seed {
        List<List<Tile>> paradise;
        List<Banner> banners;
        List<Trend> activities;
        List<Option> know_how_types;
        List<Option> know_how_sorts;
        List<VipHandlers.Tabloid> know_how;
    }

    static void register(final StandInServer server) throws Exception {
        final Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_learning.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        // know-how articles are tabloids of typeCode rear_tip, listed by the tabloid list
        VipHandlers.of(server).tabloids().addAll(seed.know_how);

        server.on("/user/teacher_paradise", (body, current) -> {
            self(body, loggedIn(current));
            return Collections.singletonMap("data", seed.paradise);
        });

        server.on("/user/banner_ads", (body, current) -> {
            loggedIn(current);
            required(body, "screen", "缺少图片尺寸");
            List<Banner> pics = new ArrayList<>();
            for (Banner banner : seed.banners) {
                if (banner.position == integer(body, "position")) {
                    pics.add(banner);
                }
            }
            return Collections.singletonMap("pics", pics);
        });

        server.on("/user/activities_list", (body, current) -> {
            self(body, loggedIn(current));
            return Collections.singletonMap("trends", page(seed.activities, integer(body, "page"), integer(body, "count")));
        });

        server.on("/port/second_list", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "userId") != user.user_id) {
                throw new Refusal(1000, "用户不符");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("results", List.of(seed.know_how_types, seed.know_how_sorts));
            return result;
        });
    }

    /** The request's user_id must be the logged-in user. */
    private static void self(JsonObject body, User user) {
        if (integer(body, "user_id") != user.user_id) {
            throw new Refusal(1000, "用户不符");
        }
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        if (page < 1 || size < 1) {
            throw new Refusal(1000, "分页参数有误");
        }
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }
}
