/*
 * Runs the family-invite flow as three fragments shown one after another in the same container:
 * mobile number, SMS code, then password. The activity owns one InviteFamilyRequest, seeded with
 * the current user's id and the invite's call value, and hands that same instance out through
 * getInviteRequest so each step can fill in its part. The title bar's right button is routed to
 * whichever step fragment is current, and nextStep advances the flow.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.bundle.InviteFamily;
import net.torritra.wisdomtree.core.frg.InviteFamilyInputMobileFrg;
import net.torritra.wisdomtree.core.frg.InviteFamilyInputSMSCodeFrg;
import net.torritra.wisdomtree.core.frg.InviteFamilySetPasswordFrg;
import net.torritra.wisdomtree.net.bean.InviteFamilyRequest;

/**
 * 邀请亲属：手机号、短信码、默认密码三步；extra "invite_family" 是 InviteFamily
 */
public class InviteFamilyMainAct extends BaseFragAct {
    public static final String EXTRA_INVITE_FAMILY = "invite_family";

    private InviteFamily inviteFamily;
    /**
     * Final and created once, so every getInviteRequest call returns the same object for the whole
     * flow.
     */
    private final InviteFamilyRequest inviteRequest = new InviteFamilyRequest();
    /**
     * Starts at -1 so that the first nextStep, called from onCreate, lands on step 0.
     */
    private int step = -1;
    private Fragment current;

    @Override
    public int getLayoutId() {
        return R.layout.act_invite_family;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteFamily = (InviteFamily) getIntent().getSerializableExtra(EXTRA_INVITE_FAMILY);
        inviteRequest.user_id = App.getUserInfo().user_id;
        // The invite_family extra is required: without it inviteFamily is null and this line
        // fails.
        inviteRequest.call = inviteFamily.call;
        initTitleBar(getString(R.string.invite_family_title), R.drawable.icon_back, getString(R.string.next_step));
        nextStep();
    }

    public InviteFamily getInviteFamily() {
        return inviteFamily;
    }

    public InviteFamilyRequest getInviteRequest() {
        return inviteRequest;
    }

    /** 进入下一步 */
    public void nextStep() {
        // Step 0 shows the mobile fragment, step 1 the SMS code fragment, and step 2 or any later
        // value the password fragment. For example, the third call moves step from -1 to 2.
        step++;
        current = step == 0 ? new InviteFamilyInputMobileFrg()
                : step == 1 ? new InviteFamilyInputSMSCodeFrg() : new InviteFamilySetPasswordFrg();
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, but the change may then not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.invite_family_content, current)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right_btn) {
            // The right button's action depends on the type of fragment that nextStep last put in
            // place.
            if (current instanceof InviteFamilyInputMobileFrg) {
                ((InviteFamilyInputMobileFrg) current).submitMobileNumber();
            } else if (current instanceof InviteFamilyInputSMSCodeFrg) {
                ((InviteFamilyInputSMSCodeFrg) current).onNextClick();
            } else {
                ((InviteFamilySetPasswordFrg) current).submitPassword();
            }
        }
    }
}
