/*
 * Full-screen pager over the pictures in pic_list, opening at the mPosition index. Each page is a
 * fresh ImageView that loads the original picture, and tapping any page closes the screen through
 * onClick.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 大图浏览：pic_list 中从 mPosition 张开始左右翻看，点图片关闭
 */
public class PhotoBrowserAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_photo_browser;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the adapter below can read it. A missing extra leaves it null, and the pager
        // then shows no pages.
        final ArrayList<PictureBean> pictures = (ArrayList<PictureBean>) getIntent().getSerializableExtra("pic_list");
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures == null ? 0 : pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity check matches each
                // page to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoBrowserAct.this);
                ImageLoader2.load(pictures.get(position).original_pic, image, R.drawable.icon_pic_default);
                image.setOnClickListener(PhotoBrowserAct.this);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page view once the pager drops it, so the container keeps only the
                // pages the pager still holds.
                container.removeView((View) object);
            }
        });
        // Defaults to the first picture when mPosition is absent.
        pager.setCurrentItem(getIntent().getIntExtra("mPosition", 0));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
