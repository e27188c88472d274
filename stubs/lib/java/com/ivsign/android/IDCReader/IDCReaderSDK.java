package com.ivsign.android.IDCReader;

/**
 * Stand-in for the ID-card photo decoder (com.ivsign.android.IDCReader), native code that no
 * Maven registry serves. Decoding a card's photo (wltGetBMP) needs the maker's licence
 * (license.lic beside base.dat in the folder given to wltInit), which can't be had: the stand-in
 * accepts no licence, so wltInit and every wltGetBMP are refused (-1) and no photo file (zp.bmp)
 * is written. PriteriaIDcard then hands over the card without its photo.
 */
public class IDCReaderSDK {

    /** The licence the decoder is called with: none. */
    public static final byte[] LICENSE = new byte[0];

    public static int wltInit(String folder) {
        return -1;
    }

    public static int wltGetBMP(byte[] wlt, byte[] license) {
        return -1;
    }
}
