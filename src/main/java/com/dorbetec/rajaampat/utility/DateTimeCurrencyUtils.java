/*
 * Static helpers that show amounts as Indonesian-locale currency with no decimals and that give
 * the current time, or a time some days back, as epoch seconds.
 */
package com.dorbetec.rajaampat.utility;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class DateTimeCurrencyUtils{
    private DateTimeCurrencyUtils(){
        throw new IllegalArgumentException("Date Time Currency Utils");
    }

    public static String formatAmount(String value, String currencyCode){
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("in", "ID") );
        formatter.setCurrency(Currency.getInstance(currencyCode));
        formatter.setMaximumFractionDigits(0);
        return formatter.format(Double.parseDouble(value));
    }

    public static Long getEpochTimeInSeconds(int past){
        // past counts whole days. The long literals keep 86,400,000 ms per day from overflowing
        // int, so past = 2 subtracts 172,800,000 ms before the division to seconds.
        return (System.currentTimeMillis() - (past * 60L * 60 * 24 * 1000L)) / 1000L;
    }

    public static Long getEpochTimeInSeconds(){
        return getEpochTimeInSeconds(0);
    }
}
