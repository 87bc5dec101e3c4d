/*
 * Runs a full game at a second table where only bob plays, and he wins. The test then checks
 * anna's last winners tab on a large landscape screen: a single row with bob's nick, prize, level,
 * photo and the 75-ball icon. Pressing that row's Play button must move anna from her own table to
 * bob's as a watcher. This is checked on the server's tables, in NetLib and in the table handler.
 */
package app.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.bingo.dispatch.BingoTableHandler;

import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import java.io.ByteArrayOutputStream;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Body;
import stubserver.ProfileUrls;
import stubserver.Table;
import stubserver.Tables;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h1000dp-large-land")
public class LastWinnersFragmentTest {

    private Host host;

    @After
    public void close() {
        host.close();
    }

    /** bob wins at another (75-ball) table: his row shows in the last winners, and Play there makes anna watch that table. */
    @Test
    public void lastWinnersAndWatching() throws Exception {
        host = new Host();
        Tables tables = Tables.of(host.server);
        tables.patterns75 = new int[] { 0x1F };
        // Short buy, claim and ball timings, so the rounds at bob's table fit into the test's runs
        // of app time.
        tables.buyMillis = 1000;
        tables.claimMillis = 300;
        tables.ballMillis = 300;
        Table mine = AtTable.enter(host);
        AtTable.Other bob = new AtTable.Other(host, "bob");
        // An 8×8 PNG as bob's web photo gives the winners row an image to show.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ProfileUrls.of(host.server).profile(bob.account).photo = png.toByteArray();
        ProfileUrls.of(host.server).profile(bob.account).level = 7;
        bob.send(0, 113, new Body().i32(5).i32(1));
        bob.send(1, 114, new Body().i32(0).i32(8).i32(1));
        Table other = null;
        // Polls until the server has placed bob at a table and he holds a coupon; until then
        // tableOf can return null.
        while (other == null || other.find(bob.account).coupons.isEmpty()) {
            host.run(50);
            other = tables.tableOf(bob.account);
        }
        // Moving the first five numbers of bob's coupon to the top of the deck makes them the
        // first balls drawn. The next loop runs until the server counts his coupon as complete.
        AtTable.stack(other, other.find(bob.account).coupons.get(0), 5);
        while (!other.isComplete(other.find(bob.account))) {
            host.run(100);
        }
        bob.send(1, 114, new Body().i32(0).i32(11).i32(0));
        host.run(1500);

        Activity room = host.top();
        room.findViewById(R.id.lastWinnersTab).performClick();
        host.run(500);
        ListView winners = room.findViewById(R.id.winnersList);
        assertTrue(winners.isShown());
        // Only bob has won, so the list has exactly one row.
        assertEquals(1, winners.getChildCount());
        View row = winners.getChildAt(0);
        assertEquals("bob", ((TextView) row.findViewById(R.id.playerNick)).getText().toString());
        assertEquals("$5", ((TextView) row.findViewById(R.id.playerPrize)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.levelShield)).getText().toString());
        assertTrue(row.findViewById(R.id.playerImage).isShown());
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.bingoTypeImage)).getDrawable()).getBitmap();
        assertTrue(icon.sameAs(BitmapFactory.decodeResource(room.getResources(), R.drawable.room_bingo_75)));

        row.findViewById(R.id.playButton).performClick();
        host.run(1500);
        // On the server anna now sits at bob's table and her own table is empty. NetLib holds that
        // table's id with position -1, as the handler's current table does.
        assertEquals(other, tables.tableOf(host.server.accounts.find("anna")));
        assertTrue(mine.seats.isEmpty());
        assertEquals(other.id, NetLib.getCurrentTableId());
        assertEquals(-1, NetLib.getOurPosition());
        assertEquals(other.id, BingoTableHandler.getInstance().currentTable.info.tableId);
    }
}

