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

public class LearningHandlers {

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

    public static class Category {
        int cat_id;
        String cat_name;
        String cat_desc;
        String cat_img;
        int parent_id;
        int type;
        String source_name;
        String source_url;
    }

    public static class Study {
        int study_id;
        int cat_id;
        String study_name;
        /** empty: the address comes with the detail (detail_url) */
        String v_url;
        String detail_url;
        int type;
        public int down_count;
    }

    static class Seed {
        List<List<Tile>> paradise;
        List<Banner> banners;
        List<Trend> activities;
        List<Option> know_how_types;
        List<Option> know_how_sorts;
        List<VipHandlers.Tabloid> know_how;
        List<Category> categories;
        List<Study> studies;
        List<Section> sections;
        Map<String, String> flow_tips;
        List<Map<String, Object>> classify;
        String tabloid_email;
        List<Map<String, Object>> doctors;
        List<Problem> problems;
        ChildrenArea children_area;
        List<WisdomAccount> wisdom_accounts;
        List<List<Map<String, Object>>> learning_home;
        List<Map<String, Object>> hot_topics;
        List<Stream> streams;
        /** users who may broadcast, with their wisdom account */
        Map<Integer, Integer> live_anchors;
        Pgc pgc;
    }

    static class Pgc {
        List<Map<String, Object>> links;
        /** the training (a MeHandlers training id) and the wisdom account that sells it */
        Map<String, Integer> training;
        List<PgcItem> items;
        /** handed out by a recommend request (actionType 1), each to a user once */
        List<PgcItem> recommend;
        final transient Map<Integer, List<Integer>> recommended = new java.util.HashMap<>();
        final transient Map<Integer, Integer> linkClicks = new java.util.HashMap<>();
    }

    public static class PgcItem {
        int id;
        String recommendType;
        int postType;
        String title;
        String linkUrl;
        int cat_id;
        int wisdomnumber;
        int isTop;
        int readNum;
        public int likeNum;
        /** 0 everyone, 1 teachers, 2 parents */
        int audience;
        String goodNum;
    }

