package com.dorbetec.rajaampat.model.entity;

/**
 * One e-wallet transaction of the history reply. The keys are the field names, in the camelCase
 * of that reply's envelope. The amount is a decimal string in the given currency, and the time is
 * UTC in the form yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
public class Transaction {
    String transactionId;
    String merchantOrderId;
    String orderTitle;
    String status;
    String amount;
    String currency;
    String transactionTime;
}
