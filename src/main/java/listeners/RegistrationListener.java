package listeners;

/**
 * Told when RegistrationDialog has created an account. longDelay is true when the account still
 * waits for its e-mail confirmation.
 */
public interface RegistrationListener {
    void onRegistered(String login, String password, boolean longDelay);
}
