/*
 * Pager item that carries one int code, set once in the constructor and read only through getCode.
 */
package com.dorbetec.rajaampat.model.viewmodel.MessagePager;

public class SetupIssuer extends MessagePagerItem{
    private int code;

    public SetupIssuer(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
