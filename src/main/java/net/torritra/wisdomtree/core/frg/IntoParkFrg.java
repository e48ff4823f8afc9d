/*
 * Base for a screen where the user types a phone number to look up classes, with subclasses
 * deciding what to do with one class or several. onViewCreated finds the input field, which must
 * happen before a click reaches submitPhone. On the OK button, the number has its whitespace
 * removed and is checked, and then IN_PARK_CLASSES is asked for classes using the phone, user id
 * and child id. The response data goes into a Bundle under "data" and is passed to onSingleClass
 * or onMultipleClasses according to the class count.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import net.torritra.utils.CardNoMasker;
import net.torritra.utils.base.BaseFrg;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InParkCkassesResult;
import net.torritra.wisdomtree.net.bean.InParkRequest;

public abstract class IntoParkFrg extends BaseFrg {

    private EditText phoneInput;
    int classCount = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = (EditText) view.findViewById(R.id.et_in_park_phone);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled.
        int id = v.getId();
        if (R.id.btn_in_park_ok == id) {
            submitPhone();
        }
    }

    private void submitPhone() {
        // Every whitespace character is removed before the check, so "12 34" is validated as
        // "1234".
        String phone = phoneInput.getText().toString().replaceAll("\\s*", "");
        if(!CardNoMasker.isPhoneNumber(phone)) {
            Toast.makeText(context, "手机号格式错误", Toast.LENGTH_SHORT).show();
        } else {
            showLoading(STATE_NORMAL);
            InParkRequest parkRequest = new InParkRequest();
            parkRequest.mobile = phone;
            parkRequest.userId = App.getUserInfo().user_id;
            parkRequest.childId = App.getUserInfo().child_id;
            NetManager.getInstance().request(context, ApiUrls.IN_PARK_CLASSES, parkRequest, InParkCkassesResult.class, new ResponseCallback<InParkCkassesResult>() {
                @Override
                public void onSuccess(InParkCkassesResult result) throws Exception {
                    hideLoading();
                    // Nothing is opened when the code is non-zero, data or classList is missing,
                    // or the list is empty.
                    if(result.code == 0 && result.data != null) {
                        List<InParkCkassesResult.ParkClasses> classList = result.data.classList;
                        if(classList == null) {
                            return;
                        }
                        Bundle extras = new Bundle();
                        // The whole response data, not just the class list, is passed to the
                        // subclass.
                        extras.putSerializable("data", result.data);
                        if(classList.size() == 1) {
                            onSingleClass(extras);
                        } else if(classList.size() > 1){
                            onMultipleClasses(extras);
                        }
                    }
                }

                @Override
                public void onFailure(int code, Object error) {
                    hideLoading();
                }
            });
        }
    }

    public abstract void onSingleClass(Bundle extras);
    public abstract void onMultipleClasses(Bundle extras);
}
