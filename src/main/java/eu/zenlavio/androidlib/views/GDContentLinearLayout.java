/*
 * Linear layout that acts as a TrueSizeProvider, reporting a fixed width and height read from
 * custom XML attributes. Both values fall back to WRAP_CONTENT when an attribute is missing.
 */
package eu.zenlavio.androidlib.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import layout.TrueSizeProvider;

/**
 * linear layout that returns the trueWidthInDp and trueHeightInDp attributes on getTrueWidth() and getTrueHeight()
 */
public class GDContentLinearLayout extends LinearLayout implements TrueSizeProvider {
    /**
     * WRAP_CONTENT is the value used when no size is given. The code-only constructor never reads
     * attributes, so it keeps this value for both dimensions.
     */
    private int trueWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int trueHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public GDContentLinearLayout(final Context context) {
        super(context);
    }

    public GDContentLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GDContentLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(final AttributeSet attrs) {
        // Values are returned exactly as written in the XML; no conversion from dp to pixels
        // happens here.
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