    /** This server's feed item, for tests. */
    public static PgcItem pgcItem(StandInServer server, int id) {
        for (PgcItem item : STATE.get(server).pgc.items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** Clicks reported per header link type, for tests. */
    public static Map<Integer, Integer> linkClicks(StandInServer server) {
        return STATE.get(server).pgc.linkClicks;
    }

    public static class Stream {
        public String id;
        String roomTitle;
        String anchorName;
        int anchor_id;
        public String status;
        String pullUrl;
        String playbackUrl;
        int wisdomQuantity;
        int joinPlaybackNum;
        public final transient List<Integer> payers = new ArrayList<>();
    }

    /** This server's live streams, for tests. */
    public static List<Stream> streams(StandInServer server) {
        return STATE.get(server).streams;
    }

    static Stream stream(Seed seed, String id) {
        for (Stream stream : seed.streams) {
            if (stream.id.equals(id)) {
                return stream;
            }
        }
        return null;
    }

    static class WisdomAccount {
        int wis_id;
        String name;
        String headSculptureUrl;
        List<Work> works;
    }

    public static class Work {
        int id;
        int type;
        String title;
        String articleUrl;
        String introduction;
        String price;
        public int readNum;
        List<Map<String, Object>> videos;
        /** who paid for it, who follows its account */
        public final transient List<Integer> payers = new ArrayList<>();
    }

    /** Users who follow a wisdom account, by account id. */
    private static final Map<StandInServer, Map<Integer, List<Integer>>> FOLLOWERS = Collections.synchronizedMap(new java.util.HashMap<>());

    /** This server's album (a work of type 1), for tests. */
    public static Work album(StandInServer server, int albumId) {
        for (WisdomAccount account : STATE.get(server).wisdom_accounts) {
            for (Work work : account.works) {
                if (work.id == albumId && work.type == 1) {
                    return work;
                }
            }
        }
        return null;
    }

    /** Followers of a wisdom account, for tests. */
    public static List<Integer> followers(StandInServer server, int wisId) {
        return FOLLOWERS.get(server).computeIfAbsent(wisId, k -> new ArrayList<>());
    }

    static class ChildrenArea {
        String linkPhoto;
        String linkUrl;
        List<AreaSection> sections;
    }

    static class AreaSection {
        String title;
        String photo;
        List<Map<String, Object>> menus;
        List<Integer> cat_ids;
    }

    public static class Problem {
        public int proId;
        int userId;
        public String content;
        String createTime;
        int problemStatus;
        String answer;
        String doctorId;
    }

    /** This server's inquiry questions, for tests. */
    public static List<Problem> problems(StandInServer server) {
        return STATE.get(server).problems;
    }

    static class Section {
        int parent_id;
        String title;
    }

    private static final Map<StandInServer, Seed> STATE = Collections.synchronizedMap(new java.util.HashMap<>());

    /** This server's study item, for tests. */
    public static Study study(StandInServer server, int studyId) {
        for (Study study : STATE.get(server).studies) {
            if (study.study_id == studyId) {
                return study;
            }
        }
        return null;
    }

    static void register(final StandInServer server) throws Exception {
        final Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_learning.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        STATE.put(server, seed);
        // know-how articles are tabloids of typeCode rear_tip, listed by the tabloid list
        VipHandlers.of(server).tabloids().addAll(seed.know_how);

        registerStudy(server, seed);
        registerCategories(server, seed);
        registerInquiry(server, seed);
        registerChildrenArea(server, seed);
        registerAlbums(server, seed);

        server.on("/user/learning_category_list", (body, current) -> {
            self(body, loggedIn(current));
            return Collections.singletonMap("result", seed.learning_home);
        });

        registerLive(server, seed);
        registerPgc(server, seed);

        server.on("/user/hot_topics", (body, current) -> {
            self(body, loggedIn(current));
            return Collections.singletonMap("topics", seed.hot_topics);
        });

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

    static void registerStudy(final StandInServer server, final Seed seed) {
        server.on("/user/study_list", (body, current) -> {
            loggedIn(current);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Study study : seed.studies) {
                if (study.cat_id == integer(body, "cat_id")) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("study_id", study.study_id);
                    item.put("study_name", study.study_name);
                    item.put("v_url", study.v_url);
                    item.put("type", study.type);
                    found.add(item);
                }
            }
            return Collections.singletonMap("result", page(found, integer(body, "page"), integer(body, "size")));
        });

        server.on("/user/study_detail", (body, current) -> {
            loggedIn(current);
            Study study = study(server, integer(body, "study_id"));
            if (study == null) {
                throw new Refusal(1000, "内容不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("study_id", study.study_id);
            result.put("study_name", study.study_name);
            result.put("v_url", study.v_url.isEmpty() ? study.detail_url : study.v_url);
            return result;
        });

        server.on("/user/study_info", (body, current) -> {
            self(body, loggedIn(current));
            Study study = study(server, integer(body, "study_id"));
            if (study == null) {
                throw new Refusal(1000, "内容不存在");
            }
            Category category = category(seed, study.cat_id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cat_name", category.cat_name);
            info.put("cat_desc", category.cat_desc);
            info.put("down_count", String.valueOf(study.down_count));
            info.put("source_name", category.source_name);
            info.put("source_url", category.source_url);
            return Collections.singletonMap("result", info);
        });

        // a play raises the item's count
        server.on("/user/update_down_count", (body, current) -> {
            self(body, loggedIn(current));
            Study study = study(server, integer(body, "study_id"));
            if (study == null) {
                throw new Refusal(1000, "内容不存在");
            }
            study.down_count++;
            return Collections.singletonMap("result", Collections.singletonMap("down_count", study.down_count));
        });
    }

    static void registerCategories(final StandInServer server, final Seed seed) {
        server.on("/user/learning_category", (body, current) -> {
            self(body, loggedIn(current));
            return Collections.singletonMap("result", page(children(seed, integer(body, "parent_id")), integer(body, "page"), integer(body, "size")));
        });

        // one section of the parent's albums, 20 a page, ids as strings
        server.on("/user/cartoon_list", (body, current) -> {
            self(body, loggedIn(current));
            Map<String, Object> section = new LinkedHashMap<>();
            section.put("data", albums(page(children(seed, integer(body, "parent_id")), integer(body, "page"), 20)));
            return Collections.singletonMap("result", List.of(section));
        });

        // the video albums, by section
        server.on("/user/baby_look", (body, current) -> {
            self(body, loggedIn(current));
            List<Map<String, Object>> sections = new ArrayList<>();
            for (Section section : seed.sections) {
                List<Category> videos = new ArrayList<>();
                for (Category category : children(seed, section.parent_id)) {
                    if (category.type == 2) {
                        videos.add(category);
                    }
                }
                if (!videos.isEmpty()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("title", section.title);
                    item.put("data", albums(videos));
                    sections.add(item);
                }
            }
            return Collections.singletonMap("result", sections);
        });

        server.on("/user/directional_flow", (body, current) -> {
            loggedIn(current);
            String tip = seed.flow_tips.get(required(body, "pageType", "缺少页面类型"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", tip == null ? 404 : 200);
            result.put("msg", tip == null ? "" : tip);
            return result;
        });

        server.on("/port/pgc_classify", (body, current) -> {
            loggedIn(current);
            List<Map<String, Object>> links = new ArrayList<>();
            for (Map<String, Object> link : seed.classify) {
                if (((Number) link.get("type")).intValue() == integer(body, "type")) {
                    links.add(link);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", Collections.singletonMap("link", links));
            return result;
        });

        server.on("/port/soph_tabloid_email", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "userId") != user.user_id) {
                throw new Refusal(1000, "用户不符");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("email", seed.tabloid_email);
            return result;
        });

        server.on("/port/doctor_info", (body, current) -> {
            loggedIn(current);
            for (Map<String, Object> doctor : seed.doctors) {
                if (doctor.get("doctorId").equals(StandInServer.string(body, "doctorId"))) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("code", "000");
                    result.put("data", doctor);
                    return result;
                }
            }
            throw new Refusal(1000, "医生不存在");
        });
    }

    static void registerInquiry(final StandInServer server, final Seed seed) {
        server.on("/port/problem_list", (body, current) -> {
            User user = loggedIn(current);
            List<Problem> mine = new ArrayList<>();
            for (Problem problem : seed.problems) {
                if (problem.userId == user.user_id) {
                    mine.add(0, problem);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", Collections.singletonMap("problemList", page(mine, integer(body, "curPage"), integer(body, "pageSize"))));
            return result;
        });

        server.on("/port/problem_info", (body, current) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", mine(seed, loggedIn(current), integer(body, "proId")));
            return result;
        });

        // a question asked is kept, waiting for a doctor's answer
        server.on("/port/ask_problem", (body, current) -> {
            User user = loggedIn(current);
            Problem problem = new Problem();
            problem.proId = 1;
            for (Problem other : seed.problems) {
                problem.proId = Math.max(problem.proId, other.proId + 1);
            }
            problem.userId = user.user_id;
            problem.content = required(body, "content", "请输入问题");
            problem.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            problem.answer = "";
            problem.doctorId = "";
            seed.problems.add(problem);
            return Collections.singletonMap("code", "000");
        });

        server.on("/port/delete_problem", (body, current) -> {
            seed.problems.remove(mine(seed, loggedIn(current), integer(body, "proId")));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", Collections.singletonMap("result", 0));
            return result;
        });
    }

    private static Problem mine(Seed seed, User user, int proId) {
        for (Problem problem : seed.problems) {
            if (problem.proId == proId && problem.userId == user.user_id) {
                return problem;
            }
        }
        throw new Refusal(1000, "问题不存在");
    }

    static void registerChildrenArea(final StandInServer server, final Seed seed) {
        // sections of album grids, each with a title and two menus
        server.on("/port/children_area", (body, current) -> {
            User user = loggedIn(current);
            if (integer(body, "userId") != user.user_id) {
                throw new Refusal(1000, "用户不符");
            }
            List<Map<String, Object>> sections = new ArrayList<>();
            for (AreaSection section : seed.children_area.sections) {
                List<Map<String, Object>> cats = new ArrayList<>();
                for (int catId : section.cat_ids) {
                    Category category = category(seed, catId);
                    Map<String, Object> cat = new LinkedHashMap<>();
                    cat.put("catId", category.cat_id);
                    cat.put("catType", category.type);
                    cat.put("catName", category.cat_name);
                    cat.put("catDesc", category.cat_desc);
                    cat.put("catImage", category.cat_img);
                    cat.put("parentId", category.parent_id);
                    cats.add(cat);
                }
                Map<String, Object> title = new LinkedHashMap<>();
                title.put("linkName", section.title);
                title.put("linkPhoto", section.photo);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("titleInfo", title);
                item.put("menulist", section.menus);
                item.put("list", cats);
                sections.add(item);
            }
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("linkPhoto", seed.children_area.linkPhoto);
            area.put("linkUrl", seed.children_area.linkUrl);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("childArea", area);
            data.put("resourceInfo", sections);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", data);
            return result;
        });
    }

    static WisdomAccount account(Seed seed, int wisId) {
        for (WisdomAccount account : seed.wisdom_accounts) {
            if (account.wis_id == wisId) {
                return account;
            }
        }
        throw new Refusal(1000, "智慧号不存在");
    }

    static Map<String, Object> v2(String key, Object value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", "000");
        result.put(key, value);
        return result;
    }

    static void registerAlbums(final StandInServer server, final Seed seed) {
        FOLLOWERS.put(server, Collections.synchronizedMap(new java.util.HashMap<>()));

        server.on("/port/zhh_work_list", (body, current) -> {
            loggedIn(current);
            List<Map<String, Object>> works = new ArrayList<>();
            for (Work work : account(seed, integer(body, "wisId")).works) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", work.id);
                item.put("type", work.type);
                item.put("title", work.title);
                item.put("articleUrl", work.articleUrl);
                works.add(item);
            }
            return v2("data", Collections.singletonMap("worklist", page(works, integer(body, "curPage"), integer(body, "pageSize"))));
        });

        server.on("/port/album_detail", (body, current) -> {
            User user = loggedIn(current);
            WisdomAccount account = account(seed, integer(body, "wisId"));
            Work album = album(server, integer(body, "albumId"));
            if (album == null || !account.works.contains(album)) {
                throw new Refusal(1000, "专辑不存在");
            }
            boolean payed = "0".equals(album.price) || album.payers.contains(user.user_id);
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Map<String, Object> video : album.videos) {
                Map<String, Object> copy = new LinkedHashMap<>(video);
                // a paid album's items play once it is paid
                if (payed) {
                    copy.put("flag", 1);
                }
                videos.add(copy);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("albumTitle", album.title);
            data.put("introduction", album.introduction);
            data.put("name", account.name);
            data.put("headSculptureUrl", account.headSculptureUrl);
            data.put("price", album.price);
            data.put("type", ((Number) album.videos.get(0).get("type")).intValue());
            data.put("readNum", album.readNum);
            data.put("isPayed", payed ? 1 : 0);
            data.put("isAttention", followers(server, account.wis_id).contains(user.user_id) ? 1 : 0);
            data.put("videoList", videos);
            return v2("data", data);
        });

        // a play raises the album's count
        server.on("/port/album_read_num", (body, current) -> {
            loggedIn(current);
            Work album = album(server, integer(body, "albumId"));
            if (album == null) {
                throw new Refusal(1000, "专辑不存在");
            }
            album.readNum++;
            return v2("data", Collections.singletonMap("readNum", album.readNum));
        });

        // beans pay for an album (type 3) or a live stream (type 2) only when the user has enough of them
        server.on("/port/pay_wisdom", (body, current) -> {
            User user = loggedIn(current);
            String id = required(body, "id", "缺少购买的内容");
            int price = -1;
            List<Integer> payers = null;
            if (integer(body, "type") == 3 && id.matches("\\d+") && album(server, Integer.parseInt(id)) != null) {
                Work album = album(server, Integer.parseInt(id));
                price = Integer.parseInt(album.price);
                payers = album.payers;
            } else if (integer(body, "type") == 2 && stream(seed, id) != null) {
                price = stream(seed, id).wisdomQuantity;
                payers = stream(seed, id).payers;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (payers == null || price <= 0 || integer(body, "wisdomQuantity") != price) {
                data.put("result", 1);
                data.put("message", "价格有误");
                return v2("data", data);
            }
            Map<Integer, Integer> gold = VipHandlers.of(server).gold();
            int have = gold.getOrDefault(user.user_id, 0);
            if (have < price) {
                data.put("result", 0);
            } else {
                gold.put(user.user_id, have - price);
                payers.add(user.user_id);
                data.put("result", 2);
            }
            return v2("data", data);
        });

        server.on("/port/add_attention", (body, current) -> {
            User user = loggedIn(current);
            List<Integer> followers = followers(server, account(seed, integer(body, "targetId")).wis_id);
            if (!followers.contains(user.user_id)) {
                followers.add(user.user_id);
            }
            return v2("data", Collections.emptyMap());
        });

        server.on("/port/cancel_attention", (body, current) -> {
            User user = loggedIn(current);
            followers(server, account(seed, integer(body, "targetId")).wis_id).remove(Integer.valueOf(user.user_id));
            return v2("data", Collections.emptyMap());
        });
    }

    static void registerLive(final StandInServer server, final Seed seed) {
        server.on("/port/stream_list", (body, current) -> {
            User user = loggedIn(current);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("streamList", page(seed.streams, integer(body, "curPage"), integer(body, "pageSize")));
            data.put("livePermission", seed.live_anchors.containsKey(user.user_id) ? 1 : 0);
            data.put("wisdomnumber", seed.live_anchors.getOrDefault(user.user_id, 0));
            return v2("data", data);
        });

        // a paid stream asks for payment until the user has paid
        server.on("/port/stream_status", (body, current) -> {
            User user = loggedIn(current);
            Stream stream = stream(seed, StandInServer.string(body, "id"));
            if (stream == null) {
                throw new Refusal(1000, "直播不存在");
            }
            boolean anchor = stream.anchor_id == user.user_id;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", 0);
            data.put("streamStatus", stream.status);
            data.put("joinPlaybackNum", stream.joinPlaybackNum);
            data.put("payType", stream.wisdomQuantity > 0 && !anchor && !stream.payers.contains(user.user_id) ? 1 : 0);
            data.put("isAttention", 0);
            data.put("isAnchor", anchor ? 1 : 0);
            data.put("pullUrl", stream.pullUrl);
            data.put("playbackUrl", stream.playbackUrl);
            return v2("data", data);
        });

        server.on("/port/launch_live", (body, current) -> {
            User user = loggedIn(current);
            Integer wisId = seed.live_anchors.get(user.user_id);
            if (wisId == null || wisId != integer(body, "wisdomnumber")) {
                throw new Refusal(1000, "没有开播权限");
            }
            Stream stream = new Stream();
            stream.id = "s" + (seed.streams.size() + 1);
            stream.roomTitle = required(body, "roomTitle", "请输入直播标题");
            stream.anchorName = user.name;
            stream.anchor_id = user.user_id;
            stream.status = "living";
            stream.pullUrl = "http://127.0.0.1/live/" + stream.id + ".m3u8";
            stream.playbackUrl = "";
            seed.streams.add(0, stream);
            return v2("data", stream);
        });

        server.on("/port/end_live", (body, current) -> {
            User user = loggedIn(current);
            Stream stream = stream(seed, StandInServer.string(body, "id"));
            if (stream == null || stream.anchor_id != user.user_id) {
                throw new Refusal(1000, "不是你的直播");
            }
            stream.status = "end";
            stream.playbackUrl = "http://127.0.0.1/live/" + stream.id + ".mp4";
            return v2("data", Collections.emptyMap());
        });
    }

    static List<Category> children(Seed seed, int parentId) {
        List<Category> found = new ArrayList<>();
        for (Category category : seed.categories) {
            if (category.parent_id == parentId) {
                found.add(category);
            }
        }
        return found;
    }

    /** Albums as the cartoon and baby-look answers give them: ids as strings. */
    static List<Map<String, Object>> albums(List<Category> categories) {
        List<Map<String, Object>> albums = new ArrayList<>();
        for (Category category : categories) {
            Map<String, Object> album = new LinkedHashMap<>();
            album.put("cat_id", String.valueOf(category.cat_id));
            album.put("cat_name", category.cat_name);
            album.put("cat_desc", category.cat_desc);
            album.put("cat_img", category.cat_img);
            album.put("parent_id", String.valueOf(category.parent_id));
            albums.add(album);
        }
        return albums;
    }

    private static final int PGC_PAGE = 5;

    static void registerPgc(final StandInServer server, final Seed seed) {
        final Pgc pgc = seed.pgc;
        server.on("/user/grow_list", (body, current) -> {
            User user = loggedIn(current);
            pgcSelf(body, user);
            List<PgcItem> list = new ArrayList<>();
            int count = 0;
            if (integer(body, "actionType") == 1) {
                List<Integer> given = pgc.recommended.computeIfAbsent(user.user_id, k -> new ArrayList<>());
                for (PgcItem item : pgc.recommend) {
                    if (!given.contains(item.id)) {
                        given.add(item.id);
                        list.add(withGoodNum(item));
                    }
                }
                count = list.size();
            } else {
                int isTeacher = integer(body, "isTeacher");
                for (PgcItem item : pgc.items) {
                    if (item.audience == 0 || item.audience == (isTeacher == 1 ? 1 : 2)) {
                        list.add(withGoodNum(item));
                    }
                }
                list = page(list, integer(body, "curPage"), PGC_PAGE);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", count);
            data.put("list", list);
            return Collections.singletonMap("data", data);
        });

        server.on("/user/grow_header", (body, current) -> {
            pgcSelf(body, loggedIn(current));
            return Collections.singletonMap("data", Collections.singletonMap("link", pgc.links));
        });

        // a click on a link of type 30-999 is counted
        for (Map<String, Object> link : pgc.links) {
            final int type = ((Number) link.get("type")).intValue();
            if (type >= 30 && type < 1000) {
                server.on("/user/header_link_click/" + type, (body, current) -> {
                    pgcSelf(body, loggedIn(current));
                    pgc.linkClicks.merge(type, 1, Integer::sum);
                    return Collections.singletonMap("error_code", 0);
                });
            }
        }

        // unread comment and praise reminds of the user's article comments
        server.on("/port/comment_praise_count", (body, current) -> {
            User user = loggedIn(current);
            pgcSelf(body, user);
            int comments = 0;
            int praises = 0;
            for (MeHandlers.Remind remind : MeHandlers.of(server).reminds) {
                if (remind.user_id == user.user_id && remind.remindStatus == 0) {
                    if (remind.remindType == 1) {
                        comments++;
                    } else if (remind.remindType == 2) {
                        praises++;
                    }
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("commentsNum", comments);
            result.put("praiseNum", praises);
            return result;
        });

        // after the detail page: the item's praise count now
        server.on("/port/collect_and_praise", (body, current) -> {
            pgcSelf(body, loggedIn(current));
            if (integer(body, "type") == 0) {
                throw new Refusal(1000, "参数有误");
            }
            PgcItem item = pgcItem(server, integer(body, "timeline_id"));
            if (item == null) {
                throw new Refusal(1000, "内容不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", Collections.singletonMap("praiseNum", item.likeNum));
            return result;
        });

        // bought when the user has the training among their trainings
        server.on("/port/training_is_pay", (body, current) -> {
            User user = loggedIn(current);
            pgcSelf(body, user);
            if (integer(body, "schoolId") != user.school_id) {
                throw new Refusal(1000, "学校不符");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isPay", 0);
            data.put("wisId", pgc.training.get("wis_id"));
            for (MeHandlers.Training training : MeHandlers.of(server).trainings) {
                if (training.user_id == user.user_id && training.id == pgc.training.get("id")) {
                    data.put("isPay", 1);
                    data.put("linkUrl", training.actionUrl);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", data);
            return result;
        });
    }

    private static PgcItem withGoodNum(PgcItem item) {
        item.goodNum = String.valueOf(item.likeNum);
        return item;
    }

    /** The request's userId must be the logged-in user. */
    private static void pgcSelf(JsonObject body, User user) {
        if (integer(body, "userId") != user.user_id) {
            throw new Refusal(1000, "用户不符");
        }
    }

    static Category category(Seed seed, int catId) {
        for (Category category : seed.categories) {
            if (category.cat_id == catId) {
                return category;
            }
        }
        throw new Refusal(1000, "分类不存在");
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
