package listeners;

/**
 * Status listener type that CouponManager accepts; it declares no callbacks.
 */
public interface StatusListener {
}
