/*
 * Pairs a list of SbaasResponse.Issuer with a message token string. The list is stored as given,
 * not copied, so later changes to the caller's list show through getIssuers. The no-argument
 * constructor leaves both fields null.
 */
package com.dorbetec.rajaampat.model.entity;

import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponse;

import java.util.List;

public class UpdateCards {
    private List<SbaasResponse.Issuer> issuers;
    private String message_token;

    public UpdateCards(List<SbaasResponse.Issuer> paymentIssuers, String message_token) {
        this.issuers = paymentIssuers;
        this.message_token = message_token;
    }

    public UpdateCards() {
    }

    public List<SbaasResponse.Issuer> getIssuers() {
        return issuers;
    }

    public void setIssuers(List<SbaasResponse.Issuer> issuers) {
        this.issuers = issuers;
    }

    public String getMessage_token() {
        return message_token;
    }

    public void setMessage_token(String message_token) {
        this.message_token = message_token;
    }
}
