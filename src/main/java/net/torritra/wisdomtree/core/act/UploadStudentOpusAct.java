/*
 * Uploads student work by reusing the blog publish screen.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;

import net.torritra.wisdomtree.core.R;

/**
 * 上传学生作品：作为班级圈动态 (type 1) 发表，成功后返回 RESULT_OK
 */
public class UploadStudentOpusAct extends PublishBlogAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are set before super.onCreate, which reads them. publish_id 1 and this title
        // resource replace whatever the caller passed.
        getIntent().putExtra("publish_id", 1);
        getIntent().putExtra("title", R.string.upload_student_opus);
        super.onCreate(savedInstanceState);
    }
}
