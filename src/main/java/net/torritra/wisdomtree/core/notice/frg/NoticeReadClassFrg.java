/*
 * Shows one row per class for a notice, giving the number of unread, read or joined people against
 * the class total, and opens that class's detail screen when a row is tapped. The notice id,
 * display mode and class data arrive as bundle parameters. The same noticeId and showType are
 * passed on to the detail screen along with the tapped class's id.
 */
package net.torritra.wisdomtree.core.notice.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassResult;
import net.torritra.wisdomtree.core.frg.NopticeReadClassDetailStatusFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

/**
 * 各班的未读 (showType 0)、已读 (1) 或参加 (2) 人数；点一个班看名单
 */
public class NoticeReadClassFrg extends BaseFrg {

    @Override
    public int getLayoutId() {
        return R.layout.frg_notice_read_list;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        // Missing parameters default to 0, which means notice 0 and the unread view.
        final int noticeId = params.getIntParam("noticeId", 0);
        final int showType = params.getIntParam("showType", 0);
        // noticeData must be present in the arguments, since its classList is read next.
        GardenNoticeClassResult.GardenNoticeClass data = params.getObjectParam("noticeData",
                GardenNoticeClassResult.GardenNoticeClass.class);
        // A null class list is replaced with an empty one, which leaves the list view empty.
        final ArrayList<GardenNoticeClassResult.ClassRead> classes = data.classList == null
                ? new ArrayList<GardenNoticeClassResult.ClassRead>() : data.classList;
        ArrayList<String> rows = new ArrayList<String>();
        for (GardenNoticeClassResult.ClassRead item : classes) {
            // showType 0 gives unread as total minus read, 1 gives read, and any other value gives
            // join. For example, total 30, read 25 and join 12 show 5/30, 25/30 or 12/30.
            int count = showType == 0 ? item.total - item.read : showType == 1 ? item.read : item.join;
            rows.add(item.className + "  " + count + "/" + item.total);
        }
        ListView listView = (ListView) findRootViewById(R.id.lv_notice_read);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BundleParamsBean bean = new BundleParamsBean();
                bean.addParam("noticeId", noticeId);
                // position can index classes directly because the rows were built from it in the
                // same order with no header.
                bean.addParam("classId", classes.get(position).classId);
                bean.addParam("showType", showType);
                // Passes on the same notice and mode so the detail screen lists the matching
                // people.
                ActivityUtils.start(context, NopticeReadClassDetailStatusFrg.class, bean);
            }
        });
    }
}
