/*
 * Static helpers used by Analytics and other callers: root checks built on the RootBeer library, a
 * blank-string test, device identifier selection, lookup of a calling class from the stack,
 * Activity and Service type checks, and loading one native library. Analytics relies on isEmpty,
 * getDeviceId and the two type checks.
 */
package com.dorbetec.library.android.standard.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

public class CommonUtil {

    @Deprecated
    public static boolean isRooted(Context context) {
        return isRooted(context, RootAttribute.IS_ROOTED);
    }

    @Deprecated
    public static boolean isRooted(Context context, RootAttribute... rootAttributes) {
        RootBeer rootBeer = new RootBeer(context);
        if (rootAttributes != null) {
            boolean result = false;
            for (RootAttribute rootAttribute : rootAttributes) {
                boolean value = false;
                switch (rootAttribute) {
                    case IS_ROOTED:
                        value = rootBeer.isRooted();
                        if (!value) {
                            value = rootBeer.checkForBinary("magisk");
                            value = value || checkRootAppMagisk(context);
                        }
                        break;
                    case IS_ROOTED_WITHOUT_BUSY_BOX:
                        value = rootBeer.isRootedWithoutBusyBoxCheck();
                        if (!value) {
                            value = rootBeer.checkForBinary("magisk");
                            value = value || checkRootAppMagisk(context);
                        }
                        break;
                    case CHECK_BUSY_BOX_BINARY:
                        value = rootBeer.checkForBusyBoxBinary();
                        break;
                    case CHECK_SU_BINARY:
                        value = rootBeer.checkForSuBinary();
                        break;
                    case CHECK_SU_EXISTS:
                        value = rootBeer.checkSuExists();
                        break;
                    case CHECK_ROOT_NATIVE:
                        value = rootBeer.checkForRootNative();
                        break;
                    case CHECK_ROOT_CLOACKING_APP:
                        value = rootBeer.detectRootCloakingApps();
                        // The cloaking check is widened with the single hard-coded package lookup.
                        value = value || checkRootAppMagisk(context);
                        break;
                    case CHECK_POTENTIALLY_DANGEROUS_APP:
                        value = rootBeer.detectPotentiallyDangerousApps();
                        break;
                    default:
                        break;
                }
                result = result || value;
            }
            boolean magisk = rootBeer.checkForBinary("magisk");

            return result;
        }
        return rootBeer.isRooted();
    }

    /**
     * Checks the one listed package both as a root-management app and as a cloaking app, using a
     * new RootBeer each call.
     */
    private static boolean checkRootAppMagisk(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        String[] magiskPackage = new String[]{"com.topjohnwu.magisk"};
        return rootBeer.detectRootManagementApps(magiskPackage) || rootBeer.detectRootCloakingApps(magiskPackage);
    }

    /**
     * Whitespace-only text counts as empty, as does null.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String getDeviceId(Context context) {
        return getDeviceIdentifier(context)[0];
    }

    /**
     * Returns {identifier, label of its source}. IMEI is tried first; if it is null, the MAC
     * address is used. If the MAC equals the fixed string "02:00:00:00:00:00", the manufacturer
     * serial number is used instead. getDeviceId reads only index 0.
     */
    private static String[] getDeviceIdentifier(Context context) {
        String[] result = new String[2];
        result[0] = SystemUtils.getIMEI(context);
        if (result[0] == null) {
            result[0] = SystemUtils.getMacAddress(context);
            if ("02:00:00:00:00:00".equals(result[0])) {
                result[0] = SystemUtils.getManufacturerSerialNumber();
                result[1] = "manufactureSerialNumber";
            } else {
                result[1] = "macAddress";
            }
        } else {
            result[1] = "imei";
        }
        return result;
    }

    /**
     * Skips frames from this class, from class names ending in "BaseActivity" and from names
     * starting with "java.lang.Thread". It remembers the first remaining class and returns the
     * simple name of the next frame whose class differs. Example: remaining frames A, A, B give
     * "B". It returns null when no second distinct class appears.
     */
    public static String getCallerClassName() {
        String callerClassName = null;
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        for (int i = 1; i < stElements.length; i++) {
            StackTraceElement ste = stElements[i];
            if (!ste.getClassName().equals(CommonUtil.class.getName()) && !ste.getClassName().endsWith("BaseActivity") && ste.getClassName().indexOf("java.lang.Thread") != 0) {
                if (callerClassName == null) {
                    callerClassName = ste.getClassName();
                } else if (!callerClassName.equals(ste.getClassName())) {
                    String[] split = ste.getClassName().split("\\.");
                    // Takes the last dot-separated segment, so a nested class keeps its "$" form,
                    // e.g. "Outer$Inner".
                    return split[split.length > 0 ? split.length - 1 : 0];
                }
            }
        }
        return null;
    }

    public static boolean isInstanceOfActivity(Context context) {
        return context instanceof Activity;
    }

    public static boolean isInstanceOfService(Context context) {
        return context instanceof Service;
    }

    /**
     * Any Exception or UnsatisfiedLinkError from loading is swallowed, so the call returns
     * normally whether or not the library loaded.
     */
    public static void loadLibrary() {
        try {
            System.loadLibrary("sto");
        } catch (Exception | UnsatisfiedLinkError e) {
            // Ignore exception
        }
    }
}
