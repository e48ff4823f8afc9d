/*
 * Teacher version of the paradise screen built on ParadiseV5Frg. It supplies the teacher endpoint
 * and cache key to the base class. After the base setup runs, it shows a one-time tab guide
 * overlay. It then turns a view tagged with a SchoolParadiseResult.Datainfo entry into navigation:
 * a web page, or one of two fixed screens, plus a tracking event.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.TabShadowDialog;
import net.torritra.wisdomtree.core.frg.ActivitiesListFrg;
import net.torritra.wisdomtree.core.frg.ParadiseV5Frg;
import net.torritra.wisdomtree.core.frg.ParentingKnowHowFrg;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.bean.SchoolParadiseResult;
import net.torritra.wisdomtree.teacher.R;

public class TeacherParadiseFrg extends ParadiseV5Frg {

    @Override
    public String getRequestUrl() {
        return ApiUrls.TEACHER_PARADISE;
    }

    @Override
    public String getCacheKey() {
        return "teacher_paradise";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The tab guide overlay is shown only once
        boolean has_shown = CacheUtils.getBoolean(context, "te_shadow_paradise", false);
        // The overlay is limited to users whose origin is 0. For every other origin the flag is
        // never written, so they never see it.
        if (!has_shown && App.getUserInfo().getOrigin() == 0) {
            TabShadowDialog mTabShadowDialogOne = new TabShadowDialog(context, R.layout.tab_shadow_two);
            mTabShadowDialogOne.showDialog(getFragmentManager(), "");
            // The flag is written right after showing, not on dismissal. The overlay therefore
            // stays suppressed even if the screen is left before it is closed.
            CacheUtils.putBoolean(context, "te_shadow_paradise", true);
        }
    }

    @Override
    public void initLayout(View view) {
        // The tag is cast with no null or type check, so the view must carry a Datainfo tag. Type
        // 2 opens the entry's url in a web view, types 24 and 3 open fixed screens, and any other
        // type does nothing.
        SchoolParadiseResult.Datainfo datainfo = (SchoolParadiseResult.Datainfo) view.getTag();
        if (datainfo.type == 2) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("web_url", datainfo.url);
            bundleParamsBean.addParam("web_title", datainfo.title);
            ActivityUtils.start(context, WebViewDetailAct.class, bundleParamsBean);
            // The tracking point is optional per entry. A null or empty point skips the event, but
            // the web page still opens.
            if (!TextUtils.isEmpty(datainfo.point)) {
                EventTracker.getInstance().trackEvent(datainfo.point, "click");
            }
        } else if (datainfo.type == 24) {
            EventTracker.getInstance().trackEvent("LeYuan-0-LeYuan-ZhiHuiJiaoYu", "click");
            ActivityUtils.start(context, ParentingKnowHowFrg.class);
        } else if (datainfo.type == 3) {
            EventTracker.getInstance().trackEvent("LeYuan-0-LeYuan-HuoDongZhuanLan", "click");
            ActivityUtils.start(context, ActivitiesListFrg.class);
        }
    }
}
