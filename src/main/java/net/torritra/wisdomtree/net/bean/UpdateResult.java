/*
 * Response giving the newest version_code, its release text in content and the download url.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 最新版本：版本号、说明与下载地址
 */
public class UpdateResult extends BaseResult {
    public int version_code;
    public String content;
    public String url;
}
