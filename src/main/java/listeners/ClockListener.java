package listeners;

/**
 * Listener type that ClockFragment.start accepts; it declares no callbacks.
 */
public interface ClockListener {
}
