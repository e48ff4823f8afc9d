package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;

/**
 * 评价我们：在应用市场打开本应用的页面；没有应用市场时提示
 */
public class SearchAppMarketAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app handles the link, which avoids an
        // ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_app_market, Toast.LENGTH_SHORT).show();
        }
        // Finishes in both branches.
        finish();
    }
}
