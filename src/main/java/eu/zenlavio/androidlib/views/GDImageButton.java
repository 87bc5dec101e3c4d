/*
 * Image button that registers one ClickDelegate with the base class and keeps the caller's
 * listener in the delegate's listener field. The silent flag is stored on the view as well as on
 * the delegate, so a value set before any listener exists is applied when the delegate is created.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import click.ClickDelegate;

public class GDImageButton extends ImageButton {
    private ClickDelegate clickDelegate;
    private boolean silent = false;

    public GDImageButton(final Context context) {
        super(context);
    }

    public GDImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GDImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        if (l == null) {
            clickDelegate = null;
            super.setOnClickListener(null);
        } else {
            if (clickDelegate == null) {
                clickDelegate = new ClickDelegate();
                clickDelegate.setSilent(silent);
                super.setOnClickListener(clickDelegate);
            }
            clickDelegate.listener = l;
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
        // If there is no delegate yet, the flag is only stored here and handed over later in
        // setOnClickListener.
        if(clickDelegate != null){
            clickDelegate.setSilent(silent);
        }
    }
}
