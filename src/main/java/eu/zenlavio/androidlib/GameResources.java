package eu.zenlavio.androidlib;

/**
 * Aliases of the app's string resource ids, like ResourceIds for view ids.
 */
public abstract class GameResources {
}
