/*
 * Text view that applies the shared trebuchet.ttf typeface and subpixel text positioning from each
 * constructor, logging when the font cannot be loaded.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.zenlavio.androidlib.FontCache;

import java.util.logging.Logger;

public class GDTextView extends TextView {
    private static final Logger logger = Logger.getLogger(GDTextView.class.getName());

    public GDTextView(Context context) {
        super(context);

        applyFont();
    }

    public GDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont();
    }

    public GDTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyFont();
    }

    private void applyFont() {
        // The style is read before the font is swapped, so bold or italic set in XML survives; for
        // example, a bold label stays bold in the new font.
        int style = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();

        final Typeface font = FontCache.getFont("trebuchet.ttf");
        if (font != null) {
            setTypeface(font, style);
        } else {
            logger.severe("Cannot get font.");
        }
        // This is applied even when the font is missing, so text still gets subpixel positioning.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

}
