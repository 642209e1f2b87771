/*
 * Carries one e-wallet transaction to the screens. Each @Convert value names the field of a
 * Transaction that fills the field below it, and Parcelable lets the object travel in an Intent or
 * Bundle: writeToParcel writes it, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.dorbetec.rajaampat.model.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.framework.android.annotation.Convert;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;

public class TransactionVM extends ViewModel implements Parcelable {

    @Convert("transactionId")
    private String transactionId;

    @Convert("merchantOrderId")
    private String merchantOrderId;

    @Convert("orderTitle")
    private String orderTitle;

    @Convert("status")
    private String status;

    /**
     * The only renamed field: the source value amount is held here as transactionAmount and stays
     * a decimal string.
     */
    @Convert("amount")
    private String transactionAmount;

    @Convert("currency")
    private String currency;

    @Convert("transactionTime")
    private String transactionTime;

    public TransactionVM() {
    }

    /**
     * The read order must match writeToParcel exactly: seven Strings in field order.
     */
    protected TransactionVM(Parcel in) {
        transactionId = in.readString();
        merchantOrderId = in.readString();
        orderTitle = in.readString();
        status = in.readString();
        transactionAmount = in.readString();
        currency = in.readString();
        transactionTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field needs a write here and a read at the same position in the Parcel
        // constructor; writeString accepts null, and readString gives it back as null.
        dest.writeString(transactionId);
        dest.writeString(merchantOrderId);
        dest.writeString(orderTitle);
        dest.writeString(status);
        dest.writeString(transactionAmount);
        dest.writeString(currency);
        dest.writeString(transactionTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by its exact name CREATOR when it unparcels the object.
     */
    public static final Creator<TransactionVM> CREATOR = new Creator<TransactionVM>() {
        @Override
        public TransactionVM createFromParcel(Parcel in) {
            return new TransactionVM(in);
        }

        @Override
        public TransactionVM[] newArray(int size) {
            return new TransactionVM[size];
        }
    };

    public String getTransactionId() {
        return transactionId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTransactionTime() {
        return transactionTime;
    }
}
