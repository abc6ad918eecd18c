/*
 * Checks that CipherFactory generates a 16-byte key and an 8-byte IV and makes a round trip
 * through encryptor and decryptor. It also tests the results of LowerFunction and
 * CurrentDateFunction and how each rejects a wrong argument count.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.ZoneOffset;
import org.junit.jupiter.api.Test;

class CipherAndFunctionTest {
    @Test
    void cipherFactoryEncryptsAndDecryptsWithTwoKeyTripleDes() throws Exception {
        CipherFactory cipher = new CipherFactory();
        cipher.generateKey();
        cipher.generateIv();
        assertEquals(16, cipher.getKey().length);
        assertEquals(8, cipher.getIv().length);
        byte[] text = "twelve bytes".getBytes();
        byte[] sealed = cipher.createEncryptor(cipher.getKey(), cipher.getIv()).transform(text);
        // The 12 input bytes are padded to 16, two whole 8-byte blocks.
        assertEquals(16, sealed.length);
        assertArrayEquals(text, cipher.createDecryptor(cipher.getKey(), cipher.getIv()).transform(sealed));
        // A 24-byte key is refused with CryptoException.
        assertThrows(CryptoException.class, () -> cipher.setKey(new byte[24]));
    }

    @Test
    void lowerFunction() throws Exception {
        LowerFunction lower = new LowerFunction();
        assertEquals("abc", lower.evaluate(null, new Object[] {"AbC"}));
        assertNull(lower.evaluate(null, new Object[] {null}));
        // Zero arguments or two arguments must both throw.
        assertThrows(Exception.class, () -> lower.evaluate(null, new Object[0]));
        assertThrows(Exception.class, () -> lower.evaluate(null, new Object[] {"a", "b"}));
    }

    @Test
    void currentDateHasNoTimeOfDay() throws Exception {
        CurrentDateFunction function = new CurrentDateFunction();
        DateTime today = (DateTime) function.evaluate(null, new Object[0]);
        LocalDate now = LocalDate.now(ZoneOffset.UTC);
        // getTicks is compared with today's UTC midnight in epoch milliseconds.
        assertEquals(now.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), today.getTicks());
        assertThrows(Exception.class, () -> function.evaluate(null, new Object[] {1}));
    }
}
