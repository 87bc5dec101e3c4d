package eu.zenlavio.androidlib;

/**
 * Aliases of the app's layout resource ids, like ResourceIds for view ids.
 */
public abstract class LayoutIds {
}
