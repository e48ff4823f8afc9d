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

    // 会员、智慧豆
    public static final String MY_VIP_INFO = "port/my_vip_info";
    public static final String VIP_OPENED_INFO = "port/vip_opened_info";
    public static final String EXCHANGE_VIP = "port/exchange_vip";
    public static final String VIP_GIFT_BAG = "user/vip_gift_bag";
    public static final String GENERATE_ORDER = "user/generate_order";
    public static final String USER_GOLD = "user/user_gold";
    public static final String WISDOM_DOU_ITEMS = "user/wisdom_dou_items";
    public static final String WISDOM_DOU_RECORD = "user/wisdom_dou_record";
    public static final String SOPH_TABLOID_LIST = "port/soph_tabloid_list";

    // 排行榜
    public static final String CLASS_STAR_RANKING = "user/ranking/class_star";
    public static final String YOUNG_STAR_RANKING = "user/ranking/young_star";
    public static final String BEST_TEACHER_RANKING = "user/ranking/best_teacher";
    public static final String RANKING_CLASS = "user/ranking/class";
    public static final String STAR_PARENT_RANKING = "user/ranking/star_parent";
    public static final String LEVEL_RANKING = "user/ranking/level";
}
