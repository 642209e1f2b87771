/*
 * Navigation contract for the contact screen's two phone lines and chat link.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface ContactUsSettingRouter {

    void dialSamsung();

    void dialBRI();

    void openDana();
}
