/*
 * Check box that routes clicks through one ClickDelegate registered with the base class, keeping
 * the caller's listener in the delegate's listener field. Each constructor installs an empty
 * listener, so the delegate exists even if no caller sets one.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import click.ClickDelegate;

public class GDCheckBox extends CheckBox {
    private ClickDelegate clickDelegate;

    public GDCheckBox(final Context context) {
        super(context);
        installClickListener();
    }

    public GDCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        installClickListener();
    }

    public GDCheckBox(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        installClickListener();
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

    private void installClickListener() {
        // This goes through the overridden setOnClickListener and so creates the delegate; passing
        // null later removes it again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
    }
}
