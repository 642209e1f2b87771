/*
 * Static helpers that read device and app facts on Android: a phone identifier, a hardware serial,
 * the Wi-Fi MAC address, SIM state, a carrier label and the app's version. Each method stands
 * alone and keeps no state between calls. Data comes straight from platform services, reflection
 * on a hidden class, or the network interface list. Missing permissions and read failures mostly
 * yield fallback values instead of exceptions: null for the phone identifier, UNKNOWN or a
 * placeholder string for the other getters, and Integer.MIN_VALUE for the version code.
 */
package com.dorbetec.library.android.standard.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class SystemUtils {

    /**
     * Placeholder serial treated the same as UNKNOWN, so a source that returns it falls through to
     * the next source.
     */
    private static final String ZEROS = "00000000000";
    private static final String UNKNOWN = "unknown";
    /**
     * Hidden platform class reached through reflection; its static get(key, default) returns the
     * default when the property is absent.
     */
    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String METHOD_GET = "get";
    private static final String FIELD_SERIAL_NUMBER_SYS = "sys.serialnumber";
    private static final String FIELD_SERIAL_NUMBER_RO = "ro.serialno";
    private static final String FIELD_SERIAL_NUMBER_RIL = "ril.serialnumber";

    @SuppressLint("HardwareIds")
    @SuppressWarnings({"MissingPermission"})
    @Nullable
    public static String getIMEI(@NonNull Context context) {
        String imei = null;

        // Without READ_PHONE_STATE the telephony lookup is skipped and null is returned, so
        // callers must handle null.
        int result =
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }

        return imei;
    }

    @NonNull
    public static String getManufacturerSerialNumber() {
        String serialNumber = UNKNOWN;

        try {
            // The reflective lookup runs before Build.getSerial. If SystemProperties or its get
            // method cannot be found, the outer catch returns UNKNOWN without trying any source.
            Class clazz = Class.forName(CLASS_SYSTEM_PROPERTIES);
            Method method = clazz.getMethod(METHOD_GET, String.class, String.class);

            String candidate = UNKNOWN;

            // A SecurityException here only skips this source: candidate stays UNKNOWN and the
            // property chain below is tried.
            try {
                candidate = Build.getSerial();
            } catch (SecurityException ignored) {
                // Fall back to the system properties below
            }

            // Sources are tried in order: Build.getSerial, then the ril, sys and ro properties.
            // Each step runs only while candidate is still UNKNOWN or ZEROS, and invoke ignores
            // its receiver because get is static. Example: getSerial throws and ril returns
            // UNKNOWN. If sys then returns a real serial, the ro step is skipped and that serial
            // is returned.
            if (candidate.equals(UNKNOWN) || candidate.equals(ZEROS)) {
                candidate = (String) method.invoke(clazz, FIELD_SERIAL_NUMBER_RIL, UNKNOWN);
            }

            if (candidate.equals(UNKNOWN) || candidate.equals(ZEROS)) {
                candidate = (String) method.invoke(clazz, FIELD_SERIAL_NUMBER_SYS, UNKNOWN);
            }

            // The last source is returned as it is, even when it is UNKNOWN or ZEROS.
            if (candidate.equals(UNKNOWN) || candidate.equals(ZEROS)) {
                serialNumber = (String) method.invoke(clazz, FIELD_SERIAL_NUMBER_RO, UNKNOWN);
            } else {
                serialNumber = candidate;
            }
        } catch (Exception ignored) {
            // Keep UNKNOWN when the serial number cannot be read
        }

        return serialNumber;
    }

    /**
     * Placeholder address reported by the platform when the real Wi-Fi MAC is withheld; it is also
     * the fallback when no address can be found.
     */
    public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    @NonNull
    public static String getMacAddress(@NonNull Context context) {
        @SuppressLint("HardwareIds") String macAddress;
        try {
            // A SecurityException or a null connection info leaves the placeholder, which triggers
            // the interface scan below.
            WifiManager info = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = info.getConnectionInfo();
            macAddress = wifiInfo != null ? wifiInfo.getMacAddress() : DEFAULT_MAC_ADDRESS;
        } catch (SecurityException ignored) {
            macAddress = DEFAULT_MAC_ADDRESS;
        }

        // Only the placeholder triggers the scan; any other value from WifiInfo is returned
        // directly.
        if (DEFAULT_MAC_ADDRESS.equals(macAddress)) {
            try {
                List<NetworkInterface> interfaceList =
                        Collections.list(NetworkInterface.getNetworkInterfaces());
                // The first interface named wlan0 or eth0, ignoring case, decides the result. A
                // null hardware address returns the placeholder at once, so a later matching
                // interface is never checked.
                for (NetworkInterface networkInterface : interfaceList) {
                    if (networkInterface.getName().equalsIgnoreCase("wlan0") || networkInterface.getName().equalsIgnoreCase("eth0")) {
                        byte[] address = networkInterface.getHardwareAddress();
                        if (address == null) {
                            return macAddress;
                        }

                        StringBuilder buf = new StringBuilder();
                        for (byte b : address) {
                            // %02X prints a negative byte as its unsigned value, so each byte
                            // becomes two uppercase hex digits; the bytes {0x0A, (byte) 0xFF}
                            // build "0A:FF:".
                            buf.append(String.format("%02X:", b));
                        }

                        // Drops the trailing colon, giving "0A:FF". The length check keeps
                        // deleteCharAt off an empty buffer when the address has zero length.
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        return buf.toString();
                    }
                }
            } catch (Exception ignored) {
                // Keep the default address when interfaces cannot be read
            }
        }

        // Reached when no interface matches or the scan throws, so the value is still the one
        // WifiInfo gave.
        return macAddress;
    }

    public static final String IDENTIFIER_TYPE_IMEI = "imei";
    public static final String IDENTIFIER_TYPE_MANUFACTURE_SERIAL_NUMBER = "manufactureSerialNumber";
    public static final String IDENTIFIER_TYPE_MAC_ADDRESS = "macAddress";

    /**
     * Absent, PIN-locked, PUK-locked, network-locked and unknown SIM states count as unavailable;
     * any other state value, ready included, counts as available.
     */
    public static boolean isSimCardAvailable(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();

        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return false;
            default:
                return true;
        }
    }

    @NonNull
    public static String getCarrierName(@NonNull Context context) {
        String carrierName;

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int carrierCode;

        try {
            // getNetworkOperator gives the country code followed by the network code; dropping the
            // first three characters keeps the network code. Example: "12301" gives "01", which
            // parses to 1 and hits the first case. A null or too-short operator string, or a
            // remainder that is not digits, throws and returns UNKNOWN.
            String carrierCodeString = telephonyManager.getNetworkOperator().substring(3);
            carrierCode = Integer.parseInt(carrierCodeString);
        } catch (Exception e) {
            return "UNKNOWN";
        }

        // Labels are keyed only by the network code, so the country part is ignored. The codes 995
        // and 996 share one label, and any unlisted code gives UNKNOWN.
        switch (carrierCode) {
            case 1:
                carrierName = "INDOSAT";
                break;
            case 3:
                carrierName = "STARONE";
                break;
            case 7:
                carrierName = "TELKOM FLEXY";
                break;
            case 8:
                carrierName = "AXIS";
                break;
            case 9:
                carrierName = "SMART FREN";
                break;
            case 10:
                carrierName = "TELKOMSEL";
                break;
            case 11:
                carrierName = "XL";
                break;
            case 20:
                carrierName = "TELKOM MOBILE";
                break;
            case 21:
                carrierName = "IM3";
                break;
            case 27:
                carrierName = "CERIA";
                break;
            case 28:
                carrierName = "FREN";
                break;
            case 88:
                carrierName = "BOLT";
                break;
            case 89:
                carrierName = "3";
                break;
            case 99:
                carrierName = "ESIA";
                break;
            case 995:
            case 996:
                carrierName = "KOMSELINDO";
                break;
            default:
                carrierName = "UNKNOWN";
        }

        return carrierName;
    }

    /**
     * Get the version code of this app
     *
     * @param context The current context
     * @return The version code or {@link Integer#MIN_VALUE} if the package could not be
     * found
     */
    public static int getAppVersion(@NonNull Context context) {
        int version = Integer.MIN_VALUE;
        try {
            // Flags 0 requests only the basic package record, which is enough to read versionCode.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getAppVersionName(@NonNull Context context) {
        // Starts as the lowercase UNKNOWN constant, unlike the uppercase label that getCarrierName
        // returns; it is kept when the package lookup fails.
        String version = UNKNOWN;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Keep UNKNOWN when the package cannot be found
        }
        return version;
    }
}
