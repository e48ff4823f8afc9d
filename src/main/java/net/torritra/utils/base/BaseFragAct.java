/*
 * Base activity that builds the content view in onCreate, optionally placing the subclass layout
 * under a stub-inflated title bar. It also offers title bar setup and a lazily inflated loading
 * view. The helpers look views up by id, so they work only after onCreate has set the content
 * view, and they silently skip absent views. Title buttons set up with icons send their clicks to
 * onClick, which subclasses override.
 */
package net.torritra.utils.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.R;

/**
 * Activity 基类：isTitleEnabled() 为 true 时把布局放进带标题栏的 act_base
 */
public abstract class BaseFragAct extends FragmentActivity implements OnClickListener {
    /**
     * context and mContext both point at this activity and are set in onCreate.
     */
    protected Activity context;
    protected Activity mContext;

    protected boolean isLoading = false;
    /**
     * These state codes are instance fields, not constants, and only STATE_LOADING has an effect
     * in showLoading.
     */
    public int STATE_LOADING = 1;
    public int STATE_NORMAL = 2;
    public int STATE_LOADING_TITLE = 3;
    public int STATE_EXTRA = 4;
    /** 子类 showLoading 的默认样式 */
    protected int loadingStyle = STATE_NORMAL;

    public abstract int getLayoutId();

    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        // isTitleEnabled and getLayoutId run during this onCreate, before the subclass onCreate
        // continues past its super call. They must not depend on fields the subclass sets
        // afterwards.
        if (isTitleEnabled()) {
            setContentView(R.layout.act_base);
            ((ViewStub) findViewById(R.id.vs_title_bar)).inflate();
            // The title bar stub was inflated just above, and the subclass layout is then added as
            // a child of base_layout.
            LinearLayout baseLayout = (LinearLayout) findViewById(R.id.base_layout);
            View.inflate(this, getLayoutId(), baseLayout);
        } else {
            setContentView(getLayoutId());
        }
    }

    /**
     * 标题及返回键，返回键点击关闭页面
     */
    public void initTitleBar(String title, boolean showBack) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (titleText != null) {
            titleText.setText(title);
        }
        ImageView back = (ImageView) findViewById(R.id.btn_left);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // In this variant the back icon always closes through onBackPressed, not onClick.
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void showTitleLine(boolean visible) {
        View line = findViewById(R.id.top_line);
        if (line != null) {
            line.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * STATE_LOADING: 页面中间的 loading
     */
    public void showLoading(int state) {
        if (state == STATE_LOADING) {
            isLoading = true;
            View loading = findViewById(R.id.ll_base_loading);
            // A ViewStub can be inflated only once and then leaves the hierarchy. So the inflated
            // view is looked up first, and the stub is used only on the first call.
            if (loading == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.vs_loading_view);
                if (stub != null) {
                    loading = stub.inflate();
                }
            }
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideLoading() {
        // Only hides the view, which stays inflated for reuse by the next showLoading.
        isLoading = false;
        View loading = findViewById(R.id.ll_base_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Empty by default. Subclasses override it to handle the icon and text title buttons and any
     * other views they register with this.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 标题、左侧图标与右侧文字按钮，两侧点击交给 onClick
     */
    public void initTitleBar(String title, int leftIconId, String rightText) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (titleText != null) {
            titleText.setText(title);
        }
        ImageView left = (ImageView) findViewById(R.id.btn_left);
        if (left != null) {
            left.setImageResource(leftIconId);
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(this);
        }
        Button right = (Button) findViewById(R.id.btn_right_btn);
        if (right != null) {
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    /**
     * 标题与左右两个图标，两侧点击交给 onClick
     */
    public void initTitleBar(String title, int leftIconId, int rightIconId) {
        // Reuses the text variant with null text to set the title and left icon, then swaps the
        // text button for the image button.
        initTitleBar(title, leftIconId, (String) null);
        Button right = (Button) findViewById(R.id.btn_right_btn);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
        ImageView rightIcon = (ImageView) findViewById(R.id.btn_right);
        if (rightIcon != null) {
            rightIcon.setImageResource(rightIconId);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setOnClickListener(this);
        }
    }
}
