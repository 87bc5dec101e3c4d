package eu.zenlavio.androidlib;

/**
 * 128 flags, e.g. the numbers 1 to 90 that a coupon holds.
 */
public class BitSet128 {

	private final long[] words = new long[2];

	public void set(int index) {
		words[index >> 6] |= 1L << (index & 63);
	}

	public boolean get(int index) {
		return (words[index >> 6] & (1L << (index & 63))) != 0;
	}
}
