package android.content;

import android.os.Handler;
import android.os.UserHandle;

/**
 * Stand-in for the device vendor's Context.semRegisterReceiverAsUser (not in any served SDK),
 * added to it by build/FrameworkPatch.java: the stock registerReceiverAsUser.
 */
final class ContextSem {
    static final String TARGET = "android.content.Context";

    static Intent semRegisterReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
            IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return context.registerReceiverAsUser(receiver, user, filter, broadcastPermission, scheduler);
    }
}
