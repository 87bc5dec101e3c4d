/*
 * Drives the game room against the in-process server of a Host. The @Before method registers anna
 * and sets a long buying stage. Each test enters the room from the lobby with enter, then polls
 * with until, which runs the host's looper in 50 ms steps. Tests shorten the tables' millisecond
 * fields so rounds move within until's 10 s limit, and first puts the numbers of anna's first
 * coupon at the head of the draw so that her report is a correct one. The fragment, coupons and
 * pool helpers read the room's screen and the sounds it played.
 */
package eu.zenlavio.bingo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.social.ui.PlayerProfileFragment;
import app.ui.game.AnimatedGridFragment;
import app.ui.game.AtTable;
import app.ui.game.LoadSplashFragment;
import app.ui.game.NumbersBoardFragment;
import coupon.Coupon90View;
import coupon.CouponView;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;
import fragments.TimerFragment;
import launcher.Host;
import sound.SoundEffects;
import stubserver.Account;
import stubserver.Body;
import stubserver.Connection;
import stubserver.Table;
import stubserver.Tables;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game room from the lobby's quick play, against the stand-in's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class BingoRoomTest {

    /**
     * A new Host for each test, so server state and app settings do not carry over from one test
     * to the next.
     */
    private Host host;
    private Account anna;
    /**
     * The table logic attached to this host's server, used to read seats, coupons and drawn balls
     * and to tune timings.
     */
    private Tables tables;

    @Before
    public void open() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        tables = Tables.of(host.server);
        // A 60 s buying stage keeps tests that never lower it from reaching the draw; the tests
        // that need balls lower it to 500 ms.
        tables.buyMillis = 60000;
    }

    @After
    public void close() {
        // Runs after failed tests too, so the host's server and activities are released every
        // time.
        host.close();
    }

    /** Logs in, quick plays the given game (a play button) and waits for the room's round. */
    private BingoRoom enter(int playButton) throws Exception {
        // AtTable.enter logs in and presses the given play button; the room must then be the top
        // activity, or the cast fails.
        AtTable.enter(host, playButton);
        BingoRoom room = (BingoRoom) host.top();
        // The loading splash hides once the room has its round; a room without a
        // LoadSplashFragment makes fragment return null and the lambda throw.
        assertTrue(until(() -> fragment(room, LoadSplashFragment.class).isHidden()));
        return room;
    }

    /**
     * The deadline uses the wall clock, so slow host steps shorten the number of polls. The check
     * after the loop counts a condition that turned true during the last step.
     */
    private boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Returns the first fragment of the type in the manager's list order, or null when there is
     * none; callers use the result without a null check.
     */
    private static <T extends Fragment> T fragment(BingoRoom room, Class<T> type) {
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The coupon views in the coupons grid. */
    private static List<CouponView> coupons(BingoRoom room) {
        // Each grid cell carries its CouponView as the view tag; a cell tagged otherwise would
        // throw ClassCastException. The list follows the grid's child order.
        ViewGroup grid = fragment(room, AnimatedGridFragment.class).getView().findViewById(R.id.animatedGrid);
        List<CouponView> views = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            views.add((CouponView) grid.getChildAt(i).getTag());
        }
        return views;
    }

    private static SoundPool pool() {
        // Reads the private "pool" field of the SoundEffects singleton so that Robolectric's
        // shadow can report which sound resources were played.
        return ReflectionHelpers.getField(SoundEffects.getInstance(), "pool");
    }

    /** Once we hold coupons, the first count numbers of our first coupon are drawn first. */
    private Table first(int count) {
        // Waits until the server has dealt anna coupons, since stacking needs her first coupon;
        // first(5), for example, makes the first 5 numbers of that coupon the first 5 balls.
        Table table = tables.tableOf(anna);
        assertTrue(until(() -> !table.find(anna).coupons.isEmpty()));
        AtTable.stack(table, table.find(anna).coupons.get(0), count);
        return table;
    }

    /** Job 1: quick play seats us, 36 and 50 hide the splash; Back with coupons asks, Yes leaves. */
    @Test
    public void entersAndLeavesTheRoom() throws Exception {
        BingoRoom room = enter(R.id.playBingo75Button);
        // Kind 0 is the 75-ball game; the 90-ball button gives kind 1 in the lobby tests.
        assertEquals(0, tables.tableOf(anna).kind);
        room.findViewById(R.id.buyCoupons1).performClick();
        // The numbers grid appears only after the buy, which is what makes Back ask before
        // leaving.
        assertTrue(until(() -> room.findViewById(R.id.numbersGrid) != null));
        room.onBackPressed();
        host.run(300);
        Dialog quit = host.dialog();
        assertEquals("Do you want to quit this game? All bought coupons will be lost.",
                ((TextView) quit.findViewById(ResourceIds.confirmText)).getText().toString());
        TextView yes = quit.findViewById(ResourceIds.confirmYesButton);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        // Yes must leave the room for the lobby, and the server must then drop anna's seat.
        assertTrue(host.runUntil(VirtualLobby.class, 5000));
        assertTrue(until(() -> tables.tableOf(anna) == null));
    }

    /** Job 2: the buy buttons offer 1, 3 and 6 coupons at the price; a buy brings our coupons. */
    @Test
    @Config(qualifiers = "large")
    public void buysCoupons() throws Exception {
        BingoRoom room = enter(R.id.playBingo90Button);
        // The second buy button offers the middle bundle of 3 coupons.
        assertEquals("3", ((TextView) room.findViewById(R.id.buyCoupons2)).getText().toString());
        // The third bundle is 6 coupons at $1 each, giving the "$6" label.
        assertEquals("$6", ((TextView) room.findViewById(R.id.buyCouponsLabel3)).getText().toString());
        room.findViewById(R.id.buyCoupons2).performClick();
        assertTrue(until(() -> coupons(room).size() == 3));
        assertTrue(coupons(room).get(0) instanceof Coupon90View);
        assertEquals(3, tables.tableOf(anna).find(anna).coupons.size());
        // Anna starts with 10000 and buys 3 coupons at 1 each, leaving 9997.
        assertEquals(10000 - 3, AppContext.getSettings().getBalance());
    }

    /** Job 3: each ball marks the coupons, fewest left first, moves the bar, board and last ball. */
    @Test
    @Config(qualifiers = "large")
    public void marksDrawnBalls() throws Exception {
        // Short buying and ball intervals let about eight balls fall within until's 10 s window.
        tables.buyMillis = 500;
        tables.ballMillis = 200;
        BingoRoom room = enter(R.id.playBingo90Button);
        room.findViewById(R.id.buyCoupons2).performClick();
        Table table = first(4);
        assertTrue(until(() -> table.drawn.size() >= 8));
        // A ten-minute interval stops the draw, and the 400 ms run lets a ball already on its way
        // land, so last stays the latest ball for the checks below.
        tables.ballMillis = 600000;
        host.run(400);
        int last = table.drawn.get(table.drawn.size() - 1);
        // The bar label reads drawn/total, for example "8 / 90" after eight balls.
        assertTrue(until(() -> ((TextView) room.findViewById(R.id.progressBarLabel)).getText().toString().equals(table.drawn.size() + " / 90")));
        assertTrue(until(() -> ((TextView) room.findViewById(R.id.firstBall)).getText().toString().equals(Integer.toString(last))));
        View board = fragment(room, NumbersBoardFragment.class).getView();
        // Board cells are zero-based, so ball 17 is at index 16; a drawn ball's cell is fully
        // opaque.
        assertEquals(1f, ((GridView) board.findViewById(R.id.numbersBoard)).getAdapter().getView(last - 1, null, null).getAlpha(), 0);
        // Position 0 is the coupon sorted first, the one with the fewest numbers left, so it must
        // match the server's own count for anna.
        CouponView best = coupons(room).stream().filter(view -> view.getPosition() == 0).findFirst().get();
        assertEquals(table.need(table.find(anna)), best.getRemaining());
        assertEquals(best.getRemaining() + " left", ((TextView) best.getView().findViewById(R.id.remainText)).getText().toString());
        // Ball sounds are raw resources named by the two-digit number, so ball 7 plays n_07; at
        // least one drawn ball must have been heard.
        assertTrue(table.drawn.stream().anyMatch(ball -> shadowOf(pool()).wasResourcePlayed(
                room.getResources().getIdentifier(String.format("n_%02d", ball), "raw", room.getPackageName()))));
    }

    /**
     * Job 4: the report button shows BINGO; a wrong report plays SE_WRONG and starts the penalty,
     * which the room takes from the server again when it comes back after a lost connection.
     */
    @Test
    public void wrongReportStartsThePenalty() throws Exception {
        tables.buyMillis = 500;
        tables.ballMillis = 300;
        BingoRoom room = enter(R.id.playBingo75Button);
        room.findViewById(R.id.buyCoupons1).performClick();
        TextView text = room.findViewById(R.id.bingoText);
        // Waits until the report button is both shown and enabled before reading its BINGO label.
        assertTrue(until(() -> room.findViewById(R.id.bingoButton).isShown() && room.findViewById(R.id.bingoButton).isEnabled()));
        assertEquals("BINGO", text.getText().toString());
        // With a minute between balls nothing is drawn before the checks, so the wrong report's
        // state stays in place.
        tables.ballMillis = 60000;
        room.findViewById(R.id.bingoButton).performClick();
        host.run(1500);
        assertEquals("You don't have\na winning coupon", text.getText().toString());
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.click_wrong));
        // The server records the penalty end in milliseconds, and it must still lie ahead.
        assertTrue(tables.tableOf(anna).find(anna).penaltyEnd > System.currentTimeMillis());
        // The room reads the penalty back through NetLib and must show more than 25 of it left.
        assertTrue(until(() -> NetLib.getPenaltyLeft() > 25));

        // the seat is kept (the next ball is a minute away); back at the table, the countdown goes on
        host.server.findConnection(anna).kick("Connection lost");
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(300);
        // Dismisses the lost-connection message on the login screen before logging in again.
        host.dialog().findViewById(ResourceIds.messageButton).performClick();
        assertTrue(host.login("anna", "secret1", false));
        // After login a confirm dialog asks about the held seat; Yes takes anna back to that
        // table.
        assertTrue(until(() -> host.dialog() != null && host.dialog().findViewById(ResourceIds.confirmYesButton) != null));
        host.dialog().findViewById(ResourceIds.confirmYesButton).performClick();
        assertTrue(host.runUntil(BingoRoom.class, 10000));
        BingoRoom back = (BingoRoom) host.top();
        TextView backText = back.findViewById(R.id.bingoText);
        // The returned room shows either the running countdown or the waiting text, and in both
        // cases the report button stays disabled.
        assertTrue(until(() -> backText.getText().toString().matches("Time out: \\d+|Wait for your chance")));
        assertFalse(back.findViewById(R.id.bingoButton).isEnabled());
    }

    /** Job 5: a right report wins: its sound, the result panel, the prize; 60 closes it, 1 clears. */
    @Test
    @Config(qualifiers = "large")
    public void paysThePrize() throws Exception {
        tables.buyMillis = 500;
        tables.ballMillis = 300;
        // The claim and round-end intervals are long enough for the result panel and prize to be
        // read before the next round.
        tables.claimMillis = 3000;
        tables.overMillis = 2000;
        // The 75-ball game gets a single win pattern; with first(5) drawn first, anna's report
        // becomes correct.
        tables.patterns75 = new int[] { 0x1F };
        BingoRoom room = enter(R.id.playBingo75Button);
        room.findViewById(R.id.buyCoupons2).performClick();
        Table table = first(5);
        assertTrue(until(() -> NetLib.correctReport() && room.findViewById(R.id.bingoButton).isEnabled()));
        // A correct report available makes the device vibrate for 400 ms before the button is
        // pressed.
        assertEquals(400, shadowOf((Vibrator) room.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        room.findViewById(R.id.bingoButton).performClick();
        TimerFragment result = fragment(room, TimerFragment.class);
        assertTrue(until(() -> !result.isHidden()));
        assertEquals("BINGO", ((TextView) result.getView().findViewById(R.id.resultText)).getText().toString());
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.prize_bingo));
        // The win pays $3 on coupons bought at $1 each.
        assertEquals("$3", ((TextView) room.findViewById(R.id.prize)).getText().toString());
        assertEquals("$1", ((TextView) room.findViewById(R.id.couponPrice)).getText().toString());
        // The result panel hides again and a dialog follows it.
        assertTrue(until(() -> result.isHidden() && host.dialog() != null));
        // Anna spent 3 on coupons and won 3, so the balance is back to 10000.
        assertEquals(10000, AppContext.getSettings().getBalance());
        // The next round starts in the buying stage and the coupon grid is cleared for it.
        assertTrue(until(() -> table.stage == Table.BUY && coupons(room).isEmpty()));
    }

    /** Too little balance for a bundle: the shop overlay opens, the button shows $$, nothing sent; Back closes the overlay first. */
    @Test
    public void tooLittleBalanceOpensTheShop() throws Exception {
        // A balance of 2 cannot pay for the 3-coupon bundle at $1 each.
        anna.balance = 2;
        BingoRoom room = enter(R.id.playBingo75Button);
        room.findViewById(R.id.buyCoupons2).performClick();
        host.run(500);
        assertTrue(PlayerProfileFragment.getCurrentInstance().hasOpenPanels());
        assertEquals("$$", ((TextView) room.findViewById(R.id.buyCoupons2)).getText().toString());
        // Nothing reached the server, so anna holds no coupons.
        assertTrue(tables.tableOf(anna).find(anna).coupons.isEmpty());
        // The first Back closes the shop overlay and leaves the room on top.
        room.onBackPressed();
        host.run(300);
        assertFalse(PlayerProfileFragment.getCurrentInstance().hasOpenPanels());
        assertSame(room, host.top());
    }

    /** With auto-purchase on, the next round's buying stage buys as many coupons as the last. */
    @Test
    public void autoPurchaseBuysInTheNextRound() throws Exception {
        tables.buyMillis = 500;
        // 30 ms balls with short stages end the first round quickly, so a second round starts
        // within until's limit.
        tables.ballMillis = 30;
        tables.overMillis = 500;
        BingoRoom room = enter(R.id.playBingo90Button);
        ((CheckBox) room.findViewById(R.id.autoPurchase)).setChecked(true);
        room.findViewById(R.id.buyCoupons2).performClick();
        Table table = tables.tableOf(anna);
        // The second round must reach the buying stage with the same 3 coupons bought again
        // without a click.
        assertTrue(until(() -> table.round >= 2 && table.find(anna).coupons.size() == 3));
    }

    /** 90-ball: the report button asks for 1 LINE, then, once the line is paid, 2 LINES. */
    @Test
    @Config(qualifiers = "large")
    public void reportsTheLinesInTurn() throws Exception {
        tables.buyMillis = 500;
        tables.ballMillis = 300;
        tables.claimMillis = 500;
        BingoRoom room = enter(R.id.playBingo90Button);
        room.findViewById(R.id.buyCoupons1).performClick();
        // Five of the first coupon's numbers are drawn first so that the 90-ball line report
        // becomes correct.
        Table table = first(5);
        TextView report = room.findViewById(R.id.bingoButton);
        assertTrue(until(() -> NetLib.correctReport() && report.isEnabled()));
        assertEquals("1 LINE", report.getText().toString());
        report.performClick();
        // After the 1 LINE claim is paid the button is enabled again with the next target.
        assertTrue(until(() -> report.isEnabled() && report.getText().toString().equals("2 LINES")));
        // The server marks the first line prize closed.
        assertTrue(table.closed[0]);
    }

    /**
     * A coupon that comes while the balls are drawn, after 1 LINE is paid (here a copy of our
     * best), joins the grid with the balls drawn marked and counts for 2 LINES, as our best does.
     */
    @Test
    @Config(qualifiers = "large")
    public void couponComingMidDrawCatchesUp() throws Exception {
        tables.buyMillis = 500;
        tables.ballMillis = 300;
        tables.claimMillis = 500;
        BingoRoom room = enter(R.id.playBingo90Button);
        room.findViewById(R.id.buyCoupons2).performClick();
        assertTrue(until(() -> coupons(room).size() == 3));
        // Seven of the best coupon's numbers come first, enough for the first line to be paid with
        // balls to spare.
        Table table = first(7);
        TextView report = room.findViewById(R.id.bingoButton);
        assertTrue(until(() -> table.drawn.size() >= 7 && NetLib.correctReport() && report.isEnabled()));
        // Stops the draw so the new coupon is checked against a fixed set of drawn balls.
        tables.ballMillis = 600000;
        report.performClick();
        assertTrue(until(() -> report.getText().toString().equals("2 LINES")));
        // Anna's three coupons plus a copy of the first make four.
        List<int[]> ours = new ArrayList<>(table.find(anna).coupons);
        ours.add(ours.get(0));
        // The body holds the coupon count, then each coupon's length followed by its numbers as
        // single bytes.
        Body body = new Body().i32(4);
        for (int[] coupon : ours) {
            body.i32(coupon.length);
            for (int number : coupon) {
                body.u8(number);
            }
        }
        // Sends the coupons as table message 58 on anna's connection, as if the server had dealt
        // them mid-draw.
        host.server.findConnection(anna).send(Connection.TABLE, 58, body);
        assertTrue(until(() -> coupons(room).size() == 4));
        // Gives the room time to mark the drawn balls on the new coupon.
        host.run(300);
        // The fourth coupon is a copy of anna's best, so its numbers left must equal the server's
        // count for her.
        assertEquals(table.need(table.find(anna)), coupons(room).get(3).getRemaining());
    }
}
