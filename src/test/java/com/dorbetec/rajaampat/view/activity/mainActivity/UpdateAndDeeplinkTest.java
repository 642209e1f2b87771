package com.dorbetec.rajaampat.view.activity.mainActivity;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.notification.InAppUpdate;
import com.dorbetec.rajaampat.common.notification.InstallLandingActivity;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.service.CheckUpdateService;
import com.dorbetec.rajaampat.view.activity.DeeplinkActivity;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.settingActivity.QuickAccessSettingActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Links opened from outside (DeeplinkActivity, then the main screen), and the update checks: the
 * back end's version data and a flexible update from Google Play.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndDeeplinkTest {

    private Application app;
    private SignedInBackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
        app = RuntimeEnvironment.getApplication();
        SignedInBackEnd.returningUser();
    }

    @After
    public void tearDown() throws Exception {
        // The screens' work runs on threads of the app's own: let it end against this back end
        // rather than in the next test.
        SignedInBackEnd.waitForAppThreads();
        backEnd.close();
    }

    /** Opens the link as a browser would and returns what DeeplinkActivity started, or null. */
    private Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeeplinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DeeplinkActivity deeplink = Robolectric.buildActivity(DeeplinkActivity.class, view).setup().get();
        assertTrue(deeplink.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts the main screen the link led to and waits until it has handled the link. On a device
     * the start's own step (checkIsSaved opens the home tab) ends long before the permission answer
     * hands the link on; here the screen resumes, which asks for the permissions, after that step.
     */
    private MainActivity land(Intent started, Class<?> fragment) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).create().start().postCreate(null);
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
        main.resume().visible();
        waitFor(() -> main.get().getFragment(fragment) != null);
        return main.get();
    }

    private static int tab(MainActivity main) {
        return ((TabLayout) main.findViewById(R.id.bottom_tab)).getSelectedTabPosition();
    }

    @Test
    public void eachLinkLandsOnItsScreen() {
        MainActivity wallet = land(open("rajaampat://wallet.spay"), WalletFragment.class);
        assertEquals(1, tab(wallet));

        // A QR link opens the e-wallet's card in the wallet tab (the user has not bound it).
        MainActivity qr = land(open("rajaampat://qr.spay?data=00020101021126"), WalletFragment.class);
        ViewPager2 cards = qr.getFragment(WalletFragment.class).getView().findViewById(R.id.issuer_card_pager);
        waitFor(() -> cards.getCurrentItem() == 1);
        assertEquals(1, tab(qr));

        MainActivity home = land(open("rajaampat://home.spay"), HomeFragment.class);
        assertEquals(0, tab(home));

        Intent settings = open("rajaampat://home.spay?action=settings");
        assertEquals(QuickAccessSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, settings.getFlags());

        // The dynamic link's payload can't be read: its cipher's name is one of the hidden strings.
        ShadowToast.reset();
        land(open("rajaampat://app.spay?ref=payload"), HomeFragment.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid link",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_spay_toast)).getText().toString());
    }

    @Test
    public void qrLinkGoesToTheWalletAppWhereOneIsInstalled() {
        PackageInfo walletApp = new PackageInfo();
        walletApp.packageName = "com.samsung.android.spay";
        shadowOf(app.getPackageManager()).installPackage(walletApp);
        Intent walletLink = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungwallet://launch?action=main&qris=true&qrData=00020101021126"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = "com.samsung.android.spay";
        handler.activityInfo.name = "com.samsung.android.spay.Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(walletLink, handler);

        assertEquals(walletLink.getData(), open("rajaampat://qr.spay?data=00020101021126").getData());
        // Other hosts still open the app's own screens.
        assertEquals(MainActivity.class.getName(), open("rajaampat://wallet.spay").getComponent().getClassName());
    }

    @Test
    public void linkTheAppDoesNotKnowOpensItAsLaunched() {
        // The manifest takes only the hosts the code knows; another app may still name the
        // activity itself.
        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("rajaampat://elsewhere.spay/page"));
        assertNull(app.getPackageManager().resolveActivity(unknown, 0));
        DeeplinkActivity deeplink = Robolectric.buildActivity(DeeplinkActivity.class,
                unknown.setClass(app, DeeplinkActivity.class)).setup().get();
        assertTrue(deeplink.isFinishing());
        MainActivity main = land(shadowOf(app).getNextStartedActivity(), HomeFragment.class);
        assertEquals(0, tab(main));
        assertNull(main.getFragment(WalletFragment.class));

        // Without a link at all the screen, which has no layout, closes too.
        assertTrue(Robolectric.buildActivity(DeeplinkActivity.class, new Intent(app, DeeplinkActivity.class))
                .setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateCheckKeepsTheBackEndsNewestReleaseForThisModel() throws Exception {
        ShadowBuild.setModel("SM-A720F");
        backEnd.change(data -> data.getAsJsonArray("versions").get(1).getAsJsonObject()
                .addProperty("minimum_version_code", 320200000));
        // The check is held back within a second of the last one (spamTime starts at 0), and a
        // device's clock has run longer than that since boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The main screen starts the update check as a service of its own.
        Intent[] check = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null && check[0] == null; i = shadowOf(app).getNextStartedService()) {
                if (i.getComponent().getClassName().equals(CheckUpdateService.class.getName())) check[0] = i;
            }
            return check[0] != null;
        });
        // Closed before the service answers: the result's broadcast action, its extras' keys and
        // the force-logout action are hidden strings, all "" in this build, so the main screen
        // would read no version and sign the user out.
        main.pause().stop().destroy();
        Robolectric.buildService(CheckUpdateService.class, check[0]).create().startCommand(0, 1);

        // This model's release line: newer than the installed 320100000, and required.
        waitFor(() -> "RPT".equals(Preferences.getModelType()));
        assertEquals(320200000, Preferences.getUpdateLatestVersion());
        assertTrue(Preferences.getLatestVersionIsForced());
    }

    @Test
    public void flexibleUpdateDownloadedFromPlayIsInstalledFromItsNotification() throws Exception {
        FakeAppUpdateManager play = new FakeAppUpdateManager(app);
        play.setUpdateAvailable(320200000, AppUpdateType.FLEXIBLE);
        ReflectionHelpers.setStaticField(InAppUpdate.class, "instance", new InAppUpdate(play) { });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getFragment(HomeFragment.class) != null);

        // The user took the update in Play's flexible flow; Play downloads it while the app is open.
        play.startUpdateFlowForResult(play.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, main, 2020);
        play.userAcceptsUpdate();
        play.downloadStarts();
        assertNull(updateNotification());
        play.downloadCompletes();

        Notification ready = updateNotification();
        Intent[] tapped = shadowOf(ready.contentIntent).getSavedIntents();
        Intent landing = tapped[tapped.length - 1];
        assertEquals(InstallLandingActivity.class.getName(), landing.getComponent().getClassName());
        assertFalse(play.isInstallSplashScreenVisible());
        Robolectric.buildActivity(InstallLandingActivity.class, landing).setup();
        assertTrue(play.isInstallSplashScreenVisible());
    }

    private Notification updateNotification() {
        for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (app.getString(R.string.update_notif_title).contentEquals(shadowOf(shown).getContentTitle())) return shown;
        }
        return null;
    }
}
