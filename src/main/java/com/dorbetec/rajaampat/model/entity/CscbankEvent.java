/*
 * Holds a single rfid_type string, set through the setter by the constructor and read back
 * unchanged.
 */
package com.dorbetec.rajaampat.model.entity;

public class CscbankEvent {
    String rfid_type;

    public CscbankEvent(String rfidType) {
        setRfid_type(rfidType);
    }

    public void setRfid_type(String rfid_type) {
        this.rfid_type = rfid_type;
    }

    public String getRfid_type() {
        return rfid_type;
    }
}
