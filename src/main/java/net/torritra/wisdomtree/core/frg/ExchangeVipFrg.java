/*
 * Lets a signed-in user redeem a membership card: the user types or scans a card number, types an
 * exchange code, and the exchange button posts both, with the cached user's ids, to the server.
 * The card-number field regroups itself into blocks of four characters as the user types. A scan
 * result comes back through onActivityResult under request code 100 and must be confirmed in a
 * dialog before it fills the field. The exchangeInProgress flag is set in onClick and cleared on
 * every failure path and dialog close in submitExchange, so a second tap cannot send a second
 * request. A successful exchange marks the cached user as a member, saves it and closes the
 * activity.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.ExchangeVipRequest;
import net.torritra.wisdomtree.net.bean.ExchangeVipResult;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.ApiUrls;

public class ExchangeVipFrg extends BaseFrg {

    private LinearLayout rootLayout;
    private EditText cardNumberInput;
    private EditText cardPwdInput;
    private TextView hintView;
    private Button exchangeButton;
    private ImageView scanQrView;

    /**
     * Set before a submit. Cleared on validation failure, on request failure, on a response
     * without data, and when a result
     * dialog is confirmed or cancelled. While set, further exchange taps are ignored.
     */
    private boolean exchangeInProgress;

    @Override
    public int getLayoutId() {
        return R.layout.frg_exchange_vip;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {
        setTitleAndLeftButton("会员兑换", true);

        this.hintView = (TextView) this.findRootViewById(R.id.tv_exchange_hint);
        this.scanQrView = (ImageView) this.findRootViewById(R.id.iv_scan_qr);
        exchangeButton = (Button) this.findRootViewById(R.id.btn_exchange);
        this.cardNumberInput = (EditText) this.findRootViewById(R.id.et_card_number);
        this.cardPwdInput = (EditText) this.findRootViewById(R.id.et_card_pwd);
        rootLayout = (LinearLayout) this.findRootViewById(R.id.ll_root);

        // Tapping the background hides the keyboard on ACTION_DOWN; returning false leaves the
        // event unconsumed, so child views still receive it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ExchangeVipFrg.this.hideKeyboard();
                }
                return false;
            }
        });

        // Inserts a space after every fourth character as the card number is typed. The callbacks
        // run in the order beforeTextChanged, onTextChanged, afterTextChanged: the first records
        // the old length and its space count, the second copies the new text into buffer and
        // decides whether to reformat, and the third rewrites the field.
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            int lastLength = 0;
            int currentLength = 0;
            boolean needsFormat = false;
            int cursorPos = 0;
            private char[] chars;
            // Holds the new text between onTextChanged and afterTextChanged; it is emptied at the
            // start of each edit, so it never carries text from an earlier one.
            private StringBuffer buffer = new StringBuffer();
            // Number of spaces in the text before the edit; it is compared with the spaces
            // inserted after formatting to decide how far to shift the cursor.
            int spaceCount = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                buffer.append(s.toString());
                // Reformats only when the length changed and is more than three characters. The
                // !needsFormat test matters because the setText in afterTextChanged re-enters this
                // watcher while needsFormat is still true: the nested call takes the else branch
                // and clears it, so the nested afterTextChanged leaves the text alone.
                if (currentLength != lastLength && currentLength > 3 && !needsFormat) {
                    needsFormat = true;
                } else {
                    needsFormat = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (needsFormat) {
                    cursorPos = cardNumberInput.getSelectionEnd();
                    // Every existing space is stripped first, so grouping always starts from bare
                    // characters; the index only advances when nothing was deleted at it.
                    for (int i = 0; i < buffer.length(); ) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int insertCount = 0;
                    // Spaces go in at index 4, 9, 14 and so on, and each insertion lengthens
                    // buffer, so the loop walks over the shifted characters. For example 123456789
                    // becomes 1234 5678 9 with insertCount 2.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || (i + 1) % 5 == 0) {
                            buffer.insert(i, ' ');
                            insertCount++;
                        }
                    }
                    //当输入4或5的倍数，此时cursorPos本应在数字位置上，但是加入了空格后，空格也成为了选中位置，光标向后自动移动。
                    if (insertCount > spaceCount) {
                        // Typing a fifth digit into 1234 gives 12345 with the cursor at 5;
                        // formatting yields 1234 5 with one inserted space against none before, so
                        // the cursor moves to 6, after the 5.
                        cursorPos = cursorPos + (insertCount - spaceCount);
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String str = buffer.toString();
                    // Deleting can leave the cursor past the end: removing the 5 from 1234 5
                    // leaves "1234 " with the cursor at 5, which reformats to 1234 of length 4, so
                    // the cursor is clamped to 4.
                    if (cursorPos > str.length()) {
                        cursorPos = str.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    cardNumberInput.setText(str);
                    Selection.setSelection(cardNumberInput.getText(), cursorPos);
                    needsFormat = false;
                }
            }
        });

        // All three views send clicks to this fragment's onClick. The hint view has no branch
        // there, so its taps fall through to super.onClick, while its link span is driven by
        // LinkMovementMethod.
        scanQrView.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        this.hintView.setOnClickListener(this);
        this.initHintText();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is dispatched, including clicks passed on to
        // super.
        this.hideKeyboard();

        int vId = v.getId();
        if (vId == R.id.iv_scan_qr) {
            this.openScanner();
        } else if (vId == R.id.btn_exchange) {
            // Ignores taps while a request or its result dialog is still pending. The flag is set
            // before submitExchange runs, so every early return in that method has to clear it.
            if (exchangeInProgress) {
                return;
            }
            exchangeInProgress = true;
            this.submitExchange();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one openScanner uses when launching CaptureActivity; the
        // scanned number arrives in the card extra.
        if (requestCode == 100 && null != data) {
            final String cardNumberText = data.getStringExtra("card");
            if (!TextUtils.isEmpty(cardNumberText)) {
                // Appends a space after every complete group of four characters for display. For
                // example 12345678 becomes "1234 5678 " with a trailing space; submitExchange
                // later trims the text and removes all spaces.
                final String result = cardNumberText.replaceAll("(.{4})", "$1 ");
                // The scanned number is written into the field only if the user confirms it;
                // cancelling discards it.
                YesNoDialogV2.newInstance("请核对卡号", result, Gravity.CENTER, true, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        cardNumberInput.setText(result);
                        cardNumberInput.requestFocus();
                        cardNumberInput.setSelection(cardNumberInput.getText().length());
                    }

                    @Override
                    public void onCancel() {

                    }
                }).showDialog(this.getFragmentManager(), "");
            }
        }
    }

    /**
     * Makes the part of the hint after its last full-width colon clickable as a phone number that
     * opens the dialer.
     */
    private void initHintText() {
        String content = this.getString(R.string.str_exchange_hint);
        // If the string has no full-width colon, lastIndex is -1 and the whole text is treated as
        // the number.
        int lastIndex = content.lastIndexOf("：");
        int i = content.length();
        String phone = content.substring(lastIndex + 1, i);
        if (!TextUtils.isEmpty(phone)) {
            // Hyphens and surrounding whitespace are removed so the tel: URI gets bare digits; for
            // example a tail of " 12-34" becomes 1234.
            phone = phone.replace("-", "").trim();
        }
        SpannableString spannableString = new SpannableString(content);
        final String call_num = phone;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_28d19d));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // 指定操作: 拨打电话
                if (!TextUtils.isEmpty(call_num)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + call_num));
                    startActivity(intent);
                }
            }
        }, lastIndex + 1, i - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the link from drawing a coloured background when pressed;
        // LinkMovementMethod is what lets the span receive clicks.
        hintView.setHighlightColor(Color.TRANSPARENT);
        hintView.setText(spannableString);
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hides only when isKeyboardShowing reports a gap; the window token comes from the activity's
     * currently focused view.
     */
    private void hideKeyboard() {
        if (this.isKeyboardShowing()) {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Treats the keyboard as open when the visible display frame ends above the bottom of the
     * decor view; any nonzero difference between the two counts as open.
     */
    private boolean isKeyboardShowing() {
        int windowHeight = getActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int offset = windowHeight - rect.bottom;
        return offset != 0;
    }

    /**
     * Launches the scanner for a result under request code 100, which onActivityResult handles.
     */
    private void openScanner() {
        ActivityUtils.startForResult(context, CaptureActivity.class, null, 100);
    }

    /**
     * 提交兑换请求
     */
    private void submitExchange() {
        // Both inputs are trimmed for the empty checks, then every inner space is removed, so a
        // formatted card such as 1234 5678 is sent as 12345678.
        String cardNum = this.cardNumberInput.getText().toString().trim();
        String pwd = this.cardPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(cardNum)) {
            Toast.makeText(this.context, "请输入考勤卡卡号", Toast.LENGTH_SHORT).show();
            exchangeInProgress = false;
            return;
        }
        cardNum = cardNum.replaceAll(" ", "");

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this.context, "请输入兑换码", Toast.LENGTH_SHORT).show();
            exchangeInProgress = false;
            return;
        }

        pwd = pwd.replaceAll(" ", "");
        ExchangeVipRequest exchangeVipRequest = new ExchangeVipRequest();
        // User id, mobile and child id are filled only when a user is cached; otherwise the
        // request carries just the card number and the code.
        if (App.getUserInfo() != null) {
            exchangeVipRequest.userId = App.getUserInfo().user_id;
            exchangeVipRequest.mobile = App.getUserInfo().mobile;
            exchangeVipRequest.childId = App.getUserInfo().child_id;
        }
        exchangeVipRequest.cardNo = cardNum;
        exchangeVipRequest.exchangeCode = pwd;
        NetManager.getInstance().request(this.context, ApiUrls.EXCHANGE_VIP, exchangeVipRequest, ExchangeVipResult.class,
                new ResponseCallback<ExchangeVipResult>() {
                    @Override
                    public void onSuccess(ExchangeVipResult result) throws Exception {
                        // A null result or null data only clears the flag and shows nothing. A
                        // data.result of 0 means success, and any other value shows the server's
                        // msg text.
                        if (result != null && result.data != null) {
                            if (result.data.result == 0) {
                                OnlyYesDialog dialog = OnlyYesDialog.newInstance("提示", "恭喜您兑换成功", Gravity.CENTER, "知道了", new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        exchangeInProgress = false;
                                        if (App.getUserInfo() != null) {
                                            App.getUserInfo().is_member = 1;
                                            LoginChecker.getInstance().saveUser(context, App.getUserInfo());
                                        }
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                // Dismissing the dialog without pressing its button still clears
                                // the flag, so the user can try again; on success this path does
                                // not finish the activity.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        exchangeInProgress = false;
                                    }
                                });
                                dialog.showDialog(getFragmentManager(), "");
                            } else {
                                OnlyYesDialog dialog = OnlyYesDialog.newInstance("提示", result.data.msg, Gravity.CENTER, "知道了", new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        exchangeInProgress = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        exchangeInProgress = false;
                                    }
                                });
                                dialog.showDialog(getFragmentManager(), "");
                            }
                        } else {
                            exchangeInProgress = false;
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        // A request failure only clears the flag; no message is shown here.
                        exchangeInProgress = false;
                    }
                });
    }
}
