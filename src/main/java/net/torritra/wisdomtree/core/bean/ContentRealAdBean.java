/*
 * Ad event record whose model, brand and Android OS version are filled from ScreenUtils at
 * construction, with the user, ad, timing and network fields set by the caller.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.utils.ScreenUtils;

public class ContentRealAdBean {
    public int user_id;
    public int child_id;
    public int ad_id;
    public String element;//元素
    public long timestamp;//时间戳
    public String model=ScreenUtils.getModel();//机型
    public String version;//版本号
    public String network;//网络
    public long duration;//时间间隔
    public String brand=ScreenUtils.getBrand();//手机品牌
    public String dpi;
    public String sys_ver="Android "+ScreenUtils.getOsVersion();
    public int isok;//广告点击行为
}
