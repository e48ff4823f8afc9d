/*
 * Base fragment that builds its view once and reuses it each time the fragment's view is
 * recreated. Subclasses supply the content layout, say whether a title bar is wanted, and fill the
 * view in initData. With a title bar, the content is placed inside a shared frame below it;
 * without one, the content layout is the root. The title helpers look views up in that cached root
 * and send taps back to this fragment's onClick and onDoubleClick hooks. showLoading and
 * hideLoading share the isLoading flag, and in title mode they also share the title view's tag,
 * which holds the saved title text.
 */
package net.torritra.utils.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.DoubleClickTextView.DoubleClickListener;
import net.torritra.utils.R;

public abstract class BaseFrg extends Fragment implements OnClickListener, OnLongClickListener, DoubleClickListener {
    private static final String TAG = BaseFrg.class.getSimpleName();
    /**
     * Set in onCreate to the host Activity; the left-button handlers cast it to Activity in order
     * to finish it.
     */
    protected Context context;
    protected Context mContext;
    private View rootView;

    /**是否加载中**/
    protected boolean isLoading = false;
    /**loading 普通形式**/
    public int STATE_LOADING = 1;
    /**loading 显示在标题栏**/
    public int STATE_LOADING_TITLE = 3;

    /**
     * Stays 0 until the first layout pass after initLayout, which measures the title bar once and
     * stores its height here.
     */
    protected int titleBarHeight;
    /**
     * Assigned only by initLayout, so it is null when hasTitleBar returned false;
     * setTitleBarHidden uses it without a null check and needs the title-bar layout.
     */
    private RelativeLayout titleBar;

    private LinearLayout baseLayout;
    protected View fakeStatusBar;

    /**
     * Changes only the title bar; the content area and the fake status bar keep their visibility.
     */
    public void setTitleBarHidden(boolean isHidden) {
        titleBar.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    public abstract int getLayoutId();

    public abstract boolean hasTitleBar();

    public View getRootView() {
        return rootView;
    }

    /**
     * Unchecked generic cast: a wrong target type fails at the caller with ClassCastException, not
     * here. Returns null before onCreateView has built the root.
     */
    public final <T extends View> T findRootViewById(int id) {
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is built only on the first call, because the tag is set to true right after
        // building. Later calls with a cached root take the reuse branch, and initData is not run
        // again, so view state survives the fragment's view being recreated.
        if (rootView == null || !(Boolean) rootView.getTag()) {
            if (hasTitleBar()) {
                // The act_base frame provides the title stub, status-bar placeholder and
                // base_layout; the subclass layout is added into base_layout by initLayout.
                rootView = inflater.inflate(R.layout.act_base, container, false);
                initLayout(rootView);
            } else {
                // No frame here, so title-bar ids may be absent; setTitle-style helpers skip their
                // work because hasTitleBar is false, and the id-based helpers null-check their
                // lookups.
                rootView = inflater.inflate(getLayoutId(), container, false);
            }
            // This overwrites any tag the subclass layout root had in the no-title case.
            rootView.setTag(true);
            // Runs after inflation so the subclass can find its views through findRootViewById.
            initData(savedInstanceState);
        } else {
            // reuse the already created view: detach it from its old parent
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A cached view may still be attached to the previous container; returning it with a
            // parent makes the framework throw when it adds the view again.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The stub must be inflated before title_bar and fake_status_bar are looked up, because those
     * views exist only after inflation.
     */
    private void initLayout(View rootView) {
        ViewStub title = (ViewStub) rootView
                .findViewById(R.id.vs_title_bar);
        title.inflate();

        titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        fakeStatusBar = rootView.findViewById(R.id.fake_status_bar);
        // initLayout is only called when hasTitleBar is true, so this always sets VISIBLE here.
        titleBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);

        baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        // Inflating with a null parent discards the content root's XML layout params, so
        // MATCH_PARENT for both sizes is supplied when it is added.
        View contentView = View.inflate(getActivity(), getLayoutId(), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        baseLayout.addView(contentView, layoutParams);

        // The height is not known until layout. The listener removes itself on its first callback,
        // so titleBarHeight is recorded once and not updated by later relayouts.
        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        titleBar.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        titleBarHeight = titleBar.getMeasuredHeight();
                    }
                });
    }

