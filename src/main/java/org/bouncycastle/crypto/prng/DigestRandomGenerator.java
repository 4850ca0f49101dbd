/*
 * Produces pseudo-random bytes by hashing a running counter, the previous output block and a seed
 * through one shared Digest. Seed input is folded in by hashing the new material followed by the
 * old seed, and the result replaces the seed. Each output block is digest(counter, state, seed)
 * and is written back into state. Whenever the incremented counter is a multiple of
 * RESEED_INTERVAL, the seed is rehashed together with a reseed counter. Every public method locks
 * the instance because the digest and both buffers are shared between calls.
 */
package org.bouncycastle.crypto.prng;

import org.bouncycastle.crypto.Digest;

public class DigestRandomGenerator implements RandomGenerator
{
    /**
     * Checked against counter after it has been incremented. The counter starts at 1, so the seed
     * is first rehashed after the 9th block and then after every 10 blocks.
     */
    private static long RESEED_INTERVAL = 10;
    private long counter;
    private long reseedCount;
    
    private Digest digest;
    private byte[] state;
    private byte[] seed;
    
    public DigestRandomGenerator(
        Digest    digest)
    {
        this.digest = digest;
        
        // Both buffers are exactly one digest output long, so doFinal fills each of them
        // completely.
        this.seed = new byte[digest.getDigestSize()];
        this.reseedCount = 1;
        this.state = new byte[digest.getDigestSize()];
        this.counter = 1;
    }

    /**
     * add seed material.
     * <p>
     * the seed material is mixed into the current state of the generator.
     * </p>
     *
     * @param inSeed the material to add.
     */
    public void addSeedMaterial(
        byte[] inSeed)
    {
        synchronized (this) 
        {
            // New material is hashed first and the old seed second, so earlier seeding still
            // affects the new seed.
            addBytes(inSeed);
            addBytes(seed);
            finishDigest(seed);
        }
    }
    
    /**
     * add seed material.
     * <p>
     * the seed material is mixed into the current state of the generator.
     * </p>
     *
     * @param rSeed the material to add.
     */
    public void addSeedMaterial(
        long rSeed)
    {
        synchronized (this) 
        {
            addLong(rSeed);
            addBytes(seed);
            finishDigest(seed);
        }
    }
    
    
    public void nextBytes(
        byte[] bytes)
    {
        nextBytes(bytes, 0, bytes.length);
    }
    
    public void nextBytes(
        byte[] bytes,
        int    start,
        int    len)
    {
        synchronized (this) 
        {
            int     stateOff = 0;

            // A block is generated before the loop, so each call uses at least one block, even
            // when len is 0.
            generateBlock();
            
            int    end = start + len;
            
            // Bytes are copied from state and state is refilled once it runs out. For example,
            // with a 20-byte digest and len 50, three blocks are used and 10 bytes of the last one
            // are left unused.
            for (int i = start; i != end; i++) 
            {
                if (stateOff == state.length)
                {
                    generateBlock();
                    
                    stateOff = 0;
                }
                
                bytes[i] = state[stateOff++];
            }
        }
    }
    
    private void generateBlock()
    {
        // The counter makes each block's input distinct, even when state and seed have not
        // changed.
        addLong(counter++);
        
        addBytes(state);
        addBytes(seed);
        
        // The new state is the next output block, and it is also an input to the block after it.
        finishDigest(state);
        
        if (counter % RESEED_INTERVAL == 0)
        {
            addBytes(seed);
            addLong(reseedCount++);
            finishDigest(seed);
        }
    }
    
    private void addLong(
        long    lValue)
    {
        long    v = lValue;
        
        // Writes the value as 8 bytes, lowest byte first. For example, 1 becomes 01 00 00 00 00 00
        // 00 00.
        for (int i = 0; i != 8; i++) 
        {
            digest.update((byte)v);
            v >>>= 8;
        }
    }

    private void addBytes(
        byte[] input)
    {
        digest.update(input, 0, input.length);
    }
    
    private void finishDigest(
        byte[] output)
    {
        // Bouncy Castle's doFinal also resets the digest, so the next addLong or addBytes starts a
        // fresh hash.
        digest.doFinal(output, 0);
    }
}
