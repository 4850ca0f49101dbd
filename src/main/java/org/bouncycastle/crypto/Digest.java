package org.bouncycastle.crypto;

/**
 * A message digest, as DigestRandomGenerator drives it: bytes are fed in with update and
 * doFinal writes the hash to the output and resets the digest for the next message.
 */
public interface Digest
{
    /**
     * Size of the hash in bytes. doFinal needs this many bytes free in out after outOff.
     */
    int getDigestSize();

    void update(byte in);

    void update(byte[] in, int inOff, int len);

    /**
     * @return the number of bytes written, getDigestSize()
     */
    int doFinal(byte[] out, int outOff);
}
