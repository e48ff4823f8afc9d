/*
 * Adapter for the baby looks sections. Each row shows a section title and that section's albums.
 * The album views are rebuilt on every bind. Tapping an album copies its fields into a
 * CategoryBean, which is passed as the jsonStr parameter when opening LearnInfoAVFrg.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.BabyLookResult;
import net.torritra.wisdomtree.net.bean.CategoryBean;

/**
 * 宝宝看看的一栏：栏名与其专辑，点专辑打开播放页
 */
public class BabyLooksAdapter extends BaseAdapter2<BabyLookResult.Section> {

    public BabyLooksAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_baby_looks, null);
        }
        BabyLookResult.Section section = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(section.title);
        LinearLayout albums = convertView.findViewById(R.id.ll_albums);
        // Removes the recycled row's old albums before adding this section's, otherwise album
        // views would pile up across binds.
        albums.removeAllViews();
        // section.data must not be null. An empty list leaves the album strip empty.
        for (final BabyLookResult.DataInfo info : section.data) {
            View album = View.inflate(context, R.layout.item_cartoon_list_item, null);
            ((TextView) album.findViewById(R.id.tv_cartoon_name)).setText(info.cat_name);
            album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryBean bean = new CategoryBean();
                    // cat_id and parent_id arrive as text and are parsed at tap time, so "12"
                    // becomes 12. A non-numeric value throws NumberFormatException here.
                    bean.cat_id = Integer.parseInt(info.cat_id);
                    bean.cat_name = info.cat_name;
                    bean.cat_desc = info.cat_desc;
                    bean.cat_img = info.cat_img;
                    bean.parent_id = Integer.parseInt(info.parent_id);
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("jsonStr", bean);
                    ActivityUtils.start(context, LearnInfoAVFrg.class, params);
                }
            });
            albums.addView(album);
        }
        return convertView;
    }
}
