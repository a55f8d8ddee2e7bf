package com.evlazo.ifcy.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import java.io.UnsupportedEncodingException;

/**
 * NFC 前台调度与读卡
 */
public class NfcUtils {

    /**
     * The four values for NfcAdapter.enableForegroundDispatch, set by the constructor.
     */
    public static NfcAdapter mNfcAdapter;
    public static PendingIntent mPendingIntent;
    public static IntentFilter[] mIntentFilter;
    public static String[][] mTechList;

    /**
     * Prepares foreground dispatch for the activity: a tag is delivered to the activity itself
     * (SINGLE_TOP, so to its onNewIntent) for tag, tech and NDEF discoveries of any common tag
     * technology.
     */
    public NfcUtils(Activity activity) {
        // Null on a device without NFC, while the other three fields are still set. All four are
        // static, so each new NfcUtils replaces the previous activity's values.
        mNfcAdapter = NfcCheck(activity);
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The system fills in the tag extras, so the PendingIntent must be mutable.
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // Any MIME type, so NDEF tags of every content type match this filter.
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mIntentFilter = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                ndef
        };
        // A tag must have every technology in one inner array, and matching any one array is
        // enough. With one entry per array, any single listed technology suffices.
        mTechList = new String[][]{
                {NfcA.class.getName()},
                {NfcB.class.getName()},
                {NfcF.class.getName()},
                {NfcV.class.getName()},
                {IsoDep.class.getName()},
                {MifareClassic.class.getName()},
                {MifareUltralight.class.getName()},
                {Ndef.class.getName()}
        };
    }

    /**
     * The device's NFC adapter, or null when it has no NFC.
     */
    public static NfcAdapter NfcCheck(Activity activity) {
        return NfcAdapter.getDefaultAdapter(activity);
    }

    /**
     * The id of the tag in a discovery intent as upper-case hex, e.g. "04A224B2C35E80"; null when
     * the intent carries no tag.
     */
    public static String readNFCId(Intent intent) throws UnsupportedEncodingException {
        // The id extra is tried first; the tag's own id is the fallback.
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                return null;
            }
            id = tag.getId();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            // Two digits per byte, so 0x04 gives "04" and a seven-byte id gives 14 characters.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
