/*
 * Receives desktop mode changes; onDesktopModeStateChanged gets one of the four DEX_* codes, which
 * SepDexEventListener derives from the framework state.
 */
package com.samsung.android.spay.pay.fwInterface;

public interface OnSepDesktopEventListener {
    int DEX_DISABLING       = 1;
    int DEX_DISABLED        = 2;
    int DEX_ENABLING        = 3;
    int DEX_ENABLED         = 4;

    void onDesktopModeStateChanged(int state);
    @Deprecated
    void onDesktopModeChanged(boolean onoff);
    @Deprecated
    void onDesktopDockConnectionChanged(boolean onoff);
}
