/*
 * Checks the room's chat against the test server in two layouts. On normal screens a small chat
 * hides behind a button whose background marks unread lines. On large landscape screens a big chat
 * stays shown. Lines come from a second player's connection or are pushed straight down anna's
 * server connection. Each test reads them back as the last item of the chat list's adapter.
 */
package app.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import chat.ChatMessage;

import eu.zenlavio.bingohd.R;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Body;
import stubserver.Connection;

@RunWith(RobolectricTestRunner.class)
public class BaseChatFragmentTest {

    private Host host;

    @After
    public void close() {
        host.close();
    }

    /**
     * The adapter's last item, which the tests treat as the newest line.
     */
    private static ChatMessage last(ListView list) {
        return (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    /** Normal screens: a line while the small chat is hidden marks the chat button unread; it opens the chat, and a sent line comes back. */
    @Test
    public void smallChat() throws Exception {
        host = new Host();
        AtTable.Other bob = new AtTable.Other(host, "bob");
        bob.sit(AtTable.enter(host));
        host.run(1000);
        Activity room = host.top();
        View button = room.findViewById(R.id.chatButton);
        assertEquals(R.drawable.selector_btn_bar_chat_read, shadowOf(button.getBackground()).getCreatedFromResId());
        // A channel 1 message sent on bob's own connection; the asserts below show it reaching
        // anna's chat as bob's line.
        bob.send(1, 108, new Body().str("hello anna"));
        host.run(500);
        assertEquals(R.drawable.selector_btn_bar_chat_unread, shadowOf(button.getBackground()).getCreatedFromResId());

        button.performClick();
        host.run(1000);
        ListView list = room.findViewById(R.id.chatList);
        assertTrue(list.isShown());
        assertEquals("bob", last(list).nick);
        assertEquals("hello anna", last(list).content);
        assertEquals(R.drawable.selector_btn_bar_chat_read, shadowOf(button.getBackground()).getCreatedFromResId());

        EditText edit = room.findViewById(R.id.chatEditText);
        // The padded text comes back below as "hi bob", so the sent line is trimmed. After
        // sending, the small chat is hidden again.
        edit.setText(" hi bob ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.run(1500);
        assertEquals("anna", last(list).nick);
        assertEquals("hi bob", last(list).content);
        assertFalse(list.isShown());
    }

    /** Large screens: the big chat shows a SYSTEM line (18) when a player sits down, and sends and shows lines. */
    @Test
    @Config(qualifiers = "w1280dp-h1000dp-large-land")
    public void bigChat() throws Exception {
        host = new Host();
        new AtTable.Other(host, "bob").sit(AtTable.enter(host));
        host.run(1000);
        Activity room = host.top();
        ListView list = room.findViewById(R.id.chatList);
        assertEquals("SYSTEM", last(list).nick);
        assertEquals("bob sits down", last(list).content);

        EditText edit = room.findViewById(R.id.chatEdit);
        edit.setText("hi bob");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.run(1000);
        assertEquals("anna", last(list).nick);
        assertEquals("hi bob", last(list).content);
        assertTrue(list.isShown());
    }

    /** Which lines show by type and our admin level, and that 251 lines leave the newest 241. */
    @Test
    @Config(qualifiers = "w1280dp-h1000dp-large-land")
    public void linesShownAndKept() throws Exception {
        host = new Host();
        AtTable.enter(host);
        Connection anna = host.server.findConnection(host.server.accounts.find("anna"));
        ListView list = host.top().findViewById(R.id.chatList);
        int before = list.getCount();
        // As the asserts show, the body fields are sender, a kind, the text and a last field. Kind
        // 0 with last field 0 and kind 5 with last field -1 both stay out of the list.
        anna.send(1, 21, new Body().str("eve").i32(0).str("to admins only").i32(0));
        anna.send(1, 21, new Body().str("eve").i32(5).str("for admins").i32(-1));
        host.run(500);
        assertEquals(before, list.getCount());
        // Kind 5 shows once the last field is 1. Kind 6 shows with -1 and appears under the nick
        // ADMIN in red.
        anna.send(1, 21, new Body().str("eve").i32(5).str("for admins").i32(1));
        anna.send(1, 21, new Body().str("eve").i32(6).str("from the admin").i32(-1));
        host.run(500);
        assertEquals("for admins", ((ChatMessage) list.getAdapter().getItem(before)).content);
        assertEquals("ADMIN", last(list).nick);
        assertEquals(R.color.Red, last(list).color);

        for (int i = before + 2; i < 251; i++) {
            anna.send(1, 21, new Body().str("eve").i32(0).str("line " + i).i32(-1));
        }
        host.run(1500);
        assertEquals(241, list.getCount());
        assertEquals("line 250", last(list).content);
    }
}
