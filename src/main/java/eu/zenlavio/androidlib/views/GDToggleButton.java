/*
 * Toggle button that uses the shared trebuchet.ttf typeface and wraps click listeners in a
 * ClickDelegate. applyFont, run by each constructor, also registers a new delegate with the base
 * class, so one is in place before any caller listener arrives. setOnClickListener then only fills
 * the delegate's listener field, or removes the delegate when given null.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import eu.zenlavio.androidlib.FontCache;

import click.ClickDelegate;

public class GDToggleButton extends ToggleButton {
    public GDToggleButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyFont();
    }

    public GDToggleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        applyFont();
    }

    public GDToggleButton(final Context context) {
        super(context);

        applyFont();
    }

    private ClickDelegate clickDelegate;

    private void applyFont() {
        final Typeface font = FontCache.getFont("trebuchet.ttf");
        if (font != null) {
            setTypeface(font);
        }

        // This is registered directly through super, bypassing the override, so the delegate
        // starts with no listener field set here.
        super.setOnClickListener(clickDelegate = new ClickDelegate());
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        if (l == null) {
            clickDelegate = null;
            super.setOnClickListener(null);
        } else {
            if (clickDelegate == null) {
                super.setOnClickListener(clickDelegate = new ClickDelegate());
            }
            clickDelegate.listener = l;
        }
    }
}
