/*
 * Shows a service agreement. initData reads a title and a type from the arguments, and
 * loadProtocol fetches the agreement texts for the user's school and shows the text that matches
 * the type.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetProtocolRequest;
import net.torritra.wisdomtree.net.bean.GetProtocolResult;

public class ServiceContractFrg extends BaseFrg {

    private TextView titleView;
    private TextView contentView;

    /**
     * 1 shows shProtocol and 2 shows zhsProtocol; any other value leaves the content empty.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.service_contract_frg;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton("服务合同", true);

        // Without arguments the views are not bound and nothing is fetched, so only the fixed
        // title bar text shows.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            type = getArguments().getInt("type");

            titleView = (TextView) findRootViewById(R.id.tv_title1);
            contentView = (TextView) findRootViewById(R.id.tv_content);

            titleView.setText(title);
            loadProtocol();
        }
    }

    private void loadProtocol() {
        final GetProtocolRequest request = new GetProtocolRequest();
        // Without a logged-in user schoolId keeps its default and the request is still sent.
        if (App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
        }
        request.ctype = 2;
        NetManager.getInstance().request(context, ApiUrls.GET_PROTOCOL, request,
                GetProtocolResult.class, new ResponseCallback<GetProtocolResult>() {
                    @Override
                    public void onSuccess(GetProtocolResult getProtocolResult) throws Exception {
                        if (getProtocolResult != null && getProtocolResult.data != null) {
                            if (type == 1) {
                                contentView.setText(getProtocolResult.data.shProtocol);
                            } else if (type == 2) {
                                contentView.setText(getProtocolResult.data.zhsProtocol);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int reason, Object msg) {
                    }
                });
    }
}
