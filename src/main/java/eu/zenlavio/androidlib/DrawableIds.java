package eu.zenlavio.androidlib;

/**
 * Aliases of the app's drawable resource ids, like ResourceIds for view ids.
 */
public abstract class DrawableIds {
}
