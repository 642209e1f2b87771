package com.dorbetec.standin.nfc;

// Stand-in for the phone's NFC controller talking to a card: Robolectric's IsoDep shadow, with
// the tag kept (IsoDep.getTag) and each transceive answered by the EmoneyCard on that tag.
// Tests name it in @Config(shadows = ShadowCardIsoDep.class).

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.security.GeneralSecurityException;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {

    @RealObject
    private IsoDep realIsoDep;

    @Override
    @Implementation
    protected void __constructor__(Tag tag) {
        Shadow.invokeConstructor(IsoDep.class, realIsoDep, ClassParameter.from(Tag.class, tag));
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        EmoneyCard card = EmoneyCard.on(realIsoDep.getTag());
        if (card == null || !isConnected()) {
            throw new TagLostException("no card on the reader");
        }
        try {
            return card.transceive(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
