/*
 * Relative paths passed as the url argument of NetManager.request, which resolves them with
 * ApiConfig.getFullUrl before posting JSON. Every value's first segment is one of user, port or
 * h5, and that segment selects the service. Groups are sorted by feature, but one group often
 * mixes services. Check each constant's own prefix before moving, renaming or reusing it.
 */
package net.torritra.wisdomtree.net;

/**
 * 接口路径：第一段为服务名，由 ApiConfig.getFullUrl 换成该服务的地址
 */
public class ApiUrls {
    /**
     * These are static final String literals, so the compiler copies the text into each class that
     * reads them. After editing a value, rebuild every caller, or stale classes keep sending the
     * old path.
     */
    public static final String LOGIN = "user/login";
    public static final String FIND_PASSWORD_SMS = "user/find_password_sms";
    public static final String MOBILE_CLIENT = "user/mobile_client";
    public static final String RESET_PASSWORD = "user/reset_password";
    public static final String CHANGE_PASSWORD = "user/change_password";
    /**
     * Listed with the login paths but on the port service. getFullUrl receives
     * port/switch_school_list, not a user path.
     */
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

    // 园务：园长信箱、喂药、分班播报、新风系统、学生档案
    public static final String MASTER_MAILBOX_LIST = "user/master_mailbox_list";
    public static final String MASTER_MAILBOX_SEND = "user/master_mailbox_send";
    public static final String MASTER_MAILBOX_DELETE = "user/master_mailbox_delete";
    public static final String MASTER_MAILBOX_REPLY_LIST = "user/master_mailbox_reply_list";
    public static final String FEED_MEDICINE_LIST = "port/feed_medicine/list";
    public static final String FEED_MEDICINE_DETAIL = "port/feed_medicine/detail";
    public static final String FEED_MEDICINE_REPLY_LIST = "port/feed_medicine/reply_list";
    public static final String FEED_MEDICINE_ADD_REPLY = "port/feed_medicine/add_reply";
    public static final String FEED_MEDICINE_ADD = "port/feed_medicine/add";
    /**
     * Same string as UPLOAD_IMAGE. Equal string literals are interned, so both constants refer to
     * one String object. Editing only one would send image uploads to two different paths.
     */
    public static final String UPLOAD_PIC = "port/upload_pic";
    public static final String CLASS_BROADCAST_LIST = "port/class_broadcast/list";
    public static final String CLASS_BROADCAST_STATUS = "port/class_broadcast/status";
    public static final String VENTILATION_LIST = "port/ventilation/list";
    /**
     * From here to the end of the group, the class and archive paths are on user, unlike the port
     * paths just above.
     */
    public static final String TEACHER_CLASS_LIST = "user/teacher_class_list";
    public static final String CLASS_ARCHIVES_LIST = "user/class_archives_list";
    public static final String ARCHIVES_BASE_INFO = "user/archives_base_info";
    public static final String ARCHIVES_GUARDIAN = "user/archives_guardian";
    public static final String ARCHIVES_QUERY = "user/archives_query";
    public static final String ARCHIVES_DELETE = "user/archives_delete";
    public static final String GUARDIAN_ARCHIVES_EDIT = "user/guardian_archives_edit";
    public static final String STUDENT_ARCHIVES_EDIT = "user/student_archives_edit";

