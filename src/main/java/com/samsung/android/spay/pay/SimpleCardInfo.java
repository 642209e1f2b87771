/*
 * Holds one card entry as public fields plus an optional Bundle, and defines how two entries are
 * matched. equals and hashCode use the same six values (cardType, id, arg1, arg2, arg3 and the
 * Bundle). So orderIdx, createdTime, cardName and url can differ between entries that still count
 * as equal. compareTo checks nearly the same set but only reports match (0) or mismatch (-1). The
 * nested Api interface declares list, lookup, view, count and reorder operations over these
 * entries, and CardType lists the values stored in cardType.
 */
package com.samsung.android.spay.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

public class SimpleCardInfo implements Comparable {
    public static final String CLEAR_FOCUS_CARD = "none";
    // for simple card color
    public static final String EXTRA_SIMPLE_CARD_COLOR = "extra_simple_card_color";
    /**
     * Holds one of the CardType values; the no-argument constructor leaves it 0, which is
     * CardType.NONE.
     */
    public int cardType;
    public String id;
    public int orderIdx;
    public long createdTime;
    public String cardName;
    public String url;
    public int arg1;
    public int arg2;
    /**
     * Starts as a non-null empty value, while arg1 and arg2 default to 0.
     */
    public String arg3 = "";
    /**
     * Kept by reference: setData stores the caller's Bundle and getData hands back that same
     * instance, so changes made through either side are seen by both.
     */
    private Bundle mData;

    public SimpleCardInfo() {

    }

    public SimpleCardInfo(int cardType, String id, int orderIdx) {
        this.cardType = cardType;
        this.id = id;
        this.orderIdx = orderIdx;
    }

    public SimpleCardInfo(
            int cardType, String id, int orderIdx, long createdTime, String cardName, String url) {

        this.cardType = cardType;
        this.id = id;
        this.orderIdx = orderIdx;
        this.createdTime = createdTime;
        this.cardName = cardName;
        this.url = url;
    }

    public Bundle getData() {
        return mData;
    }

    public void setData(Bundle data) {
        mData = data;
    }

    @Override
    public int compareTo(Object obj) {

        if (!(obj instanceof SimpleCardInfo)) {
            return -1;
        }

        SimpleCardInfo target = (SimpleCardInfo) obj;

        if (cardType != target.cardType) return -1;
        if (!TextUtils.equals(id, target.id)) return -1;
        if (arg1 != target.arg1) return -1;
        if (arg2 != target.arg2) return -1;
        if (!TextUtils.equals(arg3, target.arg3)) return -1;
        if (mData != null && target.mData == null) return -1;


        return 0;
    }

    /**
     * The getClass check means a subclass instance is never equal to a plain SimpleCardInfo; mData
     * is compared with Objects.equals, not with equalBundles.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleCardInfo that = (SimpleCardInfo) o;

        return cardType == that.cardType
                && arg1 == that.arg1
                && arg2 == that.arg2
                && Objects.equals(id, that.id)
                && Objects.equals(arg3, that.arg3)
                && Objects.equals(mData, that.mData);
    }

    public int hashCode() {

        return Objects.hash(cardType, id, arg1, arg2, arg3, mData);
    }

    /**
     * Deep-compares two Bundles. Sizes must match, then each key of one must map to an equal value
     * in two, recursing into nested Bundles. Because sizes are equal and every key of one must be
     * present in two, the key sets end up identical. A null argument throws NullPointerException
     * at size(). Example: {a=null} against {b=null} has equal size, but valueOne is null and two
     * lacks "a", so the result is false.
     */
    public static boolean equalBundles(Bundle one, Bundle two) {
        if (one.size() != two.size())
            return false;

        for (String key : one.keySet()) {
            Object valueOne = one.get(key);
            Object valueTwo = two.get(key);
            if (valueOne instanceof Bundle && valueTwo instanceof Bundle) {
                // nested bundles are compared by content
                if (!equalBundles((Bundle) valueOne, (Bundle) valueTwo)) {
                    return false;
                }
            } else if (valueOne == null) {
                // A null from two.get can mean either a stored null or an absent key, so
                // containsKey tells the two apart.
                if (valueTwo != null || !two.containsKey(key))
                    return false;
            } else if (!valueOne.equals(valueTwo)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return "SimpleCardInfo{" +
                "cardType=" + cardType +
                ", id='" + id + '\'' +
                ", orderIdx=" + orderIdx +
                ", createdTime=" + createdTime +
                ", cardName='" + cardName + '\'' +
                ", url='" + url + '\'' +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3='" + arg3 + '\'' +
                ", mData=" + mData +
                '}';
    }

    public interface  Api {
        String EXTRA_CARD_TYPE = "type";
        String EXTRA_CARD_ID = "id";
        String EXTRA_CARD_SIMPLEPAY = "simplepay";

        ArrayList<SimpleCardInfo> getListForSimplePay(Context context);

        int compareCardData(Bundle bun1, Bundle bun2);

        SimpleCardInfo getSimpleCardInfo(Context context, String key);

        View getSimpleCardFrontView(Context context, int viewType, int viewMode, String key,
                                    Bundle data);

        int countAllList(Context context);

        ArrayList<SimpleCardInfo> getAllList(Context context);

        int updateOrderIndex(Context context, String id, int orderIndex);
    }

    public interface CardType {
        int NONE = 0;
        int CREDIT = 1;
        int MEMBERSHIP = 2;
        int BARCODE = 3;
        int WALLET = 4;
        int UPI = 5;
        int SWISH = 6;
        int GIFT = 7;
        int STARTER = 1000;
        int PROMOTION = 1001;
    }
}
