package net.torritra.wisdomtree.net.bean;

/**
 * 接口服务的返回基类，code 为 "000" 时成功
 */
public class BaseResultV2 {
    public String code;
    public String msg;
}
