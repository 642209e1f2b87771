/*
 * Lets the user pick a transaction status and a time period from two radio groups, then asks the
 * presenter for a matching transaction list. Apply turns the checked button ids into a status
 * string and a day count and sends them to the presenter. Reset restores "All" and 7, re-checks
 * each group's first child and requests the list again. getInstance dismisses any showing dialog
 * and stores a new one in the static field. The apply listener writes its values through that
 * field, so it relies on getInstance having set it.
 */
package com.dorbetec.rajaampat.view.commons.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.presenter.TransactionHistoryPresenter;

public class TransactionFilterDialog extends SpayDialog {
    /**
     * Default status that is sent until the user applies another choice, and which reset()
     * restores.
     */
    private String statusValue = "All";
    /**
     * Default period in days, used with statusValue in every request.
     */
    private int periodValue = 7;
    /**
     * Holds the most recently built dialog; getInstance assigns it right after construction.
     */
    private static TransactionFilterDialog instance;

    private TransactionFilterDialog(Context context, TransactionHistoryPresenter presenter) {
        super(context, R.style.RoundedDialogOneUI);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_filter_transaction, null);
        RadioGroup rgStatus = view.findViewById(R.id.rg_status);
        RadioGroup rgPeriod = view.findViewById(R.id.rg_period);
        setNegativeButton(context.getString(R.string.filter_reset), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reset();
                // The group is cleared first and then its first child is checked. The cast needs
                // that child to be a RadioButton.
                rgStatus.clearCheck();
                ((RadioButton) rgStatus.getChildAt(0)).setChecked(true);
                rgPeriod.clearCheck();
                ((RadioButton) rgPeriod.getChildAt(0)).setChecked(true);
                presenter.requestTransactionList(getStatusValue(), getPeriodValue());
            }
        });
        setPositiveButton(context.getString(R.string.filter_apply), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getCheckedRadioButtonId gives -1 when nothing is checked. No branch then
                // matches, so the previous value is kept.
                int radioButtonId = rgStatus.getCheckedRadioButtonId();
                instance.updateStatusBySelectedStatus(radioButtonId);
                radioButtonId = rgPeriod.getCheckedRadioButtonId();
                instance.updatePeriodBySelectedPeriod(radioButtonId);
                // Sends the values just stored by the two update calls, read back through the
                // getters.
                presenter.requestTransactionList(getStatusValue(), getPeriodValue());
            }
        });
        setView(view);
        setCancelable(true);
    }

    /**
     * Dismisses the currently showing instance, if any, and returns a new one.
     */
    public static TransactionFilterDialog getInstance(Context context, TransactionHistoryPresenter presenter) {
        // Only a dialog that is showing is dismissed. A failure there is logged and the new dialog
        // is still created.
        if ((instance != null) && (instance.isShowing())) {
            try {
                instance.dismiss();
            } catch (Exception e) {
                Commons.logError("getInstance ", e.getMessage());
            }
        }
        instance = new TransactionFilterDialog(context, presenter);
        return instance;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public int getPeriodValue() {
        return periodValue;
    }

    /**
     * Changes only the two fields; the negative button's listener resets the radio groups itself.
     */
    public void reset() {
        statusValue = "All";
        periodValue = 7;
    }

    /**
     * Maps a radio id to its status label. Any other id, including -1, leaves statusValue
     * unchanged.
     */
    private void updateStatusBySelectedStatus(int id) {
        if (id == R.id.status_all) {
            statusValue = "All";
        } else if (id == R.id.status_complete) {
            statusValue = "Complete";
        } else if (id == R.id.status_in_progress) {
            statusValue = "In progress";
        } else if (id == R.id.status_failed) {
            statusValue = "Failed";
        }
    }

    /**
     * Maps a radio id to a day count: R.id.period_30 gives 30, and an unmatched id keeps the
     * current value.
     */
    private void updatePeriodBySelectedPeriod(int id) {
        if (id == R.id.period_7) {
            periodValue = 7;
        } else if (id == R.id.period_30) {
            periodValue = 30;
        } else if (id == R.id.period_90) {
            periodValue = 90;
        }
    }
}
