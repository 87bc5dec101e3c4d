package eu.zenlavio.androidlib;

/**
 * Aliases of the app's colour resource ids, like ResourceIds for view ids.
 */
public abstract class ColorIds {
	// dialogs (core)
	public static final int statusNormal = R.color.MainColorDark;
	public static final int statusError = R.color.Red;
}
