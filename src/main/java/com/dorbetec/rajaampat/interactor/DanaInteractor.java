/*
 * Contract for unlinking the Dana wallet and submitting a scanned QR string.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface DanaInteractor {

    boolean unbindDana();

    String qrDana(String qr);
}
