/*
 * Image view that puts one ClickDelegate between the base class and the caller's click listener.
 * The first non-null listener creates and registers the delegate, and later ones only replace its
 * listener field. Null unregisters the delegate and discards it.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import click.ClickDelegate;

public class GDImageView extends ImageView {
    private ClickDelegate clickDelegate;

    public GDImageView(final Context context) {
        super(context);
    }

    public GDImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GDImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        if (l == null) {
            clickDelegate = null;
            super.setOnClickListener(null);
        } else {
            if (clickDelegate == null) {
                // Assigning inside the call keeps the field and the registered listener the same
                // object.
                super.setOnClickListener(clickDelegate = new ClickDelegate());
            }
            clickDelegate.listener = l;
        }
    }
}
