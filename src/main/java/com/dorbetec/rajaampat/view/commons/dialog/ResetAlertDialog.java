/*
 * Non-cancelable confirmation dialog that asks the user whether to reset. Both buttons record the
 * same analytics event, with a click value of yes or no. Yes then hands control to the listener
 * set through setOnClickDialogListener, while cancel and the back key dismiss the dialog.
 */
package com.dorbetec.rajaampat.view.commons.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;

import java.util.HashMap;
import java.util.Map;

public class ResetAlertDialog extends SpayDialog {
    private OnClickDialogListener onClickDialogListener;

    public ResetAlertDialog(Context context) {
        super(context, R.style.SpayBaseDialog);

        setTitle(R.string.title_reset_samsung_pay);
        setMessage(context.getString(R.string.summary_reset_samsung_pay));
        setCancelable(false);
        setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Map<String, String> param = new HashMap<>();
                param.put("click", "yes");
                AnalyticsTool.recordEvent("btn_reset_samsung_pay", param);
                // The listener is read only at click time, so it must be set before the user taps
                // yes.
                ResetAlertDialog.this.onClickDialogListener.onClickYes();
            }
        });

        setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Map<String, String> param = new HashMap<>();
                param.put("click", "no");
                AnalyticsTool.recordEvent("btn_reset_samsung_pay", param);
                ResetAlertDialog.this.dismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for every key consumes all key events here, and only back closes
                // the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ResetAlertDialog.this.dismiss();
                }
                return true;
            }
        });
    }

    public void setOnClickDialogListener(OnClickDialogListener onClickDialogListener) {
        this.onClickDialogListener = onClickDialogListener;
    }

    /**
     * Callback for the confirming button only; cancel has no callback.
     */
    public interface OnClickDialogListener {
        void onClickYes();
    }
}
