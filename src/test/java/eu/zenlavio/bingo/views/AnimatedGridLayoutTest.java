/*
 * Checks under Robolectric that an AnimatedGridLayout whose exact width equals its item width
 * reports a single row for one 300-pixel-wide child after measuring and layout.
 */
package eu.zenlavio.bingo.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimatedGridLayoutTest {

    /** A grid as wide as one item (no room for the gap) holds it in one column. */
    @Test
    public void gridAsWideAsAnItemHasOneColumn() {
        AnimatedGridLayout grid = new AnimatedGridLayout(RuntimeEnvironment.getApplication());
        grid.setItemWidth(300);
        grid.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(300, 100));
        for (int i = 0; i < 2; i++) {
            // Width is pinned at exactly 300 and height is left unspecified, so the grid chooses
            // its own height, which the next call then uses for layout.
            grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            grid.layout(0, 0, 300, grid.getMeasuredHeight());
        }
        assertEquals(1, grid.getRowCount());
    }
}
