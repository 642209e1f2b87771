/*
 * Contract for the update screen: go to the store, close this screen, or close the app.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface UpdateScreenRouter {
    void openGalaxyApp();
    void closeScreen();
    void closeApp();
}
