/*
 * Text view whose typeface is chosen by name, either from the customFont XML attribute or at
 * runtime through setCustomFont, and loaded through FontCache. Exceptions while loading or
 * applying the font are logged rather than thrown, so the view keeps its current typeface.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.zenlavio.androidlib.FontCache;

import java.util.logging.Logger;

public class GDCustomFontTextView extends TextView {
    private static final Logger logger = Logger.getLogger(GDCustomFontTextView.class.getSimpleName());

    public GDCustomFontTextView(Context context) {
        super(context);
    }

    public GDCustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(attrs);
    }

    public GDCustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setCustomFont(attrs);
    }

    private void setCustomFont(final AttributeSet attrs) {
        // getAttributeValue returns null when the attribute is absent, and that null is passed on
        // to the font lookup.
        setCustomFont(attrs.getAttributeValue("http://androidlib.com/schema", "customFont"));
    }

    public void setCustomFont(final String fontName) {
        try {
            setTypeface(FontCache.getFont(fontName));

            // This is skipped when the typeface call throws, since both calls sit in the same try
            // block.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } catch (final Exception e) {
            logger.severe("Could not get typeface: " + e.getMessage());
        }
    }
}
