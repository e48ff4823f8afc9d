// Stand-in backend: parent-child tasks. Templates come from seed_tasks.json; the tasks published to
// classes, the children who took them (receptions) and the completion records are kept in memory.
// A completion adds the template's growth value to the child's score.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Child;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;
import static standin.StandInServer.map;

public class TasksHandlers {

    static class Section {
        String title;
        String content;
    }

    static class Link {
        String name;
        String title;
        String pic;
        String url;
    }

    public static class Pic {
        String thumb;
        String url;
        String url_with_px;
    }

    public static class Template {
        public int id;
        public String task_title;
        String task_send_word;
        String task_require;
        String task_desc;
        String end_date;
        int task_complete;
        int flower_num;
        int grow_num;
        String advert_pic;
        String advert_url;
        List<Section> desc;
        List<Link> goods;
        List<Link> articles;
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
        int task_complete;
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
        public List<Pic> pics = new ArrayList<>();
        public int flower_num;
        public int grow_num;
        public int is_overdue;
    }

    public static class Seed {
        public int quota;
        List<Template> templates;
        public List<Task> tasks;
        public List<Reception> receptions;
        public List<Record> records;
    }

    private static final Map<StandInServer, Seed> STATE = Collections.synchronizedMap(new HashMap<>());

    /** The tasks state of a server, for tests */
    public static Seed of(StandInServer server) {
        return STATE.get(server);
    }

    /** A child's growth value, which completions add to */
    public static int growth(StandInServer server, int childId) {
        return server.children.get(childId).score;
    }

    /** Logs a seed user in without the login screen (a parent cannot use the teacher app's) */
    public static String tokenFor(StandInServer server, int userId) {
        return server.newToken(server.user(userId));
    }

