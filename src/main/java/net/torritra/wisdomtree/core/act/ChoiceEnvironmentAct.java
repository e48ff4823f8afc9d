/*
 * Switches the server environment between release, beta and a custom server, and rewrites the
 * static service addresses in ApiConfig to match. currentEnvironment holds "" for release,
 * "betaa--" for beta or an address starting with "http". onCreate picks the radio button from it.
 * Saving stores the choice in the cache under now_environment, copies it to ApiConfig and to this
 * class, then calls applyEnvironment, which always derives new addresses from a saved copy of the
 * release ones.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Arrays;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 切换环境：正式、测试 (域名前缀 "betaa--")，或一个服务器地址 (如 http://127.0.0.1:8080/)，
 * 其下按服务名 user/port/video/apm/h5 提供各服务
 */
public class ChoiceEnvironmentAct extends BaseFragAct {
    /**
     * Read by applyEnvironment and withPrefix, so it has to hold the new choice before they are
     * called.
     */
    public static String currentEnvironment = "";

    private RadioGroup environmentGroup;
    private EditText serverInput;

    @Override
    public int getLayoutId() {
        return R.layout.act_choice_environment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.choice_environment), true);
        environmentGroup = (RadioGroup) findViewById(R.id.rg_environment);
        serverInput = (EditText) findViewById(R.id.et_server);
        // Any value starting with "http" counts as a custom server; otherwise an empty value means
        // release and anything else beta.
        if (currentEnvironment.startsWith("http")) {
            environmentGroup.check(R.id.rb_server);
            serverInput.setText(currentEnvironment);
        } else {
            environmentGroup.check(TextUtils.isEmpty(currentEnvironment) ? R.id.rb_release : R.id.rb_beta);
        }
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_save) {
            String environment;
            int checked = environmentGroup.getCheckedRadioButtonId();
            if (checked == R.id.rb_server) {
                environment = serverInput.getText().toString().trim();
                // A custom address must start with "http"; otherwise a toast is shown and nothing
                // is stored or applied.
                if (!environment.startsWith("http")) {
                    Toast.makeText(this, R.string.environment_server_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                environment = checked == R.id.rb_beta ? "betaa--" : "";
            }
            CacheUtils.put(this, "now_environment", environment);
            ApiConfig.currentEnvironment = environment;
            currentEnvironment = environment;
            applyEnvironment();
            Toast.makeText(this, R.string.environment_changed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // 正式环境的各服务地址 (TeApp.initConfig 设定)，和上次 applyEnvironment 设下的地址
    private static String[] releaseUrls = new String[6];
    /**
     * Addresses written by the last applyEnvironment call; null before the first call.
     */
    private static String[] appliedUrls;

    /**
     * 把 currentEnvironment 用到 ApiConfig 的各服务地址，总从正式环境的地址算起
     */
    public static void applyEnvironment() {
        String[] urls = {ApiConfig.apiUrl, ApiConfig.javaApiUrl, ApiConfig.videoApiUrl, ApiConfig.apmUrl, ApiConfig.h5HttpUrl, ApiConfig.h5Url};
        // If ApiConfig's addresses differ from what this method last wrote, they were set
        // elsewhere, so they become the release addresses. If they match, they are this method's
        // own output and releaseUrls is kept. On the first call appliedUrls is null, so the
        // startup addresses are captured.
        if (!Arrays.equals(urls, appliedUrls)) {
            releaseUrls = urls;
        }
        if (currentEnvironment.startsWith("http")) {
            String base = currentEnvironment.endsWith("/") ? currentEnvironment : currentEnvironment + "/";
            ApiConfig.apiUrl = base + "user/";
            ApiConfig.javaApiUrl = base + "port/";
            ApiConfig.videoApiUrl = base + "video/";
            ApiConfig.apmUrl = base + "apm/";
            ApiConfig.h5HttpUrl = base + "h5/";
            ApiConfig.h5Url = base + "h5/";
        } else {
            ApiConfig.apiUrl = withPrefix(releaseUrls[0]);
            ApiConfig.javaApiUrl = withPrefix(releaseUrls[1]);
            ApiConfig.videoApiUrl = withPrefix(releaseUrls[2]);
            ApiConfig.apmUrl = withPrefix(releaseUrls[3]);
            ApiConfig.h5HttpUrl = withPrefix(releaseUrls[4]);
            ApiConfig.h5Url = withPrefix(releaseUrls[5]);
        }
        // Saved so the next call can tell its own output from addresses set elsewhere.
        appliedUrls = new String[]{ApiConfig.apiUrl, ApiConfig.javaApiUrl, ApiConfig.videoApiUrl, ApiConfig.apmUrl, ApiConfig.h5HttpUrl, ApiConfig.h5Url};
    }

    /**
     * 域名换成当前环境的前缀，如 https://user.x/ -> https://betaa--user.x/
     */
    private static String withPrefix(String url) {
        return url.replaceFirst("://([^/.]*--)?", "://" + currentEnvironment);
    }
}
