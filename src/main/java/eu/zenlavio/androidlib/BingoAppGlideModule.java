/*
 * Extends Glide's AppGlideModule without overriding anything, so Glide's default options apply.
 */
package eu.zenlavio.androidlib;

public final class BingoAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
