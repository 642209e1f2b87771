package com.dorbetec.rajaampat.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APIDana;
import com.dorbetec.rajaampat.datasource.remote.APIGalaxyStore;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.view.activity.TermsAndConditionActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start (README, "Start the app"): the four server stand-ins with the data of
 * -Dstart.data (default stubs/servers/data), their URLs in the configuration store under the plain
 * keys, then the manifest's Application (robolectric.properties) and the activity the system would
 * start: the launcher's, or the one resolving -Dstart.intent (a URI, delivered as a VIEW intent
 * from a browser, or a component name "package/class"). Activities the app starts in turn are
 * started too (a few hops); the texts on screen are printed and the screen saved as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartTest {

    @Test
    public void startShowsTheFirstScreen() throws Exception {
        String asked = System.getProperty("start.intent", "");
        Application app = RuntimeEnvironment.getApplication();
        try (StubServers servers = StubServers.start(new File(System.getProperty("start.data", StubServers.DEFAULT_DATA)))
                .configure(APIClient.class, APIDana.class, APIGalaxyStore.class, APISamsungCard.class)) {

            Intent intent;
            if (asked.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else if (asked.contains(":")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(asked)).addCategory(Intent.CATEGORY_BROWSABLE);
            } else {
                intent = new Intent().setComponent(ComponentName.unflattenFromString(asked));
            }
            Activity first = null;
            Activity screen = null;
            for (int hop = 0; intent != null && hop < 5; hop++) {
                ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
                if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
                    System.out.println("start: " + intent + " leaves the app");
                    break;
                }
                System.out.println("start: " + target.activityInfo.name + " <- " + intent);
                Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
                if (hop == 0) first = screen;
                intent = nextStartedActivity(app);
            }

            // The screen's windows: its own and its dialogs (same window token), bottom first.
            List<View> windows = new ArrayList<>();
            for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
                if (((WindowManager.LayoutParams) window.getLayoutParams()).token == screen.getWindow().getAttributes().token) {
                    windows.add(window);
                }
            }
            File png = new File("target/start-screen.png");
            printAndDraw(windows, png);
            System.out.println("start: screen saved as " + png.getAbsolutePath());
            if (asked.isEmpty()) {
                // A fresh install: the launcher comes up and asks for the terms first.
                assertEquals(MainActivity.class, first.getClass());
                assertFalse(first.isFinishing());
                assertEquals(TermsAndConditionActivity.class, screen.getClass());
            }
        }
    }

    /** The next activity the app starts, waiting a little for presenters working off the main thread. */
    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    /** The visible texts of each window, front last; each window drawn over the ones behind, centred. */
    private static void printAndDraw(List<View> windows, File png) throws Exception {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            if (!window.isShown() || window.getWidth() == 0) continue;
            System.out.println("== " + window.getClass().getSimpleName() + " " + window.getWidth() + "x" + window.getHeight());
            printTexts(window);
            if (window != windows.get(0)) canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
