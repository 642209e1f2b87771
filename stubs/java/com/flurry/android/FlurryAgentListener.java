package com.flurry.android;

// Stand-in for Flurry's session listener (the Flurry SDK is replaced, see FlurryAgent).

public interface FlurryAgentListener {

    void onSessionStarted();
}
