package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.view.View;

import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.wisdomtree.core.R;

/**
 * 选图（完成任务用）：同相册选图，完成时以 map 返回选中的文件路径
 */
public class PhotoVideoSelectActivity extends PhotoSelectActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_photo_done) {
            setResult(RESULT_OK, new Intent().putExtra("map", selected));
            finish();
        }
    }
}
