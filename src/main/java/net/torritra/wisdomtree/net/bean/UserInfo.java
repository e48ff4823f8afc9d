/*
 * Login response record, also reused for contacts, children and visitors' identities: ids, role,
 * school and class, membership, address book flags and nested lists. children holds further
 * UserInfo objects, so the type nests within itself, and classes stays null until it has been
 * fetched. The two pinyin fields are transient and so dropped by Java serialization, which means
 * they must be rebuilt on any copy read back.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户，登录接口的返回
 */
public class UserInfo extends BaseResult implements Serializable {
    /**
     * Starts at -1, so an instance never filled from a response has id -1 rather than 0.
     */
    public int user_id = -1;
    public String username;
    public String name;
    public String mobile;
    /** 1 家长 2 教师 */
    public int type;
    public boolean is_active;
    public int is_resetpwd;
    /** 8: 需重置密码 */
    public int jump2page;
    public int isMultiGroup;
    public int style;
    public int user_add_info;
    public String token_id;
    public int school_id;
    public String school_name;
    public int class_id;
    public int attendance_type;
    public String class_name;
    /** 姓名加称谓的拼音，搜索用 */
    public transient String name_call_pinyin;
    /** 同首字母的第一个联系人带上这个字母 */
    public transient String first_pinyin;
    /** 最后登录时间 (毫秒)，0 为从未登录 */
    public long last_login_time;
    /** 通讯录：1 受邀亲属；is_invite 为孩子的受邀亲属 (非首位联系人) */
    public int invate_status;
    public boolean is_invite;
    /** 1 已点评 */
    public int remark;
    public List<KindergarentInfoBean> commSchoolList;
    public String url_9527;
    public Mandatory mandatory;
    public int child_id;
    /** 称呼，如“妈妈” */
    public String call;
    /** 1 会员 */
    public int is_member;
    /** 2 女 */
    public int sex;
    public String avatar;
    public String birthday;
    /** 绑定手机的结果：1 成功 */
    public int status;
    /** 家长的孩子 */
    public List<UserInfo> children;
    /** 老师所带的班级，未取过时为 null */
    public ArrayList<KindergarentClassInfoBean> classes;
    /** 1 班级之星 */
    public int is_class_star;

    /** 会员类型，null 或 "normal" 为普通会员 */
    public String vip_mode;
    /** 用户来源，0 为本园注册 */
    public int origin;

    /**
     * Plain getter; origin is also public and can be read directly.
     */
    public int getOrigin() {
        return origin;
    }

    /**
     * 强制升级信息
     */
    public static class Mandatory {
        public String content;
        public String url;
    }
}
