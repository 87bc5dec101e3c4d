package eu.zenlavio.androidlib;

/**
 * 32 flags sent as one int; bit 0 is the lowest.
 */
public class BitSet32 {

	private final int bits;

	public BitSet32(int bits) {
		this.bits = bits;
	}

	public boolean get(int bit) {
		return (bits & (1 << bit)) != 0;
	}

	public boolean isSet(int bit) {
		return get(bit);
	}

	/**
	 * Bit 0 marks an announcement shown as a popup instead of a countdown.
	 */
	public boolean isPopup() {
		return get(0);
	}
}
