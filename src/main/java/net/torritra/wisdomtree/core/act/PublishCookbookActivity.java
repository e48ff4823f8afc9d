/*
 * Edits one day's recipe. The text field starts with the recipe passed as the recipes extra. On
 * publish, the trimmed text goes to the shared publish queue as a cook-type bean carrying that
 * day's recipe time and timeline id. The screen closes right after queuing and sets no result.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.CookLineResult.Recipes;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.PublishUtils;

/**
 * 编辑某天的食谱：改好的内容作为那天的食谱放进发布队列
 */
public class PublishCookbookActivity extends BaseFragAct {
    private Recipes recipes;

    /**
     * Uses startActivity, so the caller gets no result back.
     */
    public static void start(Activity activity, Recipes recipes) {
        Intent intent = new Intent(activity, PublishCookbookActivity.class);
        intent.putExtra("recipes", recipes);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_publish_blog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.edit_recipe_title), true);
        recipes = (Recipes) getIntent().getSerializableExtra("recipes");
        final EditText content = (EditText) findViewById(R.id.et_content);
        // Without a recipes extra, the field starts empty.
        content.setText(recipes == null ? "" : recipes.content);
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                // Empty or whitespace-only text is rejected with a toast, and nothing is queued.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(PublishCookbookActivity.this, R.string.publish_content_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
                bean.localId = String.valueOf(System.currentTimeMillis());
                bean.publishFrom = WeiboPublishLocalBean.PublishFrom.COOK;
                bean.user_id = App.getUserInfo().user_id;
                // Recipes always use type 8, unlike the blog screen, which takes its type from
                // whoever launches it.
                bean.type = 8;
                bean.status = text;
                // Without a recipes extra, recipe_time and mongo_timeline_id stay null.
                bean.recipe_time = recipes == null ? null : recipes.recipe_time;
                bean.mongo_timeline_id = recipes == null ? null : recipes.mongo_timeline_id;
                PublishUtils.getInstance().publish(bean);
                finish();
            }
        });
    }
}
