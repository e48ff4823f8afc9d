/*
 * Binds a mobile with bind type 2, which always resends the SMS, closes the activity on success
 * and labels the finish button OK.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.R;

/**
 * 类描述：绑定手机模块
 */
public class BindMobileFrg extends BindMobileCoreFrg
{

    @Override
    public int getBindType() {
        return 2;
    }

    @Override
    public void onBindSuccess() {
        // Closes the host activity once the bind succeeds.
        getActivity().finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        finishButton.setText(R.string.ok);
    }
}
