/*
 * Request with two boolean switches, buseragent and needAES; neither of them is transient.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 直接请求一个地址（如广告回调）
 */
public class RequestCfgBean extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public boolean buseragent;
    public boolean needAES;
}
