/*
 * Lets the signed-in user change their password. initData binds the three inputs, the submit
 * button and two eye icons to this fragment as click listener, and adds watchers that strip any
 * character other than A–Z, a–z and 0–9 from the new and repeat fields as they are typed. A submit
 * click reads all three fields, runs validatePasswords, and calls changePassword only when that
 * returns true. changePassword disables the button while the request is in flight. On success it
 * writes the new password and a login type of 0 to the cache and finishes the host activity; on
 * failure it only re-enables the button.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ChangePasswdRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class SettingsChangePasswdFrg extends BaseFrg {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;

    private Button submitButton;

    private ImageView showPasswordIcon, showRepeatPasswordIcon;
    /**
     * Set in changePassword just before the request is built, from the selected user when there is
     * one, else from the logged-in user's info.
     */
    private int userId;

    @Override
    public int getLayoutId() {
        return R.layout.frg_settings_change_passwd;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.change_passwd, true);

        this.oldPasswordInput = findRootViewById(R.id.settings_input_original_passwd);
        this.newPasswordInput = findRootViewById(R.id.settings_input_new_passwd);
        this.repeatPasswordInput = findRootViewById(R.id.settings_input_repeat_passwd);

        this.submitButton = findRootViewById(R.id.submit_change_passwd);
        this.submitButton.setOnClickListener(this);

        this.showPasswordIcon = findRootViewById(R.id.iv_show_pwd);
        this.showRepeatPasswordIcon = findRootViewById(R.id.iv_show_pwd2);
        this.showPasswordIcon.setOnClickListener(this);
        this.showRepeatPasswordIcon.setOnClickListener(this);
        this.newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone. Any other text holding a character outside letters and
                // digits shows a toast and is rewritten without those characters, e.g. "ab#c1"
                // becomes "abc1".
                if (!s.toString().isEmpty()) {
                    if (!s.toString().matches("[A-Za-z0-9]+")) {
                        String temp = s.toString();
                        Toast.makeText(context,R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
                        // Replacing the Editable inside afterTextChanged runs this watcher again
                        // once; that second pass sees only letters and digits (or empty text) and
                        // does nothing.
                        s.replace(0, s.length(), temp.replaceAll("[^A-Za-z0-9]", ""));
                        // Puts the cursor at the end of the filtered text.
                        newPasswordInput.setSelection(s.length());
                    }
                }
            }
        });
        // Same filter for the confirmation field; the old-password field gets no watcher, so any
        // character is allowed there.
        this.repeatPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    if (!s.toString().matches("[A-Za-z0-9]+")) {
                        String temp = s.toString();
                        Toast.makeText(context, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
                        s.replace(0, s.length(), temp.replaceAll("[^A-Za-z0-9]", ""));
                        repeatPasswordInput.setSelection(s.length());
                    }
                }
            }
        });

        // Reports a page-browse event on every initData, with only the page label filled in.
        SCHelperUtil.getInstance().track_app_browse(context, "修改密码", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.submit_change_passwd) {
            // A null getText becomes an empty string, so validatePasswords never receives null.
            String oldPassword = this.oldPasswordInput.getText() == null ? "" : this.oldPasswordInput.getText().toString();
            String newPassword = this.newPasswordInput.getText() == null ? "" : this.newPasswordInput.getText().toString();
            String repeatPassword = this.repeatPasswordInput.getText() == null ? "" : this.repeatPasswordInput.getText().toString();
            if (validatePasswords(oldPassword, newPassword, repeatPassword)) {
                changePassword(oldPassword, newPassword);
            }
        } else if (id == R.id.iv_show_pwd) {
            // Switches between plain and masked input based on the current input type and swaps
            // the icon to match; the cursor is then moved back to the end of any text.
            if (newPasswordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) { //显示明文
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.icon_plaintext);
            } else { //显示密文
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.ico_ciphertext);
            }
            String pwd = newPasswordInput.getText().toString();
            if (!TextUtils.isEmpty(pwd)) {
                newPasswordInput.setSelection(pwd.length());
            }
        } else if (id == R.id.iv_show_pwd2) {
            // Same toggle for the repeat field, using its own icon.
            if (repeatPasswordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) { //显示明文
                repeatPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showRepeatPasswordIcon.setImageResource(R.drawable.icon_plaintext);
            } else { //显示密文
                repeatPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showRepeatPasswordIcon.setImageResource(R.drawable.ico_ciphertext);
            }
            String pwd = repeatPasswordInput.getText().toString();
            if (!TextUtils.isEmpty(pwd)) {
                repeatPasswordInput.setSelection(pwd.length());
            }
        }
    }

    /**
     * Checks run in order, and only the first failing rule shows a toast: any field empty, new or
     * repeat shorter than 6, longer than 30, then new and repeat unequal. E.g. new "abc12" (5
     * chars) stops at the too-short check even if the repeat differs. Returns true only when every
     * check passes; the old password gets only the empty check.
     */
    private boolean validatePasswords(String oldPassword, String newPassword, String repeatPassword) {
        boolean isOk = false;
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
            Toast.makeText(getActivity(), R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
        } else if (newPassword.length() < 6 || repeatPassword.length() < 6) {
            Toast.makeText(getActivity(), R.string.password_too_short, Toast.LENGTH_SHORT).show();
        } else if (newPassword.length() > 30 || repeatPassword.length() > 30) {
            Toast.makeText(getActivity(), R.string.password_too_long, Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(repeatPassword)) {
            Toast.makeText(getActivity(), R.string.password_confirm_fail, Toast.LENGTH_SHORT).show();
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 修改密码
     */
    public void changePassword(String oldPassword, final String newPassword) {
        // Nothing happens unless LoginChecker reports a logged-in user.
        if (LoginChecker.getInstance().checkLogin(context)) {
            // Blocks further taps from sending repeat requests until one of the callbacks
            // re-enables the button.
            submitButton.setClickable(false);
            // A selected user takes precedence over the logged-in user's own id.
            if (App.getSelectedUser() == null) {
                userId = App.getUserInfo().user_id;
            } else {
                userId = App.getSelectedUser().user_id;
            }
            final ChangePasswdRequest request = new ChangePasswdRequest();
            request.user_id = userId;
            request.new_password = newPassword;
            // Both new-password fields carry the same value, since validatePasswords already
            // required the repeat to match.
            request.new_password2 = newPassword;
            request.old_password = oldPassword;
            NetManager.getInstance().request(getActivity(), ApiUrls.CHANGE_PASSWORD, request, BaseResult.class, new ResponseCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    //密码修改成功提示
                    Toast.makeText(getActivity(), getResources().getString(R.string.passwd_change_success), Toast.LENGTH_SHORT).show();
                    submitButton.setClickable(true);
                    // Stores the new password under "upass" and sets "login_type" to 0.
                    CacheUtils.put(context, "upass", newPassword);
                    CacheUtils.put(context, "login_type", 0);

                    getActivity().finish();
                }

                @Override
                public void onFailure(int status, Object msg) {
                    // Only the button is restored here; the typed fields stay as they were.
                    submitButton.setClickable(true);
                }
            });
        }
    }
}
