package com.otg.idcard;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the OTG/NFC ID-card reader SDK (com.otg.idcard), a device that no Maven registry
 * serves. It reads the card that a test put on the reader with setCard when an NFC intent comes;
 * it connects to no server: the addresses and port the screens give it are ignored. NfcReadCard
 * answers as the SDK does: 90 (0x5A) read, 41 (0x29) no card could be read; CardNo and Name then
 * give the card's number and name.
 */
public class OTGReadCardAPI {

    private static String cardNo;
    private static String name;

    private String readCardNo = "";
    private String readName = "";

    public OTGReadCardAPI(Context context, ArrayList<String> ips) {
    }

    /** Tests: the card on the reader from now on; a null number takes it off. */
    public static void setCard(String number, String cardName) {
        cardNo = number;
        name = cardName;
    }

    public void setport(int port) {
    }

    public void setpathflag(int flag) {
    }

    public int NfcReadCard(Intent intent) {
        if (intent == null || cardNo == null) {
            return 41;
        }
        readCardNo = cardNo;
        readName = name;
        return 90;
    }

    public String CardNo() {
        return readCardNo;
    }

    public String Name() {
        return readName;
    }

    public void release() {
    }
}
