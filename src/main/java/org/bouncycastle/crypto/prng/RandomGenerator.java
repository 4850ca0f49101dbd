package org.bouncycastle.crypto.prng;

/**
 * A source of random bytes that takes seed material.
 */
public interface RandomGenerator
{
    void addSeedMaterial(byte[] seed);

    void addSeedMaterial(long seed);

    void nextBytes(byte[] bytes);

    /**
     * Fills the len bytes of bytes that begin at index start.
     */
    void nextBytes(byte[] bytes, int start, int len);
}