    static void register(final StandInServer server) {
        final Seed seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed_tasks.json")) {
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        STATE.put(server, seed);

        server.on("/user/class_circle_list", (body, current) -> {
            User user = loggedIn(current);
            List<Map<String, Object>> circles = new ArrayList<>();
            for (int classId : classesOf(server, user)) {
                circles.add(map("id", "CLASS_" + classId, "name", className(server, classId)));
            }
            return ok(map("circles", circles));
        });

        // 模板

        server.on("/user/task/specification", (body, current) -> {
            loggedIn(current);
            Template template = template(seed, integer(body, "task_id"));
            List<Map<String, Object>> desc = new ArrayList<>();
            for (Section section : template.desc) {
                desc.add(map("title", section.title, "content", section.content));
            }
            return ok(map("task_title", template.task_title, "desc", desc));
        });

        server.on("/user/task/standard_list", (body, current) -> {
            User user = teacher(current);
            List<Map<String, Object>> templates = new ArrayList<>();
            for (Template template : page(seed.templates, integer(body, "curr_page"), integer(body, "page_size"))) {
                Task running = running(seed, template.id, user.class_id);
                Map<String, Object> item = templateMap(template);
                item.put("publish", running != null);
                item.put("task_id", running == null ? 0 : running.id);
                templates.add(item);
            }
            int inProgress = inProgress(seed, user.class_id);
            return ok(map("excess", inProgress >= seed.quota, "alert", "本班已有" + inProgress + "个进行中的任务，继续发布会让家长难以兼顾",
                    "templates", templates));
        });

        server.on("/user/task/class_list", (body, current) -> {
            User user = loggedIn(current);
            List<Map<String, Object>> templates = new ArrayList<>();
            for (Template template : page(seed.templates, integer(body, "curr_num"), integer(body, "page_size"))) {
                Task taken = taken(server, seed, user, template.id);
                templates.add(map("standard_task_id", template.id, "task_id", taken == null ? 0 : taken.id, "task_type",
                        taken == null ? 0 : taken.task_type, "got", taken != null, "task_title", template.task_title,
                        "psn_num", participants(seed, template.id)));
            }
            return ok(map("templates", templates));
        });

        // 领取：家长为孩子领取班级的任务；老师把模板任务领到本班
        StandInServer.Handler take = (body, current) -> {
            User user = loggedIn(current);
            Template template = template(seed, integer(body, "standard_task_id"));
            Task taken = taken(server, seed, user, template.id);
            if (taken == null) {
                int classId = user.type == 1 ? childOf(server, user).class_id : user.class_id;
                int active = user.type == 1 ? activeReceptions(seed, childOf(server, user).id) : inProgress(seed, classId);
                if (active >= seed.quota) {
                    return ok(map("excess", true, "alert", "最多同时进行" + seed.quota + "个任务，完成后再来领取吧"));
                }
                taken = running(seed, template.id, classId);
                if (taken == null) {
                    taken = newTask(seed, template, classId, user.type == 1 ? 0 : user.user_id, template.end_date);
                }
                if (user.type == 1) {
                    Reception reception = new Reception();
                    reception.task_id = taken.id;
                    reception.child_id = childOf(server, user).id;
                    reception.user_id = user.user_id;
                    seed.receptions.add(reception);
                }
            }
            return ok(map("excess", false, "task_id", taken.id, "task_type", taken.task_type, "circle_id", "CLASS_" + taken.class_id));
        };
        server.on("/user/task/get", take);
        server.on("/user/task/receive", take);

        server.on("/user/task/publish", (body, current) -> {
            User user = teacher(current);
            int type = integer(body, "task_type");
            String endDate = required(body, "end_date", "请输入截止日期");
            try {
                if (LocalDate.parse(endDate).isBefore(LocalDate.now())) {
                    throw new Refusal(3004, "截止日期不能早于今天");
                }
            } catch (DateTimeParseException e) {
                throw new Refusal(3005, "截止日期的格式应为 2030-06-30");
            }
            Task task;
            if (type == 1) {
                Template template = template(seed, integer(body, "standard_task_id"));
                if (running(seed, template.id, user.class_id) != null) {
                    throw new Refusal(3006, "本班已在进行这个任务");
                }
                task = newTask(seed, template, user.class_id, user.user_id, endDate);
            } else {
                task = newTask(seed, null, user.class_id, user.user_id, endDate);
                task.task_title = required(body, "task_title", "请输入任务名称");
                task.task_desc = string(body, "task_desc");
            }
            return ok(map("excess", false, "task_id", task.id, "task_type", task.task_type, "circle_id", "CLASS_" + task.class_id));
        });

        // 任务列表：老师看本班（可按 circle_id），1 进行中，其余为已结束；家长看孩子的，1 待完成，2 已过期，3 已完成
        server.on("/user/task/list", (body, current) -> {
            User user = loggedIn(current);
            int status = integer(body, "task_status");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Task task : seed.tasks) {
                if (!classesOf(server, user).contains(task.class_id) || !circleMatches(string(body, "circle_id"), task.class_id)) {
                    continue;
                }
                boolean ended = ended(task);
                boolean show;
                boolean got = true;
                if (user.type == 1) {
                    Child child = childOf(server, user);
                    got = task.task_type == 2 || received(seed, task.id, child.id);
                    boolean done = done(seed, task, child.id) >= complete(seed, task);
                    show = status == 3 ? got && done : status == 2 ? got && !done && ended : !done && !ended;
                } else {
                    show = status == 1 ? !ended : ended;
                }
                if (show) {
                    list.add(map("task_id", task.id, "standard_task_id", task.template_id, "task_type", task.task_type,
                            "circle_id", "CLASS_" + task.class_id, "got", got, "task_title", title(seed, task),
                            "task_status", ended ? "已结束" : "截止 " + task.end_date, "psn_num", participants(seed, task)));
                }
            }
            return ok(map("developTasks", page(list, integer(body, "curr_page"), integer(body, "page_size"))));
        });

        // 详情

        server.on("/user/task/detail", (body, current) -> {
            User user = loggedIn(current);
            int type = integer(body, "type");
            Map<String, Object> detail;
            if (type == 0) {
                Template template = template(seed, integer(body, "task_id"));
                detail = templateMap(template);
                Task running = running(seed, template.id, user.class_id);
                Task taken = taken(server, seed, user, template.id);
                detail.put("standard_task_id", template.id);
                detail.put("underway", running != null);
                detail.put("got", taken != null);
                detail.put("task_complete", template.task_complete);
                detail.put("role", map("can_del", false, "can_share", false));
            } else {
                Task task = visibleTask(server, seed, user, integer(body, "task_id"));
                detail = taskMap(server, seed, task);
                detail.put("underway", !ended(task));
                detail.put("role", map("can_del", task.teacher_id == user.user_id, "can_share", false));
                if (user.type == 1) {
                    Child child = childOf(server, user);
                    int done = done(seed, task, child.id);
                    detail.put("got", task.task_type == 2 || received(seed, task.id, child.id));
                    detail.put("task_done", done);
                    detail.put("can_do", !ended(task) && done < complete(seed, task) && !doneToday(seed, task, child.id));
                    Record last = null;
                    for (Record record : recordsOf(seed, task.id, child.id)) {
                        last = record;
                    }
                    detail.put("record_id", last == null ? 0 : last.id);
                }
            }
            return ok(map("task_detail", detail));
        });

