/*
 * Navigation contract that opens apps for a message or a promotion from an intent.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface PopUpApplicationRouter {
  void openAppsForMessage(Intent intent);
  void openAppsForPromotion(Intent intent);
}
