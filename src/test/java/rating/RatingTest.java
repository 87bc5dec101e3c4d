/*
 * Drives the app through Host against the stub server's Tables to check the rating prompt after a
 * round in a 75-ball room. open logs a registered player in and enters the room. playRound buys
 * one coupon; to win, it moves that coupon's first five numbers to the front of the deck and
 * claims bingo. Each test then checks the prompt's text and the AppRater preferences that its
 * buttons change.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingo.game.BingoRoom;
import eu.zenlavio.bingo.game.VirtualLobby;
import eu.zenlavio.bingohd.R;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import launcher.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.Table;
import stubserver.Tables;

/** The rating prompts after a round in the room, against the stand-in's tables (no Play Store here). */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private Host host;
    private Account anna;
    private Tables tables;
    /**
     * Counts only table events of type 60; the second test takes the losing round as over once
     * this count reaches 1.
     */
    private final AtomicInteger roundsOver = new AtomicInteger();
    private SharedPreferences rater;

    @Before
    public void open() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        tables = Tables.of(host.server);
        tables.buyMillis = 500;
        tables.ballMillis = 200;
        tables.claimMillis = 300;
        tables.overMillis = 60000;
        tables.patterns75 = new int[] { 0x1F };
        tables.listeners.add((table, type) -> roundsOver.addAndGet(type == 60 ? 1 : 0));
        rater = RuntimeEnvironment.getApplication().getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        enterRoom();
    }

    /** Quick play of 75-ball bingo from the lobby. */
    private void enterRoom() {
        host.top().findViewById(R.id.playBingo75Button).performClick();
        host.run(300);
        // A play-request dialog may or may not appear. When it does, its play button is pressed
        // before waiting up to 20000 ms for BingoRoom.
        if (host.dialog() != null) {
            host.dialog().findViewById(R.id.playRequestPlay).performClick();
        }
        assertTrue(host.runUntil(BingoRoom.class, 20000));
        host.run(1000);
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Polls the condition between 50 ms runs of the host until it holds or 20 seconds of
     * wall-clock time pass. It returns one last check, so a caller's assertTrue fails on timeout.
     */
    private boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        return condition.getAsBoolean();
    }

    /** Buys a coupon; with win, its top row (the round's pattern) is drawn first and reported. */
    private void playRound(boolean win) {
        Table table = tables.tableOf(anna);
        assertTrue(until(() -> table.stage == Table.BUY));
        host.run(300);
        host.top().findViewById(R.id.buyCoupons1).performClick();
        if (win) {
            assertTrue(until(() -> !table.find(anna).coupons.isEmpty()));
            synchronized (table) {
                int[] numbers = table.find(anna).coupons.get(0);
                for (int i = 0; i < 5; i++) {
                    // The Integer cast picks remove(Object), so the number itself is removed
                    // rather than the entry at that index. Each number is then put at position 0,
                    // so the five end up reversed: for first numbers 3, 18, 40, 52, 70 the deck
                    // starts 70, 52, 40, 18, 3.
                    table.deck.remove((Integer) numbers[i]);
                    table.deck.add(0, numbers[i]);
                }
            }
            assertTrue(until(() -> table.stage == Table.DRAW && table.need(table.find(anna)) == 0));
            host.run(500);
            host.top().findViewById(R.id.bingoButton).performClick();
        }
    }

    private String dialogText() {
        return ((TextView) host.dialog().findViewById(ResourceIds.confirmText)).getText().toString();
    }

    /** Job 4: the winner is asked; Rate asks AppRater, then the Play review, whose failure changes nothing. */
    @Test
    public void winnerIsAskedToRate() {
        long day = 24 * 60 * 60 * 1000L;
        // Backdates the stored launch date by 11 days; after Rate, the check below expects it to
        // be less than a day old again.
        rater.edit().putLong("lastLaunchDate", System.currentTimeMillis() - 11 * day).apply();
        playRound(true);
        assertTrue(until(() -> host.dialog() != null));
        assertEquals("Do you enjoy the game? Please rate it!", dialogText());
        host.dialog().findViewById(ResourceIds.confirmYesButton).performClick();
        host.run(1500);
        assertTrue(rater.getLong("lastLaunchDate", 0) > System.currentTimeMillis() - day);
        assertTrue(host.top() instanceof BingoRoom);
        assertNull(host.dialog());
    }

    /** A seated player who did not win is not asked; a winner's Later brings RatingDialog when the room opens again. */
    @Test
    public void onlyWinnerIsAskedAndLaterAsksAgain() {
        // A 20 ms ball interval and a 500 ms end stage let the losing round finish quickly. The
        // ball interval goes back to 200 before the winning round.
        tables.ballMillis = 20;
        tables.overMillis = 500;
        playRound(false);
        assertTrue(until(() -> roundsOver.get() == 1));
        host.run(300);
        assertNull(host.dialog());
        tables.ballMillis = 200;
        playRound(true);
        assertTrue(until(() -> host.dialog() != null));
        host.dialog().findViewById(ResourceIds.confirmNoButton).performClick();
        host.top().onBackPressed();
        host.run(300);
        // Leaving the room may ask for confirmation; if it does, the confirmation is accepted
        // before waiting for the lobby.
        if (host.dialog() != null) {
            host.dialog().findViewById(ResourceIds.confirmYesButton).performClick();
        }
        assertTrue(host.runUntil(VirtualLobby.class, 5000));
        enterRoom();
        assertTrue(until(() -> host.dialog() != null));
        assertEquals("You wanted to rate the game later. Rate it now?", dialogText());
        host.dialog().findViewById(ResourceIds.confirmNoButton).performClick();
        // Pressing No on the second prompt sets dontShowAgain in the AppRater preferences.
        assertTrue(rater.getBoolean("dontShowAgain", false));
    }
}