        server.on("/user/task/delete", (body, current) -> {
            User user = teacher(current);
            Task task = visibleTask(server, seed, user, integer(body, "task_id"));
            if (task.teacher_id != user.user_id) {
                throw new Refusal(3007, "只能删除自己发布的任务");
            }
            seed.tasks.remove(task);
            seed.receptions.removeIf(reception -> reception.task_id == task.id);
            seed.records.removeIf(record -> record.task_id == task.id);
            return ok(map("result", true));
        });

        server.on("/user/task/join_status", (body, current) -> {
            User user = loggedIn(current);
            Task task = visibleTask(server, seed, user, integer(body, "task_id"));
            List<String> avatars = new ArrayList<>();
            int finished = 0;
            for (Reception reception : seed.receptions) {
                if (reception.task_id == task.id) {
                    avatars.add(server.children.get(reception.child_id).avatar);
                    if (done(seed, task, reception.child_id) >= complete(seed, task)) {
                        finished++;
                    }
                }
            }
            return ok(map("join_general_situation", avatars.size() + "人参与，" + finished + "人已完成", "avatars", avatars));
        });

        server.on("/user/task/goods_list", (body, current) -> ok(map("goodsList", links(server, seed, current, body, true))));
        server.on("/user/task/article_list", (body, current) -> ok(map("articleList", links(server, seed, current, body, false))));

        server.on("/user/task/advert", (body, current) -> {
            loggedIn(current);
            int id = integer(body, "task_id");
            Template template = integer(body, "type") == 0 ? template(seed, id) : templateOf(seed, task(seed, id));
            if (template == null || template.advert_url == null || template.advert_url.isEmpty()) {
                return ok(null);
            }
            return ok(map("advert_pic", template.advert_pic, "advert_url", template.advert_url));
        });

        // 完成记录

        server.on("/user/task/status_list", (body, current) -> {
            User user = loggedIn(current);
            int type = integer(body, "type");
            List<Record> found = new ArrayList<>();
            Task task = null;
            if (type == 3) {
                template(seed, integer(body, "task_id"));
                for (Record record : seed.records) {
                    if (task(seed, record.task_id).template_id == integer(body, "task_id")) {
                        found.add(record);
                    }
                }
            } else {
                int taskId = integer(body, "task_id");
                if (taskId == 0) {
                    // a template's page: the class's task of that template, if it runs
                    Task running = running(seed, integer(body, "standard_task_id"), classOf(string(body, "circle_id")));
                    taskId = running == null ? -1 : running.id;
                }
                task = taskId == -1 ? null : visibleTask(server, seed, user, taskId);
                for (Record record : task == null ? new ArrayList<Record>() : seed.records) {
                    if (record.task_id == task.id && (type != 1 || record.child_id == integer(body, "child_id"))) {
                        found.add(record);
                    }
                }
            }
            Map<String, Object> data = records(server, seed, found, body);
            Set<Integer> children = new LinkedHashSet<>();
            for (Record record : found) {
                children.add(record.child_id);
            }
            data.put("finish_psn_num", children.size());
            if (type == 1 && task != null) {
                Child child = server.children.get(integer(body, "child_id"));
                data.put("task_title", title(seed, task));
                data.put("total_progress", done(seed, task, child == null ? 0 : child.id) + "/" + complete(seed, task));
                data.put("remaining_time_desc", ended(task) ? "已结束" : "截止 " + task.end_date);
                if (child != null) {
                    data.put("author", author(server, child.id, child.parent_id));
                }
            }
            return ok(data);
        });

