/*
 * Carries one integer issuer_code, which reads 0 until setIssuerCode is called.
 */
package com.dorbetec.rajaampat.model.entity;

public class SourceOfFundsRequest {

    private int issuer_code;

    public void setIssuerCode(int issuer_code){
        this.issuer_code = issuer_code;
    }
    public int getIssuerCode(){
        return this.issuer_code;
    }

}
