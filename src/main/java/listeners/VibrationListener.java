package listeners;

/**
 * Told by CouponManager how many numbers the best coupon still needs after each sort.
 */
public interface VibrationListener {
    void onRemainingChanged(int remaining);
}
