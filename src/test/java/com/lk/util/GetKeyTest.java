/*
 * Checks the 32-digit keys of GetKey.getYdjzKey32: their length, unit prefix, order and uniqueness
 * over 3000 calls, and the padding of a null or short unit code.
 */
package com.lk.util;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetKeyTest {

    @Test
    public void keysAre32CharactersOfUnitTimeAndSequenceAndNeverRepeat() {
        Set<String> keys = new HashSet<String>();
        String previous = "";
        for (int i = 0; i < 3000; i++) {
            String key = GetKey.getYdjzKey32("653201010000");
            assertEquals(32, key.length());
            assertTrue(key.startsWith("653201010000"));
            assertTrue(key.matches("\\d{32}"));
            // Each key must sort after the one before, so keys made in quick succession still
            // rise.
            assertTrue(key.compareTo(previous) > 0);
            keys.add(key);
            previous = key;
        }
        assertEquals(3000, keys.size());
    }

    @Test
    public void missingOrShortUnitCodeIsPaddedToTwelve() {
        assertTrue(GetKey.getYdjzKey32(null).startsWith("000000000000"));
        // "6532" is padded with zeros on the right to twelve characters, and the key still has 32.
        assertTrue(GetKey.getYdjzKey32("6532").startsWith("653200000000"));
        assertEquals(32, GetKey.getYdjzKey32("6532").length());
    }
}
