/*
 * Checks the room's grid of player tiles once a draw has started. There is one tile per seated
 * player, anna's placed first, each showing its coupon count and the balls still needed. A tap
 * opens that player's info dialog, or anna's own profile. The second test seats bob before carol
 * and rigs the deck so that carol needs fewer balls. It then checks that the tiles run anna,
 * carol, bob from left to right. Tile positions are read after the grid is drawn onto an
 * off-screen bitmap.
 */
package app.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.social.ui.PlayerProfileFragment;

import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingohd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Body;
import stubserver.Table;
import stubserver.Tables;

@RunWith(RobolectricTestRunner.class)
public class PlayerGridFragmentTest {

    private Host host;

    @After
    public void close() {
        host.close();
    }

    /** Runs the app until the condition holds, at most 10 s; whether it holds. */
    private boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.run(50);
        }
        return condition.getAsBoolean();
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    /** The players grid: a tile per seated player, ours first, with coupons and balls left; a tile opens that player's info, ours our profile. */
    @Test
    public void playerTiles() throws Exception {
        host = new Host();
        Tables.of(host.server).buyMillis = 1000;
        Table table = AtTable.enter(host);
        AtTable.Other bob = new AtTable.Other(host, "bob").sit(table);
        bob.send(1, 114, new Body().i32(0).i32(8).i32(2));
        assertTrue(until(() -> !table.drawn.isEmpty()));
        host.run(500);
        Activity room = host.top();
        // Reaches the grid from the first nick text found in the room, two levels up; this relies
        // on each tile nesting its nick that way.
        ViewGroup grid = (ViewGroup) room.findViewById(R.id.playerNick).getParent().getParent();
        assertEquals(2, grid.getChildCount());
        // The order of the child list is not assumed: anna's tile is picked by its nick, and the
        // other tile is whichever is left.
        View anna = text(grid.getChildAt(0), R.id.playerNick).equals("anna") ? grid.getChildAt(0) : grid.getChildAt(1);
        View other = anna == grid.getChildAt(0) ? grid.getChildAt(1) : grid.getChildAt(0);
        // a device draws each frame; the grid places its tiles when it draws
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(anna.getX() < other.getX());
        assertEquals("x 0", text(anna, R.id.couponCount));
        assertEquals("bob", text(other, R.id.playerNick));
        assertEquals("x 2", text(other, R.id.couponCount));
        // The balls-left text must equal what the server's table computes bob still needs, plus "
        // left".
        assertEquals(table.need(table.find(bob.account)) + " left", text(other, R.id.ballsLeft));
        assertTrue(other.findViewById(R.id.ballsLeft).isShown());

        // bob's tile opens a dialog with his nick and games played, while anna's own tile opens
        // panels in the profile fragment.
        other.performClick();
        host.run(300);
        assertEquals("bob\nGames played 0", ((TextView) host.dialog().findViewById(ResourceIds.messageText)).getText().toString());
        host.dialog().dismiss();
        anna.performClick();
        host.run(300);
        assertTrue(PlayerProfileFragment.getCurrentInstance().hasOpenPanels());
    }

    /** With sortPlayers on, the other tiles follow the balls each player still needs, fewest first. */
    @Test
    public void tilesSortedByBallsLeft() throws Exception {
        host = new Host();
        Tables.of(host.server).buyMillis = 1000;
        Tables.of(host.server).patterns75 = new int[] { 0xFFFFFF };
        Table table = AtTable.enter(host);
        AtTable.Other bob = new AtTable.Other(host, "bob").sit(table);
        // Waits until the server has bob seated before carol asks for a seat.
        assertTrue(until(() -> table.find(bob.account) != null));
        AtTable.Other carol = new AtTable.Other(host, "carol").sit(table);
        bob.send(1, 114, new Body().i32(0).i32(8).i32(1));
        carol.send(1, 114, new Body().i32(0).i32(8).i32(1));
        assertTrue(until(() -> table.find(carol.account) != null && !table.find(bob.account).coupons.isEmpty() && !table.find(carol.account).coupons.isEmpty()));
        List<Integer> bobs = new ArrayList<>();
        for (int n : table.find(bob.account).coupons.get(0)) {
            bobs.add(n);
        }
        // Only those numbers of carol's first coupon that bob's first coupon lacks, so drawing
        // them marks carol alone.
        int[] carols = Arrays.stream(table.find(carol.account).coupons.get(0)).filter(n -> !bobs.contains(n)).toArray();
        // The first two balls drawn hit carol's coupon and miss bob's.
        AtTable.stack(table, carols, 2);
        assertTrue(until(() -> table.drawn.size() >= 2));
        host.run(1000);
        ViewGroup grid = (ViewGroup) host.top().findViewById(R.id.playerNick).getParent().getParent();
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] x = new float[3];
        for (int i = 0; i < 3; i++) {
            // x is indexed by the expected order anna, carol, bob, so the assert below checks that
            // their tiles sit left to right in that order.
            x[Arrays.asList("anna", "carol", "bob").indexOf(text(grid.getChildAt(i), R.id.playerNick))] = grid.getChildAt(i).getX();
        }
        assertTrue(x[0] < x[1] && x[1] < x[2]);
    }
}
