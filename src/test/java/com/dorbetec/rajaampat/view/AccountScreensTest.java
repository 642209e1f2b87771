package com.dorbetec.rajaampat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.view.activity.AboutActivity;
import com.dorbetec.rajaampat.view.activity.ContactUsSettingActivity;
import com.dorbetec.rajaampat.view.activity.ReferralActivity;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the drawer and the settings open for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String EMAIL = "ayu@example.com";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        SugarRecord.deleteAll(SamsungAccountUser.class);
        SamsungAccountUser user = new SamsungAccountUser();
        user.setName("Ayu");
        user.setEmail(EMAIL);
        SugarRecord.save(user.encrypt());
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.osp.app.signin"));
    }

    @Test
    public void aboutShowsVersionAndEmail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.version);

        UiWait.until(() -> version.length() > 0);
        assertEquals("Version 3.2.01.0", version.getText().toString());
        assertEquals(EMAIL, ((TextView) about.findViewById(R.id.user_email)).getText().toString());
    }

    @Test
    public void contactUsDialsTheShownNumber() {
        ContactUsSettingActivity contactUs = Robolectric.buildActivity(ContactUsSettingActivity.class).setup().get();
        TextView number = contactUs.findViewById(R.id.contact_us_phone_number_samsung);

        number.performClick();

        Intent dial = UiWait.until(() -> shadowOf(contactUs).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number.getText(), dial.getDataString());
    }

    @Test
    public void anEmptyReferralCodeIsRefused() {
        Activity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        UiWait.afterTapGuard();

        referral.findViewById(R.id.referral_btn).performClick();

        assertEquals(app.getString(R.string.referral_dialog_please_fill),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_spay_toast)).getText().toString());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_et) != null));
        assertFalse(referral.isFinishing());
    }
}
