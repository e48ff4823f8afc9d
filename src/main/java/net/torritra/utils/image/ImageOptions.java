package net.torritra.utils.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 图片显示选项：在默认选项（内存与磁盘缓存）上设置
 */
public class ImageOptions {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);

    public static ImageOptions builder() {
        return new ImageOptions();
    }

    public ImageOptions displayer(BitmapDisplayer displayer) {
        builder.displayer(displayer);
        return this;
    }

    public DisplayImageOptions build() {
        return builder.build();
    }
}
