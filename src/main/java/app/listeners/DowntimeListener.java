package app.listeners;

/**
 * Told when a web API list (rooms, downtimes) has loaded or failed to load.
 */
public interface DowntimeListener {
    void onFailed();

    void onLoaded();
}
