/*
 * Relative layout that serves as a TrueSizeProvider, exposing a width and height taken from the
 * trueWidthInDp and trueHeightInDp attributes of the custom namespace. The code-only constructor
 * skips reading attributes, which leaves both at WRAP_CONTENT.
 */
package eu.zenlavio.androidlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import layout.TrueSizeProvider;

public class GDContentRelativeLayout extends RelativeLayout implements TrueSizeProvider{
    private int trueWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int trueHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public GDContentRelativeLayout(final Context context) {
        super(context);
    }

    public GDContentRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public GDContentRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(final AttributeSet attrs) {
        // A missing attribute falls back to WRAP_CONTENT. Values are handed back unchanged,
        // without conversion to pixels.
        trueWidth = attrs.getAttributeIntValue("http://androidlib.com/schema", "trueWidthInDp", ViewGroup.LayoutParams.WRAP_CONTENT);
        trueHeight = attrs.getAttributeIntValue("http://androidlib.com/schema", "trueHeightInDp", ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getTrueHeight() {
        return trueHeight;
    }

    @Override
    public int getTrueWidth() {
        return trueWidth;
    }
}
