package eu.zenlavio.androidlib;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ViewUtils {

    /**
     * Sets the view's background drawable, clearing the background when
     * the drawable is null.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (drawable == null) {
            // Resource id 0 names no resource, which removes the background.
            view.setBackgroundResource(0);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

}
