/*
 * Shows one day's recipe pictures in a grid: the serialized recipes extra supplies recipe_time for
 * the title and the pics list for ImageGridAdapter.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.widget.GridView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ImageGridAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.CookLineResult.Recipes;

/**
 * 某天食谱的图片
 */
public class EditRecipesPicAct extends BaseFragAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_edit_recipes_pic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Recipes recipes = (Recipes) getIntent().getSerializableExtra("recipes");
        // Without the recipes extra the title gets an empty time and the adapter a null list.
        initTitleBar(getString(R.string.edit_recipe_pic_title, recipes == null ? "" : recipes.recipe_time), true);
        GridView grid = (GridView) findViewById(R.id.gv_image);
        grid.setAdapter(new ImageGridAdapter(this, recipes == null ? null : recipes.pics));
    }
}