        server.on("/user/task/record_history", (body, current) -> {
            User user = loggedIn(current);
            Task task = visibleTask(server, seed, user, integer(body, "task_id"));
            List<Record> found = new ArrayList<>();
            for (Record record : recordsOf(seed, task.id, integer(body, "child_id"))) {
                if (record.id != integer(body, "no_show_record_id")) {
                    found.add(record);
                }
            }
            return ok(records(server, seed, found, body));
        });

        server.on("/user/task/record_detail", (body, current) -> {
            User user = loggedIn(current);
            Record record = visibleRecord(server, seed, user, integer(body, "record_id"));
            Task task = task(seed, record.task_id);
            Map<String, Object> data = map("record_id", record.id, "task_title", title(seed, task),
                    "task_progress", progress(seed, task, record), "author", author(server, record.child_id, record.user_id),
                    "content", map("text", record.content, "pics", record.pics),
                    "role", map("can_del", record.user_id == user.user_id || task.teacher_id == user.user_id, "can_share", true));
            return ok(data);
        });

        server.on("/user/task/record_delete", (body, current) -> {
            User user = loggedIn(current);
            Record record = visibleRecord(server, seed, user, integer(body, "record_id"));
            if (record.user_id != user.user_id && task(seed, record.task_id).teacher_id != user.user_id) {
                throw new Refusal(3008, "无权删除这条记录");
            }
            seed.records.remove(record);
            return ok(map("result", true));
        });

        server.on("/user/task/complete", (body, current) -> {
            User user = loggedIn(current);
            if (user.type != 1) {
                throw new Refusal(3009, "只有家长可以完成任务");
            }
            Child child = childOf(server, user);
            Task task = visibleTask(server, seed, user, integer(body, "task_id"));
            if (task.task_type == 1 && !received(seed, task.id, child.id)) {
                throw new Refusal(3010, "请先领取任务");
            }
            if (done(seed, task, child.id) >= complete(seed, task)) {
                throw new Refusal(3011, "任务已完成");
            }
            if (doneToday(seed, task, child.id)) {
                throw new Refusal(3012, "今天已经完成过了，明天再来吧");
            }
            Record record = new Record();
            record.id = seed.records.stream().mapToInt(r -> r.id).max().orElse(9000) + 1;
            record.task_id = task.id;
            record.child_id = child.id;
            record.user_id = user.user_id;
            record.content = string(body, "content");
            record.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
            JsonElement pics = body.get("pics");
            if (pics != null && pics.isJsonArray()) {
                for (JsonElement pic : (JsonArray) pics) {
                    record.pics.add(StandInServer.GSON.fromJson(pic, Pic.class));
                }
            }
            if (record.content.isEmpty() && record.pics.isEmpty()) {
                throw new Refusal(1000, "请写下完成情况或选择图片");
            }
            record.is_overdue = ended(task) ? 1 : 0;
            Template template = templateOf(seed, task);
            record.flower_num = record.is_overdue == 1 ? 0 : template == null ? task.flower_num : template.flower_num;
            record.grow_num = record.is_overdue == 1 ? 0 : template == null ? task.grow_num : template.grow_num;
            seed.records.add(record);
            child.score += record.grow_num;
            Map<String, Object> author = author(server, child.id, user.user_id);
            return ok(map("record_id", record.id, "task_title", title(seed, task), "task_progress", progress(seed, task, record),
                    "is_overdue", record.is_overdue, "flower_num", record.flower_num, "grow_num", record.grow_num, "author", author));
        });

