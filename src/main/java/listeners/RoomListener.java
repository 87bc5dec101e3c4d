package listeners;

/**
 * Told by SoftKeyboardHelper when the soft keyboard starts and finishes opening or closing.
 */
public interface RoomListener {
    void onKeyboardOpening();

    void onKeyboardOpened();

    void onKeyboardClosing();

    void onKeyboardClosed();
}
