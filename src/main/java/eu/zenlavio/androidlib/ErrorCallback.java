package eu.zenlavio.androidlib;

/**
 * Like RequestCallback, but a failure carries a message that can be shown to the user.
 */
public interface ErrorCallback {
	void onSuccess();

	void onFailure(String errorMessage);
}
