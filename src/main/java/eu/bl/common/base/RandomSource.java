/*
 * setSeed scrambles a seed into 48 bits of state. next steps that state and returns its top bits,
 * and nextInt turns them into a bounded value. save and load copy the raw state as one long, so a
 * loaded source continues the same sequence.
 */
package eu.bl.common.base;

import java.nio.ByteBuffer;

/**
 * Seeded random numbers whose state can be saved and loaded, so a stored board draws on where it
 * left off. Same generator as java.util.Random (48-bit linear congruential).
 */
public class RandomSource {
	private static final long MULTIPLIER = 0x5DEECE66DL;
	private static final long MASK = (1L << 48) - 1;

	private long seed;

	public RandomSource() {
		setSeed(System.nanoTime());
	}

	public void setSeed(long value) {
		seed = (value ^ MULTIPLIER) & MASK;
	}

	protected int next(int bits) {
		seed = (seed * MULTIPLIER + 0xBL) & MASK;
		return (int) (seed >>> (48 - bits));
	}

	/**
	 * Uniform in 0..bound-1; bound must be positive.
	 */
	public int nextInt(int bound) {
		if(bound <= 0) throw new IllegalArgumentException("bound must be positive");
		// For a power of two the top bits are used directly by scaling; bound 8 gives next(31)*8
		// >> 31, which is the top 3 bits.
		if((bound & -bound) == bound) return (int) ((bound * (long) next(31)) >> 31);
		int bits;
		int value;
		do {
			bits = next(31);
			value = bits % bound;
		} while(bits - value + (bound - 1) < 0);
		return value;
	}

	public void save(ByteBuffer target) {
		target.putLong(seed);
	}

	public void load(ByteBuffer source) {
		seed = source.getLong();
	}
}
