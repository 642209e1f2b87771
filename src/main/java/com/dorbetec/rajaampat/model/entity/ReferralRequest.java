/*
 * Pairs a code string with an integer issuer_code. The int reads 0 until setIssuerCode is called.
 */
package com.dorbetec.rajaampat.model.entity;

public class ReferralRequest {

    private String code;

    private int issuer_code;

    public void setCode(String code){
        this.code = code;
    }
    public String getCode(){
        return this.code;
    }
    public void setIssuerCode(int issuer_code){
        this.issuer_code = issuer_code;
    }
    public int getIssuerCode(){
        return this.issuer_code;
    }

}
