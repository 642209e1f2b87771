package android.app;

/**
 * Stand-in for the device vendor's KeyguardManager.semIsKeyguardShowingAndNotOccluded (not in any
 * served SDK), added to it by build/FrameworkPatch.java. Apps here can't see occlusion: a locked
 * keyguard counts as showing.
 */
final class KeyguardManagerSem {
    static final String TARGET = "android.app.KeyguardManager";

    static boolean semIsKeyguardShowingAndNotOccluded(KeyguardManager km) {
        return km.isKeyguardLocked();
    }
}
