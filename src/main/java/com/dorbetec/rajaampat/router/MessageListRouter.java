/*
 * Navigation contract for the message list: the update link and two ways to open a message's
 * detail.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;

@Main
public interface MessageListRouter {

    void openUpdateScreen();

    public void openDetailActivity(MessageVM messageVM, int position);

    void openDetailActivity(long id);
}
