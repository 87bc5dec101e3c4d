package listeners;

/**
 * Told when the coupons tab (show the coupon grid) or the players tab (hide it) is chosen.
 */
public interface CouponListener {
    void onShowGrid();

    void onHideGrid();
}
