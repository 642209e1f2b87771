package com.samsung.android.spay.pay;

/**
 * The focused card the handle shows: an entry of the simple pay card list.
 */
public class WfCardModel extends SimpleCardInfo {
}
