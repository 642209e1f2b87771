/*
 * Runs MainActivity's first start against StubServers. setUp points the app's configuration at the
 * servers, turns on automatic time and time zone, and installs the account app. The flow tests use
 * helpers in call order: startAndAcceptTerms clears the terms screen, answerPermissions answers
 * the permission dialog and PermissionActivity, and answerAccountRequests relays each account
 * request to AccountRequestActivity and returns its result. Other tests cover the migration
 * screen, reprovisioning after an update, the hand-off of crashes to the stored handler, and
 * ProccessLock under interruption. The local waitFor idles the main looper and polls every 50 ms
 * for up to 10 seconds.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.library.android.standard.permission.PermissionActivity;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.utility.Configuration;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.TermsAndConditionActivity;
import com.dorbetec.rajaampat.view.activity.walletMigrationAcitivity.WalletMigrationActivity;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.ProccessLock;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.view.commons.SpayPreference;
import com.msc.sa.service.RequestService;
import com.orm.SugarRecord;
import com.osp.app.signin.AccountRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The first start from the launcher against the back-end stand-in, on a device with the account
 * app installed: terms, quick access guide, permissions, get started, sign-in, home.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * The application shared by setUp, the tests and the helpers.
     */
    private Application app;
    private StubServers servers;
    /**
     * Set when a test or startAndAcceptTerms builds the activity; the helpers read it after that.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StubServers.start(new File(StubServers.DEFAULT_DATA));
        // The configuration is created first; the next line then puts each server URL into the
        // configuration preferences under its key.
        Configuration.getInstance();
        servers.urls().forEach(AbstractConfiguration.getConfigurationPreference()::put);

        ShadowBuild.setManufacturer("samsung");
        // The same automatic time and time zone settings that SignedInBackEnd applies.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.osp.app.signin";
        accountApp.versionCode = 150200;
        // A PackageInfo for the account app with version code 150200, so the package manager
        // reports that app as installed.
        shadowOf(app.getPackageManager()).installPackage(accountApp);
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
    }

    @Test
    public void firstStartSignsInAndLandsOnHomeWithTheAccountInTheDrawer() {
        Bundle profile = new Bundle();
        profile.putString("user_id", "sa-1001");
        profile.putString("birthday", "19900214");
        profile.putString("cc", "IDN");
        // The profile bundle is stored as the account's user data: user id, birthday and country
        // code.
        AccountManager.get(app).addAccountExplicitly(new Account("ayu@example.com", "com.osp.app.signin"), null, profile);

        startAndAcceptTerms();
        answerPermissions(true);
        // Found by class among the fragments MainActivity currently holds.
        GetStartedFragment getStarted = (GetStartedFragment) main.get().getFragment(GetStartedFragment.class);
        getStarted.getView().findViewById(R.id.get_started_button).performClick();
        // Get started asks the account app twice, checklist first and then the access token; the
        // list keeps the actions in the order they were answered.
        assertEquals(Arrays.asList(AccountRequestActivity.ACTION_CHECKLIST, AccountRequestActivity.ACTION_ACCESS_TOKEN),
                answerAccountRequests());

        waitFor(() -> main.get().getFragment(HomeFragment.class) != null);
        // The drawer's email is shown in the navigation view's first header view.
        View header = ((com.google.android.material.navigation.NavigationView) main.get().findViewById(R.id.navView)).getHeaderView(0);
        waitFor(() -> "ayu@example.com".contentEquals(((TextView) header.findViewById(R.id.headerEmail)).getText()));
        // Tab position 0 is expected to be selected once home is shown.
        assertEquals(0, ((com.google.android.material.tabs.TabLayout) main.get().findViewById(R.id.bottom_tab)).getSelectedTabPosition());
        // The back end matched the account to its user and opened a session for the device.
        assertEquals(Long.valueOf(1001L), servers.backend.userOf(Preferences.getToken()));
        assertEquals(Long.valueOf(1001L), Preferences.getSbaasUserid());
    }

    @Test
    public void refusedPermissionIsExplainedAndTheAppCloses() {
        startAndAcceptTerms();
        answerPermissions(false);

        // Refusing READ_PHONE_STATE brings up a dialog whose message contains "Phone"; its
        // positive button closes the app.
        AlertDialog explanation = (AlertDialog) waitForDialog("Phone");
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.get().isFinishing());
    }

    @Test
    public void cancelledSignInStaysOnGetStarted() {
        // Nobody is signed in on the device, so the account app's sign-in ends with the user
        // backing out.
        startAndAcceptTerms();
        answerPermissions(true);
        GetStartedFragment getStarted = (GetStartedFragment) main.get().getFragment(GetStartedFragment.class);
        getStarted.getView().findViewById(R.id.sign_in_button).performClick();
        // Sign-in makes only the sign-in pop-up request; with no account on the device, no token
        // request follows.
        assertEquals(Arrays.asList(AccountRequestActivity.ACTION_SIGNIN_POPUP), answerAccountRequests());

        assertTrue(getStarted.isVisible());
        assertNull(main.get().getFragment(HomeFragment.class));
        // The sign-in flag stays false because the sign-in was never completed.
        assertFalse(Preferences.isLogInSamsungPay());
    }

    @Test
    public void modelTheBackEndMovesToTheNewWalletGetsTheMigrationScreen() {
        // The device model is set before the activity is built, so the start sees it from the
        // beginning.
        ShadowBuild.setModel("SM-J100H");
        main = Robolectric.buildActivity(MainActivity.class).setup();

        // Other activities can be started before the migration screen; the condition drops each of
        // them from the application's queue until the migration intent is next, and the result
        // supplier then takes it.
        Intent migration = waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(WalletMigrationActivity.class.getName())) {
                shadowOf(app).getNextStartedActivity();
                next = shadowOf(app).peekNextStartedActivity();
            }
            return next != null;
        }, () -> shadowOf(app).getNextStartedActivity());
        WalletMigrationActivity screen = Robolectric.buildActivity(WalletMigrationActivity.class, migration).setup().get();
        // The migration screen's pager is expected to hold 3 pages.
        assertEquals(3, ((ViewPager2) screen.findViewById(R.id.wallet_migration_view_pager)).getAdapter().getItemCount());
    }

    @Test
    public void updatedInstallProvisionsAgainWithATokenFromTheAccountService() {
        // This account has no user data, so the new token has to come from the bound
        // RequestService.
        AccountManager.get(app).addAccountExplicitly(new Account("ayu@example.com", "com.osp.app.signin"), null, null);
        // Binding with the account service action reaches a RequestService built in this process,
        // because the shadow returns that service's binder for this intent.
        Intent bind = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setClassName("com.osp.app.signin", RequestService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(RequestService.class).create().get().onBind(bind));
        SamsungAccountUser user = new SamsungAccountUser("old-token", "", null, null, "sa-1001", "IDN", null, "1990-02-14", null, "ayu@example.com", "");
        user.setId(1L);
        SugarRecord.save(user.encrypt());
        Preferences.setLogInSamsungPay(true);
        Preferences.setHasAgreedTermsCondition(true);
        Preferences.setHasSeenQuickAccessGuide();
        // The stored version 200000000 differs from the app's own, so the start takes the update
        // path; the wait below ends once the stored version equals the app's version code.
        SpayPreference.setCurrentVersion(200000000);

        main = Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> SpayPreference.getCurrentVersion() == Commons.getAppVersionCode());
        // The old access token has been replaced by one issued through the account service, which
        // starts with "sa-token-".
        assertTrue(Commons.getSamsungAccountUserFromDb().getAccessToken().startsWith("sa-token-"));
        assertEquals(Long.valueOf(1001L), servers.backend.userOf(Preferences.getToken()));
        // The start goes on after the migration (device check, resume work); let it end on this
        // test's device, or its resume work waits for the device check forever.
        SignedInBackEnd.waitForAppThreads();
    }

    @Test
    public void crashIsHandedOnToTheHandlerTheAppFoundAtStart() throws Exception {
        // The handler the platform had set (on a device, the one that ends the process).
        List<Throwable> handedOn = new ArrayList<>();
        // Reflection swaps the handler that the application recorded at start for a lambda that
        // collects throwables, so the test can see what is handed on.
        Field found = SamsungPayApplication.class.getDeclaredField("mUncaughtExceptionHandler");
        found.setAccessible(true);
        found.set(app, (Thread.UncaughtExceptionHandler) (thread, e) -> handedOn.add(e));

        // The thread throws with no handler of its own, so the default handler runs; join makes
        // sure it has run before the list is read.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        crashing.join();
        assertEquals("crash", handedOn.get(0).getMessage());
    }

    @Test
    public void accountLockWaitedForByAnInterruptedThreadIsStillHeldOnce() throws Exception {
        // The main thread holds the lock; the waiter interrupts itself before calling lock, so it
        // stays alive only if lock keeps waiting despite the interrupt.
        ProccessLock lock = new ProccessLock();
        lock.lock();
        Thread waiter = new Thread(() -> {
            Thread.currentThread().interrupt();
            lock.lock();
        });
        waiter.start();
        // Still alive after 500 ms means the waiter is blocked in lock rather than returning early
        // because of the interrupt.
        waiter.join(500);
        assertTrue(waiter.isAlive());

        lock.unlock();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        // Once unlocked, the waiter takes the lock and ends without releasing it, so the lock
        // still reports itself as held.
        assertTrue(lock.isLocked());
    }

    /** Launches the app, agrees to the terms and keeps the quick access settings. */
    private void startAndAcceptTerms() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts the terms screen for a result from itself.
        ShadowActivity.IntentForResult terms = waitForStarted(main.get());
        assertEquals(TermsAndConditionActivity.class.getName(), terms.intent.getComponent().getClassName());

        ActivityController<TermsAndConditionActivity> tnc = Robolectric.buildActivity(TermsAndConditionActivity.class, terms.intent).setup();
        // The terms screen fills its views after loading, so the test waits for the checkbox
        // before ticking it.
        waitFor(() -> tnc.get().findViewById(R.id.agree_checkbox) != null);
        ((CheckBox) tnc.get().findViewById(R.id.agree_checkbox)).setChecked(true);
        tnc.get().findViewById(R.id.tnc_button).performClick();
        // Agreeing moves on to the quick access step; its button appears only after that.
        waitFor(() -> tnc.get().findViewById(R.id.qa_button) != null);
        tnc.get().findViewById(R.id.qa_button).performClick();
        waitFor(() -> tnc.get().isFinishing());

        // Only the terms screen's result code is passed back, with no data; pause and resume then
        // let MainActivity carry on its start.
        shadowOf(main.get()).receiveResult(terms.intent, shadowOf(tnc.get()).getResultCode(), null);
        main.pause().resume();
        waitFor(() -> main.get().getFragment(GetStartedFragment.class) != null);
    }

    /** Goes on from the permission dialog and answers the system's permission request. */
    private void answerPermissions(boolean grant) {
        // Waits until the permission dialog is both the latest dialog and showing, then returns
        // it.
        AlertDialog dialog = (AlertDialog) waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dorbetec.rajaampat.view.commons.dialog.SpayPermissionDialog
                && ShadowDialog.getLatestDialog().isShowing(), ShadowDialog::getLatestDialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run, so the start of PermissionActivity is queued before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // The permissions the activity actually asked for, so the results array matches them one
        // for one.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // With grant false, only READ_PHONE_STATE is refused and every other permission is
            // granted.
            boolean granted = grant || !Manifest.permission.READ_PHONE_STATE.equals(asked[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Granted permissions are also recorded on the application, so later permission checks
            // agree with the result.
            if (granted) shadowOf(app).grantPermissions(asked[i]);
        }
        // The result is delivered by hand, since no system dialog answers it here.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
        shadowOf(Looper.getMainLooper()).idle();
        // The account check that the permissions' answer starts ends before the user goes on.
        SignedInBackEnd.waitForAppThreads();
    }

    /**
     * Hands each request MainActivity makes of the account app to its stand-in, and the answer
     * back; returns the requests' actions.
     */
    private List<String> answerAccountRequests() {
        List<String> actions = new ArrayList<>();
        // The loop starts with 10 seconds to wait for the first request, and each answered request
        // resets the deadline to 3 seconds, so it ends once 3 seconds pass with no new request.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
            if (request == null) {
                sleep();
                continue;
            }
            // The permission screen's own requests are in the same list: only the account app's are answered here.
            if (!AccountRequestActivity.handles(request.intent)) continue;
            // The answering activity is built from a copy of the request intent.
            Activity answer = Robolectric.buildActivity(AccountRequestActivity.class, new Intent(request.intent)).setup().get();
            // The answering activity's result code and data go back to MainActivity as the result
            // of its request.
            shadowOf(main.get()).receiveResult(request.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
            actions.add(request.intent.getAction());
            end = System.currentTimeMillis() + 3000;
        }
        return actions;
    }

    private ShadowActivity.IntentForResult waitForStarted(Activity activity) {
        // Peeks until a for-result start is queued, then takes that start off the queue.
        return waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null,
                () -> shadowOf(activity).getNextStartedActivityForResult());
    }

    private Dialog waitForDialog(String text) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The message view can be missing, for example in a custom layout, so a null view
            // counts as no match.
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return d != null && d.isShowing() && message != null && message.getText().toString().contains(text);
        }, ShadowDialog::getLatestDialog);
    }

    private static void waitFor(BooleanSupplier condition) {
        // The condition-only form returns null.
        waitFor(condition, () -> null);
    }

    /** Runs the main looper until the condition holds (presenters work on their own threads). */
    private static <T> T waitFor(BooleanSupplier condition, java.util.function.Supplier<T> result) {
        // Each round idles the main looper, checks the condition and then sleeps 50 ms so worker
        // threads can progress; after 10 seconds it fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return result.get();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt during the sleep is rethrown unchecked, so the test fails instead of
            // waiting on.
            throw new RuntimeException(e);
        }
    }
}
