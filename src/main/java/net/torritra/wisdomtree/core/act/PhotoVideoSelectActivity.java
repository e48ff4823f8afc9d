/*
 * Reuses the album picker. On the done button, it returns the selected paths wrapped as MediaItem
 * objects in the map extra, with RESULT_OK.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.torritra.utils.media.album.MediaItem;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.wisdomtree.core.R;

/**
 * 选图：同相册选图，完成时以 map 返回选中的文件 (MediaItem)
 */
public class PhotoVideoSelectActivity extends PhotoSelectActivity {

    @Override
    public void onClick(View v) {
        // Only the done button is handled in this override; other clicks do nothing here.
        if (v.getId() == R.id.btn_photo_done) {
            ArrayList<MediaItem> items = new ArrayList<MediaItem>();
            // Creates one MediaItem for each chosen path in selected.
            for (String path : selected) {
                items.add(new MediaItem(path));
            }
            setResult(RESULT_OK, new Intent().putExtra("map", items));
            finish();
        }
    }
}
