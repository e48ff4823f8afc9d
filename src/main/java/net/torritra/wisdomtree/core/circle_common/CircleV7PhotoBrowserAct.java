/*
 * Full-screen pager over the pictures passed as pic_list, opening at position. Each page is a
 * plain ImageView loaded from the picture's url, and tapping any page closes the screen.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 看大图：pic_list 里的图片，从 position 开始，可左右翻；点图片关闭
 */
public class CircleV7PhotoBrowserAct extends Activity {
    private ArrayList<CircleV7Article.Pic> pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_browser);
        pics = (ArrayList<CircleV7Article.Pic>) getIntent().getSerializableExtra("pic_list");
        if (pics == null) {
            // A missing extra becomes an empty list, so the pager simply has no pages.
            pics = new ArrayList<>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is built on demand. The ImageView itself is returned as the page key,
                // which is why isViewFromObject compares identity and destroyItem removes that
                // same view.
                ImageView image = new ImageView(CircleV7PhotoBrowserAct.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader2.load(pics.get(position).url, image, R.drawable.icon_pic_default);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Defaults to the first picture; ViewPager clamps a position past either end to the
        // nearest page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
