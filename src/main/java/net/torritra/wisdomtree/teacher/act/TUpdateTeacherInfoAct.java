/*
 * Edits a teacher's name, phone, form of address ("chengwei") and class list, then submits them to
 * the server. The current values come from the UserInfo in the intent. The class selection and the
 * form of address are held in two public static fields, which any class can read or replace, and
 * onResume redraws both labels from them each time this screen returns to the front. The class
 * list and the list of forms of address are loaded at start; the second load turns the known
 * address text into its type_id. On submit, the fields are validated, the class ids are joined,
 * and the update request is sent; the screen closes only when the server returns code 1. onDestroy
 * clears the static selection.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.CardNoMasker;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ChengweiRequest;
import net.torritra.wisdomtree.net.bean.ChengweiResult;
import net.torritra.wisdomtree.net.bean.ClassRequest;
import net.torritra.wisdomtree.net.bean.ClassResult;
import net.torritra.wisdomtree.net.bean.TeacheInfoUpdateRequest;
import net.torritra.wisdomtree.net.bean.TeacheInfoUpdateResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.R;

public class TUpdateTeacherInfoAct extends BaseFragAct {
    private LinearLayout chooseClassLayout, chooseChengweiLayout;
    private TextView classText, chengweiText;
    private EditText nameEdit, phoneEdit;

    /**
     * Filled from the class-list response but not read anywhere else in this class; the chooser
     * receives classResult instead.
     */
    private ArrayList<ClassResult.Classinfo> classList = new ArrayList<ClassResult.Classinfo>();
    /**
     * Static and public, so the selection outlives this instance until onDestroy clears it.
     * initViews replaces it with a fresh list on each creation.
     */
    public static ArrayList<ClassResult.Classinfo> selectedClasses = null;
    private ChengweiResult chengweiResult = null;
    private ClassResult classResult = null;
    /**
     * A type_id of -1 means only the address text is known so far; loadChengwei tries to fill in
     * the matching id.
     */
    public static ChengweiResult.ChengweiInfo selectedChengwei = null;

    private UserInfo userInfo = null;

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_update_teacher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The list is created before any view work, because onResume and the submit path read it
        // without a null check.
        selectedClasses = new ArrayList<ClassResult.Classinfo>();

        initTitleBar("修改教师信息", R.drawable.icon_back, "确定");

        chooseClassLayout = (LinearLayout) findViewById(R.id.ll_choose_class);
        chooseChengweiLayout = (LinearLayout) findViewById(R.id.ll_choose_chengwei);
        classText = (TextView) findViewById(R.id.tv_class);
        chengweiText = (TextView) findViewById(R.id.tv_chengwei);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // Every edit runs the name through CardNoMasker.filter. If filtering changes the text, the
        // text is replaced and the cursor moved to the end.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameText = nameEdit.getText().toString();
                String filtered = CardNoMasker.filter(nameText.toString());
                if (!nameText.equals(filtered)) {
                    // setText triggers this listener again. The equality check above stops the
                    // loop once the text already equals its filtered form.
                    nameEdit.setText(filtered);
                    // 设置新的光标所在位置
                    nameEdit.setSelection(filtered.length());

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chooseClassLayout.setOnClickListener(this);
        chooseChengweiLayout.setOnClickListener(this);

        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
        // The user's classes are copied into ClassResult.Classinfo objects that hold only the name
        // and id, because the selection list holds that type.
        if (userInfo.classes != null) {
            for (int i = 0; i < userInfo.classes.size(); i++) {
                // Classinfo is a non-static inner class, so each copy needs a throwaway
                // ClassResult instance to be built.
                ClassResult.Classinfo classinfo = (new ClassResult()).new Classinfo();
                classinfo.class_name = userInfo.classes.get(i).class_name;
                classinfo.class_id = userInfo.classes.get(i).class_id;
                selectedClasses.add(classinfo);
            }
        }
        // Starts with the user's current address text and type_id -1 until the address list
        // arrives.
        selectedChengwei = (new ChengweiResult()).new ChengweiInfo();
        selectedChengwei.call = userInfo.call;
        selectedChengwei.type_id = -1;
        nameEdit.setText(userInfo.name);
        phoneEdit.setText(userInfo.mobile);
        loadClasses();
        loadChengwei(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Names are joined with commas, e.g. "A" and "B" give "A,B". An empty selection clears the
        // text.
        if (selectedClasses.size() > 0) {
            String classNames = "";
            for (int i = 0; i < selectedClasses.size(); i++) {
                if (classNames.equals("")) {
                    classNames = selectedClasses.get(i).class_name;
                } else {
                    classNames += "," + selectedClasses.get(i).class_name;
                }
            }
            classText.setText(classNames);
        } else {
            classText.setText("");
        }
        // Guards against onDestroy having nulled the static field.
        if (selectedChengwei != null) {
            chengweiText.setText(selectedChengwei.call);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_choose_class:
                // The chooser receives classResult, which is still null if the class list has not
                // loaded yet.
                TAddIDChooseClassAct.start(this, classResult);
                break;
            case R.id.ll_choose_chengwei:
                Intent chengwei = new Intent(this, TAddIDChengWeiAct.class);
                // The address list is passed as an extra and is null if its request has not
                // completed.
                chengwei.putExtra("CHENGWEI", chengweiResult);
                startActivity(chengwei);
                break;
            case R.id.btn_right_btn:
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, getString(R.string.add_name_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Names must be 1 to 16 characters; an empty name already returned above with the
                // same message.
                if (name.length() < 1 || name.length() > 16) {
                    Toast.makeText(mContext, getString(R.string.add_name_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, getString(R.string.add_phone_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked here: exactly 11 characters are required, and the
                // characters themselves are not validated.
                if (phone.length() != 11) {
                    Toast.makeText(mContext, getString(R.string.add_phone_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ids are joined with commas, e.g. ids 5 and 9 give "5,9". An empty selection
                // sends an empty string.
                String class_ids = "";
                if (selectedClasses.size() > 0) {

                    for (int i = 0; i < selectedClasses.size(); i++) {
                        if (class_ids.equals("")) {
                            class_ids = selectedClasses.get(i).class_id + "";
                        } else {
                            class_ids += "," + selectedClasses.get(i).class_id;
                        }
                    }
                }
                // Falls back to type 12 when the static selection has been nulled; otherwise the
                // selected type_id is sent, which can still be -1 if no match was found.
                submitUpdate(name, phone, selectedChengwei != null ? selectedChengwei.type_id : 12, class_ids);

                break;
        }
    }

    private void loadClasses() {
        // Both loads return silently when the login check fails, leaving classResult or
        // chengweiResult null.
        if (!LoginChecker.getInstance().checkLogin(mContext)) {
            return;
        }
        ClassRequest request = new ClassRequest();
        request.user_id = App.getUserInfo().user_id;
        request.type = "4";
        NetManager.getInstance().request(TUpdateTeacherInfoAct.this, ApiUrls.CLASS_LIST, request, ClassResult.class, new ResponseCallback<ClassResult>() {
            @Override
            public void onSuccess(ClassResult result) {
                if (result != null) {
                    classList.clear();
                    // The list is copied item by item after clearing, so a repeated load does not
                    // add duplicates.
                    for (int i = 0; i < result.list.size(); i++) {
                        classList.add(result.list.get(i));
                    }
                    classResult = result;
                }
            }

            @Override
            public void onFailure(int erroType, Object responeObj) {
            }
        }, false);
    }

    private void loadChengwei(final int type) {
        if (!LoginChecker.getInstance().checkLogin(mContext)) {
            return;
        }
        ChengweiRequest request = new ChengweiRequest();
        request.type = type;
        NetManager.getInstance().request(TUpdateTeacherInfoAct.this, ApiUrls.CHENGWEI_LIST, request, ChengweiResult.class, new ResponseCallback<ChengweiResult>() {
            @Override
            public void onSuccess(ChengweiResult result) {
                if (result != null) {
                    chengweiResult = result;
                    // Only an unresolved selection is matched. Every entry is compared and none
                    // stops the loop, so if two entries share the text, the later one's type_id
                    // wins. If none matches, the id stays -1.
                    if (selectedChengwei.type_id == -1) {
                        for (int i = 0; i < chengweiResult.list.size(); i++) {
                            if (chengweiResult.list.get(i).call.equals(selectedChengwei.call)) {
                                selectedChengwei.type_id = chengweiResult.list.get(i).type_id;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int erroType, Object responeObj) {
            }
        }, false);
    }

    /**
     * Sends the validated fields with the original user_id from the intent. The loading state is
     * cleared on both outcomes.
     */
    private void submitUpdate(String name, String phone, int calltype, String class_ids) {
        TeacheInfoUpdateRequest request = new TeacheInfoUpdateRequest();
        request.calltype = calltype;
        request.name = name;
        request.user_id = userInfo.user_id;
        request.username = phone;
        request.class_ids = class_ids;

        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(TUpdateTeacherInfoAct.this, ApiUrls.TEACHER_INFO_UPDATE, request,
                TeacheInfoUpdateResult.class, new ResponseCallback<TeacheInfoUpdateResult>() {
                    @Override
                    public void onSuccess(TeacheInfoUpdateResult result) {
                        hideLoading();
                        if (result != null) {
                            // Code 1 shows the success message and closes the screen. Any other
                            // code shows the server's msg and keeps the form open for another try.
                            if (result.code == 1) {
                                Toast.makeText(mContext,
                                        getString(R.string.update_teacher_succeed), Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(int erroType, Object responeObj) {
                        hideLoading();

                    }
                }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied before the reference is dropped, so any other holder of the same
        // list also sees it empty.
        selectedClasses.clear();
        selectedClasses = null;
        selectedChengwei = null;
    }

}
