/*
 * Navigation contract for the home screen's message list and update link.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface HomeRouter {

    void openViewMore();

    void openUpdateScreenActivity();
}
