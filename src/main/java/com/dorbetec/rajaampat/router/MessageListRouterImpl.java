/*
 * Opens the message detail activity either with a whole message view model or with only a
 * notification ID. Update requests go to the shared Commons helper.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;

public class MessageListRouterImpl extends Router implements MessageListRouter {
  public MessageListRouterImpl(AppBase appBase) {
    super(appBase);
  }

  @Override
  public void openUpdateScreen() {
    Commons.openGalaxyAppStore();
  }

  @Override
  public void openDetailActivity(MessageVM vm, int position) {
    Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.MessageDetailActivity");
    // The message travels in the messageVM extra, so its type must fit one of Intent's putExtra
    // overloads.
    intent.putExtra("messageVM", vm);

    getRouterAction().startActivity(intent);
  }

  @Override
  public void openDetailActivity(long id) {

    Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.MessageDetailActivity");
    // This overload sends only the numeric ID under notificationID, the same key the main router
    // uses.
    intent.putExtra("notificationID", id);

    getRouterAction().startActivity(intent);
  }
}
