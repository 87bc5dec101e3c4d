/*
 * Exercises the player profile over the lobby against the test server and its ProfileUrls web
 * side. It covers own data and balance updates, and the friends list with detail, removal and
 * joining a friend's table. It also covers achievements, including a broken answer and newly
 * granted ones, avatar upload, settings, logout and account deletion. Each test gets a fresh Host
 * in start and closes it in stop. It registers accounts and fills web profiles first, then logs
 * anna in through profile(), which returns the view of PlayerProfileFragment's current instance.
 * device() adds a second login on a raw socket, and the remaining helpers find views, read text
 * and compare image colours loosely.
 */
package app.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.room.view.GameOptions;
import app.social.ui.PlayerProfileFragment;

import eu.zenlavio.androidlib.RequestCallback;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingo.game.BingoRoom;
import eu.zenlavio.bingo.game.LoginScreen;
import eu.zenlavio.bingohd.R;

import ganymede.achievements.PlayerInfoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import launcher.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import sound.SoundEffects;

import stubserver.Account;
import stubserver.Body;
import stubserver.Connection;
import stubserver.ProfileUrls;
import stubserver.Tables;

/** The profile's jobs, from the login through the lobby's profile overlay, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoFragmentTest {

    private Host host;
    /**
     * The server's web side for profiles: tests write profile data, answers, delays and grants
     * here before or while the app asks for them.
     */
    private ProfileUrls web;

    @Before
    public void start() throws IOException {
        host = new Host();
        web = ProfileUrls.of(host.server);
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Every account uses the password pw, which profile() and device() log in with. The returned
     * Account is the server's record, so later changes to its fields show in what the server
     * sends.
     */
    private Account account(String login) {
        return host.server.accounts.register(login, "pw", null);
    }

    /** Logs anna in; the profile shown over the lobby. */
    private View profile() throws IOException {
        // The 2 s run after login lets the profile's loads finish before the view is returned.
        host.launch();
        assertTrue(host.login("anna", "pw", false));
        host.run(2000);
        return PlayerProfileFragment.getCurrentInstance().getView();
    }

    /** The player logs in from another device. */
    private Socket device(String login) throws IOException {
        // Writes one login frame: a header of channel byte, 16-bit type and 32-bit body length,
        // then the body, the same layout AtTable.Other uses. Nothing reads from this socket, and
        // the caller closes it at the end of the test.
        String[] address = host.server.getGameAddress().split(":");
        Socket device = new Socket(address[0], Integer.parseInt(address[1]));
        byte[] body = new Body().i32(1).str("device").str("").i64(0).str(login).str("1").str("pw").bytes();
        OutputStream out = device.getOutputStream();
        out.write(new Body().u8(Connection.LOBBY).i16(Connection.LOGIN).i32(body.length).bytes());
        out.write(body);
        return device;
    }

    /**
     * Depth-first search for the first TextView whose text is exactly text, checking a view before
     * its children; null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int centre(View image) {
        // Assumes the image view holds a BitmapDrawable, and returns the colour of its centre
        // pixel.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Passes when the red, green and blue differences add up to under 40, ignoring alpha, which
     * allows for JPEG loss. For example, expected (255,0,0) against (248,12,6) gives 7+12+6 = 25
     * and passes.
     */
    private static boolean near(int expected, int colour) {
        return Math.abs(Color.red(expected) - Color.red(colour)) + Math.abs(Color.green(expected) - Color.green(colour))
                + Math.abs(Color.blue(expected) - Color.blue(colour)) < 40;
    }

    /**
     * A solid image of one colour at JPEG quality 95, used both as web photo bytes and as a picked
     * file.
     */
    private static byte[] jpeg(int colour, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void ownProfileShowsThePlayerAndFollowsTheServer() throws Exception {
        Account anna = account("anna");
        // vip and the web profile fields are set before login, so the first load of the profile
        // already carries them.
        anna.vip = true;
        ProfileUrls.Profile data = web.profile(anna);
        data.gamesCompleted = 12;
        data.level = 3;
        data.photo = jpeg(Color.RED, 40, 40);
        View view = profile();
        assertEquals("anna", text(view, R.id.name_text_top));
        // Nothing in this test sets the balance before this assert, so this is the amount the
        // account has after registration.
        assertEquals("$10,000", text(view, R.id.player_name_text));
        View card = view.findViewById(R.id.player_info_panel);
        assertEquals("3", text(card, R.id.rowLevel));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rowVip).getVisibility());
        assertEquals("12", text(view, R.id.gamesPlayed));
        assertTrue(near(Color.RED, centre(view.findViewById(R.id.avatar_image))));

        // Changing the server's record and pushing it with sendPlayer must update the shown
        // balance without a new login.
        anna.balance = 2500;
        host.server.sendPlayer(host.server.findConnection(anna));
        host.run(500);
        assertEquals("$2,500", text(view, R.id.player_name_text));
    }

    @Test
    public void friendsListOnlineFirstShowDetailRemoveAndJoin() throws Exception {
        Account anna = account("anna");
        Account bob = account("bob");
        Account carl = account("carl");
        // carl is added before bob, so bob at the top of the list below follows from his being
        // online through device, not from the order added.
        anna.friends.add(carl.id);
        anna.friends.add(bob.id);
        // With a hundred extra friends anna has 102. The count shows all of them, while the list
        // holds 100 rows.
        for (int i = 0; i < 100; i++) {
            anna.friends.add(account("p" + i).id);
        }
        bob.friends.add(anna.id);
        bob.tableId = 5;
        bob.roomId = 1;
        bob.tableTitle = "Table 5";
        web.profile(bob).gamesCompleted = 7;
        Socket bobsDevice = device("bob");

        View view = profile();
        host.run(1000);
        assertEquals("(102)", text(view.findViewById(R.id.loading_panel_a), R.id.friend_count));
        ViewGroup list = view.findViewById(R.id.friend_list);
        assertEquals(100, list.getChildCount());
        View detail = view.findViewById(R.id.friend_detail_panel);

        // Row 1 is carl, who has no device logged in; his detail has no invite button.
        list.getChildAt(1).findViewById(R.id.friend_image).performClick();
        host.run(500);
        assertEquals("carl", text(detail, R.id.friend_name_text));
        assertEquals(View.GONE, detail.findViewById(R.id.invite_button).getVisibility());
        detail.findViewById(R.id.friend_remove_button).performClick();
        host.run(300);
        // Removal goes through a confirm dialog. Yes removes carl on the server and lowers the
        // count to 101.
        host.dialog().findViewById(ResourceIds.confirmYesButton).performClick();
        host.run(1000);
        assertFalse(anna.friends.contains(carl.id));
        assertEquals("(101)", text(view.findViewById(R.id.loading_panel_a), R.id.friend_count));

        list.getChildAt(0).findViewById(R.id.friend_image).performClick();
        host.run(500);
        assertEquals("bob", text(detail, R.id.friend_name_text));
        assertEquals("7", text(detail, R.id.ALfriendGamesPlayed));
        // bob is online with a table set on his account, so invite takes anna into the room.
        detail.findViewById(R.id.invite_button).performClick();
        assertTrue(host.runUntil(BingoRoom.class, 5000));
        bobsDevice.close();
    }

    @Test
    public void achievementsShowTheOwnedOnesWithImagesDetailAndNewOnes() throws Exception {
        Account anna = account("anna");
        // 2 is no achievement this client shows
        web.profile(anna).achievements.addAll(List.of(1, 13, 2));
        View view = profile();
        ViewGroup list = view.findViewById(R.id.achievement_list);
        // Of 1, 13 and 2, only the first two are shown, so both the count and the list are 2.
        assertEquals("(2)", text(view.findViewById(R.id.loading_panel_b), R.id.achievement_count));
        assertEquals(2, list.getChildCount());
        // The first achievement's centre must be within the near tolerance of rgb(255,200,0).
        assertTrue(near(Color.rgb(255, 200, 0), centre(list.getChildAt(0))));

        list.getChildAt(1).performClick();
        host.run(500);
        View detail = view.findViewById(R.id.achievement_detail_panel);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("Regular", text(detail, R.id.achievement_title));
        assertEquals("Play ten rounds", text(detail, R.id.achievement_description));

        // Granting 112 on the web side while the profile is open must add a third entry after a
        // short run, with no reload by the test.
        web.grant(anna, 112);
        host.run(1000);
        assertEquals(3, list.getChildCount());
    }

    /** The player's achievements in an indented answer; a broken answer fails, and the next ask (a new one granted) loads them all. */
    @Test
    public void achievementsAfterABrokenAnswerAndIndented() throws Exception {
        Account anna = account("anna");
        // The answer during login lacks its closing tag, so the first load fails.
        web.playerAchievementsAnswer = "<player><achievementid>1</achievementid>";
        View view = profile();
        // The next answer is indented over several lines and lists three achievements; the grant
        // below leads the app to ask again and receive it.
        web.playerAchievementsAnswer = "<player player_id=\"" + anna.id + "\">\n  <achievementid>1</achievementid>\n"
                + "  <achievementid>13</achievementid>\n  <achievementid>112</achievementid>\n</player>\n";
        // 1: an unlock not granted in another test (a code is taken once a process)
        web.grant(anna, 1);
        host.run(1000);
        assertEquals("(3)", text(view.findViewById(R.id.loading_panel_b), R.id.achievement_count));
        assertEquals(3, ((ViewGroup) view.findViewById(R.id.achievement_list)).getChildCount());
    }

    /**
     * The web API's players down at login: an avatar picked then is still uploaded; once it is
     * back, a friend's info and, at the next login, the own info load when asked again.
     */
    @Test
    public void playerInfoAskedAgainAfterTheWebApiWasDown() throws Exception {
        Account anna = account("anna");
        Account bob = account("bob");
        anna.friends.add(bob.id);
        web.profile(anna).gamesCompleted = 12;
        // The players part of the web API is down during login. profile() must still complete, and
        // the avatar pick must still upload.
        web.playersDown = true;
        View view = profile();
        // The image permission is granted before pick opens the device's picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pick(view, jpeg(Color.BLUE, 40, 40));
        assertTrue(web.profile(anna).photo != null);

        web.playersDown = false;
        // A one-element array, so the anonymous callback can record success.
        boolean[] loaded = { false };
        PlayerInfoManager.getInstance().load(bob.id, new RequestCallback() {
            public void onSuccess() {
                loaded[0] = true;
            }

            public void onFailure() {
            }
        });
        host.run(1000);
        assertTrue(loaded[0]);

        // Opens the panel with the logout button, then logs out so that the next login loads the
        // own info again.
        view.findViewById(R.id.ALplayerInfo).performClick();
        host.run(500);
        view.findViewById(R.id.logoutBtn).performClick();
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        assertTrue(host.enterLobby("anna", "pw", false));
        host.run(2000);
        // The 12 games set before the outage now show, so the own info was asked for again at this
        // login.
        assertEquals("12", text(PlayerProfileFragment.getCurrentInstance().getView(), R.id.gamesPlayed));
    }

    /** The bonus notice answered only after the player has left the lobby: the login screen stays, with no notice. */
    @Test
    public void bonusNoticeAnsweredAfterTheLobbyClosed() throws Exception {
        Account anna = account("anna");
        // The translations answer is held for 3 s. It therefore arrives only after the kick below
        // has taken anna back to the login screen, and the extra 3 s run lets it arrive.
        web.translationsDelay = 3000;
        host.launch();
        assertTrue(host.enterLobby("anna", "pw", false));
        host.run(1000);
        host.server.findConnection(anna).kick("Connection lost");
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(3000);
        assertTrue(host.top() instanceof LoginScreen);
    }

    /** A tap on a friend and on an achievement in the bar's strips shows its details on screen; close hides them. */
    @Test
    public void barStripsOpenTheirDetails() throws Exception {
        Account anna = account("anna");
        anna.friends.add(account("bob").id);
        web.profile(anna).achievements.add(13);
        View view = profile();
        // Each row holds a strip, its detail panel and that panel's close button. A friend row is
        // tapped on its image, an achievement row on the row itself.
        int[][] strips = { { R.id.friend_list_alt, R.id.friend_detail_panel, R.id.friend_close_button },
            { R.id.achievement_list_alt, R.id.achievement_detail_panel, R.id.achievement_close_button } };
        for (int[] strip : strips) {
            View row = ((ViewGroup) view.findViewById(strip[0])).getChildAt(0);
            View tap = row.findViewById(R.id.friend_image) != null ? row.findViewById(R.id.friend_image) : row;
            assertTrue(tap.isShown());
            tap.performClick();
            host.run(1000);
            View detail = view.findViewById(strip[1]);
            // Being shown is not enough: getGlobalVisibleRect also needs some of the panel to be
            // on screen.
            assertTrue(detail.isShown() && detail.getGlobalVisibleRect(new Rect()));
            detail.findViewById(strip[2]).performClick();
            host.run(1000);
            assertFalse(detail.isShown());
        }
    }

    @Test
    public void settingsKeepTheOptionsLinkOutAndLogOut() throws Exception {
        account("anna");
        View view = profile();
        view.findViewById(R.id.ALplayerInfo).performClick();
        host.run(500);
        int[] boxes = { R.id.autoPurchase, R.id.autoHideChat, R.id.sortPlayers, R.id.lector };
        String[] keys = { "autoPurchase", "autoHideChat", "sortPlayers", "lector" };
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = view.findViewById(boxes[i]);
            box.performClick();
            // The default passed to getBoolean is the opposite of the box, so a key that was never
            // written fails the assert.
            assertEquals(box.isChecked(), RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(keys[i], !box.isChecked()));
        }
        // The first press turns sound effects off and sets appMute; the second turns them back on.
        view.findViewById(R.id.settings_button).performClick();
        assertFalse(SoundEffects.getInstance().isEnabled());
        assertTrue(GameOptions.getInstance().getOption("appMute"));
        view.findViewById(R.id.settings_button).performClick();
        assertTrue(SoundEffects.getInstance().isEnabled());

        Activity lobby = host.top();
        view.findViewById(R.id.contactBtn).performClick();
        // getNextStartedActivity returns the started intents in order, so the contact mail must
        // come before the share intent.
        Intent mail = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        view.findViewById(R.id.shareAppBtn).performClick();
        // The share intent is wrapped as EXTRA_INTENT of the started one. Its text must end with
        // id= and the package name.
        Intent share = shadowOf(lobby).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + lobby.getPackageName()));

        view.findViewById(R.id.logoutBtn).performClick();
        assertTrue(host.runUntil(LoginScreen.class, 5000));
    }

    @Test
    public void deleteAccountAsksThenDeletesAndLogsOut() throws Exception {
        account("anna");
        View view = profile();
        view.findViewById(R.id.ALplayerInfo).performClick();
        host.run(500);
        // The first try is answered No and the account stays. The second, answered Yes, removes it
        // and returns to the login screen.
        view.findViewById(R.id.deleteAccountBtn).performClick();
        host.run(300);
        Dialog dialog = host.dialog();
        assertEquals("No", text(dialog.getWindow().getDecorView(), ResourceIds.confirmNoButton));
        dialog.findViewById(ResourceIds.confirmNoButton).performClick();
        host.run(1000);
        assertTrue(host.server.accounts.find("anna") != null);

        view.findViewById(R.id.deleteAccountBtn).performClick();
        host.run(300);
        assertEquals("Yes", text(host.dialog().getWindow().getDecorView(), ResourceIds.confirmYesButton));
        host.dialog().findViewById(ResourceIds.confirmYesButton).performClick();
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        assertNull(host.server.accounts.find("anna"));
    }

    /** Taps the own avatar and picks an image of these bytes in the device's picker. */
    private void pick(View view, byte[] image) {
        Activity lobby = host.top();
        // The Uri only serves as a key: the shadow content resolver hands out these bytes for it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        view.findViewById(R.id.friend_avatar).performClick();
        // peek leaves the intent in place, and receiveResult delivers the result to that same
        // intent.
        Intent pick = shadowOf(lobby).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(lobby.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(lobby).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The 3 s run lets decoding, upload and the avatar update finish.
        host.run(3000);
    }

    @Test
    public void avatarIsPickedSquaredUploadedAndShownOrItsFailureTold() throws Exception {
        Account anna = account("anna");
        View view = profile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pick(view, jpeg(Color.BLUE, 60, 40));
        Bitmap stored = BitmapFactory.decodeByteArray(web.profile(anna).photo, 0, web.profile(anna).photo.length);
        // A 60×40 picture is stored as 40×40: squared to its shorter side before upload.
        assertEquals(40, stored.getWidth());
        assertEquals(40, stored.getHeight());
        assertTrue(near(Color.BLUE, centre(view.findViewById(R.id.avatar_image))));

        // Bytes that are not an image give a toast. After the account is removed on the server,
        // the next upload is refused with "No such player".
        pick(view, "not an image".getBytes());
        assertEquals("This file is not an image.", ShadowToast.getTextOfLatestToast());
        host.server.accounts.remove(anna);
        pick(view, jpeg(Color.GREEN, 60, 40));
        assertEquals("No such player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "large")
    public void bonusesGalleryCount() throws Exception {
        Account anna = account("anna");
        anna.bonuses = 4;
        View view = profile();
        ViewGroup buttons = view.findViewById(R.id.leftPanel);
        // The bonuses button is taken as the last child of the left panel; on this large layout
        // its text is the bonus count.
        TextView bonusesButton = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("4", bonusesButton.getText().toString());
        bonusesButton.performClick();
        host.run(500);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ALExtraWindow).getVisibility());
        // The gallery's first item is itself a view, and its number field repeats the count of 4.
        assertEquals("4", text((View) ((android.widget.Adapter) ((android.widget.AdapterView<?>) view.findViewById(R.id.bonusGallery)).getAdapter()).getItem(0), R.id.bonusesNumber));
    }

    @Test
    public void playerInfoFromTheRoomsGrid() throws Exception {
        Account anna = account("anna");
        Account bob = account("bob");
        web.profile(bob).gamesCompleted = 1234;
        Socket bobsDevice = device("bob");
        profile();
        host.top().findViewById(R.id.playBingo75Button).performClick();
        host.run(300);
        host.dialog().findViewById(R.id.playRequestPlay).performClick();
        assertTrue(host.runUntil(BingoRoom.class, 10000));
        Tables tables = Tables.of(host.server);
        // The server seats bob at anna's table directly, not through a request from his device.
        tables.seat(host.server.findConnection(bob), tables.tableOf(anna));
        host.run(1500);

        View tile = find(host.top().getWindow().getDecorView(), "bob");
        // The nick text itself has no click listener, so the loop climbs to the nearest ancestor
        // that has one, the tile.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        host.run(500);
        // The game count is shown with a thousands separator.
        assertEquals("bob\nGames played 1,234", text(host.dialog().getWindow().getDecorView(), ResourceIds.messageText));
        bobsDevice.close();
    }
}
