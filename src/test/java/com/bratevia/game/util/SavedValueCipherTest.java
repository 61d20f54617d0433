/*
 * Checks the two pieces saved progress rests on. DesCipher must read a value back under the key it
 * was encrypted with, and not under another key. StringScrambler must give lowercase output that
 * unscrambles to the input behind a fixed prefix, and must give null for altered input.
 */
package com.bratevia.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The cipher and the scrambler that the saved progress rests on. */
public class SavedValueCipherTest {

    @Test
    public void aValueEncryptedWithAKeyReadsBackWithThatKeyOnly() throws Exception {
        DesCipher cipher = DesCipher.getInstance();
        cipher.setKey("KEYONE");
        String stored = cipher.encrypt("150");
        assertNotEquals("150", stored);
        assertEquals("150", cipher.decrypt(stored));

        // A wrong key may either throw on padding or give other text; both count as not reading
        // the value back, so the exception is mapped to null.
        cipher.setKey("KEYTWO");
        String read;
        try {
            read = cipher.decrypt(stored);
        } catch (javax.crypto.BadPaddingException e) {
            read = null;
        }
        assertNotEquals("150", read);
    }

    @Test
    public void aScrambledKeyUnscramblesBehindTheFlagChars() {
        String scrambled = StringScrambler.scramble("QWERTYU");
        assertEquals(scrambled.toLowerCase(), scrambled);
        assertEquals("PASS||QWERTYU", StringScrambler.unscramble(scrambled));
        assertNull(StringScrambler.unscramble(scrambled + "x"));
    }
}
