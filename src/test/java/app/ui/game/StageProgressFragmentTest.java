/*
 * Drives a real table through the host for the bonus-stage bar of the game room: anna buys a
 * coupon, its first numbers are stacked to come out first, and the round runs until a set number
 * of balls is drawn. The tests then read which drawable each of the six bar markers shows, where a
 * marker sits, and which item the bonus gallery has selected. Each test must call play first,
 * since it creates the host that close shuts down.
 */
package app.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eu.zenlavio.bingohd.R;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Table;
import stubserver.Tables;

/**
 * The qualifiers pick a 1280 by 1000 dp large landscape screen, which the expected *_large
 * drawables and the margin arithmetic below are checked against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h1000dp-large-land")
public class StageProgressFragmentTest {

    /**
     * Index i is the i-th bonus, so a marker index matches the gallery position of the same bonus.
     */
    private static final int[] MARKERS = { R.id.stageBonus1, R.id.stageBonus2, R.id.stageBonus3, R.id.stageBonus4, R.id.stageBonus5, R.id.stageBonus6 };

    private Host host;
    private Activity room;
    private Table table;

    @After
    public void close() {
        host.close();
    }

    private ImageView marker(int index) {
        return room.findViewById(MARKERS[index]);
    }

    /**
     * Reads the resource id the marker's drawable was inflated from, through the Robolectric
     * shadow, so it can be compared with R.drawable constants.
     */
    private int shown(int index) {
        return shadowOf(marker(index).getDrawable()).getCreatedFromResId();
    }

    /** anna holds a coupon with its first numbers drawn first; the round runs until that many balls are drawn. */
    private void play(int numbers, int balls) throws Exception {
        host = new Host();
        // Sets buyMillis to 1000 on the table before entering, so the coupon purchase waited for
        // below comes within a bounded number of 50 ms steps.
        Tables.of(host.server).buyMillis = 1000;
        table = AtTable.enter(host);
        room = host.top();
        room.findViewById(R.id.buyCoupons1).performClick();
        // Polls in 50 ms steps until seat 0 holds a coupon; the loop has no time limit.
        while (table.seats.get(0).coupons.isEmpty()) {
            host.run(50);
        }
        // Reorders the draw so that this coupon's first numbers come out first.
        AtTable.stack(table, table.seats.get(0).coupons.get(0), numbers);
        while (table.drawn.size() < balls) {
            host.run(100);
        }
        // Extra time after the last ball lets the room redraw the bar before the test reads it.
        host.run(200);
    }

    /** 77 and 85 show the six bonuses on the bar and in the gallery; tapping a marker selects its bonus. */
    @Test
    public void markersAndGallery() throws Exception {
        play(0, 1);
        Gallery gallery = room.findViewById(R.id.bonusesGallery);
        assertTrue(gallery.isShown());
        assertEquals(6, gallery.getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        for (int i = 0; i < 6; i++) {
            assertTrue(marker(i).isShown());
        }
        // Worked value for marker 2: 858 / 75 = 11.44, times 30 is 343.2, minus 19.5 is 323.7, cut
        // to 323, plus 2 gives a left margin of 325.
        assertEquals((int) (858f / 75 * 30 - 19.5f) + 2, ((RelativeLayout.LayoutParams) marker(2).getLayoutParams()).leftMargin);
        assertEquals(R.drawable.room_bar_indicator_current_large, shown(0));
        assertEquals(R.drawable.room_bar_indicator_can_be_gained_large, shown(3));

        marker(3).performClick();
        // The wait lets the gallery settle on its new selection before it is read.
        host.run(300);
        assertEquals(3, gallery.getSelectedItemPosition());
        assertEquals(R.drawable.room_bar_indicator_current_large, shown(3));
        assertEquals(R.drawable.room_bar_indicator_can_be_gained_large, shown(0));
    }

    /** A bonus gained (3 numbers before ball 10) turns green, and the selection moves on to the next one. */
    @Test
    public void selectionFollowsTheRound() throws Exception {
        // Three stacked numbers drawn in the first three balls gain the first bonus.
        play(3, 3);
        assertEquals(R.drawable.room_bar_indicator_gained_large, shown(0));
        assertEquals(R.drawable.room_bar_indicator_current_large, shown(1));
        assertEquals(1, ((Gallery) room.findViewById(R.id.bonusesGallery)).getSelectedItemPosition());
    }
}
