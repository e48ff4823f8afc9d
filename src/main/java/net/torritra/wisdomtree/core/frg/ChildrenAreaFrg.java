/*
 * Loads a children's section from the server and shows it as a list under a banner image. initData
 * builds the banner header, attaches the row adapter, hooks up pull-to-refresh and starts
 * loadData. The request callback fills the adapter with the result's resourceInfo and passes
 * childArea to showChildArea, which sets the banner. Each row shows two menu labels, a title with
 * an icon, and a grid backed by its own CartoonListAdapter. Taps on the banner, the grid and the
 * menus open web, category, cartoon-list or listening screens. headerView and itemAdapter must be
 * set before loadData runs, because its callback uses both.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoaderUtils;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.BabyListeningAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ChildrenAreaRequest;
import net.torritra.wisdomtree.core.bean.ChildrenAreaResult;
import net.torritra.wisdomtree.core.bean.ChildrenAreaResult.CatBean;
import net.torritra.wisdomtree.core.bean.ChildrenAreaResult.ChildArea;
import net.torritra.wisdomtree.core.bean.ChildrenAreaResult.ItemBean;
import net.torritra.wisdomtree.core.bean.ChildrenAreaResult.Menu;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;

public class ChildrenAreaFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Both request callbacks end the refresh, so the pull indicator stops whether the load
     * succeeds or fails.
     */
    private PullToRefreshView pullToRefresh;
    /**
     * Created once in initData; showChildArea later looks up its iv_bg image and replaces its
     * click listener on every load.
     */
    private View headerView;
    /**
     * Keeps the same adapter across reloads; each successful load only swaps its data.
     */
    private ChildrenAreaItemAdapter itemAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_children_area;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.title_children_area, true);
        pullToRefresh = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh);
        ListView listView = (ListView) findRootViewById(R.id.list_view);
        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        itemAdapter = new ChildrenAreaItemAdapter(getContext());
        listView.setAdapter(itemAdapter);
        pullToRefresh.setRefreshHeaderState(false);
        pullToRefresh.setRefreshFooterState(false);
        // Pull-to-refresh and the first display both go through loadData, so a refresh repeats the
        // whole request and rebuilds the banner.
        pullToRefresh.setOnHeaderRefreshListener(this);
        loadData();
        // Records a browse event for this page; only the page name is filled in, and the other
        // fields are empty strings.
        SCHelperUtil.getInstance().track_app_browse(context, "儿童专区", "","", "", "");
    }

    /**
     * Builds the banner container with a height derived from the screen width, e.g. 1080 px wide
     * gives 1080 / 2.779 ≈ 388.6, cast down to 388 px. FIT_XY stretches the image to fill that
     * box. The iv_bg id is what showChildArea uses to find the image again.
     */
    private View createHeaderView() {
        RelativeLayout headerLayout = new RelativeLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.iv_bg);
        imageView.setScaleType(ScaleType.FIT_XY);
        LayoutParams imgParams = new LayoutParams(
                 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imgParams);
        headerLayout.addView(imageView);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenWidth(context) / 2.779f));
        headerLayout.setLayoutParams(headerParams);
        return headerLayout;
    }

    /**
     * Shows linkPhoto in the banner, with learning_default_img as the placeholder. When linkUrl is
     * non-empty, a tap opens WebViewDetailAct with web_url and type 2. Otherwise the listener is
     * cleared, so a reload without a link also drops the link from an earlier load.
     */
    public void showChildArea(ChildArea childArea){
        String url = childArea.linkPhoto;

        ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_bg);

        DisplayImageOptions options = ImageOptions.getInstance().build(R.drawable.learning_default_img, new SimpleBitmapDisplayer());
        ImageLoaderUtils.load(imageView, url,options);

        final String detailUrl = childArea.linkUrl;

        if(!TextUtils.isEmpty(detailUrl)){
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("web_url",detailUrl).addParam("type",2);
                    ActivityUtils.start(context, WebViewDetailAct.class,params);
                }
            });
        } else {
            headerView.setOnClickListener(null);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The loading state is shown before the request, and both callbacks call hideLoading.
        showLoading(STATE_LOADING);
        ChildrenAreaRequest request = new ChildrenAreaRequest();
        // The request is tied to the user id in the app's current user info.
        request.userId = App.getUserInfo().user_id;
        NetManager.getInstance().request(this.getContext(), ApiUrls.CHILDREN_AREA, request, ChildrenAreaResult.class, new ResponseCallback<ChildrenAreaResult>() {
            @Override
            public void onSuccess(ChildrenAreaResult childrenAreaResult) throws Exception {
                // When data is null, the list and banner keep whatever an earlier load put there.
                if(childrenAreaResult.data != null){
                    // The cast requires resourceInfo to be an ArrayList at runtime.
                    ArrayList<ItemBean> resourceInfo = (ArrayList<ItemBean>) childrenAreaResult.data.resourceInfo;
                    itemAdapter.setData(resourceInfo);

                    //设置headerImageView
                    ChildArea childArea = childrenAreaResult.data.childArea;
                    // Without childArea the banner keeps its earlier image and click handling.
                    if(childArea != null){
                        showChildArea(childArea);
                    }
                }
                hideLoading();
                pullToRefresh.onHeaderRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Object clientData) {
                hideLoading();
                pullToRefresh.onHeaderRefreshComplete();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData();
    }


    /**
     * Binds one list row per ItemBean. Each row gets two menu labels, a title with an icon, and a
     * grid of categories.
     */
    class ChildrenAreaItemAdapter extends BaseAdapter2<ItemBean>{

        ChildrenAreaItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder ;
            // View-holder reuse: new rows are inflated and their child views cached in the tag,
            // and recycled rows read them back.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_children_area, parent, false);
                holder = new ItemViewHolder();
                holder.gridView = (GridView) convertView.findViewById(R.id.gv_content);
                holder.menuOneView = (TextView) convertView.findViewById(R.id.tv_menu_one);
                holder.menuTwoView = (TextView) convertView.findViewById(R.id.tv_menu_two);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.titleIcon= (ImageView) convertView.findViewById(R.id.iv_title);
                convertView.setTag(holder);
            }else{
                holder = (ItemViewHolder) convertView.getTag();
            }

            ItemBean itemBean = getItem(position);
            //设置menu布局
            List<Menu> menulist = itemBean.menulist;
            // Labels are filled only when there are exactly two menus. Any other count, including
            // none, blanks both labels.
            if(ListUtils.size(menulist) == 2) {
                holder.menuOneView.setText(menulist.get(0).catName);
                holder.menuTwoView.setText(menulist.get(1).catName);
            } else {
                holder.menuOneView.setText("");
                holder.menuTwoView.setText("");
            }
            // The else branch clears a recycled row's earlier title and icon, so stale content
            // does not show.
            if(itemBean.titleInfo != null ){
                holder.titleView.setText(itemBean.titleInfo.linkName);
                DisplayImageOptions options = ImageOptions.getInstance().build(R.drawable.default_find_menu_icon, new SimpleBitmapDisplayer());
                ImageLoaderUtils.load(holder.titleIcon, itemBean.titleInfo.linkPhoto, options);
            } else {
                holder.titleView.setText("");
                holder.titleIcon.setImageDrawable(null);
            }
            //gridView布局
            CartoonListAdapter cartoonListAdapter = new CartoonListAdapter(context);
            // The cast requires the item list to be an ArrayList. The final local lets the click
            // listener read this row's list.
            final ArrayList<CatBean> catList = (ArrayList<CatBean>) itemBean.list;
            cartoonListAdapter.setData(catList);
            holder.gridView.setAdapter(cartoonListAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CatBean catBean = catList.get(position);
                    // Only category types 1 and 2 are handled; taps on other types do nothing. The
                    // category fields are copied into a CategoryBean and passed as "jsonStr" to
                    // LearnInfoAVFrg.
                    if(catBean.catType == 1 || catBean.catType == 2){
                        CategoryBean itemBean = new CategoryBean();
                        itemBean.cat_id = catBean.catId;
                        itemBean.cat_type = catBean.catType;
                        itemBean.cat_img = catBean.catImage;
                        itemBean.cat_desc = catBean.catDesc;
                        itemBean.parent_id = catBean.parentId;
                        itemBean.cat_name = catBean.catName;

                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("jsonStr",itemBean);
                        ActivityUtils.start(context, LearnInfoAVFrg.class, bundleParamsBean);
                    }
                }
            });

            // A missing menu entry gives a null menu, which makes that button a no-op.
            holder.menuOneView.setOnClickListener(new MenuClickListener(ListUtils.size(menulist) > 0 ? menulist.get(0) : null));
            // As with the first button, a row with fewer than two menus gets a null menu here, and
            // that listener then ignores taps.
            holder.menuTwoView.setOnClickListener(new MenuClickListener(ListUtils.size(menulist) > 1 ? menulist.get(1) : null));
            return convertView;
        }

        class ItemViewHolder{
            GridView gridView;
            TextView menuOneView;
            TextView menuTwoView;
            TextView titleView;
            ImageView titleIcon;
        }

        /**
         * Carries one menu entry, which may be null, so each button can act on its own entry.
         */
        class MenuClickListener implements View.OnClickListener{
            Menu menu;

            public MenuClickListener(Menu menu) {
                this.menu = menu;
            }

            @Override
            public void onClick(View v) {
                if(menu == null) return;
                int catId = menu.catId;
                // Dispatches on catId. Ids 3 and 4 open CartoonListFrg with cat_name and
                // parent_id; ids 1 and 2 open BabyListeningAct with the id passed as "flag"; any
                // other id does nothing.
                switch (catId){
                    case 3:
                    case 4:
                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("cat_name", menu.catName);
                        params.addParam("parent_id", menu.parentId);
                        ActivityUtils.start(context, CartoonListFrg.class,
                                params);
                        break;
                    case 1:
                    case 2:
                        Intent intent = new Intent(context, BabyListeningAct.class);
                        intent.putExtra("flag", catId);
                        // Started through the fragment rather than ActivityUtils, because the id
                        // has to go into the Intent as an int extra.
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Fills each row's grid with category tiles showing an image, a name and a description.
     */
    public class CartoonListAdapter extends BaseAdapter2<CatBean> {

        CartoonListAdapter(Context context) {
            super(context);
        }


        @Override
        public long getItemId(int position) {
            // Uses the position as the item id, so ids are unique only within the current data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CartoonViewHolder holder;

            if (convertView == null) {
                holder = new CartoonViewHolder();

                // Inflated with a null parent, so the layout_ attributes on the item root are not
                // applied by the inflater.
                convertView = View.inflate(context,
                        R.layout.item_cartoon_list_item, null);
                holder.pictureView = (ImageView) convertView
                        .findViewById(R.id.iv_cartoon_picture);
                holder.totalPartView = (TextView) convertView
                        .findViewById(R.id.tv_cartoon_total_part);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_cartoon_name);
                holder.descView = (TextView) convertView
                        .findViewById(R.id.tv_cartoon_desc);

                holder.rootLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_root_layout);
                convertView.setTag(holder);
            } else {
                holder = (CartoonViewHolder) convertView.getTag();
            }

            CatBean cartoonInfo = getItem(position);

            //横向各item间设置间距
            if(position == 0 || position%2 == 0){
                holder.rootLayout.setPadding(0, 0, 10, 0);
            }else{
                holder.rootLayout.setPadding(10, 0, 0, 0);
            }

            DisplayImageOptions options = ImageOptions.getInstance().build(R.drawable.learning_default_img, new SimpleBitmapDisplayer());
            ImageLoaderUtils.load(holder.pictureView, cartoonInfo.catImage,
                    options);
            // The total-part label is hidden on every bind but still takes up layout space.
            holder.totalPartView.setVisibility(View.INVISIBLE);
            String catName = cartoonInfo.catName;
            if(TextUtils.equals(catName, "")){
                catName = "";
            }
            holder.nameView.setText(catName);

            String catDesc = cartoonInfo.catDesc;
            if(TextUtils.equals(catDesc, "")){
                catDesc = "";
            }
            holder.descView.setText(catDesc);

            return convertView;
        }

        /**
         * Caches the tile's child views so recycled tiles skip findViewById.
         */
        class CartoonViewHolder{
            private ImageView pictureView;
            private TextView totalPartView;
            private TextView nameView;
            private TextView descView;

            private LinearLayout rootLayout;
        }
    }

}
