package listeners;

/**
 * Switches the shared panel between the last winners list and the big chat.
 */
public interface ChatListener {
    void onWinnersSelected();

    void onChatSelected();
}