    // 通讯录：添加家长、个人信息、修改教师信息、邀请、家长管理、群消息
    public static final String ADD_CHILD = "user/contacts/add_child";
    public static final String CHENGWEI_LIST = "user/contacts/chengwei_list";
    public static final String MANAGE_PARENTS = "user/contacts/manage_parents";
    public static final String PARENT_INFO_EDIT = "user/contacts/parent_info_edit";
    public static final String TE_RECOMMEND = "user/contacts/te_recommend";
    public static final String FILTER_GROUP_MESSAGE = "port/im/filter_group_message";
    public static final String OTHER_INFO = "user/contacts/other_info";
    public static final String INVITE_CREATE = "port/contacts/invite_create";
    // 班级圈 (class circle)
    public static final String CIRCLE_TIMELINE = "user/circle_timeline";
    public static final String TIMELINE = "user/timeline";
    public static final String WEIBO_DETAILS = "user/weibo_details";
    public static final String WEIBO_COMMENTS = "user/weibo_comments";
    public static final String WEIBO_COMMENT_LIST = "user/weibo_comment_list";
    /**
     * Distinct from WEIBO_COMMENT_LIST above and from CIRCLE_COMMENT_LIST, which lives under
     * user/circle_v7/.
     */
    public static final String COMMENT_LIST = "user/comment_list";
    public static final String WEIBO_PRAISE_LIST = "user/weibo_praise_list";
    public static final String WEIBO_COMMENT = "user/weibo_comment";
    /**
     * COMMENT_DELETE and DELETE_COMMENT hold different strings, user/comment_delete and
     * user/delete_comment. Swapping them changes which path the request reaches.
     */
    public static final String COMMENT_DELETE = "user/comment_delete";
    public static final String DELETE_COMMENT = "user/delete_comment";
    /**
     * Praising and cancelling are two paths rather than one toggle, so the caller picks the path
     * from the current praise state.
     */
    public static final String WEIBO_PRAISE = "user/weibo_praise";
    public static final String WEIBO_CANCEL_PRAISE = "user/weibo_cancel_praise";
    public static final String WEIBO_DELETE = "user/weibo_delete";
    public static final String WEIBO_SHIELD = "user/weibo_shield";
    public static final String WEIBO_COOK_DELETE = "user/weibo_cook_delete";
    public static final String CANCEL_ESSENCE = "user/cancel_essence";
    public static final String WEIBO_PUBLISH = "user/weibo_publish";
    public static final String MSG_BOX_LIST = "user/msg_box_list";
    public static final String MSG_UNREAD_NUMBER = "user/msg_unread_number";
    /**
     * One of only two port paths in this group, the other being UPLOAD_IMAGE. The rest go to user.
     */
    public static final String PARK_MSG_BOX = "port/park_msg_box";
    public static final String NOTICE_UNREAD_LIST = "user/notice_unread_list";
    public static final String DRAW_LOTTERY = "user/draw_lottery";
    /**
     * Three separate update paths, for child, teacher and user records. UPDATE_TEACHER_INFO is not
     * the same string as TEACHER_INFO_UPDATE in the growth group.
     */
    public static final String UPDATE_CHILD_INFO = "user/update_child_info";
    public static final String UPDATE_TEACHER_INFO = "user/update_teacher_info";
    public static final String UPDATE_USER_INFO = "user/update_user_info";
    public static final String UPDATE_TEACHER_WALL = "user/update_teacher_wall";
    public static final String UPDATE_SCHOOL_MASTER_WALL = "user/update_school_master_wall";
    /** 圈子图片上传与 UPLOAD_PIC 同一个服务 */
    public static final String UPLOAD_IMAGE = "port/upload_pic";
    // 成长记录、主页、相册、食谱 (growth)
    public static final String VISITORS_RECORD = "user/visitors_record";
    public static final String KINDERGARTEN_ALBUM_LIST = "user/kindergarten_album_list";
    public static final String TIMELINE_LIST = "user/timeline_list";
    public static final String TIMELINE_DETAIL = "user/timeline_detail";
    public static final String GET_RECIPES = "user/get_recipes";
    public static final String SM_INFO_UPDATE = "user/sm_info_update";
    /**
     * Holds user/teacher_info_update, with the words in the opposite order from
     * UPDATE_TEACHER_INFO's user/update_teacher_info. The two strings differ.
     */
    public static final String TEACHER_INFO_UPDATE = "user/teacher_info_update";
    /** 发某天的食谱，或改一条 (mongo_timeline_id) */
    public static final String PUBLISH_RECIPE = "user/publish_recipe";
    // 亲子任务
    public static final String TASK_SPECIFICATION = "user/task/specification";
    public static final String TASK_SHARE = "user/task/share";
    public static final String TASK_ADVERT = "user/task/advert";
    public static final String TASK_STANDARD_LIST = "user/task/standard_list";
    public static final String TASK_PUBLISH = "user/task/publish";
    public static final String TASK_CLASS_LIST = "user/task/class_list";
    public static final String TASK_LIST = "user/task/list";
    public static final String TASK_GET = "user/task/get";
    public static final String TASK_RECEIVE = "user/task/receive";
    public static final String TASK_DETAIL = "user/task/detail";
    public static final String TASK_DELETE = "user/task/delete";
    public static final String TASK_JOIN_STATUS = "user/task/join_status";
    public static final String TASK_GOODS_LIST = "user/task/goods_list";
    public static final String TASK_ARTICLE_LIST = "user/task/article_list";
    public static final String TASK_STATUS_LIST = "user/task/status_list";
    public static final String TASK_CHILDREN_LIST = "user/task/children_list";
    public static final String TASK_STATISTICS_CHILDREN_LIST = "user/task/statistics_children_list";
    public static final String TASK_COMPLETE = "user/task/complete";
    public static final String TASK_RECORD_DETAIL = "user/task/record_detail";
    public static final String TASK_RECORD_HISTORY = "user/task/record_history";
    public static final String TASK_RECORD_DELETE = "user/task/record_delete";
    public static final String CLASS_CIRCLE_LIST = "user/class_circle_list";
    // 我的页与设置：签到、收藏、评论、举报、反馈、换绑手机、退出幼儿园
    public static final String TEACHER_TAB_MORE = "user/teacher_tab_more";
    public static final String SIGN_IN = "user/sign_in";
    public static final String ABOUT_US = "user/about_us";
    /**
     * The h5 entries carry their own first segment, so getFullUrl maps them to that service rather
     * than to user or port. The three TYPE constants end in parent, teacher and principal
     * respectively.
     */
    public static final String ABOUT_URL_TYPE_1 = "h5/about/parent";
    public static final String ABOUT_URL_TYPE_2 = "h5/about/teacher";
    public static final String ABOUT_URL_TYPE_3 = "h5/about/principal";
    public static final String PROTECT_URL = "h5/about/privacy";
    public static final String PROVISION_URL = "h5/about/terms";
    public static final String CHECK_UPDATE = "user/check_update";
    public static final String FEEDBACK = "user/feedback";
    public static final String MEIQIA_URL = "user/meiqia_url";
    public static final String SMS_CONFIRM = "user/sms_confirm";
    public static final String INIT_PASSWORD = "user/init_password";
    public static final String CHECK_RESET_MOBILE = "user/check_reset_mobile";
    public static final String RESET_MOBILE_CAPTCHA = "user/reset_mobile_captcha";
    public static final String RESET_MOBILE = "user/reset_mobile";
    /**
     * There are two favourites pairs. COLLECTION_LIST and COLLECTION_CANCEL are on user, while
     * COLLECT_LIST and CANCEL_COLLECT are under port/collect/. They are different paths on
     * different services.
     */
    public static final String COLLECTION_LIST = "user/collection_list";
    public static final String COLLECTION_CANCEL = "user/collection_cancel";
    public static final String COLLECT_LIST = "port/collect/list";
    public static final String CANCEL_COLLECT = "port/collect/cancel";
    public static final String MY_TRAIN_LIST = "port/train/my_list";
    public static final String MY_COMMENT = "port/comment/my_list";
    public static final String ADD_COMMENT = "port/comment/add";
    /**
     * Holds port/comment/delete, not either of the user delete-comment strings in the class-circle
     * group.
     */
    public static final String DELETE_ARTICLE_COMMENT = "port/comment/delete";
    public static final String COMMENT_PRAISE = "port/comment/praise";
    public static final String MSG_COMMENT_OR_PRAISE_LIST = "port/remind/list";
    /**
     * Sends to the read path under port/remind/.
     */
    public static final String CANCEL_REMIND = "port/remind/read";
    public static final String MSG_SINGLE_COMMENT = "port/remind/comment";
    public static final String REPORT_LIST = "port/report/reasons";
    public static final String SUBMIT_REPORT = "port/report/submit";
    public static final String GET_PROTOCOL = "port/school/protocol";
    /**
     * Holds port/school/dimission_list, the list path that pairs with EXIT_SCHOOL's
     * port/school/dimission.
     */
    public static final String KINDERGARENT_INFO_LIST = "port/school/dimission_list";
    public static final String EXIT_SCHOOL = "port/school/dimission";
    // 考勤卡、考勤机、入园申请
    public static final String MACHINE_LIST = "port/attendance/machine_list";
    /**
     * The v2 suffix is part of the path string itself. No other card-list constant is defined
     * here.
     */
    public static final String CARD_LIST_V2 = "port/attendance/card_list_v2";
    public static final String BIND_CARD_MESSAGE = "port/attendance/bind_card_message";
    public static final String BIND_CARD = "port/attendance/bind_card";
    public static final String LOSS_OR_RECOVER = "port/attendance/loss_or_recover";
    public static final String UNBIND_CARD = "port/attendance/unbind_card";
    public static final String SCHOOL_TEACHER_LIST = "port/attendance/school_teacher_list";
    public static final String CLASS_LIST = "user/class_list";
    public static final String CHILD_INFO = "port/child_info";
    public static final String CLASSES_LIST = "user/classes_list";
    public static final String GET_CHILD_INFO = "port/get_child_info";
    /**
     * The apply list, accept, refuse and classes paths all nest under port/in_park/.
     */
    public static final String IN_PARK_APPLY_LIST = "port/in_park/apply_list";
    public static final String IN_PARK_ACCEPT = "port/in_park/accept";
    public static final String IN_PARK_REFUSE = "port/in_park/refuse";
    public static final String IN_PARK_CLASSES = "port/in_park/classes";
    // 考勤：幼儿考勤、统计、请假审核，教师打卡及其记录
    public static final String CHILD_ATTENDANCE_LIST = "user/attendance/child_list";
    public static final String ATTENDANCE_STATISTICS = "user/attendance/statistics";
    public static final String LEAVE_AUDIT_LIST = "user/attendance/leave_list";
    public static final String LEAVE_AUDIT_SUBMIT = "user/attendance/leave_audit";
    public static final String TEACHER_PUNCH_INFO = "user/punch/info";
    public static final String TEACHER_PUNCH_CARD = "user/punch/card";
    public static final String PUNCH_HISTORY = "user/punch/history";
    public static final String TEACHER_PUNCH_MONTH = "port/punch/month";
    public static final String TEACHER_PUNCH_DAY = "port/punch/day";
    public static final String TEACHER_ATTENDANCE_RATE = "port/attendance/teacher_rate";
    public static final String REPLENISH_SIGN = "port/attendance/replenish_sign";
    public static final String ATTENDANCE_MONTH = "port/attendance/month";
    /**
     * LEAVE_REVIEW_LIST (port/attendance/leave_review) and LEAVE_AUDIT_LIST
     * (user/attendance/leave_list) are different paths on different services.
     */
    public static final String LEAVE_REVIEW_LIST = "port/attendance/leave_review";
    public static final String SCHOOL_PUNCH_LIST = "port/attendance/teacher_punched";
    // 学习与媒体 (发现 tab)
    public static final String BANNER_ADS = "user/banner_ads";
    public static final String TEACHER_PARADISE = "user/teacher_paradise";
    public static final String ACTIVITIES_LIST = "user/activities_list";
    public static final String SECOND_LIST = "port/second_list";
    public static final String STUDY_LIST = "user/study_list";
    public static final String STUDY_DETAIL = "user/study_detail";
    public static final String STUDY_INFO = "user/study_info";
    public static final String UPDATE_DOWN_COUNT = "user/update_down_count";
    public static final String LEARNING_CATEGORY = "user/learning_category";
    public static final String LEARNING_CATEGORY_LIST = "user/learning_category_list";
    /**
     * Holds user/hot_topics. HOT_TOPICS_LIST in the circle v7 group is user/circle_v7/hot_topics,
     * a separate path.
     */
    public static final String HOT_TOPICS = "user/hot_topics";
    public static final String STREAM_LIST = "port/stream_list";
    public static final String STREAM_STATUS = "port/stream_status";
    /**
     * Starting and ending a live stream use two separate port paths, and STREAM_STATUS is a third.
     */
    public static final String LAUNCH_LIVE = "port/launch_live";
    public static final String END_LIVE = "port/end_live";
    public static final String CARTOON_LIST = "user/cartoon_list";
    public static final String BABY_LOOK = "user/baby_look";
    public static final String DIRECTIONAL_FLOW = "user/directional_flow";
    public static final String PGC_CLASSIFY = "port/pgc_classify";
    public static final String SOPH_TABLOID_EMAIL = "port/soph_tabloid_email";
    public static final String DOCTOR_INFO = "port/doctor_info";
    public static final String PROBLEM_LIST = "port/problem_list";
    public static final String CHILDREN_AREA = "port/children_area";
    public static final String ZHH_WORK_LIST = "port/zhh_work_list";
    public static final String ALBUM_DETAIL = "port/album_detail";
    public static final String ALBUM_READ_NUM = "port/album_read_num";
    public static final String PAY_WISDOM = "port/pay_wisdom";
    /**
     * Following and unfollowing are separate paths, so the caller picks one from the current
     * state.
     */
    public static final String ADD_ATTENTION = "port/add_attention";
    public static final String CANCEL_ATTENTION = "port/cancel_attention";
    public static final String PROBLEM_INFO = "port/problem_info";
    public static final String ASK_PROBLEM = "port/ask_problem";
    public static final String DELETE_PROBLEM = "port/delete_problem";
    public static final String GROW_LIST = "user/grow_list";
    public static final String GROW_HEADER = "user/grow_header";
    public static final String HEADER_LINK_CLICK = "user/header_link_click";
    /**
     * The last three constants of the group go back to port after the three user grow and header
     * paths.
     */
    public static final String COMMENT_PRAISE_COUNT = "port/comment_praise_count";
    public static final String COLLECT_AND_PRAISE = "port/collect_and_praise";
    public static final String TRAINING_IS_PAY = "port/training_is_pay";
    // 圈子 v7：文章、评论、点赞、话题、商品、消息盒子
    public static final String CIRCLE_ARTICLE = "user/circle_v7/article";
    public static final String CIRCLE_ARTICLE_LIST = "user/circle_v7/article_list";
    public static final String CIRCLE_ARTICLE_RECOMMEND = "port/circle_v7/article_recommend";
    public static final String CIRCLE_ARTICLE_TOP = "user/circle_v7/article_top";
    public static final String CIRCLE_COMMENTS = "user/circle_v7/comments";
    public static final String CIRCLE_COMMENT_LIST = "user/circle_v7/comment_list";
    public static final String CIRCLE_TOP_COMMENTS = "user/circle_v7/top_comments";
    public static final String CIRCLE_COMMENT_PUBLISH = "user/circle_v7/comment_publish";
    /**
     * Holds the reply path user/circle_v7/reply_publish, not CIRCLE_COMMENT_PUBLISH's
     * comment_publish.
     */
    public static final String COMMENT_PUBLISH = "user/circle_v7/reply_publish";
    public static final String CIRCLE_COMMENT_TOP = "port/circle_v7/comment_top";
    public static final String CIRCLE_INFO = "user/circle_v7/info";
    public static final String CIRCLE_PRAISES = "user/circle_v7/praises";
    public static final String CIRCLE_PRAISE = "user/circle_v7/praise";
    public static final String CIRCLE_BLOCK = "user/circle_v7/block";
    public static final String CIRCLE_ARTICLE_DELETE = "user/circle_v7/article_delete";
    public static final String CIRCLE_COMMENT_DELETE = "user/circle_v7/comment_delete";
    public static final String CIRCLE_REPORT = "user/circle_v7/report";
    public static final String CIRCLE_ARTICLE_PUBLISH = "user/circle_v7/article_publish";
    public static final String CIRCLE_USER_PROFILE = "user/circle_v7/user_profile";
    public static final String TOPIC_HOT_LIST = "user/circle_v7/topic_hot_list";
    public static final String HOT_TOPICS_LIST = "user/circle_v7/hot_topics";
    public static final String THEME_ACTIVITIES_LIST = "user/circle_v7/theme_activities";
    public static final String MSG_LIST = "user/circle_v7/msg_list";
    public static final String CIRCLE_GROUP_ADS = "port/circle_v7/group_ads";
    public static final String CIRCLE_CLASS_ADS = "port/circle_v7/class_ads";
    public static final String CIRCLE_AD_COUNT = "port/circle_v7/ad_count";
    /**
     * The goods constants end in _URL but, like the rest, hold a relative path under port/goods/
     * that getFullUrl resolves.
     */
    public static final String GOODS_LIST_URL = "port/goods/list";
    public static final String ADD_GOODS_URL = "port/goods/add";
    public static final String DEL_GOODS_URL = "port/goods/delete";
    // 通知 (notices)
    public static final String NOTICE_LIST = "user/notice_list";
    public static final String NOTICE_READ_STATUS = "user/notice_read_status";
    public static final String NOTICE_SERVICE_STATUS = "user/notice_service_status";
    public static final String NOTICE_CLASS_READ_STATUS = "port/notice/class_read_status";
    public static final String NOTICE_CLASS_READ_DETAIL = "port/notice/class_read_detail";

