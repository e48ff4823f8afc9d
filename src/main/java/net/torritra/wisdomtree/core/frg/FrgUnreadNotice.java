/*
 * Lists the names of users who have not read a given notice. initData reads the notice id from the
 * "id" argument and requests the unread list. On success it maps each returned user to their name
 * and shows the names with a plain ArrayAdapter.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.NoticeUnreadRequest;
import net.torritra.wisdomtree.net.bean.NoticeUnreadResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 通知的未读名单：参数 id
 */
public class FrgUnreadNotice extends BaseFrg {

    @Override
    public int getLayoutId() {
        return R.layout.frg_unread_notice;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.unread_list, true);
        final ListView listView = findRootViewById(R.id.lv_unread);
        NoticeUnreadRequest request = new NoticeUnreadRequest();
        request.id = BundleParamsBean.getParamsBean(getArguments()).getIntParam("id");
        NetManager.getInstance().request(context, ApiUrls.NOTICE_UNREAD_LIST, request, NoticeUnreadResult.class,
                new ResponseCallback<NoticeUnreadResult>() {
                    @Override
                    public void onSuccess(NoticeUnreadResult result) {
                        ArrayList<String> names = new ArrayList<String>();
                        // Names keep the order in which the server returns the users.
                        for (UserInfo user : result.users) {
                            names.add(user.name);
                        }
                        // ArrayAdapter is given only a layout resource, so the root of
                        // item_timeline_comment must itself be a TextView.
                        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_timeline_comment, names));
                    }

                    // Failure is ignored: no adapter is set, so the list stays blank.
                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }
}
