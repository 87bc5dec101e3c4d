package eu.zenlavio.androidlib;

/**
 * Told how a web API request ended.
 */
public interface RequestCallback {
    void onSuccess();

    void onFailure();
}
