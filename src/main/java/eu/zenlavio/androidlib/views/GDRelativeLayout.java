/*
 * Relative layout whose click listener is wrapped in a ClickDelegate registered with the base
 * class. The delegate is created on the first non-null listener and reused afterwards; only its
 * listener field is replaced.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import click.ClickDelegate;

public class GDRelativeLayout extends RelativeLayout {
    private ClickDelegate clickDelegate;

    public GDRelativeLayout(final Context context) {
        super(context);
    }

    public GDRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GDRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // Null removes the base listener and drops the delegate, so the next listener gets a fresh
        // one.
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
