/*
 * Shows the attendance cards bound to one person and lets the user bind a new card, report a card
 * lost, recover it, or unbind it. initData reads the bind type and ids from the arguments, wires
 * the views and two CardListAdapter instances (bound cards and lost cards), then fills the profile
 * header and loads the lists. Binding takes three steps. A card number, scanned or typed, goes to
 * requestBindMessage, which fetches the card medium. showBindConfirmDialog then asks for
 * confirmation, and bindCard submits the card. Each request method builds personId and type from
 * bindType in its own switch, and the card-list query maps several types differently from the
 * others, so each switch must be edited on its own.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;

import java.util.ArrayList;

import net.torritra.utils.ClassUtils;
import net.torritra.utils.CardNoMasker;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.CardListAdapter;
import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.BindCardConfirmDialog;
import net.torritra.wisdomtree.core.dialog.BindCardErrorDialog;
import net.torritra.wisdomtree.core.dialog.BindCardOperationDialog;
import net.torritra.wisdomtree.core.dialog.UnBindCardDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.punch.BindCardMessageRequest;
import net.torritra.wisdomtree.net.bean.punch.BindCardMessageResult;
import net.torritra.wisdomtree.net.bean.punch.BindCardRequest;
import net.torritra.wisdomtree.net.bean.punch.BindCardResult;
import net.torritra.wisdomtree.net.bean.punch.CardItem;
import net.torritra.wisdomtree.net.bean.punch.CardListRequestV2;
import net.torritra.wisdomtree.net.bean.punch.CardListResultV2;
import net.torritra.wisdomtree.net.bean.punch.LossOrRecoverRequest;
import net.torritra.wisdomtree.net.bean.punch.LossOrRecoverResult;
import net.torritra.wisdomtree.net.bean.punch.UnbindRequest;
import net.torritra.wisdomtree.net.bean.punch.UnbindResult;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.ApiUrls;

/**
 * 考勤卡绑定
 */
public class TieCardV2Frg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, CardListAdapter.CardActionListener {

    /**
     * View references looked up in initData; they stay null when the fragment gets no parsable
     * arguments.
     */
    private LinearLayout userInfoLayout, scanBindLayout, inputCardLayout, childInfoLayout, inputBindLayout;
    private ScrollView scrollView;
    private PullToRefreshView refreshView;
    private InternalListView bindListView, lossListView;
    private EditText cardInput;
    private TextView alreadyBindTitle, lossBindTitle, bindCardTips;
    private ImageView avatarView;
    private TextView nameText, userNameText;
    private TextView schoolNameText, infoTitleText, classNameText, bindButton;

    /**
     * bindType picks whose cards are shown and how every request is filled, and it is also the
     * request code for the scan activity; teacherId and childId default to 0 when the argument is
     * absent.
     */
    private int bindType, teacherId, childId;
    /**
     * Starts as the logged-in user and is replaced by the child returned from the change-child
     * screen; for type 1001 its child_id is the person every request targets.
     */
    private UserInfo userInfo;
    /**
     * True while the tip text is shown and the manual-input row is hidden; onClick flips it.
     */
    private boolean scanMode = true;
    private int pageTitleType; // 1：从“我”页面进入
    /**
     * formattedCardNo is set by showBindConfirmDialog and read again by bindCard's error dialog,
     * so it always holds the number last shown for confirmation.
     */
    private String formattedCardNo, className, bindName;
    /**
     * onActivityResult tests bindType before this code, so it must stay different from every bind
     * type value.
     */
    private int childRequestCode = 2001;

