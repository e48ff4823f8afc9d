/*
 * Shows the kindergarten album timeline with a class filter in the title bar, reusing the timeline
 * loading of EssenceCircleBaseFrg and pointing it at the album list URL. The selected class id is
 * shared state: initHeader seeds it from the client type, getClassId exposes it to the base class,
 * and onClassSelected changes it and starts a header refresh. Tapping the title requests the class
 * list through CircleRequestHelper, which calls back onClassListLoaded. Once a list has loaded
 * without error, later taps reuse it and open the picker directly.
 */
package net.torritra.wisdomtree.core.frg;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.listener.OnClassListListener;
import net.torritra.wisdomtree.core.listener.OnClassSelectListener;
import net.torritra.wisdomtree.core.net.request.CircleRequestHelper;
import net.torritra.wisdomtree.core.utils.ClassPickerHelper;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.ClassListResult;

public class TeacherKindergartenAlbumFrg extends EssenceCircleBaseFrg implements OnClassSelectListener,
        OnClassListListener {
    // -999 表示全部班级
    private int selectedClassId = -999;
    private String selectedClassName;
    /**
     * Stays null until a class list loads without error; onClick uses null to decide between
     * fetching the list and showing the picker.
     */
    private ArrayList<ClassListResult.ClassInfo> classList;

    @Override
    public int getClassId() {
        return selectedClassId;
    }

    /**
     * Keys the cache per user, so user_id 42 gives "KindergartenAlbumFrg_42"; with no user info
     * the single shared key is used.
     */
    @Override
    public String getCacheKey() {
        return App.getUserInfo() == null ? "KindergartenAlbumFrg"
                : "KindergartenAlbumFrg_" + App.getUserInfo().user_id;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public CircleBaseHeadView createHeadView() {
        return null;
    }

    @Override
    protected String getTimelineUrl() {
        return ApiUrls.KINDERGARTEN_ALBUM_LIST;
    }

    @Override
    protected void initHeader() {
        setTitleAndLeftButton("", true);
        findRootViewById(R.id.tv_title).setOnClickListener(this);

        // Client type 3 starts on all classes (-999), and type 2 is pinned to the user's own
        // class. Any other type keeps the current id and leaves the name null, so the title text
        // is set to null.
        int roleType = App.getClientType();
        if (roleType == 3) {
            selectedClassId = -999;
            selectedClassName = "全部班级";
        } else if (roleType == 2) {
            selectedClassId = App.getUserInfo().class_id;
            selectedClassName = App.getUserInfo().class_name;
        }
        setTitleText(selectedClassName);
        setTitleRightDrawable(R.drawable.icon_title_bar_title_down);
    }

    private void setTitleText(String text) {
        DoubleClickTextView titleTv = (DoubleClickTextView) findRootViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(text);
        }
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isTimeCached() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title) {// 筛选班级
            EventTracker.getInstance().trackEvent("DongTai-0-DongTai-BanJiShaiXuan", "click");
            if (classList != null) {
                setTitleRightDrawable(R.drawable.icon_title_bar_title_up2);
                // The picker is told which row to mark; -1 means no row matches the current id,
                // for example when -999 is selected and the list has no such entry.
                int classPosition = -1;
                int classSize = ListUtils.size(classList);
                for (int i = 0; i < classSize; i++) {
                    if (classList.get(i).class_id == selectedClassId) {
                        classPosition = i;
                        break;
                    }
                }
                ClassPickerHelper.getInstance().show(getActivity(), findRootViewById(R.id.tv_title), classList,
                        classPosition, this);
            } else {
                // With no list yet, the list is fetched and onClassListLoaded opens the picker
                // when it arrives.
                refreshFirst();
            }
        } else {
            super.onClick(v);
        }
    }

    private void refreshFirst() {
        // When the login check fails, no request is sent and the tap has no further effect.
        if (LoginChecker.getInstance().checkLogin(context)) {
            CircleRequestHelper.getInstance().requestClassList(context, getChildFragmentManager(),
                    this);
        }
    }

    @Override
    public void onClassListLoaded(ClassListResult result) {
        if (result != null) {
            // An empty error means success. On an error or a null result, classList stays null, so
            // the next tap asks again.
            if (TextUtils.isEmpty(result.error)) {
                classList = (ArrayList<ClassListResult.ClassInfo>) result.list;
                showClassPicker();
            }
        }

    }

    private void showClassPicker() {
        setTitleRightDrawable(R.drawable.icon_title_bar_title_up2);
        int classPosition = -1;
        int classSize = ListUtils.size(classList);
        for (int i = 0; i < classSize; i++) {
            if (classList.get(i).class_id == selectedClassId) {
                classPosition = i;
                break;
            }
        }
        ClassPickerHelper.getInstance().show(getActivity(), findRootViewById(R.id.tv_title), classList,
                classPosition, this);
    }

    @Override
    public boolean onClassSelected(Object o) {
        setTitleRightDrawable(R.drawable.icon_title_bar_title_down);
        ClassListResult.ClassInfo item = (ClassListResult.ClassInfo) o;
        // Picking the class that is already selected only resets the arrow. A new class is given
        // to the adapter before the header refresh, so the adapter and getClassId agree when the
        // reload starts.
        if (item != null && selectedClassId != item.class_id) {
            selectedClassId = item.class_id;
            if (adapter instanceof TimelineAdapter) {
                ((TimelineAdapter) adapter).setClassId(selectedClassId);
            }
            setTitleText(item.class_name);
            refreshView.headerRefreshing();
        }
        return false;
    }
}
