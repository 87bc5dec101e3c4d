package app.bingo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.wire.PingMessage;
import app.wire.StringMessage;

import eu.zenlavio.androidlib.GanymedeActivity;

import java.util.ArrayList;
import java.util.List;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Body;
import stubserver.Connection;

@RunWith(RobolectricTestRunner.class)
public class WireDeliveryTest {

    /** The current activity: records what the handlers announce. */
    public static class Recorder extends GanymedeActivity {
        static final List<Integer> announced = new ArrayList<>();

        @Override
        public void onNetworkStateChanged(boolean available) {
        }

        @Override
        public void onSessionStateChanged(int stage) {
            announced.add(stage);
        }
    }

    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    private static Body header(int userId) {
        return new Body().i32(userId).str("anna").str("token").i32(-1).i32(0);
    }

    private static Body stamp(Body body) {
        return body.i64(100).i64(5000).i32(1).i32(7).i32(0).i32(0).bool(true).bool(false).bool(false).i32(1).i32(3);
    }

    private static Body config(Body body) {
        return body.i32(5).i32(1).i32(0).i64(10).i64(100).i32(1).i32(1).i32(7).str("anna");
    }

    /**
     * Every type that createMessage knows, sent by the stand-in with a valid body on its channel,
     * reaches its handler, and those that the handler passes on reach the current activity, in
     * order; a type it does not know is dropped and the next frame still arrives.
     */
    @Test
    public void everyKnownTypeArrives() throws Exception {
        host = new Host();
        int id = host.server.accounts.register("anna", "secret1", null).id;
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        host.top().startActivity(new Intent(host.top(), Recorder.class));
        host.run(500);
        Connection connection = host.server.getConnections().get(0);
        connection.tableId = 5;
        connection.sendState();
        Recorder.announced.clear();
        Body coupon = new Body().i32(1).i32(24);
        for (int n = 1; n <= 24; n++) {
            coupon.u8(n);
        }
        Object[][] frames = {
            // channel, type, body; types 2, 5, 13, 24, 71 and 73 are kept or applied, not announced
            { 0, 2, new Body() }, { 0, 5, new Body().i32(1).i32(0) }, { 0, 13, new Body() },
            { 0, 14, new Body().str("bye") }, { 0, 15, new Body().str("refused") },
            { 0, 16, new Body() }, { 0, 19, new Body().i32(0).str("note").i32(0) },
            { 0, 24, header(id) }, { 0, 99, new Body().i32(1) },
            { 0, 25, header(id).i64(500).i64(1).i64(2).i64(3).i32(0).i32(1) }, { 0, 29, new Body() },
            { 0, 30, header(id).str("hall").i32(1).i32(2).i16(3).i16(4).i64(9).i32(0) },
            { 0, 43, new Body().i32(1).i32(0).i64(0).i32(1).i32(1001) }, { 0, 46, new Body() },
            { 0, 62, new Body().i32(777).i32(2018).str("7") },
            { 0, 64, new Body().i32(1001).i32(5).i32(1).str("Table 5") },
            { 0, 65, new Body().i32(1).i32(1001).i32(5).i32(1).str("Table 5").i32(0) },
            { 0, 66, new Body().i32(1001) }, { 0, 71, new Body().bool(false).i64(0).i64(0) },
            { 0, 72, config(new Body().i32(1)) },
            { 0, 75, new Body().i32(2).i32(0).i64(1).i32(2).i32(1).i32(1).i64(5).i32(2).i32(1) },
            { 0, 76, new Body().i32(1).str("bingo_baloon").i32(3) },
            { 0, 84, new Body().str("reincarnation").i64(0).str("250,x") },
            { 1, 18, new Body().i64(1).str("Table 5") }, { 1, 20, new Body().str("start").i32(30).i32(0) },
            { 1, 21, new Body().str("anna").i32(0).str("hi").i32(0) },
            { 1, 36, new Body().i32(5).str("Table 5").i32(0).i32(4).i64(10) },
            { 1, 37, new Body().i32(5).str("Table 5").i32(0) },
            { 1, 50, stamp(new Body().i32(0).i32(1).i32(0x1F)).i32(0).i32(0) },
            { 1, 51, stamp(new Body()) }, { 1, 52, new Body().i32(0).i32(1).i32(1 << 8) },
            { 1, 58, coupon }, { 1, 59, new Body().i32(2).u8(7).u8(22) },
            { 1, 60, config(new Body()) }, { 1, 62, new Body().i32(778).i32(0).str("") },
            { 1, 73, new Body().i32(1).i32(1).i32(7).i32(0).i32(0) },
            { 1, 74, new Body().i32(0).i32(1).u8(1) },
            { 1, 77, new Body().i32(1).i32(1).i32(1).i32(20).i32(0).i32(3).i32(0) },
            { 1, 85, new Body().i32(1).i32(0) },
        };
        List<Integer> expected = new ArrayList<>();
        for (Object[] frame : frames) {
            connection.send((Integer) frame[0], (Integer) frame[1], (Body) frame[2]);
            if (!List.of(2, 5, 13, 24, 71, 73, 99).contains(frame[1])) {
                expected.add((Integer) frame[1]);
            }
        }
        for (int i = 0; i < 100 && Recorder.announced.size() < expected.size(); i++) {
            host.run(50);
        }
        assertEquals(expected, Recorder.announced);
        assertNotNull(BingoTableHandler.getInstance().roundState);
    }

    /**
     * What reaches a handler while no screen is resumed waits for the next screen; an error
     * (10001) drops what waits and still arrives.
     */
    @Test
    public void heldWhileNoScreenIsResumed() throws Exception {
        host = new Host();
        host.server.accounts.register("anna", "secret1", null);
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        host.top().startActivity(new Intent(host.top(), Recorder.class));
        host.run(500);
        Recorder.announced.clear();
        host.home();
        LobbyHandler.getInstance().send(new PingMessage(null));
        host.run(200);
        assertEquals(List.of(), Recorder.announced);
        host.reopen();
        host.run(200);
        assertEquals(List.of(16), Recorder.announced);

        host.home();
        LobbyHandler.getInstance().send(new PingMessage(null));
        LobbyHandler.getInstance().send(new StringMessage("broken"));
        host.run(200);
        host.reopen();
        host.run(200);
        assertEquals(List.of(16, 10001), Recorder.announced);
    }
}
