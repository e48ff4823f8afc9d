/*
 * Lets the user pick one or more classes from a list loaded from the server and hands the choice
 * back to the calling activity as result extras. A header row toggles select-all, row taps toggle
 * single classes, and the title bar's done button builds the result. The live selection is the
 * adapter's list of class positions. The fragment's own selectedPositions only carries the
 * positions passed in through the "position" argument until the class list arrives, when
 * resolveSelection picks the starting selection. The header icon is switched to show whether every
 * class is selected.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ChooseClassAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.listener.OnClassListListener;
import net.torritra.wisdomtree.core.net.request.CircleRequestHelper;
import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 班级选择页面
 */
@Deprecated
public class PublishChooseClassFrg extends BaseFrg implements OnItemClickListener, OnClassListListener {
    
    /**
     * Header row that acts as the select-all toggle; its clicks reach onClick through the listener
     * set in initData.
     */
    private View classLayout;
    /**
     * Switched between the selected and default images to show whether the adapter's whole count
     * is selected.
     */
    private ImageView chooseIcon;
    private ListView listView;
    private PullToRefreshView refreshView;
    /**
     * Null until onClassListLoaded stores the result, so the header toggle returns early before
     * data arrives.
     */
    private List<ClassListResult.ClassInfo> classList;
    private ChooseClassAdapter adapter;
    /**
     * 已选的班级
     */
    private ArrayList<Integer> selectedPositions;
    
    @Override
    public int getLayoutId() {
        return R.layout.frg_only_list;
    }
    
    @Override
    public boolean hasTitleBar() {
        return true;
    }
    
    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndRightIcon(R.string.publish_choose_class_title, true,
                R.drawable.icon_done);
        
        // Both header and footer refresh are switched off, so the list cannot be pulled to reload.
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setRefreshFooterState(false);
        refreshView.setRefreshHeaderState(false);
        listView = (ListView) findRootViewById(R.id.lv_only);
        listView.setDividerHeight(0);
        getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        
        // The select-all row is a list header, so every list position is offset by the header
        // count, which onItemClick subtracts.
        View headView = View.inflate(context, R.layout.item_publish_choose_class, null);
        listView.addHeaderView(headView);
        chooseIcon = (ImageView) headView.findViewById(R.id.choose_class_iv);
        classLayout = headView.findViewById(R.id.item_publish_class_layout);
        classLayout.setOnClickListener(this);
        adapter = new ChooseClassAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // Earlier choices come in under the same "position" key that onClick writes on the result.
        Bundle bd = getArguments();
        if (bd != null) {
            selectedPositions = bd.getIntegerArrayList("position");
        }
        
        // The class list arrives through onClassListLoaded, which also sets the starting
        // selection.
        CircleRequestHelper.getInstance().requestClassList(context, getChildFragmentManager(), this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // With one header, a tap on list position 3 maps to class position 2, while a tap on the
        // header gives -1 and is left to the header's own click handler.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
            adapter.getClassInfo(position);
            // indexOf searches for the boxed position, and remove then takes that int index, so
            // the entry is removed by its place in the list.
            int index = adapter.getSelectedPositions().indexOf(position);
            if (index >= 0) {
                adapter.getSelectedPositions().remove(index);
            } else {
                adapter.getSelectedPositions().add(Integer.valueOf(position));
            }
            
            // The all-selected image shows once the selection count reaches the adapter's count.
            if (ListUtils.size(adapter.getSelectedPositions()) == adapter.getCount()) {
                chooseIcon.setImageResource(R.drawable.icon_muli_choose_sel);
            } else {
                chooseIcon.setImageResource(R.drawable.icon_muli_choose_def);
            }
            
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 选择班级
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_right) {
            if (ListUtils.size(adapter.getSelectedPositions()) == 0) {
                // Nothing is returned to the caller while the selection is empty.
                Toast.makeText(context, R.string.publish_class_null, Toast.LENGTH_SHORT).show();
                return;
            }
            String className = "";
            String classIds = "";
            int selSize = ListUtils.size(adapter.getSelectedPositions());
            // Entries follow selection order, which is tap order or ascending after select-all;
            // names are joined with a full-width comma and ids with a plain comma, with no
            // trailing separator, so classes A (id 3) then B (id 7) give "A，B" and "3,7".
            for (int j = 0; j < selSize; j++) {
                ClassListResult.ClassInfo clzz = adapter
                        .getClassInfo(adapter.getSelectedPositions().get(j));
                if (j != selSize - 1) {
                    className += clzz.class_name + "，";
                    classIds += clzz.class_id + ",";
                } else {
                    className += clzz.class_name;
                    classIds += clzz.class_id;
                }
            }
            
            Intent data = new Intent();
            data.putExtra("show_text", className);
            data.putExtra("class_id", classIds);
            // all_class records whether the selection size equals the adapter's whole count.
            data.putExtra("all_class", ListUtils.size(adapter.getSelectedPositions()) == adapter
                    .getCount());
            // Raw positions are returned under the key initData reads, so they can be passed back
            // in to restore this selection.
            data.putIntegerArrayListExtra("position", adapter.getSelectedPositions());
            
            // The hosting activity is finished after the result is set; super.onClick still runs
            // afterwards.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            
        } else if (id == R.id.item_publish_class_layout) {
            // Before the class list has loaded there is nothing to select, and this return also
            // skips super.onClick.
            if (ListUtils.size(classList) == 0) {
                return;
            }
            
            // Header taps flip between none and all: a full selection is cleared, anything less is
            // replaced by every position.
            if (ListUtils.size(adapter.getSelectedPositions()) == adapter.getCount()) {
                chooseIcon.setImageResource(R.drawable.icon_muli_choose_def);
                adapter.getSelectedPositions().clear();
            } else {
                chooseIcon.setImageResource(R.drawable.icon_muli_choose_sel);
                adapter.getSelectedPositions().clear();
                // With null, resolveSelection builds the list of every class position and sets the
                // all-selected icon.
                adapter.setSelectedPositions(resolveSelection(null));
            }
            adapter.notifyDataSetChanged();
        }
        super.onClick(view);
    }
    
    @Override
    public void onClassListLoaded(ClassListResult result) {
        // A null result leaves classList and the current selection as they were.
        if (result != null) {
            classList = result.list;
            // resolveSelection reads classList, so it must run after the assignment above.
            adapter.setSelectedPositions(resolveSelection(selectedPositions));
            adapter.setData(classList);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 无有效选择时返回全部班级的位置
     */
    private ArrayList<Integer> resolveSelection(ArrayList<Integer> list) {
        // Given five classes, an incoming [1, 3] is kept with the default icon; null or an empty
        // list becomes [0, 1, 2, 3, 4] with the selected icon; a list of exactly five entries is
        // returned unchanged and the icon is left as it is.
        if (ListUtils.size(list) != 0 && list.size() != classList.size()) {
            chooseIcon.setImageResource(R.drawable.icon_muli_choose_def);
        } else {
            if (list == null || list.size() != classList.size()) {
                list = new ArrayList<Integer>();
                for (int i = 0, count = classList.size(); i < count; i++) {
                    list.add(i);
                }
                
                chooseIcon.setImageResource(R.drawable.icon_muli_choose_sel);
            }
        }
        
        return list;
    }
}