    // workstate (园务、班级圈头部、发布菜单)
    public static final String TEACHER_HEAD_INFO = "user/teacher_head_info";
    public static final String WORKSTATE_CARD_LIST = "port/workstate/card_list";
    public static final String WORKSTATE_CARD_MODIFY = "port/workstate/card_modify";
    public static final String WORK_STATE_MENU_LIST = "port/workstate/menu_list";
    public static final String WORK_STATE_MENU_EDIT = "port/workstate/menu_edit";
    public static final String CHILD_ATTENDANCE = "port/workstate/card/child_attendance";
    public static final String VEHICLE_ATTENDANCE = "port/workstate/card/vehicle_attendance";
    public static final String CLASS_STAR = "port/workstate/card/class_star";
    public static final String CLASS_STAR_RECEIVE_PRIZE = "port/workstate/card/class_star_prize";
    public static final String SAVE_PUBLISH_RECORD = "port/workstate/card/publish_record";
    public static final String CARD_WEATHER = "port/workstate/card/weather";
    public static final String CARD_TEACHER_RANK = "port/workstate/card/teacher_rank";
    public static final String CARD_ADS = "user/workstate/card_ads";
    public static final String IS_INIT_SCHOOL = "port/attendance/is_init_school";
    // push (程序启动与推送)
    public static final String SYSTEM_NOTICE_URL = "h5/system_notice/";
    public static final String GOVERNMENT_AFFAIRS_LIST = "port/government/notice_list";
    // 园所通知 (garden notices: lists, detail, sign-up or vote, comments and likes)
    public static final String GARDEN_NOTICE_LIST = "port/notice/detail";
    public static final String NOTICE_ALL_LIST = "port/notice/all_list";
    public static final String NOTICE_PUSH_LIST = "port/notice/push_list";
    public static final String NOTICE_PULL_LIST = "port/notice/pull_list";
    public static final String NOTICE_COMMENT_LIST = "port/notice/comment_list";
    public static final String NOTICE_PRAISE_LIST = "port/notice/praise_list";
    public static final String NOTICE_COMMENT_DELETE = "port/notice/comment_delete";
    /**
     * Joining and voting share a single path.
     */
    public static final String NOTICE_JOIN_OR_VOTE = "port/notice/join_or_vote";
    public static final String NOTICE_COMMENT = "port/notice/comment";
    /**
     * Praise and cancel-praise are separate paths, like the class-circle pair.
     */
    public static final String NOTICE_PRAISE = "port/notice/praise";
    public static final String NOTICE_CANCEL_PRAISE = "port/notice/cancel_praise";
    public static final String NOTICE_DELETE = "port/notice/delete";
    public static final String NOTICE_PUBLISH = "port/notice/publish";
    // 通讯录 (contacts): 邀请亲属、群禁言
    public static final String SEND_SMS_CODE = "user/contacts/send_sms_code";
    public static final String CONFIRM_SMS_CODE = "user/contacts/confirm_sms_code";
    public static final String INVITE_FAMILY = "user/contacts/invite_family";
    /**
     * Nested under port/im/ alongside FILTER_GROUP_MESSAGE, while the rest of this group is on
     * user except SET_MAIN_CONTACT.
     */
    public static final String WY_IM_TEAM_MUTE = "port/im/team_mute";
    public static final String CLASS_CONTACT_LIST = "user/contacts/class_contact_list";
    public static final String RECOMMEND = "user/contacts/recommend";
    public static final String SET_MAIN_CONTACT = "port/contacts/set_main_contact";
    public static final String CHILD_NAME_EDIT = "user/contacts/child_name_edit";
    // 点评 (reviews)
    public static final String COMMENT_CHILD = "user/comment_child";
    public static final String CHILD_COMMENTS = "user/child_comments";
    public static final String COMMENT_CHILD_DELETE = "user/comment_child_delete";
    public static final String REVIEW_LIST = "user/review_list";
    public static final String REVIEW_COMMENT = "user/review_comment";
    public static final String SCHOOL_CONTACT_LIST = "user/school_contact_list";
    // workstate: kindergarten tab (幼儿园)
    public static final String KINDERGARTEN_TAB = "user/kindergarten_tab";
    public static final String CLEAN_RED_DOT = "user/clean_red_dot";
}
