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

    public DisplayImageOptions build(int defaultRes, BitmapDisplayer displayer) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).displayer(displayer).build();
    }
}
