/*
 * Prints 16 pseudo-random bytes as 32 lowercase hex digits. Sha256Digest adapts the JDK's SHA-256
 * MessageDigest to the Digest interface that DigestRandomGenerator calls. main seeds the generator
 * once, with the first argument's bytes or else the clock in milliseconds, and then fills one
 * buffer.
 */
package example;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;

/**
 * Seeds a DigestRandomGenerator over SHA-256 with the time, or with the first argument, and
 * prints 16 random bytes in hex.
 */
public class DigestRandomExample {

    /** A Digest over java.security.MessageDigest's SHA-256. */
    public static class Sha256Digest implements Digest {
        private final MessageDigest digest;

        public Sha256Digest() {
            try {
                // Every Java platform must provide SHA-256, so this lookup is not expected to
                // fail; a failure is rethrown unchecked.
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        public int getDigestSize() {
            return digest.getDigestLength();
        }

        public void update(byte in) {
            digest.update(in);
        }

        public void update(byte[] in, int inOff, int len) {
            digest.update(in, inOff, len);
        }

        public int doFinal(byte[] out, int outOff) {
            try {
                // MessageDigest.digest writes the 32-byte hash at outOff, returns 32 and resets
                // the digest, as doFinal must; it throws DigestException when fewer than 32 bytes
                // remain after outOff.
                return digest.digest(out, outOff, out.length - outOff);
            } catch (DigestException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static void main(String[] args) {
        DigestRandomGenerator random = new DigestRandomGenerator(new Sha256Digest());
        if (args.length > 0) {
            random.addSeedMaterial(args[0].getBytes());
        } else {
            random.addSeedMaterial(System.currentTimeMillis());
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // OR-ing in 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
            // 0x0A gives 0x10A, "10a", then "0a".
            hex.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
        }
        System.out.println(hex);
    }
}
