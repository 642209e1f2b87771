/*
 * Reports whether the device looks rooted by running the RootBeer checks chosen by RootAttribute
 * values and OR-ing their results. Some cases also check for one named binary and one package
 * name.
 */
package com.dorbetec.library.android.standard.util;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

public class RootChecker {

    /**
     * Default set: RootBeer's full isRooted check plus the extra binary and package checks.
     */
    public static boolean isRooted(Context context){
        return isRooted(context, RootAttribute.IS_ROOTED);
    }

    /**
     * A null array runs only rootBeer.isRooted(); an empty array runs nothing and returns false.
     */
    public static boolean isRooted(Context context, RootAttribute... attributes){
        RootBeer rootBeer = new RootBeer(context);
        if(attributes != null) {
            boolean rooted = false;
            // Every listed attribute runs, since |= does not short-circuit across cases; e.g.
            // CHECK_SU_BINARY false and CHECK_SU_EXISTS true give true.
            for (RootAttribute attribute : attributes) {
                switch (attribute) {
                    case IS_ROOTED:
                        rooted |= rootBeer.isRooted()
                                || rootBeer.checkForBinary("magisk")
                                || checkRootAppMagisk(context);
                        break;
                    case IS_ROOTED_WITHOUT_BUSY_BOX:
                        rooted |= rootBeer.isRootedWithoutBusyBoxCheck()
                                || rootBeer.checkForBinary("magisk")
                                || checkRootAppMagisk(context);
                        break;
                    case CHECK_BUSY_BOX_BINARY:
                        rooted |= rootBeer.checkForBusyBoxBinary();
                        break;
                    case CHECK_SU_BINARY:
                        rooted |= rootBeer.checkForSuBinary();
                        break;
                    case CHECK_SU_EXISTS:
                        rooted |= rootBeer.checkSuExists();
                        break;
                    case CHECK_ROOT_NATIVE:
                        rooted |= rootBeer.checkForRootNative();
                        break;
                    case CHECK_ROOT_CLOACKING_APP:
                        rooted |= rootBeer.detectRootCloakingApps()
                                || checkRootAppMagisk(context);
                        break;
                    case CHECK_POTENTIALLY_DANGEROUS_APP:
                        rooted |= rootBeer.detectPotentiallyDangerousApps();
                        break;
                }
            }
            rootBeer.checkForBinary("magisk");
            return rooted;
        }
        return rootBeer.isRooted();
    }

    /**
     * Builds its own RootBeer and asks whether the one package name is installed as a
     * root-management or a cloaking app.
     */
    private static boolean checkRootAppMagisk(Context context){
        RootBeer rootBeer = new RootBeer(context);
        return rootBeer.detectRootManagementApps(new String[]{"com.topjohnwu.magisk"})
                || rootBeer.detectRootCloakingApps(new String[]{"com.topjohnwu.magisk"});
    }

}
