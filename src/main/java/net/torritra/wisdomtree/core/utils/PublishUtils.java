package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发布内容的队列
 */
public class PublishUtils {
    private static PublishUtils instance;
    private final List<Object> publishList = new ArrayList<>();

    public static synchronized PublishUtils getInstance() {
        if (instance == null) {
            instance = new PublishUtils();
        }
        return instance;
    }

    /**
     * 切换班级时清空
     */
    public void clear(Context context) {
        publishList.clear();
    }
}
