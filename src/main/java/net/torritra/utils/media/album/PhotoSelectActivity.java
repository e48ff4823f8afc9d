/*
 * Lists the external media images in a grid, dims selected ones, and lets the user toggle
 * selections up to the intent's num extra. The adapter holds a copy of images in the same order,
 * so a click position indexes images directly. The done button returns the selected paths in the
 * order they were picked.
 */
package net.torritra.utils.media.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.R;
import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;

/**
 * 从相册选图：最多选 num 张，完成时以 imageFileList 返回文件路径
 */
public class PhotoSelectActivity extends BaseFragAct {
    private final ArrayList<String> images = new ArrayList<String>();
    protected final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private BaseAdapter2<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_photo_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.photo_select_title), true);
        // Falls back to maxPicCount, which is 9, when the caller passes no num extra.
        maxCount = getIntent().getIntExtra("num", maxPicCount);
        // Runs before the adapter is built, since setData copies images and later additions would
        // not reach the grid.
        loadImages();
        GridView grid = (GridView) findViewById(R.id.gv_photos);
        adapter = new BaseAdapter2<String>(this) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView image = (ImageView) view;
                // view is null on first use. Otherwise it is a cell this adapter returned earlier,
                // so the cast holds. Cells are full column width and 200 px high.
                if (image == null) {
                    image = new ImageView(PhotoSelectActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                }
                ImageLoader2.load("file://" + getItem(position), image, 0);
                // 选中的图片半透明
                image.setAlpha(selected.contains(getItem(position)) ? 0.5f : 1f);
                return image;
            }
        };
        adapter.setData(images);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(PhotoSelectActivity.this, getString(R.string.photo_select_max, maxCount), Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                // Refreshes all cells so the toggled cell's alpha is redrawn.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_photo_done).setOnClickListener(this);
    }

    /**
     * 相册里的图片，新的在前
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            // Column 0 is DATA, the only projected column, holding a file path for each image.
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_photo_done) {
            // Leaving by the back arrow sets no result, so the caller sees RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("imageFileList", selected));
            finish();
        }
    }

    /** 一次最多可选的图片数 */
    public static final int maxPicCount = 9;
}
