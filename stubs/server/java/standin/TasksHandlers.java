// Stand-in backend: parent-child tasks. Templates come from seed_tasks.json; the tasks published to
// classes, the children who took them (receptions) and the completion records are kept in memory.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Child;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;

public class TasksHandlers {

    static class Section {
        String title;
        String content;
    }

    public static class Template {
        public int id;
        public String task_title;
        String task_send_word;
        String task_require;
        String task_desc;
        String end_date;
        int flower_num;
        int grow_num;
        String advert_pic;
        String advert_url;
        List<Section> desc;
    }

    public static class Task {
        public int id;
        public int template_id;
        /** 1 模板任务, 2 作业 */
        public int task_type;
        public int class_id;
        public int teacher_id;
        public String end_date;
        public String task_title;
        String task_desc;
        String task_require;
        int flower_num;
        int grow_num;
    }

    public static class Reception {
        public int task_id;
        public int child_id;
        public int user_id;
    }

    public static class Record {
        public int id;
        public int task_id;
        public int child_id;
        public int user_id;
        public String content;
        public String time;
        public int flower_num;
        public int grow_num;
        public int is_overdue;
    }

    static class Seed {
        List<Template> templates;
        List<Task> tasks;
        List<Reception> receptions;
        List<Record> records;
    }

    private static final Map<StandInServer, Seed> STATE = Collections.synchronizedMap(new HashMap<>());

    public static Seed of(StandInServer server) {
        return STATE.get(server);
    }

    public static List<Record> records(StandInServer server) {
        return STATE.get(server).records;
    }

    static void register(final StandInServer server) {
        final Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_tasks.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATE.put(server, seed);

        server.on("/user/task/specification", (body, current) -> {
            loggedIn(current);
            Template template = template(seed, integer(body, "task_id"));
            List<Map<String, Object>> desc = new ArrayList<>();
            for (Section section : template.desc) {
                desc.add(map("title", section.title, "content", section.content));
            }
            return ok(map("task_title", template.task_title, "desc", desc));
        });

        server.on("/user/task/advert", (body, current) -> {
            loggedIn(current);
            int id = integer(body, "task_id");
            Template template = integer(body, "type") == 0 ? template(seed, id) : templateOf(seed, task(seed, id));
            if (template == null || template.advert_url == null || template.advert_url.isEmpty()) {
                return ok(null);
            }
            return ok(map("advert_pic", template.advert_pic, "advert_url", template.advert_url));
        });

        server.on("/user/task/share", (body, current) -> {
            User user = loggedIn(current);
            Record record = visibleRecord(server, seed, user, integer(body, "record_id"));
            Task task = task(seed, record.task_id);
            Child child = server.children.get(record.child_id);
            return ok(map("title", child.info.get("name") + "完成了「" + title(seed, task) + "」", "note", record.content,
                    "icon", child.avatar, "url", server.baseUrl() + "h5/task/record?id=" + record.id));
        });
    }

    // The task's own title, or its template's
    static String title(Seed seed, Task task) {
        return task.task_title != null ? task.task_title : templateOf(seed, task).task_title;
    }

    static Template templateOf(Seed seed, Task task) {
        for (Template template : seed.templates) {
            if (template.id == task.template_id) {
                return template;
            }
        }
        return null;
    }

    static Template template(Seed seed, int id) {
        for (Template template : seed.templates) {
            if (template.id == id) {
                return template;
            }
        }
        throw new Refusal(3001, "任务不存在");
    }

    static Task task(Seed seed, int id) {
        for (Task task : seed.tasks) {
            if (task.id == id) {
                return task;
            }
        }
        throw new Refusal(3001, "任务不存在");
    }

    // The classes a user sees: a teacher's classes, a parent's children's classes
    static List<Integer> classesOf(StandInServer server, User user) {
        List<Integer> classes = new ArrayList<>();
        if (user.type == 1) {
            for (Child child : server.children.values()) {
                if (child.parent_id == user.user_id) {
                    classes.add(child.class_id);
                }
            }
        } else if (user.class_ids != null) {
            classes.addAll(user.class_ids);
        } else {
            classes.add(user.class_id);
        }
        return classes;
    }

    static Record visibleRecord(StandInServer server, Seed seed, User user, int id) {
        for (Record record : seed.records) {
            if (record.id == id) {
                if (!classesOf(server, user).contains(task(seed, record.task_id).class_id)) {
                    throw new Refusal(3002, "无权查看该任务");
                }
                return record;
            }
        }
        throw new Refusal(3003, "记录不存在");
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("error_code", 0);
        result.put("data", data);
        return result;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
