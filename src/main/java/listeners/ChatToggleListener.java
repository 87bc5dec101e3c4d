package listeners;

/**
 * Opens and hides the small chat on normal screens, and hears of messages that arrive while it
 * is hidden.
 */
public interface ChatToggleListener {
    void openChat();

    void hideChat();

    void onNewMessage();
}
