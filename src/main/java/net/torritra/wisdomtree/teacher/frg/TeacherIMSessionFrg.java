/*
 * Teacher version of the IM session list. It reuses the shared session screen with its own layout
 * and handles taps on special items. Type 1 records analytics and opens the contacts screen with
 * "from" set to 1. Type 11 opens the in-park application screen, and other types are ignored.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.im.BaseIMShowBean;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.frg.InParkApplySMTfrg;
import net.torritra.wisdomtree.core.im.frg.IMSessionFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.teacher.R;

public class TeacherIMSessionFrg extends IMSessionFrg {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void onSpecialItemClick(BaseIMShowBean baseIMShowBean) {
        if (baseIMShowBean.type == 1) {//通讯录
            // The extra event is sent only when the client type is 2. The SCHelperUtil click below
            // is tracked for every client type.
            if (App.getClientType() == 2) {
                EventTracker.getInstance().trackEvent("XiaoXi-0-XiaoXi-TongXunLu", "click");
            }

            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "通讯录", "消息");
            BundleParamsBean paramsBean = new BundleParamsBean();
            // Passes "from" = 1 to the contacts screen as a bundle parameter.
            paramsBean.addParam("from", 1);
            ActivityUtils.start(context, TeContactMainFrg.class, paramsBean);
        } else if (baseIMShowBean.type == 11) {
            ActivityUtils.start(context, InParkApplySMTfrg.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_te_sm_im_session;
    }
}
