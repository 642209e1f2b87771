/*
 * Exercises the account-related screens with a signed-in user. Before each test, a SignedInBackEnd
 * is created and the sign-in flag is set in Preferences; after each test, the backend is closed.
 * Each test builds one activity and acts on its views. UiWait then idles the main looper until the
 * asynchronous result appears as a started intent, a dialog, a toast or filled-in text. Where data
 * changes, the test also checks the backend and the local store.
 */
package com.dorbetec.rajaampat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.TextCaptcha;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.view.activity.AboutActivity;
import com.dorbetec.rajaampat.view.activity.ContactUsSettingActivity;
import com.dorbetec.rajaampat.view.activity.DeleteAccountSettingActivity;
import com.dorbetec.rajaampat.view.activity.ReferralActivity;
import com.dorbetec.rajaampat.view.activity.SecurityAndPrivacyPolicyActivity;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.dorbetec.rajaampat.view.commons.dialog.SpayCaptchaDialog;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The screens the drawer and the settings open for the signed-in account, against the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String EMAIL = SignedInBackEnd.EMAIL;

    /**
     * Used to resolve string resources, so expected texts match the localized dialog and toast
     * messages.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInBackEnd backEnd;

    @Before
    public void signIn() throws Exception {
        backEnd = new SignedInBackEnd();
        Preferences.setLogInSamsungPay(true);
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    @Test
    public void aboutShowsVersionAndEmail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.version);

        // The version text is filled asynchronously, so the test waits until it is non-empty; the
        // e-mail is checked only after that wait.
        UiWait.until(() -> version.length() > 0);
        assertEquals("Version 3.2.01.0", version.getText().toString());
        assertEquals(EMAIL, ((TextView) about.findViewById(R.id.user_email)).getText().toString());
    }

    @Test
    public void contactUsDialsTheShownNumber() {
        ContactUsSettingActivity contactUs = Robolectric.buildActivity(ContactUsSettingActivity.class).setup().get();
        TextView number = contactUs.findViewById(R.id.contact_us_phone_number_samsung);

        // The expected dial data is built from whatever text the view shows, so the test does not
        // depend on the number itself.
        number.performClick();

        // getNextStartedActivity returns null until an activity is started, and UiWait treats null
        // as not yet answered.
        Intent dial = UiWait.until(() -> shadowOf(contactUs).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number.getText(), dial.getDataString());
    }

    @Test
    public void privacyPolicyShowsTheActivePolicy() {
        SecurityAndPrivacyPolicyActivity policy = Robolectric.buildActivity(SecurityAndPrivacyPolicyActivity.class).setup().get();
        // Clears the repeated-tap guard so the click below is not swallowed because of a tap made
        // in an earlier test.
        UiWait.afterTapGuard();

        policy.findViewById(R.id.privacy_policy).performClick();

        Intent page = UiWait.until(() -> shadowOf(policy).getNextStartedActivity());
        // Policy 5 is not yet in force; 4 is the newest published one.
        assertEquals("<h2>Privacy policy</h2><p>Version 4: adds the co-branded card.</p>", page.getStringExtra("body"));
    }

    @Test
    public void deleteAccountDeletesTheUserAndSignsOut() {
        DeleteAccountSettingActivity delete = Robolectric.buildActivity(DeleteAccountSettingActivity.class).setup().get();

        // Tapping delete only asks for confirmation; the account goes only after the positive
        // button is pressed on the dialog showing the deletion message.
        delete.findViewById(R.id.delete_account_button).performClick();
        ((AlertDialog) UiWait.dialogSaying(app.getString(R.string.user_deletion_message)))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Success shows as a restart of MainActivity with sign_out true. The server must then no
        // longer know token-1001, the stored token must be empty, and no account user row may
        // remain locally.
        Intent restart = UiWait.until(() -> shadowOf(delete).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("sign_out", false));
        assertNull(backEnd.servers().backend.userOf("token-1001"));
        assertEquals("", Preferences.getToken());
        assertEquals(0, SugarRecord.count(SamsungAccountUser.class));
    }

    @Test
    public void aReferralCodeIsAccepted() throws Exception {
        Activity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        UiWait.afterTapGuard();
        ((EditText) referral.findViewById(R.id.referral_et)).setText("WELCOME2026");

        referral.findViewById(R.id.referral_btn).performClick();
        // The captcha dialog is found among all shown dialogs by type; get() fails the test if
        // none was shown.
        SpayCaptchaDialog captcha = (SpayCaptchaDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SpayCaptchaDialog).findFirst().get();
        // The expected answer is read from the dialog's private captcha field by reflection, so
        // the test can type the right text without solving it.
        Field challenge = SpayCaptchaDialog.class.getDeclaredField("captcha");
        challenge.setAccessible(true);
        ((EditText) captcha.findViewById(R.id.dialog_et)).setText(((TextCaptcha) challenge.get(captcha)).getText());
        // A second guard wait is needed because the click on referral_btn was just recorded as the
        // latest tap.
        UiWait.afterTapGuard();
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String accepted = app.getString(R.string.referral_dialog_success_body);
        String refused = app.getString(R.string.referral_dialog_failed_body);
        // Waits for either outcome dialog, so a refusal fails the assertion at once instead of
        // running out the ten-second wait.
        UiWait.until(() -> UiWait.dialogSaying(accepted) != null || UiWait.dialogSaying(refused) != null);
        assertNotNull(UiWait.dialogSaying(accepted));
    }

    @Test
    public void anEmptyReferralCodeIsRefused() {
        Activity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        UiWait.afterTapGuard();

        // With the field left empty, the click must stop at a toast: no captcha dialog is shown
        // and the activity stays open.
        referral.findViewById(R.id.referral_btn).performClick();

        // The toast uses a custom view, so its text is read from tv_spay_toast.
        assertEquals(app.getString(R.string.referral_dialog_please_fill),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_spay_toast)).getText().toString());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SpayCaptchaDialog));
        assertFalse(referral.isFinishing());
    }
}
