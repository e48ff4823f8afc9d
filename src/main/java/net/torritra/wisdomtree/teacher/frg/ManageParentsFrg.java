/*
 * Shows the teacher's class parents in a list, lets the teacher search it, and acts on a tapped
 * parent. loadParents fetches the parents and splits them by whether their formatted
 * last_login_time is empty, putting each non-empty group under a header row. The result goes into
 * parentUsers, which filterParents narrows into the adapter on each keystroke. A tap on a parent
 * with no login time sends a recommendation, first asking for a mobile number (with a contact
 * picker) if none is stored; a tap on any other parent offers a password reset. selectedUser and
 * chooseContactDialog carry the tapped row and the open dialog across these asynchronous
 * callbacks.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.MobileUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.PinyinUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.adpater.ManageParentsAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.listener.PickContactListener;
import net.torritra.wisdomtree.core.dialog.ChooseContantDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.ManageParentsRequest;
import net.torritra.wisdomtree.net.bean.ManagerParentsResult;
import net.torritra.wisdomtree.net.bean.ParentInfoEditRequest;
import net.torritra.wisdomtree.net.bean.ResetPasswordResult;
import net.torritra.wisdomtree.net.bean.TeRecommandRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;

/**
 * Acts as the adapter's row-click listener and as the contact-pick listener of the phone dialog,
 * so both flows come back into this fragment.
 */
public class ManageParentsFrg extends BaseFrg implements ManageParentsAdapter.OnParentItemClickListener, PickContactListener {

    private ListView parentsListView;
    private ManageParentsAdapter parentsAdapter;
    /**
     * Kept as a field because onActivityResult writes the picked number into it, so it must be the
     * dialog opened by the latest tap.
     */
    private ChooseContantDialog chooseContactDialog;

    /**
     * Full grouped list with header rows; the adapter may hold a filtered subset of it, so
     * searches always start from this list.
     */
    private List<UserInfo> parentUsers;

    private LinearLayout searchLayout;
    private EditText keyWordEdit;
    /**
     * Row tapped last; updateParentMobile sends this user's id and later looks it up in
     * parentUsers.
     */
    private UserInfo selectedUser;

