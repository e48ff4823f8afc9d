package net.torritra.wisdomtree.net;

/**
 * 接口路径：第一段为服务名，由 ApiConfig.getFullUrl 换成该服务的地址
 */
public class ApiUrls {
    public static final String LOGIN = "user/login";
    public static final String FIND_PASSWORD_SMS = "user/find_password_sms";
    public static final String MOBILE_CLIENT = "user/mobile_client";
    public static final String RESET_PASSWORD = "user/reset_password";
    public static final String CHANGE_PASSWORD = "user/change_password";
    public static final String SWITCH_SCHOOL_LIST = "port/switch_school_list";

    // 排行榜
    public static final String CLASS_STAR_RANKING = "user/ranking/class_star";
    public static final String YOUNG_STAR_RANKING = "user/ranking/young_star";
    public static final String BEST_TEACHER_RANKING = "user/ranking/best_teacher";
    public static final String RANKING_CLASS = "user/ranking/class";
    public static final String STAR_PARENT_RANKING = "user/ranking/star_parent";
    public static final String LEVEL_RANKING = "user/ranking/level";
}
