package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 只有状态的返回
 */
public class DefaultResultV2 extends net.torritra.wisdomtree.net.bean.BaseResultV2 {
}
