/*
 * Stub application that installs MultiDex and initializes the Sophix patch manager during
 * attachBaseContext. Through the annotated nested stub it names TeApp as the real application
 * class. The patch version key is derived from the installed package's version name.
 */
package net.torritra.wisdomtree.teacher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class TeSophixStubApplication extends SophixApplication {

    private final String tag = "SophixStubApplication";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before Sophix is initialized so that classes in secondary dex
        // files can be loaded.
        MultiDex.install(this);
        initSophix();
    }

    public void initSophix() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(version)) {
                return;
            }
            // Keeps the text after the last underscore, e.g. "2.1_5.3.0" gives "5.3.0"; with no
            // underscore lastIndexOf returns -1 and the whole name is kept.
            version = version.substring(version.lastIndexOf("_") + 1, version.length());
            if (TextUtils.isEmpty(version)) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version stays empty and initialization still runs
            // below.
            e.printStackTrace();
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(version)
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {

                    }
                }).initialize();
    }

    @Keep
    @SophixEntry(TeApp.class)
    static class RealApplicationStub {
    }
}
