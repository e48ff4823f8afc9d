/*
 * Builds DisplayImageOptions in two ways. The shared singleton's build(res, displayer) makes fresh
 * options on each call. create() or builder() return a new instance whose chained setters change
 * its own builder until build(). Memory and disk caching are on in both.
 */
package net.torritra.utils.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 图片显示选项：默认图 (0 为不显示) 与显示方式
 */
public class ImageOptions {
    private static ImageOptions instance;

    public static synchronized ImageOptions getInstance() {
        if (instance == null) {
            instance = new ImageOptions();
        }
        return instance;
    }

    /**
     * Does not touch the instance builder, so the shared singleton carries no settings between
     * calls.
     */
    public DisplayImageOptions build(int defaultRes, BitmapDisplayer displayer) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).displayer(displayer).build();
    }

    // 逐项设置的选项：create() 或 builder() 起，build() 得到 DisplayImageOptions

    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);

    public static ImageOptions create() {
        return new ImageOptions();
    }

    public static ImageOptions builder() {
        return new ImageOptions();
    }

    /** 加载中、无地址与失败时的图 */
    public ImageOptions placeholder(int res) {
        builder.showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res);
        return this;
    }

    public ImageOptions displayer(BitmapDisplayer displayer) {
        builder.displayer(displayer);
        return this;
    }

    /**
     * Builds from the builder's current state, so settings made earlier on this instance carry
     * into every later build.
     */
    public DisplayImageOptions build() {
        return builder.build();
    }
}
