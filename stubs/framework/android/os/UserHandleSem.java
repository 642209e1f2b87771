package android.os;

/**
 * Stand-in for the device vendor's members of UserHandle (not in any served SDK), added to it by
 * build/FrameworkPatch.java.
 */
final class UserHandleSem {
    static final String TARGET = "android.os.UserHandle";

    static final UserHandle SEM_ALL = UserHandle.ALL;

    static int semGetMyUserId() {
        return UserHandle.myUserId();
    }

    static int semGetIdentifier(UserHandle user) {
        return user.getIdentifier();
    }
}
