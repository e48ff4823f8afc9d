// Stand-in backend for program start and push: the system notices that a push (type 6) opens as a
// web page, and the government notices per school (seed_push.json).
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.string;

class PushHandlers {

    static class SystemNotice {
        int id;
        String title;
        String content;
    }

    static class GovernmentNotice {
        int id;
        int school_id;
        String title;
        String content;
        String create_time;
        List<Map<String, Object>> accessories;
    }

    static class State {
        List<SystemNotice> system_notices;
        List<GovernmentNotice> government_notices;
    }

    static void register(final StandInServer server) {
        final State state;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_push.json")) {
            state = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // a system notice as a page, for the user named in the query (userId=)
        for (final SystemNotice notice : state.system_notices) {
            server.on("/h5/system_notice/" + notice.id, (body, current) -> {
                String query = string(body, "query");
                int userId = query.startsWith("userId=") ? Integer.parseInt(query.substring(7)) : 0;
                if (server.user(userId) == null) {
                    throw new Refusal(401, "请重新登录");
                }
                return ("<html><body><h3>" + notice.title + "</h3><p>" + notice.content + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            });
        }

        // the notices' attachments, served as files
        for (GovernmentNotice notice : state.government_notices) {
            for (Map<String, Object> accessory : notice.accessories) {
                final String name = (String) accessory.get("name");
                server.on("/" + accessory.get("ossUrl"), (body, current) -> (notice.title + " - " + name).getBytes(StandardCharsets.UTF_8));
            }
        }

        server.on("/port/government/notice_list", (body, current) -> {
            User user = loggedIn(current);
            int schoolId = integer(body, "school_id");
            if (schoolId != user.school_id) {
                throw new Refusal(3001, "无权查看该幼儿园的通知");
            }
            List<GovernmentNotice> list = new ArrayList<>();
            for (GovernmentNotice notice : state.government_notices) {
                if (notice.school_id == schoolId) {
                    // attachments answered on this server's base URL
                    GovernmentNotice answer = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(notice), GovernmentNotice.class);
                    for (Map<String, Object> accessory : answer.accessories) {
                        accessory.put("ossUrl", server.baseUrl() + accessory.get("ossUrl"));
                    }
                    list.add(answer);
                }
            }
            return Map.of("list", list);
        });
    }
}
