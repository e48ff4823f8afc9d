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
    public static final String UPLOAD_PIC = "port/upload_pic";
    public static final String CLASS_BROADCAST_LIST = "port/class_broadcast/list";
    public static final String CLASS_BROADCAST_STATUS = "port/class_broadcast/status";
    public static final String VENTILATION_LIST = "port/ventilation/list";
    public static final String TEACHER_CLASS_LIST = "user/teacher_class_list";
    public static final String CLASS_ARCHIVES_LIST = "user/class_archives_list";
    public static final String ARCHIVES_BASE_INFO = "user/archives_base_info";
    public static final String ARCHIVES_GUARDIAN = "user/archives_guardian";
    public static final String ARCHIVES_QUERY = "user/archives_query";
    public static final String ARCHIVES_DELETE = "user/archives_delete";
    public static final String GUARDIAN_ARCHIVES_EDIT = "user/guardian_archives_edit";
    public static final String STUDENT_ARCHIVES_EDIT = "user/student_archives_edit";
}