    @Override
    public int getLayoutId() {
        return R.layout.frg_manageparents;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Nothing is set up unless the login check passes, so no views, adapter or request exist
        // otherwise.
        if (LoginChecker.getInstance().checkLogin(context)) {
            setTitleAndLeftButton(getString(R.string.manage_parents, App.getUserInfo
                    ().class_name), true);
            parentsListView = (ListView) findRootViewById(R.id.lv_parents);
            searchLayout = (LinearLayout) findRootViewById(R.id.ll_search);
            searchLayout.setOnClickListener(this);
            initSearchView();
            setupTouchHandler();
            // The adapter must exist before loadParents, whose success callback hands data to it.
            parentsAdapter = new ManageParentsAdapter(context, this);
            parentsListView.setAdapter(parentsAdapter);
            loadParents();
            EventTracker.getInstance().trackEvent("YouErYuan-GuanLiJiaZhang-GuanLiJiaZhang-P", "load");
            SCHelperUtil.getInstance().track_app_browse(context,
                    "管理本班家长","","","","");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_search) {
            // keyWordEdit is already assigned here because initSearchView runs during initData,
            // before any click can arrive.
            InputMethodManager im = (InputMethodManager) keyWordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initSearchView() {
        keyWordEdit = (EditText) findRootViewById(R.id.key_word);
        keyWordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackEvent("YouErYuan-GuanLiJiaZhang-GuanLiJiaZhang-SouSuo", "click");
            }
        });
        keyWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so each keystroke rebuilds the visible list from
                // parentUsers.
                String keyword = s.toString();
                // Only the keyword is lowercased; filterParents compares it with the stored pinyin
                // and name as they are.
                keyword = keyword.toLowerCase();
                filterParents(keyword);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Shows the loading state, then requests the class's parents with the current user's id and
     * class id; both callbacks hide the loading state again.
     */
    private void loadParents() {
        if (LoginChecker.getInstance().checkLogin(context)) {
            showLoading(STATE_LOADING);

            ManageParentsRequest manageParentsRequest = new ManageParentsRequest();
            manageParentsRequest.user_id = App.getUserInfo().user_id;
            manageParentsRequest.class_id = App.getUserInfo().class_id;
            ResponseCallback callback = new ResponseCallback<ManagerParentsResult>() {
                public void onSuccess(ManagerParentsResult result) {
                    hideLoading();
                    // Replaced on each successful load; if result.users is null it stays empty and
                    // the adapter keeps its old data.
                    parentUsers = new ArrayList<>();
                    List<UserInfo> tmpList = result.users;
                    if (tmpList != null) {
                        int size = tmpList.size();

                        UserInfo userInfo;
                        List<UserInfo> openedList = new ArrayList<>();
                        List<UserInfo> unOpenList = new ArrayList<>();

                        for (int i = 0; i < size; i++) {
                            userInfo = tmpList.get(i);
                            // Pinyin of name plus call is computed once here, so filtering does
                            // not convert on each keystroke.
                            userInfo.name_call_pinyin = PinyinUtils.toPinyin(userInfo.name + userInfo.call);
                            // A parent whose formatted last login time is empty is put in the
                            // first group, all others in the second.
                            if (TextUtils.isEmpty(DateUtils2.format(userInfo.last_login_time, "yyyy-MM-dd HH:mm:ss"))) {
                                unOpenList.add(userInfo);
                            } else {
                                openedList.add(userInfo);
                            }
                        }

                        // A group gets a header row (type -1, user_id 0) only when it has members.
                        // For example, users A (empty time), B and C (set times) become [header,
                        // A, header, B, C].
                        if (ListUtils.size(unOpenList) > 0) {
                            UserInfo unUserInfo = new UserInfo();
                            unUserInfo.name = getString(R.string.no_bbtree);
                            unUserInfo.type = -1;
                            unUserInfo.user_id = 0;
                            unOpenList.add(0, unUserInfo);

                            parentUsers.addAll(unOpenList);
                        }

                        if (ListUtils.size(openedList) > 0) {
                            UserInfo openedUserInfo = new UserInfo();
                            openedUserInfo.name = getString(R.string.is_bbtree);
                            openedUserInfo.type = -1;
                            openedUserInfo.user_id = 0;
                            openedList.add(0, openedUserInfo);

                            parentUsers.addAll(openedList);
                        }

                        parentsAdapter.setData(parentUsers);
                        parentsAdapter.notifyDataSetChanged();
                    }
                }

                public void onFailure(int status, Object error_msg) {
                    hideLoading();
                }
            };
            NetManager.getInstance().request(context, ApiUrls.MANAGE_PARENTS, manageParentsRequest, ManagerParentsResult.class, callback);
        }
    }

