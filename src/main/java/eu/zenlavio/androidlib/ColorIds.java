package eu.zenlavio.androidlib;

/**
 * Aliases of the app's colour resource ids, like ResourceIds for view ids.
 */
public abstract class ColorIds {
}
