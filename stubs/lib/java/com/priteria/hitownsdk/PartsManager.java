package com.priteria.hitownsdk;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the maker's serial-port SDK of the ID-card back clip (com.priteria.hitownsdk), a
 * device with native code that no Maven registry serves. It plays the clip behind
 * com.priteria.idcard.PriteriaIDcard: each command written gets its answer on the next read. It
 * finds, selects and reads the card that a test put on it with setCard (no card: "no card
 * found"), reports a full battery, and opens no port. The frames are the stand-in's own (the
 * maker's protocol is not public), shaped as PriteriaIDcard checks them: a 5-byte head, the
 * answer, a check byte; a card read is 1301 bytes, DATA_HEAD and then the text fields in
 * UTF-16LE (name 30 bytes, sex 2, nation 4, birth date 16, address 70, ID number 36, issuer 30,
 * valid from 16, to 16, newest address 36); the photo's bytes are left zero.
 */
public class PartsManager {

    private static final byte[] HEAD = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69 };

    public static final byte[] LED_CONTROL_2_F = frame(0x00, 0x03, 0xF1, 0x02, 0x0F);
    public static final byte[] OPEN_IDCARD_DEVICE = frame(0x00, 0x03, 0xF2, 0x01, 0x00);
    public static final byte[] OPEN_IDCARD_DEVICE_OK = frame(0x00, 0x03, 0xF2, 0x01, 0x90);
    public static final byte[] CHECK_DEVICE_OK = { 0x00, 0x04, 0x00, 0x00, (byte) 0x90 };
    public static final byte[] FIND_CARD = frame(0x00, 0x03, 0x20, 0x01);
    public static final byte[] FIND_CARD_OK = { 0x00, 0x04, 0x00, 0x00, (byte) 0x9F };
    public static final byte[] SELECT_CARD = frame(0x00, 0x03, 0x20, 0x02);
    public static final byte[] SELECT_CARD_OK = { 0x00, 0x04, 0x00, 0x00, (byte) 0x90 };
    public static final byte[] READ_CARD = frame(0x00, 0x03, 0x30, 0x01);
    public static final byte[] DATA_HEAD = { 0x05, 0x08, 0x00, 0x00, (byte) 0x90, 0x01, 0x00, 0x04,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    public static final byte[] DEVICE_POWER_LEVEL = frame(0x00, 0x03, 0xF3, 0x01);
    public static final byte[] ENABLE_VBUS = frame(0x00, 0x03, 0xF4, 0x01);
    public static final byte[] DISABLE_VBUS = frame(0x00, 0x03, 0xF4, 0x00);

    private static final int[] FIELD_WIDTHS = { 30, 2, 4, 16, 70, 36, 30, 16, 16, 36 };

    private static volatile String cardName;
    private static volatile String cardNumber;

    private byte[] answer;

    /** Tests: the card on the clip from now on; a null number takes it off. */
    public static void setCard(String name, String idCode) {
        cardName = name;
        cardNumber = idCode;
    }

    public boolean init(String port) {
        return true;
    }

    public void release(String port) {
        answer = null;
    }

    public void write(byte[] cmd) {
        if (Arrays.equals(cmd, OPEN_IDCARD_DEVICE)) {
            answer = OPEN_IDCARD_DEVICE_OK;
        } else if (Arrays.equals(cmd, FIND_CARD)) {
            answer = cardNumber != null ? frame(FIND_CARD_OK) : frame(0x00, 0x04, 0x00, 0x00, 0x80);
        } else if (Arrays.equals(cmd, SELECT_CARD)) {
            answer = cardNumber != null ? frame(SELECT_CARD_OK) : frame(0x00, 0x04, 0x00, 0x00, 0x81);
        } else if (Arrays.equals(cmd, READ_CARD) && cardNumber != null) {
            answer = cardData(cardName, cardNumber);
        } else if (Arrays.equals(cmd, DEVICE_POWER_LEVEL)) {
            // byte 9 the level in percent, byte 11 not 0: not charging
            answer = new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, 12, (byte) 0x9B, 1, 2, 0, 0,
                    100, 0, 1, 0 };
        } else if (Arrays.equals(cmd, ENABLE_VBUS) || Arrays.equals(cmd, DISABLE_VBUS)) {
            answer = frame(0x00, 0x03, 0x00, 0x00, 0x90);
        } else {
            answer = null;
        }
    }

    public int read(byte[] buffer) {
        if (answer == null) {
            return 0;
        }
        int length = Math.min(answer.length, buffer.length);
        System.arraycopy(answer, 0, buffer, 0, length);
        answer = null;
        return length;
    }

    public int read_mini(byte[] buffer) {
        return read(buffer);
    }

    private static byte[] cardData(String name, String idCode) {
        byte[] data = new byte[1301];
        System.arraycopy(HEAD, 0, data, 0, HEAD.length);
        System.arraycopy(DATA_HEAD, 0, data, HEAD.length, DATA_HEAD.length);
        String[] fields = { name, "", "", "", "", idCode, "", "", "", "" };
        int offset = HEAD.length + DATA_HEAD.length;
        for (int i = 0; i < fields.length; i++) {
            StringBuilder text = new StringBuilder(fields[i] == null ? "" : fields[i]);
            while (text.length() < FIELD_WIDTHS[i] / 2) {
                text.append(' ');
            }
            byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_16LE);
            System.arraycopy(bytes, 0, data, offset, FIELD_WIDTHS[i]);
            offset += FIELD_WIDTHS[i];
        }
        return data;
    }

    private static byte[] frame(int... body) {
        byte[] bytes = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            bytes[i] = (byte) body[i];
        }
        return frame(bytes);
    }

    /** HEAD, the body, and a check byte: the XOR of the body. */
    private static byte[] frame(byte[] body) {
        byte[] frame = Arrays.copyOf(HEAD, HEAD.length + body.length + 1);
        byte check = 0;
        for (int i = 0; i < body.length; i++) {
            frame[HEAD.length + i] = body[i];
            check ^= body[i];
        }
        frame[frame.length - 1] = check;
        return frame;
    }
}
