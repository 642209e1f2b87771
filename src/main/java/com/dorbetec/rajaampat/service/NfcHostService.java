package com.dorbetec.rajaampat.service;

import android.content.ComponentName;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.dorbetec.rajaampat.common.Commons;

import timber.log.Timber;

/**
 * Host card emulation service. Every command APDU, a SELECT included, is logged and answered with
 * UNKNOWN_CMD_SW. SELECT_APDU and the OK status word are exposed only as constants.
 */
public class NfcHostService extends HostApduService {
    private static final String TAG = "NfcHostService";
    // AID used to build the SELECT command.
    private static final String SELECT_AID = "F222222222";
    // ISO-DEP command HEADER for selecting an AID.
    // Format: [Class | Instruction | Parameter 1 | Parameter 2]
    public static final String SELECT_APDU_HEADER = "00A40400";
    // "OK" status word (0x9000)
    public static final byte[] SELECT_OK_SW = Commons.hexStringToByteArray("9000");
    public static final byte[] SELECT_ERR_SW = Commons.hexStringToByteArray("1000");
    // "UNKNOWN" status word sent in response to any APDU command (0x0000)
    public static final byte[] UNKNOWN_CMD_SW = Commons.hexStringToByteArray("0000");

    /**
     * Example: header "00A40400" + length "05" (10 hex digits = 5 bytes) + AID gives
     * "00A4040005F222222222", a 10-byte command. Both strings are compile-time constants, so they
     * are set before this initializer runs.
     */
    public static final byte[] SELECT_APDU = BuildSelectApdu(SELECT_AID);

    /**
     * Build APDU for SELECT AID command. This command indicates which service a reader is
     * interested in communicating with. See ISO 7816-4.
     *
     */
    private static byte[] BuildSelectApdu(String aid) {
        // Format: [CLASS | INSTRUCTION | PARAMETER 1 | PARAMETER 2 | LENGTH | DATA]
        return Commons.hexStringToByteArray(SELECT_APDU_HEADER + String.format("%02X", aid.length() / 2) + aid);
    }

    /**
     * True only when the device has an NFC adapter and this service is the default for the
     * "payment" category. With no adapter it returns false.
     */
    public static boolean isDefaultPayService(Context context){
        if (NfcAdapter.getDefaultAdapter(context) != null){
            if (CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(context))
                    .isDefaultServiceForCategory(new ComponentName(context,NfcHostService.class),"payment")){
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Called if the connection to the NFC card is lost, in order to let the application know the
     * cause for the disconnection (either a lost link, or another AID being selected by the
     * reader).
     *
     * @param reason Either DEACTIVATION_LINK_LOSS or DEACTIVATION_DESELECTED
     */
    @Override
    public void onDeactivated(int reason) {

    }

    /**
     * This method will be called when a command APDU has been received from a remote device. A
     * response APDU can be provided directly by returning a byte-array in this method. In general
     * response APDUs must be sent as quickly as possible, given the fact that the user is likely
     * holding his device over an NFC reader when this method is called.
     *
     * <p class="note">If there are multiple services that have registered for the same AIDs in
     * their meta-data entry, you will only get called if the user has explicitly selected your
     * service, either as a default or just for the next tap.
     *
     * <p class="note">This method is running on the main thread of your application. If you
     * cannot return a response APDU immediately, return null and use the {@link
     * #sendResponseApdu(byte[])} method later.
     *
     * @param commandApdu The APDU that received from the remote device
     * @param extras A bundle containing extra data. May be null.
     * @return a byte-array containing the response APDU, or null if no response APDU can be sent
     * at this point.
     */
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        // The whole command APDU is logged at info level.
        Timber.i("Received APDU: " + Commons.byteArrayToHexString(commandApdu));
        // The same status word is returned for every command, whatever it contains.
        return UNKNOWN_CMD_SW;
    }
}
