package com.dorbetec.rajaampat.ewallet;

import static com.dorbetec.rajaampat.ewallet.Ewallet.await;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.view.activity.PartnerSettingActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.IssuerCardPagerAdapter2;
import com.dorbetec.rajaampat.view.commons.IssuerCardBase2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Linking the e-wallet, its balance and top-up on the wallet card, and unlinking it in settings. */
@RunWith(RobolectricTestRunner.class)
public class DanaAccountTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Ewallet.signedIn(1001);
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
    }

    @Test
    public void unlinkingClearsTheWalletAndTheCardGoesBackToSetUp() throws Exception {
        Preferences.setDanaPublicId("dana-2001");
        Preferences.setDanaName("Sari Wulandari");
        Preferences.setDanaBalance("150000");
        IssuerCardPagerAdapter2 cards = new IssuerCardPagerAdapter2(RuntimeEnvironment.getApplication(), null);
        IssuerCardBase2 card = cards.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.card_dana_main_root).getVisibility());

        PartnerSettingActivity partner = Robolectric.buildActivity(PartnerSettingActivity.class).setup().get();
        partner.findViewById(R.id.remove_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(partner::isFinishing);

        assertEquals("", Preferences.getDanaPublicId());
        assertEquals("", Preferences.getDanaName());
        assertEquals("0", Preferences.getDanaBalance());
        // What the wallet tab sends its cards when it shows again.
        cards.actionForDanaCardView(2000006, 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.card_dana_setup_root).getVisibility());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.card_dana_main_root).getVisibility());
    }
}
