/*
 * Checks DigestRandomGenerator over the example's SHA-256 Digest: the seed fixes the output, each
 * nextBytes call starts anew, and a ranged call writes only its range.
 */
package org.bouncycastle.crypto.prng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import example.DigestRandomExample.Sha256Digest;

public class DigestRandomGeneratorTest {

    /**
     * Seeds a fresh generator and makes one nextBytes call per length into the next slice, so
     * bytes(7, 8, 8) is two calls filling 16 bytes.
     */
    private static byte[] bytes(long seed, int... calls) {
        DigestRandomGenerator random = new DigestRandomGenerator(new Sha256Digest());
        random.addSeedMaterial(seed);
        int total = 0;
        for (int len : calls) total += len;
        byte[] out = new byte[total];
        int start = 0;
        for (int len : calls) {
            random.nextBytes(out, start, len);
            start += len;
        }
        return out;
    }

    @Test
    public void theSeedDecidesTheBytes() {
        assertArrayEquals(bytes(42, 100), bytes(42, 100));
        assertFalse(Arrays.equals(bytes(42, 100), bytes(43, 100)));
    }

    @Test
    public void everyCallStartsAFreshBlock() {
        byte[] once = bytes(7, 16);
        byte[] twice = bytes(7, 8, 8);
        // The first 8 bytes match either way, but the second call's 8 must differ from bytes 8 to
        // 15 of the single call, so a call does not resume the previous block.
        assertArrayEquals(Arrays.copyOf(once, 8), Arrays.copyOf(twice, 8));
        assertFalse(Arrays.equals(once, twice));
    }

    @Test
    public void nextBytesFillsOnlyItsRange() {
        DigestRandomGenerator random = new DigestRandomGenerator(new Sha256Digest());
        byte[] out = new byte[80];
        // 0x55 marks bytes outside the range; the last check only needs the 70 written bytes not
        // all to equal it.
        Arrays.fill(out, (byte) 0x55);
        random.nextBytes(out, 5, 70);
        for (int i = 0; i < 5; i++) assertEquals(0x55, out[i]);
        for (int i = 75; i < 80; i++) assertEquals(0x55, out[i]);
        byte[] range = Arrays.copyOfRange(out, 5, 75);
        byte[] untouched = new byte[70];
        Arrays.fill(untouched, (byte) 0x55);
        assertFalse(Arrays.equals(untouched, range));
    }
}
