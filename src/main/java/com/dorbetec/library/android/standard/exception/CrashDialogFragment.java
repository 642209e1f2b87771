/*
 * Builds a one-button alert that shows a crash message and finishes its host activity once closed,
 * so dismissing the dialog also closes CrashActivity.
 */
package com.dorbetec.library.android.standard.exception;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.dorbetec.library.android.standard.R;

public class CrashDialogFragment extends AppCompatDialogFragment {
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The default text is the crash_message resource formatted with an empty string, used when
        // no message argument was passed.
        String message = String.format(getString(R.string.crash_message), "");

        final Bundle args = getArguments();
        if (args != null && args.containsKey(CrashActivity.EXTRA_MESSAGE))
            message = args.getString(CrashActivity.EXTRA_MESSAGE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });

        return builder.create();
    }

    /**
     * Runs after the OK button's dismiss() and after any other dismissal. The null check covers a
     * fragment that is already detached from its activity.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        if (getActivity() != null)
            getActivity().finish();
    }
}
