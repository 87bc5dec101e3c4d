package app.listeners;

/**
 * Told what the player chose in LoginDialog.
 */
public interface LoginListener {
    void onLogin(String login, String password);

    void onRegister();

    void onShowInfo(String info);
}
