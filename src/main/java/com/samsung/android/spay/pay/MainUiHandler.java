/*
 * Delivers messages on the main thread to a weakly held HintService, and drops them when the
 * service is gone or reports that it is not ready.
 */
package com.samsung.android.spay.pay;

import android.os.Looper;
import android.os.Message;

import com.samsung.android.spay.pay.constant.MessageConstants;
import com.samsung.android.spay.pay.customize.SimpleWeakReferenceHandler;
import com.samsung.android.spay.pay.util.SimpleLogUtil;

public class MainUiHandler extends SimpleWeakReferenceHandler<HintService> {

  MainUiHandler(HintService service) {
    super(service, Looper.getMainLooper());
  }

  @Override
  public void handleMessage(HintService ref, Message msg) {
    if (ref == null) {
      return;
    }
    // The second flag is true for message codes up to MSG_UI_HIDE_HINT, so the readiness check can
    // treat those codes separately from later ones.
    if (ref.isReadyToHandleMessage(true, msg.what <= MessageConstants.MSG_UI_HIDE_HINT)) {
      ref.handleUiMessage(msg);
    } else {
      SimpleLogUtil.v(HintService.TAG, "skip message ui : " + msg.what + " , arg 1 : " + msg.arg1 +
              " , arg 2 : " + msg.arg2);
    }
  }
}
