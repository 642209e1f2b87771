package com.facebook.android.crypto.keychain;

// Stand-in for Conceal's loader of its native library (libconcealjni), which cannot load under
// Robolectric. The native part is stood in for by the Java classes in com.facebook.cipher.jni,
// so there is nothing to load.

import com.facebook.crypto.util.NativeCryptoLibrary;

public class AndroidCryptoLibrary implements NativeCryptoLibrary {

    @Override
    public synchronized void ensureCryptoLoaded() {
    }
}
