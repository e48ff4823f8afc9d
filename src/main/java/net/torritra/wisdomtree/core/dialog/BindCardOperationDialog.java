/*
 * One-button dialog reporting a bound card: the title names the card type, the content joins the
 * given title and content on two lines, and an offline flag recolors that content.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;

/**
 * 绑卡成功，说明园所设备是否在线
 */
public class BindCardOperationDialog extends OnlyYesDialog {

    public interface OperationListener extends DialogCallback {
    }

    /**
     * @param offline 有设备离线时内容以警示色显示
     */
    public static BindCardOperationDialog newInstance(int cardMedium, String title, boolean offline, String content) {
        BindCardOperationDialog dialog = new BindCardOperationDialog();
        // cardMedium 4 gives the title "会员卡绑定成功"; any other value gives "考勤卡绑定成功".
        dialog.setArguments(arguments((cardMedium == 4 ? "会员卡" : "考勤卡") + "绑定成功", title + "\n" + content, null, null));
        dialog.getArguments().putBoolean("offline", offline);
        return dialog;
    }

    public void setOperationListener(OperationListener listener) {
        setCallback(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the parent build the view first, then tints tv_content with color_ff6666 only when
        // offline was true.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments().getBoolean("offline")) {
            ((TextView) view.findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.color_ff6666));
        }
        return view;
    }
}
