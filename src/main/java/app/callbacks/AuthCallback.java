package app.callbacks;

/**
 * Told how a Google sign-in went. onDone: the account's token went to the game server, which
 * answers with the login messages. onLoggedIn: the sign-in is over; the argument is null when the
 * token went to the game server, else the text to show. onCancelled: the player closed the
 * sign-in. onError: the sign-in failed, with its text.
 */
public interface AuthCallback {
    void onDone();

    void onLoggedIn(String message);

    void onCancelled();

    void onError(String message);
}
