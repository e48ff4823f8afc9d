/*
 * Builds an editable form from a list of archive groups and reads it back. buildView inflates a
 * titled section per group and a labelled input row per item, keeps each group's inputs in the
 * same order as results, and copies typed text straight into each item's value. getGuardianValues
 * and getUserValues read the inputs by those same group and item indexes, so before buildView has
 * run they return an empty result. Removing a group is left to the listener, which receives the
 * list and the group's index.
 */
package net.torritra.wisdomtree.core.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.listener.ArchivesEditListener;
import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;

/**
 * 档案编辑表单：每组一个标题，每项一个输入框；有 id 的组 (监护人) 带删除按钮
 */
public class ArchivesViewBuilder {
    /**
     * Kept as given rather than copied; a null list is replaced by an empty one.
     */
    private List<ArchivesResult.Result> results;
    private ArchivesEditListener listener;
    /** 每组每项的输入框，与 results 对应 */
    private List<List<EditText>> inputs = new ArrayList<List<EditText>>();

    public ArchivesViewBuilder(List<ArchivesResult.Result> results, ArchivesEditListener listener) {
        this.results = results == null ? new ArrayList<ArchivesResult.Result>() : results;
        this.listener = listener;
    }

    public LinearLayout buildView(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < results.size(); i++) {
            // Final copy of the loop index so each delete handler reports its own group.
            final int position = i;
            ArchivesResult.Result result = results.get(i);
            View group = View.inflate(activity, R.layout.view_archives_edit_group, null);
            ((TextView) group.findViewById(R.id.tv_group_title)).setText(result.title);
            View delete = group.findViewById(R.id.btn_delete_group);
            // Only a group with a nonzero id shows the delete button; id 0 hides it.
            delete.setVisibility(result.id != 0 ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the whole list and the index, and decides itself how to
                    // remove the group and rebuild.
                    listener.onDeleteRequested(results, position);
                }
            });
            content.addView(group);
            // A list is added for every group, even one with no items, so inputs index i always
            // matches results index i.
            List<EditText> groupInputs = new ArrayList<EditText>();
            for (int j = 0; j < ListUtils.size(result.items); j++) {
                final ArchivesResult.Item item = result.items.get(j);
                View row = View.inflate(activity, R.layout.view_archives_edit_item, null);
                ((TextView) row.findViewById(R.id.tv_item_name)).setText(item.name);
                EditText input = (EditText) row.findViewById(R.id.et_item_value);
                input.setText(item.value);
                // 输入随时记回档案项，表单重建 (增删监护人) 时保留
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writing each edit into item.value means a form rebuilt from the same
                        // results shows what was typed.
                        item.value = s.toString();
                    }
                });
                groupInputs.add(input);
                content.addView(row);
            }
            inputs.add(groupInputs);
        }
        return content;
    }

    /**
     * 每位监护人一个 map (id 与各项)；有未填的项时只返回一个带 "error" 的 map
     */
    public List<Map<String, String>> getGuardianValues(Context context) {
        List<Map<String, String>> values = new ArrayList<Map<String, String>>();
        // Walks inputs, not results, so only groups that buildView drew are read.
        for (int i = 0; i < inputs.size(); i++) {
            ArchivesResult.Result result = results.get(i);
            Map<String, String> map = new LinkedHashMap<String, String>();
            // LinkedHashMap keeps insertion order, so "id" is always the first key of each map.
            map.put("id", String.valueOf(result.id));
            for (int j = 0; j < inputs.get(i).size(); j++) {
                // Trimmed, so an input holding only spaces counts as empty.
                String value = inputs.get(i).get(j).getText().toString().trim();
                // The first empty input ends the read: instead of any guardian maps, one map with
                // the single key "error" is returned, its text formatted from that group's title
                // and item name.
                if (TextUtils.isEmpty(value)) {
                    Map<String, String> error = new LinkedHashMap<String, String>();
                    error.put("error", context.getString(R.string.archives_item_empty, result.title, result.items.get(j).name));
                    // singletonList returns an immutable list, so callers cannot add to it.
                    return Collections.singletonList(error);
                }
                // Each item key maps to its trimmed value; if two items in a group share a key,
                // the later value wins.
                map.put(result.items.get(j).key, value);
            }
            values.add(map);
        }
        return values;
    }

    /**
     * 所有项的 key 与输入值
     */
    public Map<String, String> getUserValues() {
        // Unlike getGuardianValues, empty values are kept and all groups go into one map, so a key
        // in two groups ends with the later group's value but keeps its first position.
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (int i = 0; i < inputs.size(); i++) {
            for (int j = 0; j < inputs.get(i).size(); j++) {
                values.put(results.get(i).items.get(j).key, inputs.get(i).get(j).getText().toString().trim());
            }
        }
        return values;
    }
}
