// Stand-in backend: login, SMS codes, password reset and change, school switching.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.ClassInfo;
import standin.StandInServer.Refusal;
import standin.StandInServer.School;
import standin.StandInServer.User;

import static standin.StandInServer.classesOf;
import static standin.StandInServer.integer;
import static standin.StandInServer.loggedIn;
import static standin.StandInServer.required;
import static standin.StandInServer.string;

class AccountHandlers {

    static void register(final StandInServer server) {
        server.on("/user/login", (body, current) -> {
            User user;
            int loginType = integer(body, "loginType");
            String username = string(body, "username");
            if (loginType == 3) {
                Integer id = server.tokens.get(string(body, "token_id"));
                if (id == null) {
                    throw new Refusal(1003, "登录已失效，请重新登录");
                }
                user = server.user(id);
            } else {
                required(body, "username", "请输入账号");
                List<User> accounts = server.usersByMobile(username);
                if (accounts.isEmpty()) {
                    throw new Refusal(1001, "账号不存在");
                }
                user = accounts.get(0);
                for (User account : accounts) {
                    if (account.user_id == integer(body, "userId")) {
                        user = account;
                    }
                }
                if (loginType == 2) {
                    if (!server.takeSmsCode(username, required(body, "verificationCode", "请输入验证码"))) {
                        throw new Refusal(1005, "验证码错误或已过期");
                    }
                } else if (!user.password.equals(required(body, "password", "请输入密码"))) {
                    throw new Refusal(1002, "密码错误");
                }
            }
            int classId = integer(body, "classId");
            if (classId != 0 && classesOf(user).contains(classId)) {
                user.class_id = classId;
            }
            return userInfo(server, user);
        });

        server.on("/user/find_password_sms", (body, current) -> {
            String mobile = required(body, "mobile", "请输入手机号");
            if (server.usersByMobile(mobile).isEmpty()) {
                throw new Refusal(1004, "该手机号未注册");
            }
            server.newSmsCode(mobile);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("expires_in", 300);
            return result;
        });

        server.on("/user/mobile_client", (body, current) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_parent", 0);
            data.put("is_teacher", 0);
            data.put("is_president", 0);
            for (User user : server.usersByMobile(required(body, "mobile", "请输入手机号"))) {
                data.put(user.type == 1 ? "is_parent" : user.type == 2 ? "is_teacher" : "is_president", 1);
            }
            return Collections.singletonMap("data", data);
        });

        server.on("/user/reset_password", (body, current) -> {
            if (integer(body, "user_id") != 0) {
                return ContactsHandlers.of(server).resetByTeacher(body, current);
            }
            String mobile = required(body, "mobile", "请输入手机号");
            String code = required(body, "code", "请输入验证码");
            String password = checkedPassword(string(body, "new_password"));
            if (!server.takeSmsCode(mobile, code)) {
                throw new Refusal(1005, "验证码错误或已过期");
            }
            for (User user : server.usersByMobile(mobile)) {
                user.password = password;
                user.is_resetpwd = 0;
                user.jump2page = 0;
            }
            return new LinkedHashMap<>();
        });

        server.on("/user/change_password", (body, current) -> {
            User user = loggedIn(current);
            if (!user.password.equals(string(body, "old_password"))) {
                throw new Refusal(1006, "原密码错误");
            }
            String password = checkedPassword(string(body, "new_password"));
            if (!password.equals(string(body, "new_password2"))) {
                throw new Refusal(1007, "两次输入的密码不一致");
            }
            for (User account : server.usersByMobile(user.mobile)) {
                account.password = password;
            }
            return new LinkedHashMap<>();
        });

        server.on("/port/switch_school_list", (body, current) -> {
            User user = loggedIn(current);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "000");
            result.put("data", Collections.singletonMap("commSchoolList", schoolList(server, user)));
            return result;
        });
    }

    private static String checkedPassword(String password) {
        if (password.length() < 6 || password.length() > 30) {
            throw new Refusal(1008, "密码长度为6-30位");
        }
        return password;
    }

    /** The user's accounts in every school, each with a token to log in to it. */
    private static List<Map<String, Object>> schoolList(StandInServer server, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User account : server.usersByMobile(user.mobile)) {
            if (account.type != user.type) {
                continue;
            }
            School school = server.schools.get(account.school_id);
            List<Map<String, Object>> classes = new ArrayList<>();
            for (ClassInfo info : school.classes) {
                if (classesOf(account).contains(info.id)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("classId", info.id);
                    item.put("className", info.name);
                    classes.add(item);
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("schoolId", school.id);
            item.put("schoolName", school.name);
            item.put("userId", account.user_id);
            item.put("token_id", account == user ? "" : server.newToken(account));
            item.put("classList", classes);
            list.add(item);
        }
        return list;
    }

    static Map<String, Object> userInfo(StandInServer server, User user) {
        List<Map<String, Object>> schools = schoolList(server, user);
        int classCount = 0;
        for (Map<String, Object> school : schools) {
            classCount += ((List<?>) school.get("classList")).size();
        }
        School school = server.schools.get(user.school_id);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", user.user_id);
        info.put("username", user.mobile);
        info.put("name", user.name);
        info.put("mobile", user.mobile);
        info.put("type", user.type);
        info.put("is_active", user.is_active);
        info.put("is_resetpwd", user.is_resetpwd);
        info.put("jump2page", user.jump2page);
        info.put("isMultiGroup", classCount > 1 ? 1 : 0);
        info.put("token_id", server.newToken(user));
        info.put("school_id", school.id);
        info.put("school_name", school.name);
        info.put("class_id", user.class_id);
        ClassInfo classInfo = server.classOf(user);
        info.put("class_name", classInfo == null ? "" : classInfo.name);
        info.put("commSchoolList", schools);
        // the classes taught in this school (contacts show the class name when there are several)
        List<Map<String, Object>> classes = new ArrayList<>();
        for (ClassInfo info2 : school.classes) {
            if (classesOf(user).contains(info2.id)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("school_id", school.id);
                item.put("school_name", school.name);
                item.put("class_id", info2.id);
                item.put("class_name", info2.name);
                classes.add(item);
            }
        }
        info.put("classes", classes);
        return info;
    }
}
