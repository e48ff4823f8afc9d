// Stand-in for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1
// that speaks what NetManager speaks. Requests are JSON posted to /<service>/<path>, the session
// token comes in the "token" header. Answers are the result bean's JSON; a refusal is an HTTP 400
// with {"error_code", "error"}. State is kept in memory, loaded from seed.json beside this file.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    static final Gson GSON = new Gson();

    public static class ClassInfo {
        public int id;
        public String name;
    }

    public static class School {
        public int id;
        public String name;
        public List<ClassInfo> classes;
    }

    public static class User {
        public int user_id;
        public String name;
        public String mobile;
        public String password;
        public int type;
        public boolean is_active;
        public int is_resetpwd;
        public int jump2page;
        public int school_id;
        public int class_id;
        /** the classes taught, when more than class_id */
        public List<Integer> class_ids;
        /** growth value this month, and level */
        public int score;
        public int level;
    }

    public static class Child {
        public int id;
        public int class_id;
        public int parent_id;
        public String avatar;
        /** growth value this month */
        public int score;
        /** archive fields, "name" among them */
        public Map<String, String> info;
    }

    static class Seed {
        List<School> schools;
        List<User> users;
        List<Child> children;
    }

    /** A refusal: answered as HTTP 400 with error_code and error. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(JsonObject body, User user);
    }

    final Map<Integer, School> schools = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Child> children = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** mobile -> the last SMS code sent, with its expiry (ms) */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> smsExpiry = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        server.load();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The environment to choose in the app: each service is served under it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public User user(int userId) {
        return users.get(userId);
    }

    /** The code last texted to this mobile, as its owner would read it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void load() throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            Seed seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            for (School school : seed.schools) {
                schools.put(school.id, school);
            }
            for (User user : seed.users) {
                users.put(user.user_id, user);
            }
            for (Child child : seed.children) {
                children.put(child.id, child);
            }
        }
        AccountHandlers.register(this);
        VipHandlers.register(this);
        RankingHandlers.register(this);
        AffairsHandlers.register(this);
        ContactsHandlers.register(this);
        CircleHandlers.register(this);
        GrowthHandlers.register(this);
        TasksHandlers.register(this);
        CardsHandlers.register(this);
        AttendanceHandlers.register(this);
        LearningHandlers.register(this);
        MeHandlers.register(this);
        CircleV7Handlers.register(this);
        NoticeHandlers.register(this);
        WorkstateHandlers.register(this);
        PushHandlers.register(this);
        ReviewsHandlers.register(this);
    }

    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The handler registered so far for the path, or null. */
    Handler handler(String path) {
        return handlers.get(path);
    }

    private void serve(HttpExchange exchange) {
        int status = 200;
        Object answer;
        try {
            Handler handler = handlers.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                throw new Refusal(404, "接口不存在");
            }
            String text = read(exchange.getRequestBody());
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            if (exchange.getRequestURI().getQuery() != null) {
                body.addProperty("query", exchange.getRequestURI().getQuery());
            }
            Integer userId = tokens.get(exchange.getRequestHeaders().getFirst("token"));
            answer = handler.handle(body, userId == null ? null : users.get(userId));
        } catch (Refusal refusal) {
            status = 400;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error_code", refusal.code);
            error.put("error", refusal.getMessage());
            answer = error;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = new HashMap<>();
        }
        try {
            // a byte[] answer is a stored file, sent as it is
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    // Helpers shared by the handlers

    static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    static int integer(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : 0;
    }

    static String required(JsonObject body, String key, String message) {
        String value = string(body, key);
        if (value.isEmpty()) {
            throw new Refusal(1000, message);
        }
        return value;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Page (from 1) of count items; an earlier page than 1 is the first. */
    static <T> List<T> page(List<T> list, int page, int count) {
        int from = Math.max(page - 1, 0) * count;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(from + count, list.size())));
    }

    static User loggedIn(User user) {
        if (user == null) {
            throw new Refusal(401, "请重新登录");
        }
        return user;
    }

    String newToken(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user.user_id);
        return token;
    }

    String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsExpiry.put(mobile, System.currentTimeMillis() + 5 * 60 * 1000);
        return code;
    }

    /** Uses up the code if it is the one last sent to the mobile and has not expired. */
    boolean takeSmsCode(String mobile, String code) {
        Long expiry = smsExpiry.get(mobile);
        if (code.equals(smsCodes.get(mobile)) && expiry != null && expiry > System.currentTimeMillis()) {
            smsCodes.remove(mobile);
            smsExpiry.remove(mobile);
            return true;
        }
        return false;
    }

    List<User> usersByMobile(String mobile) {
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                found.add(user);
            }
        }
        return found;
    }

    /** The classes a user is in: class_ids, or else class_id alone. */
    static List<Integer> classesOf(User user) {
        return user.class_ids != null ? user.class_ids : java.util.Collections.singletonList(user.class_id);
    }

    ClassInfo classOf(User user) {
        for (ClassInfo info : schools.get(user.school_id).classes) {
            if (info.id == user.class_id) {
                return info;
            }
        }
        return null;
    }
}
