/*
 * Button that applies a shared custom typeface with flat styling, and can disable itself once
 * released inside its bounds. The disable flag comes from a custom XML attribute or from
 * setDisabledAfterClick. onTouchEvent checks the flag only after the base class has handled the
 * touch. Click listeners are held in one reused ClickDelegate registered with the base class.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import eu.zenlavio.androidlib.FontCache;
import eu.zenlavio.androidlib.ViewBounds;

import click.ClickDelegate;

public class GDButton extends Button {
    private ClickDelegate clickDelegate;
    private boolean disabledAfterClick = false;

    public GDButton(final Context context) {
        super(context);

        applyFont();
    }

    public GDButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        applyFont();
        readAttributes(attrs);
    }

    public GDButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        applyFont();
        readAttributes(attrs);
    }

    public void setDisabledAfterClick(final boolean disabledAfterClick) {
        this.disabledAfterClick = disabledAfterClick;
    }

    private void applyFont() {
        final Typeface font = FontCache.getFont("trebuchet.ttf");
        if (font != null) {
            // Keeps a bold or italic style already set, for example from XML, when the custom font
            // replaces the typeface.
            int style = Typeface.NORMAL;
            if (getTypeface() != null) {
                style = getTypeface().getStyle();
            }
            setTypeface(font, style);
        }
        // Turns on subpixel text positioning, removes any text shadow and drops the state-list
        // animator, so the button is not raised while pressed.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        setStateListAnimator(null);
    }

    private void readAttributes(final AttributeSet attrs) {
        // Reads a boolean from the custom namespace, defaulting to false when the attribute is
        // absent.
        setDisabledAfterClick(attrs.getAttributeBooleanValue("http://androidlib.com/schema", "disabledAfterClick", false));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final boolean result = super.onTouchEvent(event);
        if (isClickable() && isEnabled()) {
            // Masking strips the pointer index, so multi-touch up events compare equal to the
            // plain action constants.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            final boolean buttonReleasedInsideButton = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && ViewBounds.isPointInsideView(this, event.getX(), event.getY());
            if (buttonReleasedInsideButton && disabledAfterClick) {
                setEnabled(false);
            }
        }
        return result;
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        if (l == null) {
            clickDelegate = null;
            super.setOnClickListener(null);
        } else {
            // The delegate is created once and kept; later non-null listeners only replace its
            // listener field. Passing null unregisters the delegate and drops it, so the next
            // listener gets a new one.
            if (clickDelegate == null) {
                super.setOnClickListener(clickDelegate = new ClickDelegate());
            }
            clickDelegate.listener = l;
        }
    }
}
