/*
 * Method-less contract carrying the framework's @Main annotation, like the other router
 * interfaces.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface PopupNotificationRouter {

}