        // 参与统计：query_type 1 已提交 / 正在做，2 未提交 / 历史参与
        StandInServer.Handler children = (body, current) -> {
            User user = loggedIn(current);
            Task task = visibleTask(server, seed, user, integer(body, "task_id"));
            boolean first = integer(body, "query_type") != 2;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Child child : server.children.values()) {
                if (child.class_id != task.class_id) {
                    continue;
                }
                int done = done(seed, task, child.id);
                // 统计页：正在做 = 已领取未完成，历史参与 = 已完成；否则按是否提交过
                boolean show = isStatistics(body)
                        ? received(seed, task.id, child.id) && first == (done < complete(seed, task))
                        : first == (done > 0);
                if (show) {
                    list.add(map("child_id", child.id, "user_id", child.parent_id, "child_name", child.info.get("name"),
                            "avatar", child.avatar, "task_progress", done + "/" + complete(seed, task)));
                }
            }
            return ok(map("progressList", page(list, integer(body, "cur_num"), integer(body, "page_size"))));
        };
        server.on("/user/task/children_list", children);
        server.on("/user/task/statistics_children_list", (body, current) -> {
            body.addProperty("statistics_query", true);
            return children.handle(body, current);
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

    private static boolean isStatistics(JsonObject body) {
        return body.has("statistics_query");
    }

    // Helpers

    static Map<String, Object> templateMap(Template template) {
        return map("id", template.id, "task_title", template.task_title, "task_send_word", template.task_send_word,
                "task_require", template.task_require, "task_desc", map("content", template.task_desc),
                "end_date", template.end_date, "psn_num", 0);
    }

    static Map<String, Object> taskMap(StandInServer server, Seed seed, Task task) {
        Template template = templateOf(seed, task);
        Map<String, Object> detail = template == null ? new LinkedHashMap<>() : templateMap(template);
        List<String> avatars = new ArrayList<>();
        int submitted = 0;
        int classSize = 0;
        for (Child child : server.children.values()) {
            if (child.class_id == task.class_id) {
                classSize++;
                if (done(seed, task, child.id) > 0) {
                    submitted++;
                }
                if (received(seed, task.id, child.id)) {
                    avatars.add(child.avatar);
                }
            }
        }
        detail.put("task_id", task.id);
        detail.put("standard_task_id", task.template_id);
        detail.put("task_title", title(seed, task));
        if (template == null) {
            detail.put("task_desc", map("content", task.task_desc));
        }
        detail.put("class_name", className(server, task.class_id));
        detail.put("end_date", task.end_date);
        detail.put("task_status", ended(task) ? "已结束" : task.end_date);
        detail.put("past_due", ended(task));
        detail.put("user_avatar", avatars);
        detail.put("psn_num", task.task_type == 2 ? classSize : avatars.size());
        detail.put("submit_psn_num", submitted);
        detail.put("not_submit_psn_num", classSize - submitted);
        detail.put("task_complete", complete(seed, task));
        return detail;
    }

    static Map<String, Object> records(StandInServer server, Seed seed, List<Record> found, JsonObject body) {
        found.sort(Comparator.comparingLong((Record record) -> millis(record.time)).reversed());
        String before = string(body, "query_time_milli");
        int size = Math.max(1, integer(body, "size"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Record record : found) {
            if (list.size() < size && (before.isEmpty() || millis(record.time) < Long.parseLong(before))) {
                Task task = task(seed, record.task_id);
                list.add(map("record_id", record.id, "task_id", record.task_id, "circle_id", "CLASS_" + task.class_id,
                        "task_progress", progress(seed, task, record), "query_time_milli", String.valueOf(millis(record.time)),
                        "author", author(server, record.child_id, record.user_id),
                        "content", map("text", record.content, "pics", record.pics)));
            }
        }
        return map("records", list);
    }

    static Map<String, Object> author(StandInServer server, int childId, int userId) {
        Child child = server.children.get(childId);
        return map("id", userId, "child_id", childId, "type", 0, "is_vip", 0, "user_name", child.info.get("name"), "avatar", child.avatar);
    }

    // "第2次完成" for the record's place among the child's records of the task
    static String progress(Seed seed, Task task, Record record) {
        int n = 0;
        for (Record other : recordsOf(seed, task.id, record.child_id)) {
            n++;
            if (other == record) {
                break;
            }
        }
        return n + "/" + complete(seed, task);
    }

    static List<Map<String, Object>> links(StandInServer server, Seed seed, User current, JsonObject body, boolean goods) {
        loggedIn(current);
        int id = integer(body, "task_id");
        Template template = integer(body, "type") == 0 ? template(seed, id) : templateOf(seed, task(seed, id));
        List<Map<String, Object>> list = new ArrayList<>();
        if (template != null) {
            for (Link link : goods ? template.goods : template.articles) {
                list.add(map(goods ? "name" : "title", goods ? link.name : link.title, "pic", link.pic, "url", link.url));
            }
        }
        return list;
    }

    static Task newTask(Seed seed, Template template, int classId, int teacherId, String endDate) {
        Task task = new Task();
        task.id = seed.tasks.stream().mapToInt(t -> t.id).max().orElse(500) + 1;
        task.template_id = template == null ? 0 : template.id;
        task.task_type = template == null ? 2 : 1;
        task.class_id = classId;
        task.teacher_id = teacherId;
        task.end_date = endDate;
        task.task_complete = 1;
        task.flower_num = 1;
        task.grow_num = 5;
        seed.tasks.add(task);
        return task;
    }

    static boolean ended(Task task) {
        return LocalDate.parse(task.end_date).isBefore(LocalDate.now());
    }

    static int complete(Seed seed, Task task) {
        Template template = templateOf(seed, task);
        return template == null ? Math.max(1, task.task_complete) : template.task_complete;
    }

    static List<Record> recordsOf(Seed seed, int taskId, int childId) {
        List<Record> found = new ArrayList<>();
        for (Record record : seed.records) {
            if (record.task_id == taskId && record.child_id == childId) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparingLong(record -> millis(record.time)));
        return found;
    }

    static int done(Seed seed, Task task, int childId) {
        return recordsOf(seed, task.id, childId).size();
    }

    static boolean doneToday(Seed seed, Task task, int childId) {
        String today = LocalDate.now().toString();
        return recordsOf(seed, task.id, childId).stream().anyMatch(record -> record.time.startsWith(today));
    }

    static boolean received(Seed seed, int taskId, int childId) {
        return seed.receptions.stream().anyMatch(reception -> reception.task_id == taskId && reception.child_id == childId);
    }

    static int activeReceptions(Seed seed, int childId) {
        int n = 0;
        for (Reception reception : seed.receptions) {
            Task task = task(seed, reception.task_id);
            if (reception.child_id == childId && !ended(task) && done(seed, task, childId) < complete(seed, task)) {
                n++;
            }
        }
        return n;
    }

    static int inProgress(Seed seed, int classId) {
        return (int) seed.tasks.stream().filter(task -> task.class_id == classId && !ended(task)).count();
    }

    static Task running(Seed seed, int templateId, int classId) {
        for (Task task : seed.tasks) {
            if (task.template_id == templateId && task.class_id == classId && !ended(task)) {
                return task;
            }
        }
        return null;
    }

    // The task of this template that the user took: a parent's reception, a teacher's running class task
    static Task taken(StandInServer server, Seed seed, User user, int templateId) {
        if (user.type != 1) {
            return running(seed, templateId, user.class_id);
        }
        Child child = childOf(server, user);
        for (Reception reception : seed.receptions) {
            Task task = task(seed, reception.task_id);
            if (reception.child_id == child.id && task.template_id == templateId && !ended(task)) {
                return task;
            }
        }
        return null;
    }

    static int participants(Seed seed, int templateId) {
        int n = 0;
        for (Reception reception : seed.receptions) {
            if (task(seed, reception.task_id).template_id == templateId) {
                n++;
            }
        }
        return n;
    }

    static int participants(Seed seed, Task task) {
        return (int) seed.receptions.stream().filter(reception -> reception.task_id == task.id).count();
    }

    static int classOf(String circleId) {
        return circleId.startsWith("CLASS_") ? Integer.parseInt(circleId.substring(6)) : 0;
    }

    static boolean circleMatches(String circleId, int classId) {
        return circleId.isEmpty() || circleId.equals("CLASS_" + classId);
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        page = Math.max(1, page);
        size = size <= 0 ? 20 : size;
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static String className(StandInServer server, int classId) {
        for (StandInServer.School school : server.schools.values()) {
            for (StandInServer.ClassInfo info : school.classes) {
                if (info.id == classId) {
                    return info.name;
                }
            }
        }
        return "";
    }

    static User teacher(User current) {
        User user = loggedIn(current);
        if (user.type == 1) {
            throw new Refusal(3000, "只有老师可以发布任务");
        }
        return user;
    }

    static Child childOf(StandInServer server, User parent) {
        for (Child child : server.children.values()) {
            if (child.parent_id == parent.user_id) {
                return child;
            }
        }
        throw new Refusal(3013, "没有绑定孩子");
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
        throw new Refusal(103, "任务已被删除");
    }

    static Task visibleTask(StandInServer server, Seed seed, User user, int id) {
        Task task = task(seed, id);
        if (!classesOf(server, user).contains(task.class_id)) {
            throw new Refusal(3002, "无权查看该任务");
        }
        return task;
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
        throw new Refusal(103, "记录已被删除");
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("error_code", 0);
        result.put("data", data);
        return result;
    }
}
