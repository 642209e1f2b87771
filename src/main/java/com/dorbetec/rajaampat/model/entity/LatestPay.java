/*
 * Holds one card index number as a public string field.
 */
package com.dorbetec.rajaampat.model.entity;

public class LatestPay {
    public String cardIndexNo;
}
