/*
 * Holds error_code and the error text, the envelope shared by its subclasses.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 用户服务的返回基类
 */
public class BaseResult {
    public int error_code;
    public String error;
}