    public abstract void initData(Bundle savedInstanceState);

    /**
     * Finds the view by id on each call, so it does nothing when the root has no title_bar view,
     * unlike setTitleBarHidden.
     */
    public void hideTitleBar() {
        View titleBar = findRootViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook. The title helpers register this fragment as the listener for the right icon, the
     * right text button, custom left icons and the title background, so subclasses override this
     * and switch on v.getId().
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so normal click handling can still
        // follow.
        return false;
    }

    /**
     * Called by the DoubleClickTextView title once a title helper has registered this fragment on
     * it.
     */
    @Override
    public void onDoubleClick() {

    }

    /**
     * Does nothing when the layout has no top_line view.
     */
    public void setTopLineVisible(boolean visible) {
        View view = findRootViewById(R.id.top_line);
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each title helper does nothing without a title bar. With one, it reads rootView directly, so
     * call it from initData or later, after the root exists.
     */
    protected void setTitle(int titleId) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(titleId));
            tv_title.setOnDoubleClickListener(this);
        }
    }

    protected void setTitle(String title) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);

            tv_title.setText(title);
            tv_title.setOnDoubleClickListener(this);
        }
    }

    /**
     * When showLeft is false, btn_left keeps the visibility from the layout. When true, tapping it
     * finishes the host Activity instead of reaching onClick.
     */
    protected void setTitleAndLeftButton(String title, boolean showLeft) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            tv_title.setText(title);
            if (showLeft) {
                ImageView btn_left = (ImageView) rootView
                        .findViewById(R.id.btn_left);
                btn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                btn_left.setVisibility(View.VISIBLE);
            }
            tv_title.setOnDoubleClickListener(this);
        }
    }

    protected void setTitleAndLeftButton(int titleId, boolean showLeft) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(titleId));
            if (showLeft) {
                ImageView btn_left = (ImageView) rootView
                        .findViewById(R.id.btn_left);
                btn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                btn_left.setVisibility(View.VISIBLE);
            }
            tv_title.setOnDoubleClickListener(this);
        }
    }

    /**
     * Clicks on the right text button arrive in onClick with the id btn_right_btn. The title text
     * is set after the button is shown, but everything happens in one pass, so the order does not
     * affect the result.
     */
    protected void setTitleAndRightButton(String title, boolean showLeft,
                                          String btnText) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            Button btn_right = (Button) findRootViewById(R.id.btn_right_btn);

            btn_right.setText(btnText);
            btn_right.setVisibility(View.VISIBLE);
            tv_title.setText(title);
            if (showLeft) {
                ImageView btn_left = (ImageView) rootView
                        .findViewById(R.id.btn_left);
                btn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                btn_left.setVisibility(View.VISIBLE);
            }
            tv_title.setOnDoubleClickListener(this);
            btn_right.setOnClickListener(this);

        }
    }

    /**
     * Uses the btn_right image view, separate from the btn_right_btn text button; right-icon taps
     * reach onClick with id btn_right.
     */
    protected void setTitleAndRightIcon(int titleId, boolean showLeft,
                                        int rightIconId) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(titleId));
            if (showLeft) {
                ImageView btn_left = (ImageView) rootView
                        .findViewById(R.id.btn_left);
                btn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                btn_left.setVisibility(View.VISIBLE);
            }
            ImageView right = (ImageView) rootView.findViewById(R.id.btn_right);
            right.setImageResource(rightIconId);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
            tv_title.setOnDoubleClickListener(this);

        }
    }

    /**
     * rightTextColor is passed to setTextColor(int), so it is a color value, not a color resource
     * id. The title is read as a plain TextView here and is not given the double-click listener.
     */
    protected void setTitleAndRightTextButton(int titleId, boolean showLeft,int rightTextColor, String strRight) {
        if (hasTitleBar()) {
            TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);

            tv_title.setText(getResources().getString(titleId));
            if (showLeft) {
                ImageView btn_left = (ImageView) rootView
                        .findViewById(R.id.btn_left);
                btn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                btn_left.setVisibility(View.VISIBLE);
            }
            Button right = (Button) rootView.findViewById(R.id.btn_right_btn);
            right.setTextColor(rightTextColor);
            right.setText(strRight);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    /**
     * Same as the colored variant but keeps the button's layout text color.
     */
    protected void setTitleAndRightTextButton(int titleId, boolean showLeft,String text) {
        if (hasTitleBar()) {
            TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);

            tv_title.setText(getResources().getString(titleId));
            if (showLeft) {
                ImageView btn_left = (ImageView) rootView
                        .findViewById(R.id.btn_left);
                btn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                btn_left.setVisibility(View.VISIBLE);
            }
            Button right = (Button) rootView.findViewById(R.id.btn_right_btn);
            right.setText(text);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    protected void setTitleAndRightIcon(String title, boolean showLeft,
                                        int rightIconId) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);

            tv_title.setText(title);
            if (showLeft) {
                ImageView btn_left = (ImageView) rootView
                        .findViewById(R.id.btn_left);
                btn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                btn_left.setVisibility(View.VISIBLE);
            }
            ImageView right = (ImageView) rootView.findViewById(R.id.btn_right);
            right.setImageResource(rightIconId);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
            tv_title.setOnDoubleClickListener(this);
        }
    }

    /**
     * Unlike the showLeft variants, taps on this custom left icon go to this fragment's onClick,
     * so the subclass decides what back does.
     */
    protected void setTitleAndLeftIcon(int titleId, int leftIconId) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            ImageView left = (ImageView) rootView.findViewById(R.id.btn_left);
            tv_title.setText(getResources().getString(titleId));
            left.setImageResource(leftIconId);
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(this);
            tv_title.setOnDoubleClickListener(this);
        }
    }

    /**
     * Both icons report to onClick, with ids btn_left and btn_right.
     */
    protected void setTitleAndIcons(int titleId, int leftIconId, int rightIconId) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            ImageView left = (ImageView) rootView.findViewById(R.id.btn_left);
            ImageView right = (ImageView) rootView.findViewById(R.id.btn_right);
            tv_title.setText(getResources().getString(titleId));
            left.setImageResource(leftIconId);
            left.setVisibility(View.VISIBLE);
            right.setImageResource(rightIconId);
            right.setVisibility(View.VISIBLE);
            left.setOnClickListener(this);
            right.setOnClickListener(this);
            tv_title.setOnDoubleClickListener(this);
        }
    }

    /**
     * The drawable is placed at the end (right) of the title text; setCompoundDrawablePadding
     * takes pixels, so the gap is 8 px regardless of screen density.
     */
    public void setTitleRightDrawable(int imageId) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
            tv_title.setCompoundDrawablePadding(8);
        }
    }

    /**
     * Also registers a plain click listener, so single taps on the title reach onClick with id
     * tv_title, alongside the double-click callback.
     */
    public void setTitleBackground(int imageId) {
        if (hasTitleBar()) {
            DoubleClickTextView tv_title = (DoubleClickTextView) rootView
                    .findViewById(R.id.tv_title);
            tv_title.setBackgroundResource(imageId);
            tv_title.setOnClickListener(this);
            tv_title.setOnDoubleClickListener(this);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and does nothing in the no-title layout where
     * titleBar is null.
     */
    public void setTitleBarVisibility(int visibility) {
        if(titleBar != null) {
            titleBar.setVisibility(visibility);
        }
    }

    /**
     * Badge text is capped: 5 shows "5", 150 shows "99+", and 0 or any negative count hides the
     * badge.
     */
    public void setRightSubscript(int nCount) {
        if (hasTitleBar()) {
            TextView tv_right_subscript = (TextView) rootView
                    .findViewById(R.id.tv_right_subscript_view);
            if (tv_right_subscript != null) {
                if (nCount > 0) {
                    if (nCount > 99) {
                        tv_right_subscript.setText("99+");
                    } else {
                        tv_right_subscript.setText("" + nCount);
                    }
                    tv_right_subscript.setVisibility(View.VISIBLE);
                } else {
                    tv_right_subscript.setVisibility(View.GONE);
                }
            }
        }
    }

    /****** Loading ******/
    public int STATE_NORMAL = 2;
    /**
     * showLoading has no branch for 2 or 4, so passing these values changes nothing, not even
     * isLoading.
     */
    public int STATE_EXTRA = 4;
    /**
     * @param state  loading view的样式
     *               1：中间有loading
     *               3：在 标题栏上显示loading
     */
    public void showLoading(int state) {
        // The first call inflates vs_loading_view. The stub is then replaced, so later calls find
        // ll_base_loading directly and skip this block. If neither view exists, only isLoading is
        // set.
        if(state == STATE_LOADING) {
            isLoading = true;
            View baseView = findRootViewById(R.id.ll_base_loading);
            if (null == baseView) {
                ViewStub loadingView = (ViewStub) findRootViewById(R.id.vs_loading_view);
                if (loadingView != null) {
                    loadingView.inflate();
                    baseView = findRootViewById(R.id.ll_base_loading);
                    // In a layout with a hidden title bar, the loading overlay's separator line is
                    // hidden as well.
                    if(titleBar != null && titleBar.getVisibility() == View.GONE) {
                        findRootViewById(R.id.view_line).setVisibility(View.GONE);
                    }
                    ImageView iv_loading = (ImageView) findRootViewById(R.id.iv_base_loading);
                    // The cast to AnimationDrawable requires loading_anim to be an animation-list
                    // drawable.
                    iv_loading.setBackgroundResource(R.drawable.loading_anim);
                    AnimationDrawable anim = (AnimationDrawable) iv_loading.getBackground();
                    anim.start();
                }
            }

            // On later calls the overlay is shown again and its animation restarted, since
            // hideLoading stops it.
            if (baseView != null) {
                baseView.setVisibility(View.VISIBLE);
                ImageView iv_anim = (ImageView) findRootViewById(R.id.iv_base_loading);
                ((AnimationDrawable) iv_anim.getBackground()).start();
            }
        } else if(state == STATE_LOADING_TITLE) {
            isLoading = true;
            if(titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                DoubleClickTextView tv_title = (DoubleClickTextView) findRootViewById(R.id.tv_title);
                // The current title is kept in the title view's tag for hideLoading to restore.
                // Two title-mode calls in a row without hideLoading would save the loading text
                // itself as the title.
                tv_title.setTag(tv_title.getText());
                tv_title.setText(getString(R.string.loading_text));
                TextView tv_sub_title = (TextView) rootView
                        .findViewById(R.id.tv_sub_title);
                if(tv_sub_title != null && tv_sub_title.getVisibility() == View.VISIBLE) {
                    tv_sub_title.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The branch depends on whether the centred overlay has ever been inflated, not on which mode
     * showLoading used. After the overlay exists, the title-restoring branch below is never
     * reached.
     */
    public void hideLoading() {
        if(isLoading) {
            isLoading = false;
            View baseView = findRootViewById(R.id.ll_base_loading);
            if (baseView != null) {
                ImageView iv_loading = (ImageView) findRootViewById(R.id.iv_base_loading);
                AnimationDrawable anim = (AnimationDrawable) iv_loading.getBackground();
                // Stops the animation only if it is running, then hides the overlay, which stays
                // inflated for the next showLoading.
                if(anim.isRunning()) {
                    anim.stop();
                }

                baseView.setVisibility(View.GONE);
            } else {
                if(titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                    DoubleClickTextView tv_title = (DoubleClickTextView) findRootViewById(R.id.tv_title);
                    // restore the title saved by showLoading
                    tv_title.setText((String) tv_title.getTag());
                    TextView tv_sub_title = (TextView) rootView
                            .findViewById(R.id.tv_sub_title);
                    // The subtitle is shown again whenever it has text, even if it was hidden
                    // before showLoading was called.
                    if(tv_sub_title != null && !TextUtils.isEmpty(tv_sub_title.getText())) {
                        tv_sub_title.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
