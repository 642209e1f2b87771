package com.dorbetec.rajaampat.service;

import static org.junit.Assert.assertArrayEquals;

import com.dorbetec.rajaampat.common.Commons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A reader talking to the host card emulation service. */
@RunWith(RobolectricTestRunner.class)
public class NfcHostServiceTest {

    @Test
    public void selectOfItsAidGetsTheUnknownCommandStatus() {
        NfcHostService service = Robolectric.setupService(NfcHostService.class);

        // The service answers every APDU, its own SELECT included, with 0000 (see its code).
        assertArrayEquals(Commons.hexStringToByteArray("0000"),
                service.processCommandApdu(Commons.hexStringToByteArray("00A4040005F222222222"), null));
    }
}
