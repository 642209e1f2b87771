/*
 * Robolectric tests of DanaQrActivity's gallery path. setUp starts the SignedInBackEnd servers,
 * sets the linked account id, grants the camera, reports NFC hardware, builds the activity and
 * waits for its gallery button. pick() clicks that button and answers the picker the activity
 * started with a file Uri, as a user choosing a photo would. qrImage() draws a real QR code into a
 * PNG with ZXing, so decoding runs on actual pixels. The tests then check which activity was
 * started after the pick, if any, and whether NFC reader mode is on.
 */
package com.dorbetec.rajaampat.ewallet;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.view.UiWait;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.danaActivity.DanaQrActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** QR pay from a gallery image: the code is read (ZXing behind the scanner) and sent to qr-mpm-decode. */
@RunWith(RobolectricTestRunner.class)
public class DanaQrTest {

    /** The stand-in's merchant "Kopi Senja". */
    private static final String MERCHANT_QR =
            "00020101021126570011ID.DANA.WWW0118936009150000004201021500000000000042";

    /**
     * Files made here are deleted after each test; newFile fails if the name already exists, so
     * qrImage's fixed "qr.png" allows one image per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Owns the running servers for one test; tearDown closes them.
     */
    private SignedInBackEnd backEnd;
    private DanaQrActivity qr;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
        // Set in the static preferences before the activity is built, so the screen starts with a
        // linked account id already stored.
        Preferences.setDanaPublicId("dana-2001");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup(), so the scanner does not start with a denied camera permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A phone with NFC: the app reads e-money cards over every screen but this one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Needed alongside the package feature so NfcAdapter.getDefaultAdapter returns an adapter
        // whose reader mode the last test can inspect.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Each QR image passes the app's guard against repeated lookups once.
        UiWait.afterTapGuard();
        // setup() takes the activity through create, start and resume.
        qr = Robolectric.buildActivity(DanaQrActivity.class).setup().get();
        // The button may only appear after setup() returns; pick() clicks it, so every test waits
        // here first.
        waitFor(() -> qr.findViewById(R.id.gallery_button) != null);
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    @Test
    public void galleryQrImageOpensTheStandInsPaymentPage() throws Exception {
        pick(qrImage(MERCHANT_QR));

        // The payment page starts only after the server answers, so the test polls with peek,
        // which leaves the intent in place, before taking it with get.
        waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Intent page = shadowOf(qr).getNextStartedActivity();
        assertEquals("com.dorbetec.rajaampat.view.activity.WebPageActivity", page.getComponent().getClassName());
        // Only the prefix is fixed; the ref value comes from the server's answer and is not
        // checked.
        assertTrue(page.getStringExtra("url").startsWith(backEnd.servers().urls().get("DANA_URL") + "dana/pay?ref="));
    }

    @Test
    public void unreadableImageLeavesTheScannerOpen() throws Exception {
        // A file with a PNG name but text bytes, which no image decoder can read.
        File notAnImage = folder.newFile("broken.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));

        pick(notAnImage);

        // pick() already took the picker intent, so null here means nothing else was started after
        // the result.
        assertNull(shadowOf(qr).getNextStartedActivity());
        assertFalse(qr.isFinishing());
    }

    @Test
    public void nfcReadingStaysOffOverTheScanner() {
        // Reader mode must be off while this screen is resumed.
        assertFalse(shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).isInReaderMode());
    }

    /** The gallery button, then the photo picker answering with the file. */
    private void pick(File image) {
        // Taking the next started activity consumes the picker intent, so later checks see only
        // what the result caused.
        qr.findViewById(R.id.gallery_button).performClick();
        Intent picker = shadowOf(qr).getNextStartedActivity();
        // Delivers RESULT_OK with the file Uri as the data, as a photo picker would.
        shadowOf(qr).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private File qrImage(String content) throws Exception {
        // A 400 by 400 bit matrix, quiet zone included, so it maps one bit to one pixel below.
        BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // Set bits become black pixels and clear bits white; x is the column and y the
                // row, in both the matrix and the image.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile("qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