    /**
     * Builds a new list from parentUsers and gives it to the adapter. With an empty filter every
     * row passes, since contains("") is true.
     */
    public void filterParents(String filter) {
        List<UserInfo> data = parentUsers;
        int length = ListUtils.size(data);
        List<UserInfo> result = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            UserInfo userInfo = data.get(i);
            // Rows with user_id -1 are dropped; the header rows built in loadParents have user_id
            // 0 and are not affected.
            if (userInfo.user_id != -1) {
                // Header rows are kept whatever the filter and skipped before the pinyin test,
                // since headers never get a name_call_pinyin. A header can therefore remain with
                // no matching rows under it.
                if (userInfo.type == -1) {
                    result.add(userInfo);
                    continue;
                }
                if (userInfo.name_call_pinyin.contains(filter) || userInfo.name.contains(filter)) {
                    result.add(userInfo);
                }
            }
        }
        parentsAdapter.setData(result);
        parentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onParentItemClick(final int position) {
        // position indexes the adapter's current, possibly filtered, list, not parentUsers.
        selectedUser = parentsAdapter.getUser(position);
        // Same empty-login-time test as in loadParents: these parents get a recommendation, the
        // rest get a password reset.
        if (TextUtils.isEmpty(DateUtils2.format(selectedUser.last_login_time, "yyyy-MM-dd HH:mm:ss"))) {
            if (TextUtils.isEmpty(selectedUser.mobile)) {
                // With no stored mobile, the dialog asks for one; only a number passing
                // checkMobile is saved, and no recommendation is sent from this path.
                chooseContactDialog = ChooseContantDialog.newInstance("", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        String phoneNumber = chooseContactDialog.getPhone();
                        if (checkMobile(phoneNumber)) {
                            updateParentMobile(position, phoneNumber);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                chooseContactDialog.setPickContactListener(this);
                chooseContactDialog.showDialog(getChildFragmentManager(), "set_phone_dialog");
            } else {
                sendRecommend(selectedUser.mobile, App.getUserInfo().user_id, selectedUser.user_id);
            }
            EventTracker.getInstance().trackEvent("YouErYuan-GuanLiJiaZhang-GuanLiJiaZhang-TuiJian", "click");
        } else {
            // The label is name and call followed by the mobile in parentheses, or the username if
            // mobile is empty; e.g. name "Li", call "Mom", username "u1", no mobile gives
            // "LiMom(u1)".
            StringBuffer nameAndCall = new StringBuffer();
            nameAndCall.append(selectedUser.name).append(selectedUser.call);
            StringBuffer contactNumber = new StringBuffer();
            contactNumber.append(selectedUser.username);
            if (!TextUtils.isEmpty(selectedUser.mobile)) {
                contactNumber.setLength(0);
                contactNumber.append(selectedUser.mobile);
            }

            StringBuffer parentLabel = new StringBuffer();
            parentLabel.append(nameAndCall).append("(").append(contactNumber).append(")");

            YesNoDialogV2.newInstance(null,
                    getString(R.string.reset_warning, parentLabel),
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The user is looked up by position when the dialog is confirmed, not
                            // taken from selectedUser.
                            resetPassword(parentsAdapter.getUser(position).user_id);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).showDialog(getChildFragmentManager(), "reset_password");
            EventTracker.getInstance().trackEvent("YouErYuan-GuanLiJiaZhang-GuanLiJiaZhang-ChongZhi", "click");
        }
    }

    /**
     * Saves the mobile for selectedUser on the server; on success it writes the number into the
     * adapter row at position and into the matching parentUsers entry, so later filters keep it.
     */
    private void updateParentMobile(final int position, final String mobile) {
        showLoading(STATE_NORMAL);
        ParentInfoEditRequest parentInfoEditRequest = new ParentInfoEditRequest();
        parentInfoEditRequest.mobile = mobile;
        parentInfoEditRequest.user_id = selectedUser.user_id;
        ResponseCallback responseCallback = new ResponseCallback<UserInfo>() {
            public void onSuccess(UserInfo result) {
                hideLoading();
                // indexOf uses UserInfo.equals; when selectedUser is not in parentUsers, neither
                // copy is updated.
                int index = parentUsers.indexOf(selectedUser);
                if (index >= 0) {
                    // Any exception from the adapter write is swallowed so the parentUsers update
                    // below still runs.
                    try {
                        parentsAdapter.getUser(position).mobile = mobile;
                        parentsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    parentUsers.get(index).mobile = mobile;
                }
            }

            public void onFailure(int status, Object error_msg) {
                hideLoading();
            }
        };
        NetManager.getInstance().request(context, ApiUrls.PARENT_INFO_EDIT, parentInfoEditRequest, UserInfo.class, responseCallback);
    }

    /**
     * Sends a recommendation from the current user to the given parent's mobile; the reply is read
     * as a ResetPasswordResult and its msg, if any, is shown as a toast.
     */
    private void sendRecommend(String mobile, int from_user_id, int to_user_id) {
        showLoading(STATE_NORMAL);
        TeRecommandRequest recommandRequest = new TeRecommandRequest();
        recommandRequest.mobile = mobile;
        recommandRequest.from_user_id = from_user_id;
        recommandRequest.to_user_id = to_user_id;
        NetManager.getInstance().request(context, ApiUrls.TE_RECOMMEND, recommandRequest,
                ResetPasswordResult.class, new ResponseCallback<ResetPasswordResult>() {
                    @Override
                    public void onSuccess(ResetPasswordResult result) {
                        hideLoading();
                        String msg = result.msg;
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int status, Object error_msg) {
                        hideLoading();
                    }
                });
    }

    /**
     * Asks the server to reset the given parent's password, reusing ManageParentsRequest with only
     * user_id set; the server's msg, if non-empty, is shown as a toast.
     */
    private void resetPassword(int educate_user_id) {
        showLoading(STATE_NORMAL);
        ManageParentsRequest resetPasswordRequest = new ManageParentsRequest();
        resetPasswordRequest.user_id = educate_user_id;
        NetManager.getInstance().request(context, ApiUrls.RESET_PASSWORD, resetPasswordRequest,
                ResetPasswordResult.class, new ResponseCallback<ResetPasswordResult>() {
                    @Override
                    public void onSuccess(ResetPasswordResult result) {
                        hideLoading();
                        String msg = result.msg;
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int status, Object error_msg) {
                        hideLoading();
                    }
                });
    }

    /**
     * Installs a hook on the host activity's touch dispatch, so the host must be a
     * FragmentSingleAct or the cast fails. On each ACTION_DOWN that lands outside the focused
     * EditText, the keyboard is hidden.
     */
    private void setupTouchHandler() {
        FragmentSingleAct.DispatchTouchListener listener = new FragmentSingleAct.DispatchTouchListener() {
            @Override
            public boolean onDispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getActivity().getCurrentFocus();
                    if (isTouchOutsideEdit(v, ev)) {
                        hideKeyboard(v.getWindowToken());
                    }
                }
                return true;
            }
        };
        ((FragmentSingleAct) getActivity()).setDispatchTouchListener(listener);
    }

    /**
     * Returns false when the focused view is null or not an EditText. Bounds use strict
     * comparisons: an edit at left 10, top 100, size 200x40 counts x in (10, 210) and y in (100,
     * 140) as inside, so a touch exactly at x = 10 is outside.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent ev) {
        boolean outside = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                outside = true;
            }
        }
        return outside;
    }

    /**
     * A null token, from a view without a window, leaves the keyboard as it is.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 are handled; all results are still passed to the
        // superclass.
        if (requestCode == 1) {
            if (resultCode == getActivity().RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                // The cursor is moved to its first row because readPhoneNumber reads columns of
                // the current row.
                c.moveToFirst();
                String phoneNumber = readPhoneNumber(c);

                // Fills the open dialog with the number; an empty string is written when the
                // contact has no mobile-type number.
                chooseContactDialog.setPhone(phoneNumber);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns "" when the contact has no phone number or no phone rows match. The phone cursor is
     * closed on both return paths.
     */
    private String readPhoneNumber(Cursor cur) {
        int hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        if (hasPhone > 0) {
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone rows are selected by CONTACT_ID equal to the _ID read from the picked contact.
            Cursor pCur = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

            if (pCur.moveToFirst()) {
                // Keeps the last mobile-type number of the contact
                String phone = "";
                // Walks every phone row; a later mobile entry overwrites an earlier one, and other
                // types are ignored.
                while (!pCur.isAfterLast()) {
                    int column = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int type = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String number = pCur.getString(column);
                    switch (type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phone = number;
                            break;
                        default:
                            break;
                    }
                    pCur.moveToNext();
                }

                if (!pCur.isClosed()) {
                    pCur.close();
                }
                return phone;
            }
            pCur.close();
        }
        return "";
    }

    /**
     * Shows a toast naming the problem and returns false for an empty or invalid number; returns
     * true only when both checks pass.
     */
    private boolean checkMobile(String mobile) {
        boolean isRight = false;
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.please_input_bind_mobile, Toast.LENGTH_SHORT).show();
        } else if (!MobileUtils.isMobileNumber(mobile)) {
            Toast.makeText(context, R.string.please_input_right_mobile_number, Toast.LENGTH_SHORT).show();
        } else {
            isRight = true;
        }

        return isRight;
    }

}
