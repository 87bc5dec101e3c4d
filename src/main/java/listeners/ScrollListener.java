package listeners;

import android.graphics.Rect;

/**
 * Receives the visible area of a scroll view, in content coordinates.
 */
public interface ScrollListener {
    void onViewportChanged(Rect visibleRect);
}
