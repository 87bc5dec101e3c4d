package app.callbacks;

/**
 * Told how a Google sign-in went. onDone: the account's token went to the game server, which
 * answers with the login messages. onLoggedIn: the token could not reach the game server; the
 * argument is the text to show. onCancelled: the player closed the sign-in. onError: the sign-in
 * failed, with its text.
 */
public interface AuthCallback {
    void onDone();

    void onLoggedIn(String message);

    void onCancelled();

    void onError(String message);
}
