/*
 * Four correction levels, each holding a two-bit code from getBits.
 */
package app.qr;

public enum ErrorCorrectionLevel {
    L(1),
    M(0),
    Q(3),
    H(2);

    public int getBits() {
        return this.bits;
    }

    /**
     * Index b holds the level whose code equals b.
     */
    private static final ErrorCorrectionLevel[] FOR_BITS = new ErrorCorrectionLevel[]{M, L, H, Q};
    private final int bits;

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

}
