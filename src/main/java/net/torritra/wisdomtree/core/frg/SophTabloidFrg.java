/*
 * Shows a two-page pager of child fragments under a title bar, with an indicator line that slides
 * as the pages scroll, and a contributor email address fetched from the server that the user can
 * tap to copy. initData wires the views, the pager adapter and the scroll listener, then starts
 * the email request. The request's success callback fills contributeEmail, which the address click
 * handler later reads. currentPage is set when a page is selected and decides which formula
 * onPageScrolled uses to place the indicator.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SophTabLoidEmailAddressRequest;
import net.torritra.wisdomtree.net.bean.SophTabLoidEmailAddressResult;

public class SophTabloidFrg extends BaseFrg {

    private ImageView tabLine;
    private TextView contributeAddress;
    private String contributeEmail;
    private ViewPager viewPager;
    /**
     * Holds the full screen width in pixels. The indicator moves by half of it per page, so each
     * tab spans half the screen.
     */
    private int tabWidth;
    /**
     * Index of the last selected page, written by onPageSelected. onPageScrolled needs it to tell
     * a drag away from page 0 from a drag back toward it.
     */
    private int currentPage = 0;
    /**
     * Two child fragments created once with this fragment. The adapter returns them by position,
     * so their order is the tab order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>() {{
            add(new ParentingKnowHowFrg());
            add(new UserContributionFrg());
    }};

    @Override
    public int getLayoutId() {
        return R.layout.frg_soph_tabloid;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.soph_tabloid_title_new), true);
        tabLine = (ImageView) findRootViewById(R.id.iv_tab_line);
        tabWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;
        contributeAddress = (TextView)findRootViewById(R.id.tv_contribute_address);
        contributeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever contributeEmail holds at tap time. It is filled only by the
                // success callback of loadContributeEmail.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(contributeEmail);
                Toast.makeText(context, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            }
        });

        viewPager = (ViewPager) findRootViewById(R.id.viewpager);
        // Uses the child fragment manager because these pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLine.getLayoutParams();

                if (currentPage == 0 && position == 0) {
                    // Example with tabWidth 1080: half is 540. Dragging from page 0 with offset
                    // 0.5 gives leftMargin 270, and offset 1 reaches 540.
                    params.leftMargin = (int) (positionOffset * (tabWidth * 1.0 / 2) + currentPage * (tabWidth/2));
                } else if (currentPage == 1 && position == 0) {
                    // Dragging back from page 1 reports position 0, with the offset falling from 1
                    // to 0. With tabWidth 1080 and offset 0.5 this gives -0.5*540 + 540 = 270, the
                    // same point as the forward drag. Events with position 1 match neither branch
                    // and leave the margin as it is.
                    params.leftMargin = (int) (-(1 - positionOffset) * (tabWidth * 1.0 / 2) +  currentPage * (tabWidth/2));
                }
                tabLine.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    default:
                        // Every position takes the default branch, so currentPage simply follows
                        // the selected page.
                        currentPage = position;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 2 covers both pages, so neither child fragment's view is torn down while
        // switching.
        viewPager.setOffscreenPageLimit(2);
        loadContributeEmail();
    }

    public void loadContributeEmail(){
        // Skips the request entirely unless the login check passes, leaving the address text as
        // laid out.
        if(LoginChecker.getInstance().checkLogin(context)){
            SophTabLoidEmailAddressRequest emailAddressRequest = new SophTabLoidEmailAddressRequest();
            emailAddressRequest.userId = App.getUserInfo().user_id;
            NetManager.getInstance().request(context, ApiUrls.SOPH_TABLOID_EMAIL, emailAddressRequest,SophTabLoidEmailAddressResult.class, new ResponseCallback<SophTabLoidEmailAddressResult>() {
                @Override
                public void onSuccess(SophTabLoidEmailAddressResult result) {
                    contributeEmail = result.email;
                    // The address is inserted into a string resource and rendered as HTML, so
                    // markup in the resource styles the shown text. On failure, both the field and
                    // the view stay unchanged.
                    contributeAddress.setText(Html.fromHtml(getString(R.string.contribute_address,result.email)));
                }

                @Override
                public void onFailure(int errorCode, Object error) {

                }
            }, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the two tab containers are swallowed here. Any other view falls back to the base
        // class handler.
        if (id != R.id.rl_tab1 && id != R.id.rl_tab2) {
            super.onClick(v);
        }
    }

}
