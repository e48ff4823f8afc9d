/*
 * Shows a search screen over the work-state function menu, filtering the menu grid as the user
 * types and opening the tapped function. Menu data comes from the cache when present, otherwise
 * from a network request, and is flattened into one list with favorites ahead of non-favorites.
 * Each text change either restores that full list or shows the titles containing the typed text. A
 * running count of items flagged as new or unread is kept and reported through BadgeManager as
 * badges are cleared. The menu data is written back to the cache on pause and after each
 * successful request.
 */
package net.torritra.wisdomtree.teacher.workstate.frg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.adapter.FunctionListAdapter;
import net.torritra.wisdomtree.teacher.workstate.bean.NewFunctionBean;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListRequest;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult.WorkStateMenuData;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult.WorkStateMenuItem;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateMenuHandler;

public class WorkStateSearchFrg extends BaseFrg implements OnKeyListener,
		OnItemClickListener, OnEditorActionListener, FunctionListAdapter.OnBadgeClearedListener,
		WorkStateMenuHandler.DownloadCallback {
    private RelativeLayout titleLayout;
	private TextView cancelView;
	/**
	 * Number of menu items flagged as new, unread or newly added, as computed by countNewItems;
	 * decremented as the adapter reports cleared badges.
	 */
	private int newCount;
	private String schoolName;
	private LinearLayout searchLayout;
	
	private EditText searchInput;
	private LinearLayout resetLayout;
	private View noContentView;
	private FunctionListAdapter adapter;
	private GridView gridView;

	private LoadingDialog loadingDialog;
	/**
	 * Global layout callbacks fire on every layout pass, so this flag limits the title entry
	 * animation to the first pass.
	 */
	private boolean needsEntryAnimation = true;
	/**
	 * Menu data read from the cache or received from the server, saved back to the cache in
	 * onPause.
	 */
	private WorkStateMenuData menuData;
	/**
	 * Full unfiltered list, favorites first, used as the source for every filter pass and for
	 * restoring the grid when the input is emptied.
	 */
	private ArrayList<WorkStateMenuItem> menuItems;
	
	@Override
	public int getLayoutId() {
		return R.layout.frg_workstate_search;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		loadSchoolName();
		loadingDialog = LoadingDialog.newInstance();
		
		searchLayout = (LinearLayout) findRootViewById(R.id.ll_search);
		
		titleLayout = (RelativeLayout) findRootViewById(R.id.rl_title);
		titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (needsEntryAnimation) {
                    AnimationSet animationSet = new AnimationSet(true);
                    // Slides the title bar in from 100 pixels to the right while fading it from
                    // transparent to opaque, both over 400 ms.
                    TranslateAnimation ta = new TranslateAnimation(100f, 0f, 0f, 0f);
                    ta.setDuration(400L);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(400L);
                    animationSet.addAnimation(ta);
                    animationSet.addAnimation(alphaAnimation);
                    
                    titleLayout.setAnimation(animationSet);
                    animationSet.start();
                }
               
                needsEntryAnimation = false;
            }
        });
		noContentView = findRootViewById(R.id.no_content_show);
		
		
		resetLayout = (LinearLayout) findRootViewById(R.id.ll_reset);
		resetLayout.setOnClickListener(this);
		
		searchInput = (EditText) findRootViewById(R.id.et_search);
		cancelView = (TextView) findRootViewById(R.id.tv_cancel);
		
		searchLayout.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		searchInput.setOnKeyListener(this);
		searchInput.setOnClickListener(this);
		searchInput.setOnEditorActionListener(this);
		searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty input shows the whole list again with no keyword highlight. The
                // empty-state view is shown only when there are no menu items at all.
                if(TextUtils.isEmpty(s)) {
                    resetLayout.setVisibility(View.GONE);
                    if(ListUtils.size(menuItems) == 0) {
                        noContentView.setVisibility(View.VISIBLE);
                    } else {
                        noContentView.setVisibility(View.GONE);
                    }
                    adapter.setItemsWithKeyword(menuItems, null);
                } else {
                    resetLayout.setVisibility(View.VISIBLE);
                    // A non-empty input shows the reset button and narrows the grid; when
                    // menuItems is empty, filterItems returns before changing any view.
                    filterItems(s.toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
		
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Android keeps one editor-action listener per view, so this one replaces the fragment's
		// own listener set above. The search key hides the soft keyboard and consumes the action.
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
		
		adapter = new FunctionListAdapter(context);
		adapter.setListener(this);
		gridView = (GridView) findRootViewById(R.id.gv);
		gridView.setAdapter(adapter);
		
		// A cache miss leaves menuData null, which makes fillMenuItems fall back to a network
		// request.
		menuData = CacheUtils.getObject(context, WorkStateCacheKeys.getFunctionKey(), WorkStateMenuData.class);
		menuItems = new ArrayList<WorkStateMenuItem>();
		fillMenuItems();
		
		gridView.setOnItemClickListener(this);
		showKeyboardDelayed();
		
		// The result is set as soon as the screen is built, so the caller receives RESULT_OK
		// however the screen is closed.
		getActivity().setResult(Activity.RESULT_OK);
	}
	
    private void loadSchoolName() {
        // Falls back to the localized school string when there is no user or the user's school
        // name is empty.
        if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().school_name)){
            schoolName = App.getUserInfo().school_name;
        } else {
            schoolName = context.getString(R.string.school);
        }
    }
    
    /**
     * 填充菜单数据
     */
    private void fillMenuItems() {
        if(menuData == null) {
            requestMenuList();
        } else {
            // The badge count is computed before the list is built; favorites are added first, so
            // they lead the grid.
            countNewItems(menuData);
            if (ListUtils.size(menuData.favoriteList) > 0) {
                menuItems.addAll(menuData.favoriteList);
            }

            if (ListUtils.size(menuData.unFavoriteList) > 0) {
                menuItems.addAll(menuData.unFavoriteList);
            }
            
            adapter.setItemsWithKeyword(menuItems, null);
        }
    }
    
    /**
     * 统计带有新功能标记、未读数或新标记的菜单数量
     */
    private void countNewItems(WorkStateMenuData theMenuData) {
        newCount = 0;
        // The cached set of menu codes is used below to skip displayNew flags for menus that the
        // cache already lists.
        NewFunctionBean newFunctionList = CacheUtils.getObject(context, WorkStateCacheKeys.getNewFunctionKey(), NewFunctionBean.class);
        
        // 收藏列表中数量整合
        for (int i = 0; i < ListUtils.size(theMenuData.favoriteList); i++) {
            // An item counts once if it has a displayNew flag and its code is absent from the
            // cached set, or if it has a positive number, or if isNew is non-zero. For example,
            // displayNew=1 with the code already cached, number=0 and isNew=0 is not counted,
            // while number=3 adds only 1.
            if ((theMenuData.favoriteList.get(i).displayNew != 0 
                    && WorkStateCacheKeys.isMenuAbsent(newFunctionList, theMenuData.favoriteList.get(i).menuCode)) 
                    || (theMenuData.favoriteList.get(i).number > 0 || theMenuData.favoriteList.get(i).isNew != 0)) {
                newCount++;
            }
        }
        // 未收藏列表中数量整合
        if (theMenuData.unFavoriteList != null) {
            for (int i = 0; i < theMenuData.unFavoriteList.size(); i++) {
                if ((theMenuData.unFavoriteList.get(i).displayNew != 0
                        && WorkStateCacheKeys.isMenuAbsent(newFunctionList, theMenuData.unFavoriteList.get(i).menuCode))
                        || (theMenuData.unFavoriteList.get(i).number > 0 || theMenuData.unFavoriteList.get(i).isNew != 0)) {
                    newCount++;
                }
            }
        }
    }
	
    /**
     * 延时显示键盘
     */
	private void showKeyboardDelayed() {
        // The task runs on the Timer's own thread after 500 ms, giving the layout time to settle
        // before the keyboard is toggled. Cancelling inside run ends that thread after its single
        // use.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                // The fragment may have been detached during the delay, in which case nothing is
                // done.
                if(getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 500);
	}

	/**
	 * 根据关键字刷新列表展示内容
	 * @param keyword
	 */
    public void filterItems(String keyword) {
        if(menuItems == null || ListUtils.size(menuItems) == 0) {
            return;
        }
        
        // The match is a case-sensitive substring test on the title. For example, keyword "ab"
        // matches "Table" but not "AB list". Matches keep the order of menuItems.
        int resultCount = menuItems.size();
        ArrayList<WorkStateMenuItem> tempList = new ArrayList<WorkStateMenuItem>();
        for (int i = 0; i < resultCount; i++) {
            WorkStateMenuItem item = menuItems.get(i);
            if(item.title.contains(keyword)) {
                tempList.add(item);
            }
        }
        
        if(ListUtils.size(tempList) == 0) {
            noContentView.setVisibility(View.VISIBLE);
        } else {
            noContentView.setVisibility(View.GONE);
        }
        
        // The keyword is passed along with the filtered items so the adapter can use it for
        // display.
        adapter.setItemsWithKeyword(tempList, keyword);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // 保存缓存
        if(menuData != null) {
            // Persists the current menu data under the same key that initData reads, so the next
            // visit can build the grid without a request.
            CacheUtils.put(context, WorkStateCacheKeys.getFunctionKey(), menuData);
        }
    }
    
    /**
     * 网络请求菜单列表
     */
    private void requestMenuList() {
        WorkStateMenuListRequest request = new WorkStateMenuListRequest();
        // Without user info the request is sent without school and user ids and carries only the
        // client type.
        if (App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
            request.userId = App.getUserInfo().user_id;
        }
        request.client_type = App.getClientType();
        
        NetManager.getInstance().request(this.context, ApiUrls.WORK_STATE_MENU_LIST, request, WorkStateMenuListResult.class, new ResponseCallback<WorkStateMenuListResult>() {

            @Override
            public void onFailure(int code, Object data) {
                
            }

            @Override
            public void onSuccess(WorkStateMenuListResult result) throws Exception {
                hideLoading();
                
                if (result != null && result.data != null) {
                    menuData = result.data;
                    countNewItems(menuData);
                    
                    if (ListUtils.size(menuItems) > 0) {
                        // The list is rebuilt from scratch so that a repeated request, such as the
                        // one from onComplete, does not duplicate items.
                        menuItems.clear();
                    }

                    if (ListUtils.size(menuData.favoriteList) > 0) {
                        menuItems.addAll(menuData.favoriteList);
                    }

                    if (ListUtils.size(menuData.unFavoriteList) > 0) {
                        menuItems.addAll(menuData.unFavoriteList);
                    }
                    
                    // The grid is reset to the full list with no keyword, even if text is still in
                    // the search box.
                    adapter.setItemsWithKeyword(menuItems, null);
                    CacheUtils.put(context, WorkStateCacheKeys.getFunctionKey(), result.data);
                }
            }
        });
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the adapter rather than from menuItems, because the grid may be
		// showing a filtered subset whose positions differ.
		WorkStateMenuItem functionBean = adapter.getItem(position);
		
		adapter.markItemRead(position);
		
		if(menuData != null) {
		    
		}
		
		// This fragment is passed as the download callback, so onComplete re-requests the menu
		// list after the handler finishes.
		WorkStateMenuHandler.handleMenuClick(context, this, functionBean, this);
		SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(),
		        functionBean.title, "搜索页");
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves key events to the EditText's default handling.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.tv_cancel) {
			getActivity().finish();
			// Replaces the default exit transition with the top-to-bottom animation; it must
			// follow finish to apply to this close.
			getActivity().overridePendingTransition(0, R.anim.from_top_to_bottom);
			SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(),
			        "取消搜索", "搜索页");
		} else if (id == R.id.et_search) {
		    SCHelperUtil.getInstance().track_click(getContext(), SCHelperUtil.ElementType.element_click.toString(),
                    "输入框", "搜索页");
		} else if (id == R.id.ll_reset) {
		    // Clearing the text triggers onTextChanged with an empty value, which hides the reset
		    // button and restores the full list.
		    searchInput.setText("");
		}
	}

	@Override
	public void onBadgeCleared() {
	    // Each cleared badge lowers the count by one and pushes the new total, with type 1, to any
	    // registered badge listener.
	    newCount--;
		if(BadgeManager.getInstance().getBadgeListener() != null) {
			BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, newCount);
		}
	}

    @Override
    public void onComplete() {
        // Called when the menu handler reports completion; reloads the menu from the server so the
        // list and counts are refreshed.
        requestMenuList();
    }
}