    /**
     * Last lists returned by the card-list query; the adapters receive the same references.
     */
    private ArrayList<CardItem> bindList, loseList;
    /**
     * Adapter mode 1 renders bound cards and mode 2 lost cards; onCardUnbind uses the same 1 to
     * pick the bound list.
     */
    private CardListAdapter bindAdapter, lossAdapter;

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_my_tie_card;
    }

    /**
     * Runs once at setup, wires everything, then shows the header and loads the lists with the
     * full loading state.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // All view lookup and listener wiring sit inside this check, so without parsable arguments
        // the screen stays unwired and no request is sent.
        if (paramsBean != null) {
            bindType = paramsBean.getIntParam("bind_type", 0);
            teacherId = paramsBean.getIntParam("teacher_id", 0);
            childId = paramsBean.getIntParam("child_id", 0);
            className = paramsBean.getStrParam("class_name");
            bindName = paramsBean.getStrParam("bind_name");
            pageTitleType = paramsBean.getIntParam("page_title_type");
            userInfo = App.getUserInfo();
            avatarView = (ImageView) findRootViewById(R.id.iv_avatar);
            userNameText = (TextView) findRootViewById(R.id.tv_user_name);
            schoolNameText = (TextView) findRootViewById(R.id.tv_school_name);
            userInfoLayout = (LinearLayout) findRootViewById(R.id.ll_my_info);
            scrollView = (ScrollView) findRootViewById(R.id.sv);

            refreshView = (PullToRefreshView) findRootViewById(R.id.ptrf_bind_card);
            // Pull-down calls onHeaderRefresh; the footer is switched off so only header refresh
            // is used.
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setRefreshFooterState(false);

            infoTitleText = (TextView) findRootViewById(R.id.tv_info_title);
            classNameText = (TextView) findRootViewById(R.id.tv_class);
            nameText = (TextView) findRootViewById(R.id.tv_name);
            childInfoLayout = (LinearLayout) findRootViewById(R.id.ll_other_info);

            scanBindLayout = (LinearLayout) findRootViewById(R.id.ll_scan_bind_card);
            inputCardLayout = (LinearLayout) findRootViewById(R.id.ll_input_card);

            alreadyBindTitle = (TextView) findRootViewById(R.id.tv_alreadly_bind_title);
            lossBindTitle = (TextView) findRootViewById(R.id.tv_loss_bind_title);
            bindCardTips = (TextView) findRootViewById(R.id.bind_card_tips);

            inputBindLayout = (LinearLayout) findRootViewById(R.id.ll_input_bind);
            cardInput = (EditText) findRootViewById(R.id.et_input_card);
            bindButton = (TextView) findRootViewById(R.id.tv_bind_button);
            bindListView = (InternalListView) findRootViewById(R.id.lv_bind);
            bindAdapter = new CardListAdapter(context, bindType, 1);

            lossListView = (InternalListView) findRootViewById(R.id.lv_loss);
            lossAdapter = new CardListAdapter(context, bindType, 2);

            bindAdapter.setCardActionListener(this);
            lossAdapter.setCardActionListener(this);

            bindListView.setAdapter(bindAdapter);
            lossListView.setAdapter(lossAdapter);

            // These clicks, and the title bar's right button, all end up in the onClick override
            // below.
            inputCardLayout.setOnClickListener(this);
            scanBindLayout.setOnClickListener(this);
            bindButton.setOnClickListener(this);

            // Live formatter that groups typed digits by four with a space between groups and
            // keeps the cursor in place after the text is rewritten.
            cardInput.addTextChangedListener(new TextWatcher() {
                int previousLength = 0;
                int currentLength = 0;
                boolean needsFormat = false;
                int cursorPosition = 0;

                // Holds the new text captured in onTextChanged and is rebuilt with spaces in
                // afterTextChanged; beforeTextChanged empties it on each edit.
                private StringBuffer digits = new StringBuffer();
                int spaceCount = 0;
                private char[] chars;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentLength = s.length();
                    digits.append(s.toString());
                    // needsFormat flips rather than being set. setText in afterTextChanged
                    // re-enters this watcher while the flag is still true, so the nested pass
                    // flips it to false and skips formatting, which prevents endless recursion. An
                    // edit that keeps the length unchanged, or leaves three characters or fewer,
                    // is never formatted.
                    if (currentLength != previousLength && currentLength > 3) { // 文本变化了、长度大于3
                        if (!needsFormat) {
                            needsFormat = true;
                        } else {
                            needsFormat = false;
                        }
                    } else {
                        needsFormat = false;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Records the old length and counts the spaces already present, so
                    // afterTextChanged can tell how many spaces it added.
                    previousLength = s.length();
                    if (digits.length() > 0) {
                        digits.delete(0, digits.length());
                    }
                    spaceCount = 0;
                    for (int i = 0; i < s.length(); i++) {
                        if (s.charAt(i) == ' ')
                            spaceCount++;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 每五位添加一个空格
                    if (needsFormat) {
                        cursorPosition = cardInput.getSelectionEnd();
                        // 先删除空格
                        int index = 0;
                        while (index < digits.length()) {
                            if (digits.charAt(index) == ' ') {
                                digits.deleteCharAt(index);
                            } else {
                                index++;
                            }
                        }
                        int newSpaceCount = 0;
                        // 再次添加空格
                        for (int n = 0; n < digits.length(); n++) {
                            // Index 4 already satisfies (n + 1) % 5 == 0, so spaces land at
                            // indexes 4, 9, 14 and so on; inserting shifts the following digits
                            // past n before the loop moves on.
                            if (n == 4 || (n + 1) % 5 == 0) {
                                digits.insert(n, ' ');
                                newSpaceCount++;
                            }
                        }
                        // The cursor only moves forward when formatting added spaces, one place
                        // per extra space; when spaces were removed it stays where the widget left
                        // it and is then clamped to the text.
                        if (newSpaceCount > spaceCount) {
                            cursorPosition += (newSpaceCount - spaceCount);
                        }
                        chars = new char[digits.length()];
                        digits.getChars(0, digits.length(), chars, 0);
                        String str = digits.toString();
                        if (cursorPosition > str.length()) {
                            cursorPosition = str.length();
                        } else if (cursorPosition < 0) {
                            cursorPosition = 0;
                        }
                        // Rewrites the field, which fires the watcher again, and restores the
                        // cursor; the flag is cleared afterwards so the next real edit starts a
                        // new cycle.
                        cardInput.setText(str);
                        Editable afterText = cardInput.getText();
                        Selection.setSelection(afterText, cursorPosition);
                        needsFormat = false;
                    }
                }
            });
            // The header must be filled before loading, because showUserInfo also sets the title
            // bar that the change-child button depends on.
            showUserInfo();
            loadCardList(true);
            SCHelperUtil.getInstance().track_app_browse(context, "考勤卡绑定", "", "", "", "");
        }
    }

    /**
     * Fetches the bound and lost card lists for the current person. Passing true shows the full
     * loading state and, on success, returns the page to the top; refresh and post-action reloads
     * pass false.
     */
    private void loadCardList(boolean loading) {
        if (loading) {
            showLoading(STATE_LOADING);
        }
        CardListRequestV2 request = new CardListRequestV2();
        request.schoolId = App.getUserInfo().school_id;
        // In this query types 1003 and 1004 map to type 0 and 2, unlike the bind, loss and unbind
        // requests, which send 1 and 0 for them; an unmatched bindType leaves personId and type
        // unset.
        switch (bindType) {
            case 1001://家长给孩子绑定
                request.personId = userInfo.child_id;
                request.type = 1;
                break;
            case 1003:// 老师给孩子绑定
                request.personId = childId;
                request.type = 0;
                break;
            case 1002:// 老师自绑
                request.personId = App.getUserInfo().user_id;
                request.type = 0;
                break;
            case 1004:// 其他老师绑定
                request.personId = teacherId;
                request.type = 2;
                break;
            case 1005:// 其他老师绑定-孩子
                request.personId = childId;
                request.type = 2;
                break;
            case 1006:
                request.personId = App.getUserInfo().user_id;
                request.type = 2;
                break;
            default:
                break;
        }
        NetManager.getInstance().request(context, ApiUrls.CARD_LIST_V2, request, CardListResultV2.class, new ResponseCallback<CardListResultV2>() {
            @Override
            public void onSuccess(CardListResultV2 data) throws Exception {
                // Loading and the pull-down header are both cleared before the null check, so an
                // empty response still ends both indicators and leaves the lists unchanged.
                hideLoading();
                stopRefreshing();
                if (data == null || data.data == null) {
                    return;
                }
                bindList = data.data.bindList;
                loseList = data.data.loseList;

                switch (bindType) {
                    case 1001:
                    case 1002:
                    case 1004:
                    case 1003:
                    case 1005:
                        // Each list and its heading are hidden when the server returns no cards,
                        // so an empty section takes no space.
                        if (ListUtils.size(bindList) > 0) {
                            bindListView.setVisibility(View.VISIBLE);
                            alreadyBindTitle.setVisibility(View.VISIBLE);
                        } else {
                            bindListView.setVisibility(View.GONE);
                            alreadyBindTitle.setVisibility(View.GONE);
                        }

                        if (ListUtils.size(loseList) > 0) {
                            lossListView.setVisibility(View.VISIBLE);
                            lossBindTitle.setVisibility(View.VISIBLE);
                        } else {
                            lossListView.setVisibility(View.GONE);
                            lossBindTitle.setVisibility(View.GONE);
                        }
                        bindAdapter.setCards(bindList);
                        lossAdapter.setCards(loseList);
                        break;
                    // For 1006 only the bound section is updated; the lost list and its heading
                    // keep whatever visibility the layout gave them.
                    case 1006:
                        if (ListUtils.size(bindList) > 0) {
                            bindListView.setVisibility(View.VISIBLE);
                            alreadyBindTitle.setVisibility(View.VISIBLE);
                        } else {
                            bindListView.setVisibility(View.GONE);
                            alreadyBindTitle.setVisibility(View.GONE);
                        }
                        bindAdapter.setCards(bindList);
                        break;
                    default:
                        break;
                }
                // The nested lists are made non-focusable before scrolling to 0,0, so that after a
                // full load the page stays at its top rather than moving to a list.
                if (loading) {
                    bindListView.setFocusable(false);
                    lossListView.setFocusable(false);
                    scrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
                stopRefreshing();
            }
        });
    }

    /**
     * Fills the top section from either the user's own profile (1001, 1002, 1006) or from the
     * class and name arguments (1003 to 1005), sets the title bar, and sets the bind tip text. It
     * is called again after a child switch.
     */
    private void showUserInfo() {
        String avatar, name, schoolName, userClassName;
        switch (bindType) {
            case 1001:// 家长给孩子绑定
            case 1002: // 老师自绑
            case 1006:
                userInfoLayout.setVisibility(View.VISIBLE);
                avatar = userInfo.avatar;
                name = userInfo.name;
                schoolName = userInfo.school_name;
                userClassName = userInfo.class_name;
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader2.load(avatar, avatarView, 0);
                }
                if (!TextUtils.isEmpty(name)) {
                    userNameText.setText(name);
                }
                // For 1001 the school and class line appears only when both are present, and the
                // change-child button shows only when the logged-in user has more than one child.
                if (bindType == 1001) {
                    if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(userClassName)) {
                        schoolNameText.setText(schoolName + " · " + userClassName);
                    }
                    if (ListUtils.size(App.getUserInfo().children) > 1) {
                        setTitleAndRightTextButton(R.string.attendance_card_title, true, getString(R.string.change_child));
                    } else {
                        setTitleAndLeftButton(R.string.attendance_card_title, true);
                    }
                } else {
                    if (!TextUtils.isEmpty(schoolName)) {
                        schoolNameText.setText(schoolName);
                    }
                    setTitleAndLeftButton(R.string.attendance_card_title, true);
                }
                break;
            case 1004:
            case 1003:
            case 1005:
                childInfoLayout.setVisibility(View.VISIBLE);
                if (bindType == 1004) {
                    infoTitleText.setText(getString(R.string.teacher2_name));
                } else {
                    infoTitleText.setText(getString(R.string.kid_name));
                }
                // Empty arguments hide the row instead of leaving an empty label; nothing in this
                // method makes it visible again.
                if (!TextUtils.isEmpty(className)) {
                    classNameText.setText(className);
                } else {
                    classNameText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bindName)) {
                    nameText.setText(bindName);
                } else {
                    nameText.setVisibility(View.GONE);
                }
                setTitleAndLeftButton(R.string.attendance_card_title, true);
                break;
            default:
                break;
        }
        // Tip text per type; 1002 and 1006 share the same text, and an unmatched type keeps the
        // layout's text.
        switch (bindType) {
            case 1001:// 家长给孩子绑定
                bindCardTips.setText(getString(R.string.bind_child_card_tips_parent));
                break;
            case 1002: // 老师自绑
                bindCardTips.setText(getString(R.string.bind_other_card_tips));
                break;
            case 1004:
                bindCardTips.setText(getString(R.string.bind_other_te_card_tips));
                break;
            case 1003:
            case 1005:
                bindCardTips.setText(getString(R.string.bind_child_card_tips));
                break;
            case 1006:
                bindCardTips.setText(getString(R.string.bind_other_card_tips));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the scan result counts as long as it carries a card extra.
        // Spaces are stripped so scanned and typed numbers reach requestBindMessage in the same
        // form.
        if (requestCode == bindType) {
            String cardNo = null;
            if (data != null) {
                cardNo = data.getStringExtra("card");
            }
            if (cardNo != null) {
                cardNo = cardNo.replace(" ", "");
                requestBindMessage(cardNo);
            }
        } else if (requestCode == childRequestCode) {
            // The returned child replaces userInfo, and the header and lists are refreshed for
            // that child with the full loading state.
            if (data != null && data.getSerializableExtra("childInfo") != null) {
                userInfo = (UserInfo) data.getSerializableExtra("childInfo");
                showUserInfo();
                loadCardList(true);
            }
        }
    }

    /**
     * Final bind step, called from the confirm dialog with the space-free number and the medium
     * from requestBindMessage; nothing is sent unless the login check passes.
     */
    public void bindCard(final String cardNo, final int cardMedium) {
        if (LoginChecker.getInstance().checkLogin(context)) {
            showLoading(STATE_NORMAL);
            BindCardRequest request = new BindCardRequest();
            request.cardNo = cardNo;
            request.schoolId = App.getUserInfo().school_id;
            // The operator is always the logged-in user, while personId is the person the card
            // belongs to.
            request.operatorId = App.getUserInfo().user_id;
            switch (bindType) {
                case 1001:// 家长给孩子绑定
                    request.personId = userInfo.child_id;
                    request.type = 1;
                    break;
                case 1002: // 老师自绑
                    request.personId = App.getUserInfo().user_id;
                    request.type = 0;
                    break;
                case 1003:// 老师给孩子绑定
                    request.personId = childId;
                    request.type = 1;
                    break;
                case 1004:// 其他老师绑定
                    request.personId = teacherId;
                    request.type = 0;
                    break;
                case 1005:// 其他老师绑定-孩子
                    request.personId = childId;
                    request.type = 1;
                    break;
                case 1006:
                    request.personId = App.getUserInfo().user_id;
                    request.type = 2;
                    break;
                default:
                    break;
            }
            NetManager.getInstance().request(context, ApiUrls.BIND_CARD, request, BindCardResult.class, new ResponseCallback<BindCardResult>() {
                @Override
                public void onSuccess(BindCardResult data) {
                    hideLoading();
                    // A null result stops here, so neither the list reload nor the success dialog
                    // happens.
                    if (data == null) {
                        return;
                    }
                    // Reloads quietly and reveals the bound heading at once, before the reload
                    // answers.
                    loadCardList(false);
                    if (alreadyBindTitle.getVisibility() == View.GONE) {
                        alreadyBindTitle.setVisibility(View.VISIBLE);
                    }
                    // 绑卡成功
                    if (data.data != null) {
                        showBindSuccessDialog(data.data, cardMedium);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    hideLoading();
                    // Client type 1 shows an error dialog with the number from the last confirm
                    // dialog; other clients get a toast with the error's text.
                    if (App.getClientType() == 1) {
                        BindCardErrorDialog.newInstance(formattedCardNo, error.toString()).showDialog(getFragmentManager(), "bind_card_error");
                    } else {
                        ToastUtil.showToast(getContext(), error.toString());
                    }
                }
            }, false);
        }
    }

    /**
     * Builds the post-bind notice from the school's device counts. allOnline needs zero offline
     * attendance machines and zero offline door machines. The third dialog argument is true when
     * anything is offline.
     */
    private void showBindSuccessDialog(BindCardResult.BindCardData data, int cardMedium) {
        int machineOfflineNum = data.machineOfflineNum;
        int doorMachineOfflineNum = data.doorMachineOfflineNum;
        int doorMachineOnlineNum = data.doorMachineOnlineNum;
        int machineOnlineNum = data.machineOnlineNum;

        boolean allOnline = machineOfflineNum == 0 && doorMachineOfflineNum == 0;

        String title = "幼儿园考勤机在线的情况下，5分钟左右即可使用。", content = "";
        if (allOnline) {
            content = "当前园所设备均在线";
            // When nothing is offline and nothing is online either, the device line is left empty
            // instead of claiming all devices are online.
            if (machineOnlineNum == 0 && doorMachineOnlineNum == 0) {
                content = "";
            }
        } else {
            // Example: 2 offline attendance machines and 1 offline door machine give
            // "当前园所有2台智能考勤机，1台门闸机离线，请通知园长或老师。". With only 3 door machines offline there is no
            // leading comma.
            StringBuilder machineOfflineInfo = new StringBuilder();
            machineOfflineInfo.append("当前园所有");
            if (machineOfflineNum > 0) {
                machineOfflineInfo.append(machineOfflineNum).append("台智能考勤机");
            }
            if (doorMachineOfflineNum > 0) {
                machineOfflineInfo.append(machineOfflineNum > 0 ? "，" : "").append(doorMachineOfflineNum).append("台门闸机");
            }
            machineOfflineInfo.append("离线，请通知园长或老师。");
            content = machineOfflineInfo.toString();
        }

        BindCardOperationDialog dialog = BindCardOperationDialog.newInstance(cardMedium, title, !allOnline, content);

        dialog.setOperationListener(new BindCardOperationDialog.OperationListener() {
            @Override
            public void onConfirm() {
                // Only client type 1 opens the next page on confirm; for other clients this
                // listener does nothing.
                if (App.getClientType() == 1) {
                    ActivityUtils.start(context, GeTieCardSucFrg.class);
                }
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.showDialog(getChildFragmentManager(), "bind_card_success_dialog");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Scanning first returns the screen to scan mode, then opens a scanner for result.
        if (id == R.id.ll_scan_bind_card) { // 扫描二维码
            if (!scanMode) { // 切换到扫描模式
                bindCardTips.setVisibility(View.VISIBLE);
                inputBindLayout.setVisibility(View.GONE);
                scanMode = true;
            }

            // CaptureActivity is the fallback. If the named class can be loaded it is used
            // instead; a failed lookup is only printed and the fallback is launched.
            Class targetClass;
            targetClass = CaptureActivity.class;
            try {
                targetClass = Class.forName("net.torritra.wisdomtree.parent.find.ScanSignInAct");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // bindType as request code is what onActivityResult matches to take the scanned card.
            startActivityForResult(new Intent(context, targetClass), bindType);

        } else if (id == R.id.ll_input_card) { // 手动输入
            // Each tap swaps the tip text and the input row and flips scanMode.
            if (scanMode) { // 切换到输入模式
                bindCardTips.setVisibility(View.GONE);
                inputBindLayout.setVisibility(View.VISIBLE);
            } else {
                bindCardTips.setVisibility(View.VISIBLE);
                inputBindLayout.setVisibility(View.GONE);
            }
            scanMode = !scanMode;
        } else if (id == R.id.tv_bind_button) { // 绑定
            String cardNo = cardInput.getText().toString();
            if (TextUtils.isEmpty(cardNo)) {
                Toast.makeText(context, R.string.tie_card_hint, Toast.LENGTH_SHORT).show();
            } else {
                // The field holds the spaced form from the text watcher, so spaces are removed
                // before the number is sent.
                cardNo = cardNo.replace(" ", "");
                requestBindMessage(cardNo);
            }
        } else if (id == R.id.btn_right_btn) {
            try {
                Class targetClass = Class.forName("net.torritra.wisdomtree.parent.circle.classcircle.AttendChangeChildsAct");
                startActivityForResult(new Intent(context, targetClass), childRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First bind step. It asks the server about the card with the same person fields as bindCard
     * and, when the response has data, passes the card medium on to the confirm dialog.
     */
    private void requestBindMessage(final String cardNo) {
        if (LoginChecker.getInstance().checkLogin(context)) {
            showLoading(STATE_NORMAL);
            BindCardMessageRequest request = new BindCardMessageRequest();
            request.cardNo = cardNo;
            request.schoolId = App.getUserInfo().school_id;
            request.operatorId = App.getUserInfo().user_id;
            switch (bindType) {
                case 1001:// 家长给孩子绑定
                    request.personId = userInfo.child_id;
                    request.type = 1;
                    break;
                case 1002: // 老师自绑
                    request.personId = App.getUserInfo().user_id;
                    request.type = 0;
                    break;
                case 1003:// 老师给孩子绑定
                    request.personId = childId;
                    request.type = 1;
                    break;
                case 1004:// 其他老师绑定
                    request.personId = teacherId;
                    request.type = 0;
                    break;
                case 1005:// 其他老师绑定-孩子
                    request.personId = childId;
                    request.type = 1;
                    break;
                case 1006:
                    request.personId = App.getUserInfo().user_id;
                    request.type = 2;
                    break;
                default:
                    break;
            }
            NetManager.getInstance().request(context, ApiUrls.BIND_CARD_MESSAGE, request, BindCardMessageResult.class, new ResponseCallback<BindCardMessageResult>() {
                @Override
                public void onSuccess(BindCardMessageResult data) {
                    hideLoading();
                    if (data == null || data.data == null) {
                        return;
                    }
                    showBindConfirmDialog(cardNo, data.data.cardMedium);
                }

                // On failure only the loading state is cleared; no dialog or message follows.
                @Override
                public void onFailure(int errorCode, Object error) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Builds the confirmation text, stores the formatted number, and binds only if the user
     * confirms.
     */
    public void showBindConfirmDialog(final String cardNo, final int cardMedium) {
        String name, bindLabel;
        String schoolName = App.getUserInfo().school_name;
        // The name falls back to the logged-in user when no bind_name argument was given.
        if (TextUtils.isEmpty(this.bindName)) {
            name = App.getUserInfo().name;
        } else {
            name = this.bindName;
        }
        // Child binds (1001, 1003, 1005) include a class, either the class argument or the
        // logged-in user's class, for example school · class · name; the other types show school ·
        // name.
        if (bindType == 1001 ||
                bindType == 1003 ||
                bindType == 1005) {
            if (TextUtils.isEmpty(className)) {
                bindLabel = App.getUserInfo().class_name;
            } else {
                bindLabel = className;
            }
            bindLabel = schoolName + " · " + bindLabel + " · " + name;
        } else {
            bindLabel = schoolName + " · " + name;
        }

        // Medium 4 adds the member word to the title; any other medium fills that slot with an
        // empty string.
        boolean isMember = cardMedium == 4;
        String reconfirm = getString(R.string.reconfirm_card_dialog_title, bindLabel, isMember ? "会员" : "");
        // For example "123456789" becomes "1234 5678 9"; this same value is reused if binding
        // fails.
        formattedCardNo = formatCardNo(cardNo, 4, " ");

        BindCardConfirmDialog dialog = BindCardConfirmDialog.newInstance(cardMedium, reconfirm, formattedCardNo);
        dialog.showDialog(getChildFragmentManager(), "reconfirm_card_dialog");

        dialog.setContentGravity(Gravity.LEFT);

        dialog.setConfirmListener(new BindCardConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // cardNo here is still the space-free number, so the formatted form is used only
                // for display.
                bindCard(cardNo, cardMedium);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Inserts the separator after every step characters. Empty input, an empty separator, or a
     * number of step length or shorter come back unchanged.
     */
    private String formatCardNo(String cardNo, int step, String splitee) {
        if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(splitee) && cardNo.length() > step) {
            int separatorLength = splitee.length();
            StringBuilder builder = new StringBuilder(cardNo);
            // The index advances by step plus the separator length to skip the separator just
            // inserted. Tracing "123456789" with step 4: insert at 4 gives length 10, then at 9,
            // then 14 ends the loop.
            for (int i = step; i < builder.length(); i += separatorLength + step) {
                builder.insert(i, splitee);
            }
            cardNo = builder.toString();
        }
        return cardNo;
    }

    @Override
    public void onCardLoss(final int position) {
        // Position refers to the bound-card adapter; confirming sends operator type 1.
        final CardItem item = bindAdapter.getCardItem(position);
        YesNoDialogV2 yesNoDialogV2 = YesNoDialogV2.newInstance(getString(R.string.tips),
                String.format(getString(R.string.loss_tips), item.personName, CardNoMasker.mask(item.cardNo)),
                Gravity.LEFT, true,
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        reportLossOrRecover(item, position, 1);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        yesNoDialogV2.showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    @Override
    public void onCardRecover(final int position) {
        // Position refers to the lost-card adapter; confirming sends operator type 2.
        final CardItem item = lossAdapter.getCardItem(position);
        YesNoDialogV2 yesNoDialogV2 = YesNoDialogV2.newInstance(getString(R.string.tips),
                String.format(getString(R.string.recover_tips), item.personName, CardNoMasker.mask(item.cardNo)),
                Gravity.CENTER, true,
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        reportLossOrRecover(item, position, 2);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        yesNoDialogV2.showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    /**
     * Sends a loss (type 1) or recovery (type 2) for one card. The school comes from the card item
     * rather than from the logged-in user.
     */
    private void reportLossOrRecover(CardItem item, final int position, int type) {
        showLoading(STATE_NORMAL);
        LossOrRecoverRequest request = new LossOrRecoverRequest();
        if (App.getUserInfo() != null) {
            request.operatorId = App.getUserInfo().user_id;
        }
        request.cardNo = item.cardNo;
        request.operatorType = type;
        request.schoolId = item.schoolId;
        switch (bindType) {
            case 1001:// 家长给孩子绑定
                request.personId = userInfo.child_id;
                request.type = 1;
                break;
            case 1002: // 老师自绑
                request.personId = App.getUserInfo().user_id;
                request.type = 0;
                break;
            case 1003:// 老师给孩子绑定
                request.personId = childId;
                request.type = 1;
                break;
            case 1004:// 其他老师绑定
                request.personId = teacherId;
                request.type = 0;
                break;
            case 1005:// 其他老师绑定-孩子
                request.personId = childId;
                request.type = 1;
                break;
            case 1006:
                request.personId = App.getUserInfo().user_id;
                request.type = 2;
                break;
            default:
                break;
        }
        NetManager.getInstance().request(context, ApiUrls.LOSS_OR_RECOVER, request, LossOrRecoverResult.class,
                new ResponseCallback<LossOrRecoverResult>() {
                    @Override
                    public void onSuccess(LossOrRecoverResult data) throws Exception {
                        hideLoading();
                        // A non-null result reloads both lists quietly; a failure only clears
                        // loading.
                        if (data != null) {
                            loadCardList(false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                    }
                });
    }

    @Override
    public void onCardUnbind(final int position, int type) {
        final CardItem item;
        if (type == 1) {
            item = bindAdapter.getCardItem(position);
        } else {
            item = lossAdapter.getCardItem(position);
        }

        // Client type 1 gets the unbind dialog with the spaced number and records a click event
        // whose source label depends on pageTitleType; other clients get a yes/no dialog with a
        // masked number.
        if (App.getClientType() == 1) {
            UnBindCardDialog dialog = UnBindCardDialog.newInstance(formatCardNo(item.cardNo, 4, " "));
            dialog.showDialog(getChildFragmentManager(), "unBindCardDialog");
            dialog.setUnbindListener(new UnBindCardDialog.UnbindListener() {
                @Override
                public void onConfirm() {
                    if (pageTitleType == 1) {
                        SCHelperUtil.getInstance().trackClickWithTitleType(context, "我", "解绑确认", "考勤卡绑定");
                    } else {
                        if (App.getClientType() == 1) {
                            SCHelperUtil.getInstance().trackClickWithTitleType(context, "班级圈", "解绑确认", "考勤卡绑定");
                        } else {
                            SCHelperUtil.getInstance().trackClickWithTitleType(context, "园务", "解绑确认", "考勤卡绑定");
                        }

                    }
                    unbindCard(item);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            YesNoDialogV2 yesNoDialogV2 = YesNoDialogV2.newInstance(getString(R.string.tips),
                    String.format(getString(R.string.unbind_tips), item.personName, CardNoMasker.mask(item.cardNo)),
                    Gravity.LEFT, true,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            unbindCard(item);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            yesNoDialogV2.showDialog(getFragmentManager(), "reconfirm_card_dialog");
        }

    }

    /**
     * Removes one card for the current person, with the same person fields as the other requests
     * and the school taken from the card item. Success shows a toast and reloads quietly; failure
     * shows a failure toast.
     */
    private void unbindCard(final CardItem item) {
        showLoading(STATE_NORMAL);
        UnbindRequest request = new UnbindRequest();
        if (App.getUserInfo() != null) {
            request.operatorId = App.getUserInfo().user_id;
        }
        request.cardNo = item.cardNo;
        request.schoolId = item.schoolId;
        switch (bindType) {
            case 1001:// 家长给孩子绑定
                request.personId = userInfo.child_id;
                request.type = 1;
                break;
            case 1002: // 老师自绑
                request.personId = App.getUserInfo().user_id;
                request.type = 0;
                break;
            case 1003:// 老师给孩子绑定
                request.personId = childId;
                request.type = 1;
                break;
            case 1004:// 其他老师绑定
                request.personId = teacherId;
                request.type = 0;
                break;
            case 1005:// 其他老师绑定-孩子
                request.personId = childId;
                request.type = 1;
                break;
            case 1006:
                request.personId = App.getUserInfo().user_id;
                request.type = 2;
                break;
            default:
                break;
        }
        NetManager.getInstance().request(context, ApiUrls.UNBIND_CARD, request, UnbindResult.class,
                new ResponseCallback<UnbindResult>() {
                    @Override
                    public void onSuccess(UnbindResult data) throws Exception {
                        hideLoading();
                        if (data != null) {
                            Toast.makeText(context, context.getString(R.string.unbind_success), Toast.LENGTH_SHORT).show();
                            loadCardList(false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                        Toast.makeText(context, context.getString(R.string.unbind_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadCardList(false);
    }

    /**
     * Called from both loadCardList callbacks, so it also runs for loads that were not started by
     * pulling down.
     */
    private void stopRefreshing() {
        refreshView.onHeaderRefreshComplete("");
    }

}
