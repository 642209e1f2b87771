package com.samsung.android.sdk.cover;

/**
 * Stand-in for the device vendor's cover state (not served by any registry): whether the cover
 * is open.
 */
public class ScoverState {
    private final boolean mSwitchState;

    public ScoverState(boolean switchState) {
        mSwitchState = switchState;
    }

    public boolean getSwitchState() {
        return mSwitchState;
    }

    @Override
    public String toString() {
        return "ScoverState(switchState=" + mSwitchState + ")";
    }
}
