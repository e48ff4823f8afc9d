/*
 * Tracks at most one global loading dialog, which show replaces and hide dismisses. It also keeps
 * an in-memory set of ad exposures keyed by id and position, which lasts as long as the process.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Dialog;

/**
 * 全局的加载框：show 记下正在显示的，hide 关掉它
 */
public class LoadingManager {
    private static LoadingManager instance;
    private Dialog dialog;
    private final java.util.Set<String> exposed = new java.util.HashSet<>();

    public static synchronized LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    public void show(Dialog dialog) {
        // Hiding first means a second show never leaves the earlier dialog on screen with no
        // reference to it.
        hide();
        this.dialog = dialog;
        dialog.show();
    }

    /** 广告 id 在 position 上是否已上报过展示 */
    public boolean hasExposed(String id, int position) {
        // The key joins id and position, so id "a7" at position 3 becomes "a7_3".
        return exposed.contains(id + "_" + position);
    }

    public void markExposed(String id, int position) {
        exposed.add(id + "_" + position);
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a repeated hide does nothing.
        dialog = null;
    }
}
