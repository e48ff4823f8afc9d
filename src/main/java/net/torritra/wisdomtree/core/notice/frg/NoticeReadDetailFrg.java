/*
 * Shows the names of one group of parents for a notice in a plain list. initData reads the
 * showType int and the noticeData object from the fragment's arguments through BundleParamsBean.
 * It picks one of the notice's three user lists, copies each user's name into a string list, and
 * hands that list to an ArrayAdapter on the layout's ListView.
 */
package net.torritra.wisdomtree.core.notice.frg;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassDetailResult;

/**
 * 一个班未读 (showType 0)、已读 (1) 或参加 (2) 的家长名单
 */
public class NoticeReadDetailFrg extends BaseFrg {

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
        int showType = params.getIntParam("showType", 0);
        GardenNoticeClassDetailResult.GardenNoticeClassDetail data = params.getObjectParam("noticeData",
                GardenNoticeClassDetailResult.GardenNoticeClassDetail.class);
        // 0 picks unreadList, 1 picks readList, and any other value picks joinList, so an unknown
        // showType shows the join list.
        ArrayList<GardenNoticeClassDetailResult.ReadUser> users = showType == 0 ? data.unreadList
                : showType == 1 ? data.readList : data.joinList;
        ArrayList<String> names = new ArrayList<String>();
        // A missing list leaves names empty, which gives an empty ListView rather than a failure.
        if (users != null) {
            for (GardenNoticeClassDetailResult.ReadUser user : users) {
                names.add(user.name);
            }
        }
        ListView listView = (ListView) findRootViewById(R.id.lv_notice_read);
        // simple_list_item_1 shows one line of text per name, in the order of the chosen list.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
    }
}
