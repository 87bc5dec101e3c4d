/*
 * Reads the room's four-digit clock as seconds and checks two things. With a second player seated,
 * it shows the time left before a draw and counts down. When anna joins a table where a game is
 * already running, she gets a popup instead. Each test shortens the test server's timings through
 * Tables before anna enters.
 */
package app.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingohd.R;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Body;
import stubserver.Table;
import stubserver.Tables;

@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {

    private Host host;

    @After
    public void close() {
        host.close();
    }

    private static int digit(Activity room, int layout) {
        return Integer.parseInt(((TextView) room.findViewById(layout).findViewById(R.id.clockDigit)).getText().toString());
    }

    /** The seconds the clock shows. */
    private static int clock(Activity room) {
        return (digit(room, R.id.clockFirstDigitLayout) * 10 + digit(room, R.id.clockSecondDigitLayout)) * 60
                + digit(room, R.id.clockThirdDigitLayout) * 10 + digit(room, R.id.clockFourthDigitLayout);
    }

    /** With a second player at the table, 20 shows the seconds to the draw, and the clock ticks. */
    @Test
    public void clockTicks() throws Exception {
        host = new Host();
        Tables.of(host.server).buyMillis = 40000;
        Table table = AtTable.enter(host);
        new AtTable.Other(host, "bob").sit(table);
        host.run(1000);
        Activity room = host.top();
        assertTrue(room.findViewById(R.id.clockFirstDigitLayout).isShown());
        int shown = clock(room);
        // buyMillis of 40000 is 40 s. Entry and the 1 s run have already used some of it, so the
        // clock sits between 20 and 40. After 2.2 s more it must be at least 2 lower.
        assertTrue(shown > 20 && shown < 40);
        host.run(2200);
        assertTrue(clock(room) <= shown - 2);
    }

    /** A player who sits down while a game is on gets 20 as a popup text. */
    @Test
    public void popupWhileAGameIsOn() throws Exception {
        host = new Host();
        Tables.of(host.server).buyMillis = 500;
        Tables.of(host.server).ballMillis = 500;
        AtTable.Other bob = new AtTable.Other(host, "bob");
        // bob quick-starts and sends before anna enters. With 500 ms timings, the game at his
        // table is running by the time she reaches the room.
        bob.send(0, 113, new Body().i32(1).i32(1));
        bob.send(1, 114, new Body().i32(0).i32(8).i32(1));
        AtTable.enter(host);
        Dialog dialog = host.dialog();
        assertEquals("A game is on: you can buy coupons for the next one", ((TextView) dialog.findViewById(ResourceIds.messageText)).getText().toString());
    }
}
