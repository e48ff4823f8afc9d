/*
 * Shows one day's cook recipes in a list whose header holds a second list of this device's pending
 * recipe publishes for the same day. initData reads the day bounds from the arguments, builds the
 * header and both adapters, then calls updateDayRecipes. The host later pushes new day data
 * through updateDayRecipes and onRecipesUpdated. Publish callbacks find header rows through
 * localIdPositions, which rebuildPositionIndex recomputes after every change in row count. Row
 * actions send likes to LikeManager, deletes through a confirm dialog and a network request, and
 * edits to other activities, while emptyView and cookListView are switched so only one shows.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.EditRecipesPicAct;
import net.torritra.wisdomtree.core.act.PublishCookbookActivity;
import net.torritra.wisdomtree.core.adpater.CookRecipeAdapter;
import net.torritra.wisdomtree.core.adpater.PublishAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.CookLineResult;
import net.torritra.wisdomtree.core.bean.CookLineResult.Recipes;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PublishFrom;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PushlishState;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.OnCookItemListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils.PublishCallback.PublishEvent;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboCookDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteResult;

public class CookFragment extends BaseFrg implements
		OnCookItemListener, CircleDataListener, CircleActionListener {

	/**
	 * Receives curDay after a successful delete leaves the recipe adapter empty.
	 */
	public static interface DayChangeListener {
		public abstract void onDayChanged(String currentDay);
	}

	private View emptyView;
	private ListView cookListView;
	private InternalListView headerListView;
	private CookRecipeAdapter cookAdapter;
	private PublishAdapter publishAdapter;
	private ArrayList<Recipes> recipesList;
	private String curDay, startDay, endDay;
	/**
	 * Maps a publish bean's localId to its row index in publishAdapter. Indices go stale whenever
	 * rows are added or removed, so every such change is followed by rebuildPositionIndex.
	 */
	private HashMap<String, Integer> localIdPositions = new HashMap<String, Integer>();
	public DayChangeListener dayListener;

	@Override
	public int getLayoutId() {
		return R.layout.frg_cook;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		cookAdapter = new CookRecipeAdapter(getActivity());
		cookAdapter.setActionListener(this);
		cookListView = (ListView) findRootViewById(R.id.cook_meal);
		emptyView = findRootViewById(R.id.cook_empty);
		if (getArguments() != null) {
			curDay = getArguments().getString("cur_day");
			startDay = getArguments().getString("start_day");
			cookAdapter.setStartDay(startDay);
			endDay = getArguments().getString("end_day");
			cookAdapter.setEndDay(endDay);
			initHeaderView();
			// The header is added in initHeaderView before this call, which older Android ListView
			// versions require.
			cookListView.setAdapter(cookAdapter);
			updateDayRecipes(curDay, this.recipesList);
		}
	}

	/**
	 * A non-null emptyView means initData has run. If it hasn't, only the day and list are stored,
	 * and initData applies them later.
	 */
	public void updateDayRecipes(final String day,
			final ArrayList<Recipes> recipesList) {
		this.curDay = day;
		this.recipesList = recipesList;
		if (emptyView != null) {
			if (publishAdapter != null) {
				publishAdapter.setData(getLocalPublishes());
				rebuildPositionIndex();
			}
			if (cookAdapter != null) {
				cookAdapter.setData(recipesList);
			}
			if (recipesList != null) {
				// For example, two entries whose recipes and recipe lists are both empty, plus one
				// pending publish, make the loop call showEmptyView twice, then the check below
				// hides the empty view again.
				if (recipesList.size() > 0 || publishAdapter.getCount() > 0) {
					// The list shows as soon as one entry has a non-empty recipes or recipe list;
					// if none has, the empty view stays unless there are pending publishes.
					for (Recipes recipe : recipesList) {
						if ((recipe.recipes != null && recipe.recipes.size() > 0)
								|| (recipe.recipe != null
										&& recipe.recipe.size() > 0)) {
							emptyView.setVisibility(View.GONE);
							cookListView.setVisibility(View.VISIBLE);
							return;
						} else {
							showEmptyView();
						}
					}
					if (publishAdapter.getCount() > 0) {
						emptyView.setVisibility(View.GONE);
						cookListView.setVisibility(View.VISIBLE);
					}
				} else {
					showEmptyView();
				}
			} else {
				showEmptyView();
			}
		}
	}

	/**
	 * Users of type 1 or 2 get a title plus one message, and all others get a different message
	 * with the title hidden.
	 */
	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		cookListView.setVisibility(View.GONE);

		TextView title = (TextView) emptyView
				.findViewById(R.id.cook_empty_title);
		TextView content = (TextView) emptyView
				.findViewById(R.id.cook_empty_content);
		if (App.getUserInfo().type == 1 || App.getUserInfo().type == 2) {
			title.setVisibility(View.VISIBLE);
			title.setText(R.string.pt_cook_empty_title);
			content.setText(R.string.pt_cook_empty);
		} else {
			title.setVisibility(View.GONE);
			content.setText(R.string.sm_cook_empty);
		}
	}

	/**
	 * Also registers this fragment as the recipe adapter's item listener and fills the header with
	 * today's local publishes.
	 */
	public void initHeaderView() {
		View view = View.inflate(context, R.layout.publish_cook_list_view, null);
		cookListView.addHeaderView(view);
		headerListView = (InternalListView) view
				.findViewById(R.id.ilv_publish_cook_list);
		publishAdapter = new PublishAdapter(context, headerListView);
		cookAdapter.setOnCookItemListener(this);
		headerListView.setAdapter(publishAdapter);

		publishAdapter.setData(getLocalPublishes());
		rebuildPositionIndex();
	}

	/**
	 * The action codes are 1 for like toggle, 2 for delete after confirmation, and 9 to open
	 * PublishCookbookActivity. Any other code does nothing, as does a failed login check.
	 */
	@Override
	public void onItemAction(final View view, final int position, int action) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			final Recipes item = cookAdapter.getItem(position);
			if (action == 1) {
				int user_id = App.getUserInfo().user_id;
				// The tag holds a Boolean. True sends a praise and plays the like animation, false
				// cancels the praise.
				boolean isLiked = (Boolean) view.getTag();
				if (isLiked) {
					LikeManager.getInstance().praise(getActivity(), user_id, item, this);
					// 点赞动画
					Animation paraise = AnimationUtils.loadAnimation(context,
							R.anim.btn_paraise);
					((ImageView) view.findViewById(R.id.iv_like))
							.startAnimation(paraise);
				} else {
					LikeManager.getInstance().cancelPraise(getActivity(), user_id, item, this);
				}
			} else if (action == 2) {
				YesNoDialogV2
						.newInstance(null, getString(R.string.delete_cook_weibo),
								new DialogCallback() {

									@Override
									public void onConfirm() {
										deleteRecipe(getActivity(), item,
												position);
									}

									@Override
									public void onCancel() {
									}
								}).showDialog(getActivity().getSupportFragmentManager(),
								"delete_weibo_cook");
			} else if (action == 9) {
				// Reads from recipesList rather than the adapter, using the same position.
				Recipes recipes = recipesList.get(position);
				PublishCookbookActivity.start(getActivity(), recipes);
			}
		}
	}

	@Override
	public void onCommentAction(View view, int position, int action,
			int subAction) {
	}

	@Override
	public void onResultChanged(int lastSwipedPosition) {
	}

	@Override
	public void refreshAdapter() {
		cookAdapter.notifyDataSetChanged();
	}

	/**
	 * The request carries the entry's timeline id and school id. On failure nothing changes
	 * locally.
	 */
	public void deleteRecipe(final Context context, final Recipes item,
			final int position) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			WeiboCookDeleteRequest request = new WeiboCookDeleteRequest();
			request.mongo_timeline_id = item.mongo_timeline_id;
			request.timeline_school_id = item.timeline_school_id;
			NetManager.getInstance().request(context, ApiUrls.WEIBO_COOK_DELETE, request,
					WeiboDeleteResult.class,
					new ResponseCallback<WeiboDeleteResult>() {

						@Override
						public void onSuccess(final WeiboDeleteResult result) {
							Toast.makeText(context,
									context.getString(R.string.delete_suc),
									Toast.LENGTH_SHORT).show();
							// The entry is removed by index from both the fragment's list and the
							// adapter.
							recipesList.remove(position);
							cookAdapter.removeItem(position);
							if (cookAdapter.getData() != null) {
								// When the last recipe is gone, the empty view shows and
								// dayListener hears the current day.
								if (cookAdapter.getData().size() == 0) {
									showEmptyView();
									if (dayListener != null)
										dayListener.onDayChanged(curDay);
								} else {
									emptyView.setVisibility(View.GONE);
									cookListView.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(int errorType, Object responseObj) {
						}
					});

		}
	}

	/**
	 * REFRESH reloads from PublishUtils, Add inserts at the top, and DELETE and RETRY locate the
	 * row by localId. An unknown localId makes get return null, and unboxing it throws, so the
	 * catch block skips that event.
	 */
	public void onPublishEvent(final PublishEvent event, WeiboPublishLocalBean bean) {
		if (headerListView == null) {
			return;
		}
		try {
			if (event == PublishEvent.REFRESH) {
				publishAdapter.setData(getLocalPublishes());
				rebuildPositionIndex();
			} else if (event == PublishEvent.Add) {
				// Inserting at 0 shifts every existing row down by one, so the index must be
				// rebuilt.
				publishAdapter.addItem(0, bean);
				rebuildPositionIndex();
			} else if (event == PublishEvent.DELETE) {
				int deletePos = localIdPositions.get(bean.localId);
				if (deletePos >= 0 && deletePos <= publishAdapter.getCount() - 1) {
					publishAdapter.removeItem(deletePos);
					rebuildPositionIndex();
				}
			} else if (event == PublishEvent.RETRY) {
				int retryPos = localIdPositions.get(bean.localId);
				if (retryPos >= 0 && retryPos <= publishAdapter.getCount() - 1) {
					WeiboPublishLocalBean retryBean = publishAdapter.getItem(retryPos);
					// The bean is updated in place so the stored state matches what the adapter
					// redraws, with progress reset to 0.
					retryBean.state = bean.state;
					publishAdapter.updateState(retryPos, bean.state, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * containsKey is checked first so an unknown localId is ignored instead of unboxing null. The
	 * range check guards against an index older than the adapter's data.
	 */
	public void onPublishProgress(WeiboPublishLocalBean data, int progress) {
		if (headerListView == null) {
			return;
		}
		if (localIdPositions.containsKey(data.localId)) {
			int position = localIdPositions.get(data.localId);
			if (position >= 0 && position <= publishAdapter.getCount() - 1) {
				publishAdapter.getItem(position).state = WeiboPublishLocalBean.PushlishState.INPROGRESS;
				publishAdapter.updateState(position,
						WeiboPublishLocalBean.PushlishState.INPROGRESS,
						progress);
			}
		}
	}

	/**
	 * Marks the row as succeeded and rebuilds the index. The list is then made visible even when
	 * no row matched the localId.
	 */
	public void onPublishSuccess(WeiboPublishLocalBean data) {
		if (headerListView == null) {
			return;
		}
		if (localIdPositions.containsKey(data.localId)) {
			int position = localIdPositions.get(data.localId);
			if (position < 0 || position > publishAdapter.getCount() - 1) {
				return;
			}
			publishAdapter.getItem(position).state = WeiboPublishLocalBean.PushlishState.SUC;
			publishAdapter.updateState(position, PushlishState.SUC, 0);
			rebuildPositionIndex();
		}
		
		if(emptyView != null){
			emptyView.setVisibility(View.GONE);
		}
		cookListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the state changes and no rows move, so the index is not rebuilt.
	 */
	public void onPublishFailed(WeiboPublishLocalBean data) {
		if (headerListView == null) {
			return;
		}
		if (localIdPositions.containsKey(data.localId)) {
			int position = localIdPositions.get(data.localId);
			if (position >= 0 && position <= publishAdapter.getCount() - 1) {
				publishAdapter.getItem(position).state = WeiboPublishLocalBean.PushlishState.FAIL;
				publishAdapter.updateState(position,
						WeiboPublishLocalBean.PushlishState.FAIL, 0);
			}
		}
	}

	/**
	 * Only the first recipe in data is used. Action 8 adds it, 12 replaces it, and 23 copies its
	 * pictures. Other actions and empty data do nothing.
	 */
	public void onRecipesUpdated(int action, CookLineResult data) {
		if (data != null && ListUtils.getSize(data.recipes) > 0) {
			Recipes recipe = data.recipes.get(0);
			if (action == 8) {
				// A recipe with a null id, or no list yet, counts as new. For a list [A, B], an
				// incoming A is ignored and an incoming C gives [C, A, B].
				boolean isNewRecipes = true;
				if (recipe != null && recipe.mongo_timeline_id != null
						&& recipesList != null) {
					for (int i = 0; i < recipesList.size(); i++) {
						if (recipe.mongo_timeline_id
								.equals(recipesList.get(i).mongo_timeline_id)) {
							isNewRecipes = false;
							break;
						}
					}
				}
				if (isNewRecipes) {
					if (recipesList == null) {
						recipesList = new ArrayList<Recipes>();
					}
					recipesList.add(0, recipe);
					if (cookAdapter != null) {
						cookAdapter.addItem(0, recipe);
					}
				}
			} else if (action == 12) {
				int length = ListUtils.getSize(recipesList);
				for (int i = 0; i < length; i++) {
					// TextUtils.equals is null-safe, so two null ids also match. Every match is
					// replaced and the adapter is reset from the updated list.
					if (TextUtils.equals(recipe.mongo_timeline_id,
							recipesList.get(i).mongo_timeline_id)) {
						recipesList.set(i, recipe);
						if (cookAdapter != null) {
							cookAdapter.setData(recipesList);
						}
					}
				}
			} else if (action == 23) {
				int length = ListUtils.getSize(recipesList);
				for (int i = 0; i < length; i++) {
					// Entries are matched by recipeDateId, and only their pics field is
					// overwritten.
					if (recipesList.get(i).recipeDateId == recipe.recipeDateId) {
						recipesList.get(i).pics = recipe.pics;
						cookAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * If two beans share a localId, the later index wins. Visibility here depends only on the row
	 * counts, unlike updateDayRecipes, which looks inside each recipe entry.
	 */
	public void rebuildPositionIndex() {
		int count = publishAdapter.getCount();
		localIdPositions.clear();
		for (int i = 0; i < count; i++) {
			WeiboPublishLocalBean item = publishAdapter
					.getItem(i);
			localIdPositions.put(item.localId, i);
		}

		// For example, zero publishes and zero recipe rows show the empty view, while one of
		// either shows the list.
		if (count == 0 && cookAdapter.getCount() == 0) {
			showEmptyView();
		} else {
			emptyView.setVisibility(View.GONE);
			cookListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Before the header exists, this counts directly from PublishUtils filtered by curDay.
	 * Afterwards it counts the adapter's rows, which may hold state set by the publish callbacks.
	 */
	public int countFailedPublish() {
		int count = 0;
		ArrayList<WeiboPublishLocalBean> items = new ArrayList<WeiboPublishLocalBean>();
		if (publishAdapter == null) {
			items = getLocalPublishes();
		} else {
			items = publishAdapter.getData();
		}

		int len = ListUtils.getSize(items);
		for (int i = 0; i < len; i++) {
			if (items.get(i).state == PushlishState.FAIL) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Before initData creates the adapter, the stored list size is used, with ListUtils.getSize
	 * handling null.
	 */
	public int getRecipeCount() {
		if (cookAdapter == null) {
			return ListUtils.getSize(recipesList);
		} else {
			return cookAdapter.getCount();
		}
	}

	/**
	 * Returns a new list of COOK publishes whose recipe_time equals curDay. TextUtils.equals lets
	 * a null curDay match only null recipe_time values.
	 */
	public ArrayList<WeiboPublishLocalBean> getLocalPublishes() {
		ArrayList<WeiboPublishLocalBean> list = new ArrayList<WeiboPublishLocalBean>();
		ArrayList<WeiboPublishLocalBean> publishList = PublishUtils.getInstance().getPublishList(PublishFrom.COOK);
		int len = ListUtils.getSize(publishList);
		for (int i = 0; i < len; i++) {
			WeiboPublishLocalBean item = publishList.get(i);
			if (TextUtils.equals(item.recipe_time, curDay)) {
				list.add(item);
			}
		}

		return list;
	}

	public void setDayListener(DayChangeListener listener) {
		dayListener = listener;
	}

	/**
	 * Position indexes recipesList, and the chosen entry goes to EditRecipesPicAct under the
	 * "recipes" extra.
	 */
	@Override
	public void onEditPicClick(int position) {
		Intent intent = new Intent();
		intent.setClass(context, EditRecipesPicAct.class);
		intent.putExtra("recipes", recipesList.get(position));
		context.startActivity(intent);
	}

	/**
	 * Runs the same like flow as action 1 of onItemAction, but without the login check.
	 */
	@Override
	public void onLikeClick(View view, final int position) {
		Recipes item = cookAdapter.getItem(position);
		int user_id = App.getUserInfo().user_id;
		boolean isLiked = (Boolean) view.getTag();
		if (isLiked) {
			LikeManager.getInstance().praise(getActivity(), user_id, item, this);
			// 点赞动画
			Animation paraise = AnimationUtils.loadAnimation(context,
					R.anim.btn_paraise);
			((ImageView) view.findViewById(R.id.iv_like))
					.startAnimation(paraise);
		} else {
			LikeManager.getInstance().cancelPraise(getActivity(), user_id, item, this);
		}
	}
}
