package eu.zenlavio.bingo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.social.ui.PlayerProfileFragment;

import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingohd.R;

import java.io.OutputStream;
import java.net.Socket;

import launcher.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Account;
import stubserver.Body;
import stubserver.Connection;
import stubserver.ProfileUrls;
import stubserver.Stake;
import stubserver.Table;
import stubserver.Tables;

/** The lobby's jobs, from the launcher through login, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class VirtualLobbyTest {

    private Host host;
    private Account anna;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void toLobby() throws Exception {
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        host.run(1000);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String dialogText(int id) {
        return host.dialog() == null ? null : text(host.dialog().getWindow().getDecorView(), id);
    }

    private void touchEnd(View bar) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() - 1, 1, 0));
        host.run(300);
    }

    /** Stakes of 100, 1000, 5000 and 10000 (one per quick play tier) for both types. */
    private void tieredStakes() {
        host.server.stakes.clear();
        for (long stake : new long[] { 100, 1000, 5000, 10000 }) {
            host.server.stakes.add(new Stake(0, stake, 2, 0));
            host.server.stakes.add(new Stake(1, stake, 2, 0));
        }
        anna.balance = 250000;
    }

    private void click(int id) {
        host.dialog().findViewById(id).performClick();
        host.run(300);
    }

    /** Job 1: each type's stake (the highest whose key x 200 fits the balance) and tables; the bar moves it; 75 refreshes. */
    @Test
    @Config(qualifiers = "large")
    public void seeTheStakes() throws Exception {
        anna.balance = 1500;
        for (Stake stake : host.server.stakes) {
            stake.tableCount = stake.kind;
        }
        toLobby();
        View lobby = host.top().getWindow().getDecorView();
        assertEquals("5", text(lobby, R.id.leftStakes));
        assertEquals("Tables: 1", text(lobby, R.id.leftTablesLabel));
        assertEquals("Tables: 2", text(lobby, R.id.rightTablesLabel));

        touchEnd(lobby.findViewById(R.id.leftMoveStake));
        assertEquals("50", text(lobby, R.id.leftStakes));

        host.server.stakes.get(3).pendingTables = 0;
        host.server.stakes.get(5).tableCount = 0;
        host.server.stakes.get(5).pendingTables = 0;
        host.server.sendStakes(host.server.findConnection(anna));
        host.run(500);
        assertEquals("Tables: 0", text(lobby, R.id.leftTablesLabel));
        assertFalse(lobby.findViewById(R.id.playBingo75Button).isEnabled());
        assertEquals("5", text(lobby, R.id.rightStakes));
        assertEquals("Tables: 0", text(lobby, R.id.rightTablesLabel));
        assertFalse(lobby.findViewById(R.id.playBingo90Button).isEnabled());
    }

    /** Job 1: the bar's end selects the last of 21 stakes (25 units a stake); a type of one stake has its bar too. */
    @Test
    @Config(qualifiers = "large")
    public void stakeBarEnds() throws Exception {
        host.server.stakes.clear();
        for (int stake = 1; stake <= 21; stake++) {
            host.server.stakes.add(new Stake(0, stake, 2, 0));
        }
        host.server.stakes.add(new Stake(1, 5, 2, 0));
        anna.balance = 0;
        toLobby();
        View lobby = host.top().getWindow().getDecorView();
        assertEquals("1", text(lobby, R.id.leftStakes));
        touchEnd(lobby.findViewById(R.id.leftMoveStake));
        assertEquals("21", text(lobby, R.id.leftStakes));
        touchEnd(lobby.findViewById(R.id.rightMoveStake));
        assertEquals("5", text(lobby, R.id.rightStakes));
    }

    /** Job 2 (large): a play button quick plays its type at the selected stake; the room opens. */
    @Test
    @Config(qualifiers = "large")
    public void quickPlay() throws Exception {
        tieredStakes();
        toLobby();
        host.top().findViewById(R.id.playBingo75Button).performClick();
        assertTrue(host.runUntil(BingoRoom.class, 10000));
        Table table = Tables.of(host.server).tableOf(anna);
        assertEquals(0, table.kind);
        assertEquals(1000, table.price);
    }

    /** Job 2 (normal): the play request shows the stake, its bar moves it, Play quick plays at it. */
    @Test
    public void quickPlayRequest() throws Exception {
        tieredStakes();
        toLobby();
        // tapped on the screen, as a person would: the player panel over the top leaves it free
        View button = host.top().findViewById(R.id.playBingo90Button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        View screen = host.top().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        host.run(300);
        assertEquals("1,000", dialogText(R.id.playRequestStake));
        touchEnd(host.dialog().findViewById(R.id.playRequestStakeBar));
        assertEquals("10,000", dialogText(R.id.playRequestStake));
        click(R.id.playRequestPlay);
        assertTrue(host.runUntil(BingoRoom.class, 10000));
        Table table = Tables.of(host.server).tableOf(anna);
        assertEquals(1, table.kind);
        assertEquals(10000, table.price);
    }

    private void playRoom() {
        host.top().findViewById(R.id.playBingo75Button).performClick();
        host.run(300);
        click(R.id.playRequestPlay);
        assertTrue(host.runUntil(BingoRoom.class, 10000));
        host.run(1000);
    }

    /** Back from the room (request 2): -1 with GDConnectionInfo shows it, 1 logs out (2, closing the lobby too: resumeAGame). */
    @Test
    public void backFromTheRoom() throws Exception {
        toLobby();
        playRoom();
        Connection connection = host.server.findConnection(anna);
        Tables.of(host.server).leave(connection);
        connection.dialog(Connection.TABLE, 0x80, "This table closes");
        assertTrue(host.runUntil(VirtualLobby.class, 3000));
        host.run(300);
        assertEquals("This table closes", dialogText(ResourceIds.messageText));
        click(ResourceIds.messageButton);

        playRoom();
        host.top().findViewById(R.id.logoutBtn).performClick();
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(500);
        assertNull(host.server.findConnection(anna));
    }

    /** Ends the session from the server side (the seat stays) and logs in again. */
    private void reconnect() throws Exception {
        host.server.findConnection(anna).kick("Connection lost");
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(300);
        click(ResourceIds.messageButton);
        assertTrue(host.login("anna", "secret1", false));
        host.run(500);
        assertEquals("You still have a seat at a table. Return to your game?", dialogText(ResourceIds.confirmText));
    }

    /** Job 3: back with a seat still held, Yes returns to that table (110, 29) and No gives it up. */
    @Test
    public void resumeAGame() throws Exception {
        Tables tables = Tables.of(host.server);
        // the seat of a player gone is kept until the buying stage ends
        tables.buyMillis = 60000;
        toLobby();
        playRoom();
        Table table = tables.tableOf(anna);
        reconnect();
        click(ResourceIds.confirmYesButton);
        assertTrue(host.runUntil(BingoRoom.class, 10000));
        assertEquals(host.server.findConnection(anna), table.find(anna).connection);

        reconnect();
        click(ResourceIds.confirmNoButton);
        host.run(500);
        assertNull(tables.tableOf(anna));
        assertTrue(host.top() instanceof VirtualLobby);
    }

    /** Job 4: from the profile's friend detail, the player joins the friend's table and the room opens. */
    @Test
    public void joinAFriend() throws Exception {
        Account bob = host.server.accounts.register("bob", "pw", null);
        anna.friends.add(bob.id);
        bob.friends.add(anna.id);
        // bob logs in on his device and quick plays 90-ball
        String[] address = host.server.getGameAddress().split(":");
        try (Socket device = new Socket(address[0], Integer.parseInt(address[1]))) {
            OutputStream out = device.getOutputStream();
            byte[] login = new Body().i32(1).str("device").str("").i64(0).str("bob").str("1").str("pw").bytes();
            out.write(new Body().u8(Connection.LOBBY).i16(Connection.LOGIN).i32(login.length).bytes());
            out.write(login);
            out.write(new Body().u8(Connection.LOBBY).i16(Tables.QUICK_START).i32(8).i32(0).i32(0x4006).bytes());
            Tables tables = Tables.of(host.server);
            for (int i = 0; i < 50 && tables.tableOf(bob) == null; i++) {
                Thread.sleep(100);
            }
            toLobby();
            View profile = PlayerProfileFragment.getCurrentInstance().getView();
            ((ViewGroup) profile.findViewById(R.id.friend_list)).getChildAt(0).findViewById(R.id.friend_image).performClick();
            host.run(500);
            profile.findViewById(R.id.invite_button).performClick();
            assertTrue(host.runUntil(BingoRoom.class, 10000));
            host.run(500);
            assertEquals(tables.tableOf(bob), tables.tableOf(anna));
            assertNotNull(tables.tableOf(bob).find(anna));
        }
    }

    /** Job 5: a server dialog shows its text; with bit 0x80 it closes the lobby and the login screen shows the text. */
    @Test
    public void serverDialogs() throws Exception {
        toLobby();
        Connection connection = host.server.findConnection(anna);
        connection.dialog(Connection.LOBBY, 0, "Hello there");
        host.run(500);
        assertEquals("Hello there", dialogText(ResourceIds.messageText));
        click(ResourceIds.messageButton);
        assertTrue(host.top() instanceof VirtualLobby);

        connection.dialog(Connection.LOBBY, 0x80, "Closed for the night");
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(300);
        assertEquals("Closed for the night", dialogText(ResourceIds.messageText));
    }

    /** Job 5: a session ended by the server (14) or by a maintenance (71, then 10001) returns to the login screen. */
    @Test
    public void sessionEnds() throws Exception {
        toLobby();
        host.server.findConnection(anna).kick("You logged in on another device");
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(300);
        assertEquals("You logged in on another device", dialogText(ResourceIds.messageText));
        click(ResourceIds.messageButton);

        assertTrue(host.login("anna", "secret1", false));
        host.run(500);
        long now = System.currentTimeMillis() / 1000;
        host.server.setMaintenance(true, now - 10, now + 3600);
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(300);
        assertTrue(dialogText(ResourceIds.messageText).contains("maintenance"));
    }

    /** Job 5: 84 "reincarnation" shows the gift at most every 10 minutes; a timed 84 shows the promotions banner once. */
    @Test
    public void launchMessages() throws Exception {
        toLobby();
        Connection connection = host.server.findConnection(anna);
        connection.send(Connection.LOBBY, 84, new Body().str("reincarnation").i64(0).str("250,x"));
        host.run(500);
        assertEquals("Welcome back! You have received $250.", dialogText(ResourceIds.messageText));
        click(ResourceIds.messageButton);

        connection.send(Connection.LOBBY, 84, new Body().str("reincarnation").i64(0).str("300"));
        host.run(500);
        assertNull(host.dialog());

        connection.send(Connection.LOBBY, 84, new Body().str("bonus").i64(System.currentTimeMillis() / 1000 + 3600).str("500"));
        host.run(1000);
        // without a banner from the web API the launch dialog closes at once
        assertNotNull(host.dialog().findViewById(ResourceIds.launchBanner));
    }

    /** Job 5: promotions answered with an error page in place of their JSON: the launch promotion shows no banner and closes. */
    @Test
    public void launchWithoutPromotions() throws Exception {
        host.server.promotionsDown = true;
        toLobby();
        host.run(1000);
        host.server.findConnection(anna).send(Connection.LOBBY, 84, new Body().str("bonus").i64(System.currentTimeMillis() / 1000 + 3600).str("500"));
        host.run(1000);
        assertTrue(host.dialog() == null || host.dialog().findViewById(ResourceIds.launchBanner) == null);
    }

    /** Job 5: an achievement the server grants (62) shows in the paged dialog. */
    @Test
    public void achievementUnlocked() throws Exception {
        toLobby();
        host.run(1000);
        ProfileUrls.of(host.server).grant(anna, 13);
        host.run(1000);
        assertEquals("Regular", dialogText(ResourceIds.pagedTitle));
        assertEquals("Play ten rounds", dialogText(ResourceIds.pagedDescription));
    }

    /** Job 6: back asks "exit?"; Yes logs out to the login screen. */
    @Test
    public void leave() throws Exception {
        toLobby();
        host.top().onBackPressed();
        host.run(300);
        assertEquals("Are you sure you want to exit?", dialogText(ResourceIds.confirmText));
        click(ResourceIds.confirmYesButton);
        assertTrue(host.runUntil(LoginScreen.class, 2000));
        host.run(500);
        assertNull(host.server.findConnection(anna));
    }
}
