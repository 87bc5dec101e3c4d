/*
 * Edit text that applies the shared trebuchet.ttf typeface, subpixel text positioning and a hidden
 * cursor from every constructor. applyFont is protected, so subclasses can override it. It runs
 * during construction, before subclass fields are initialised.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import eu.zenlavio.androidlib.FontCache;

import java.util.logging.Logger;

public class GDEditText extends EditText {
    private static final Logger logger = Logger.getLogger(GDEditText.class.getName());


    public GDEditText(Context context) {
        super(context);

        applyFont();
    }

    public GDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont();
    }

    public GDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyFont();
    }

    protected void applyFont() {
        final Typeface font = FontCache.getFont("trebuchet.ttf");
        if (font != null) {
            // The typeface is replaced without carrying over any bold or italic style set in XML.
            setTypeface(font);
        } else {
            logger.severe("Cannot get font.");
        }
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        setCursorVisible(false);
    }
}
