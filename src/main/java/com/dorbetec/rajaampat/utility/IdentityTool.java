/*
 * Reads device identifiers. The IMEI and the platform serial come from public APIs only when both
 * phone-state permissions are granted, and these methods return null instead of throwing when
 * access is missing. A separate serial is read by reflection from system properties, trying three
 * keys in turn.
 */
package com.dorbetec.rajaampat.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public class IdentityTool {
    /**
     * Eleven zeros is treated as a placeholder serial, in the same way as the word unknown.
     */
    private static final String ZEROS = "00000000000";
    private static final String UNKNOWN = "unknown";
    private static final String FIELD_SERIAL_NUMBER_SYS = "sys.serialnumber";
    private static final String FIELD_SERIAL_NUMBER_RIL = "ril.serialnumber";
    private static final String FIELD_SERIAL_NUMBER_RO = "ro.serialno";
    private static final String METHOD_GET = "get";
    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    /**
     * Passed as the default to the property lookup and returned when no key gives a usable value.
     * It holds null.
     */
    private static final String EMPTY_STRING = null;

    @SuppressLint("MissingPermission")
    public static String getImei(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the privileged and the normal phone-state permission must be granted. If either is
        // missing, the method returns null without touching the telephony service.
        if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
            return tm != null ? tm.getImei(): null;
        }

        return null;
    }

    public static void handleIdentity(Uri uri) {

    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAndroidSerialNumber(Context context){
        if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
            return Build.getSerial();
        }

        return null;
    }

    @SuppressLint("PrivateApi")
    public static String getSamsungSerialNumber() throws Exception{
        // The class is resolved by name at run time. get(String, String) is static, so the Class
        // object passed to invoke is ignored as a receiver.
        Class<?> systemPropertyValue = Class.forName(CLASS_SYSTEM_PROPERTIES);
        Method method = systemPropertyValue.getMethod(METHOD_GET, String.class, String.class);
        String value = (String) method.invoke(systemPropertyValue, FIELD_SERIAL_NUMBER_RIL, EMPTY_STRING);
        // Keys are tried in the order ril, sys, ro. A result equal to unknown in any letter case,
        // or to exactly eleven zeros, moves on to the next key.
        if(value.equalsIgnoreCase(UNKNOWN) || value.equals(ZEROS)) {
            value = (String) method.invoke(systemPropertyValue, FIELD_SERIAL_NUMBER_SYS, EMPTY_STRING);
        }

        if(value.equalsIgnoreCase(UNKNOWN) || value.equals(ZEROS)) {
            value = (String) method.invoke(systemPropertyValue, FIELD_SERIAL_NUMBER_RO, EMPTY_STRING);
        }

        if(value.equalsIgnoreCase(UNKNOWN) || value.equals(ZEROS)) {
            return EMPTY_STRING;
        }

        return value;
    }
}
