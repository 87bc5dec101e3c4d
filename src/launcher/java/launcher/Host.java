package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.LobbyHandler;
import app.session.GameSession;

import billing.BillingManager;

import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingo.game.LoginScreen;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingo.game.VirtualLobby;
import eu.zenlavio.bingohd.R;
import eu.zenlavio.bingo.game.InitSplashScreen;

import com.android.billingclient.api.Store;
import com.nineoldandroids.animation.ValueAnimator;

import app.social.ui.PlayerProfileFragment;
import app.ui.game.PlayerInfoFragment;

import ganymede.achievements.AchievementsLoader;
import ganymede.achievements.PlayerAchievements;
import ganymede.achievements.PlayerInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopUrls;
import stubserver.StubServer;

import translation.TranslationDialog;

/**
 * The host's part of running the program on Robolectric, for the launcher and the tests: starts
 * the stand-in servers on free loopback ports and points the app's address settings at them,
 * launches the launcher activity, starts each activity that the app starts (handing results back
 * to the one that asked), runs the main looper in step with real time, and saves a PNG of a
 * screen. Everything else runs through the app's own classes.
 */
public class Host {

    /** One started activity, with what it needs to hand its result back. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean paused;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        void pause() {
            if (!paused) {
                controller.pause();
                paused = true;
            }
        }

        void stop() {
            pause();
            if (!stopped) {
                controller.stop();
                stopped = true;
            }
        }

        void destroy() {
            stop();
            controller.destroy();
        }
    }

    private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public final StubServer server;
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private int screenCount = 0;

    public Host() throws IOException {
        // What a new process would hold: no session and no activity of an earlier run, the native
        // library's listeners not suspended, and no animation left running (the looper that ran
        // them has been cleared).
        GameSession.getInstance().clear();
        MessageQueueHandler.setActivity(null);
        NetLib.resumeListeners();
        ValueAnimator.clearAllAnimations();
        // nor game messages: the lobby and table handlers' state, held messages, a pending room
        LobbyHandler.getInstance().reset();
        LobbyHandler.getInstance().clearCache();
        LobbyHandler.getInstance().needsRefresh = false;
        try {
            // the lobby's web info (banners) loads again with the first ping of the new run
            Field tick = LobbyHandler.class.getDeclaredField("lastTickMillis");
            tick.setAccessible(true);
            tick.setLong(LobbyHandler.getInstance(), 0L);
            // nor a billing client, nor a connection whose store answer went with the cleared looper
            for (String name : new String[] { "billingClient", "connecting", "connected" }) {
                Field billing = BillingManager.class.getDeclaredField(name);
                billing.setAccessible(true);
                billing.set(BillingManager.INSTANCE, billing.getType() == boolean.class ? Boolean.FALSE : null);
            }
            Field pending = BillingManager.class.getDeclaredField("pendingTasks");
            pending.setAccessible(true);
            ((Set<?>) pending.get(BillingManager.INSTANCE)).clear();
            // nor the bonus notice, asked for and shown once a process
            for (String name : new String[] { "translationsRequested", "infoDialogShown", "translationText" }) {
                Field notice = PlayerInfoFragment.class.getDeclaredField(name);
                notice.setAccessible(true);
                notice.set(null, notice.getType() == boolean.class ? Boolean.FALSE : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BingoTableHandler.getInstance().resetTable(true);
        BingoTableHandler.getInstance().clearCache();
        // nor the profile screen, players and achievements of an earlier run (the stand-in's ids repeat)
        for (Class<?> cache : new Class<?>[] { PlayerInfoManager.class, PlayerAchievements.class, AchievementsLoader.class, PlayerProfileFragment.class }) {
            try {
                Field instance = cache.getDeclaredField(cache == PlayerProfileFragment.class ? "currentInstance" : "instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server = StubServer.start();
        // the device's store sells the web API's offers, at prices of the host's own
        Store.clear();
        try {
            JSONArray offers = new JSONObject(ShopUrls.OFFERS).getJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                long micros = offer.getLong("amount") * 990;
                Store.add(offer.getString("id"), String.format(Locale.US, "\u20ac%.2f", micros / 1e6), micros, "EUR", offer.getString("name"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        GameApiUrls.setBaseUrl(server.getApiBaseUrl());
        GameSession.setServerAddress(server.getGameAddress());
    }

    /** Launches the launcher activity as the device's home screen would. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), InitSplashScreen.class.getName());
        return start(intent, -1);
    }

    /** The activity on top, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The names of the activities shown so far, in order. */
    public List<String> shown() {
        return shown;
    }

    /**
     * Runs the main looper for the given real time, in steps, moving the looper's clock as far as
     * real time goes, so that the app's timers and its network threads keep the same pace; follows
     * the activities after each step.
     */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        do {
            long step = Math.min(20, Math.max(0, end - System.currentTimeMillis()));
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
        } while (System.currentTimeMillis() < end);
    }

    /** The player leaves the app with the home button: the top activity pauses and stops. */
    public void home() {
        stack.get(stack.size() - 1).stop();
    }

    /** The player comes back to the app: the top activity restarts and resumes. */
    public void reopen() {
        Entry entry = stack.get(stack.size() - 1);
        entry.controller.restart().resume();
        entry.paused = false;
        entry.stopped = false;
    }

    /** Runs until the top activity is of the given class, at most timeout ms; true if it is. */
    public boolean runUntil(Class<? extends Activity> screen, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!screen.isInstance(top()) && System.currentTimeMillis() < end) {
            run(50);
        }
        return screen.isInstance(top());
    }

    /**
     * From the login screen, logs in through the login dialog as a person would: opens it with
     * the login button, types the name and password, and taps log in. With screens, saves the
     * screen with the filled dialog. True when the lobby opens within 10 s; then closes the shop's
     * bonus notice (see closeNotice).
     */
    public boolean login(String login, String password, boolean screens) throws IOException {
        boolean lobby = enterLobby(login, password, screens);
        if (lobby) {
            closeNotice();
        }
        return lobby;
    }

    /** Logs in as login does, and leaves what follows the lobby's opening to the caller. */
    public boolean enterLobby(String login, String password, boolean screens) throws IOException {
        runUntil(LoginScreen.class, 5000);
        run(1500);
        top().findViewById(R.id.GDButton).performClick();
        run(300);
        ((EditText) dialog().findViewById(ResourceIds.loginName)).setText(login);
        ((EditText) dialog().findViewById(ResourceIds.loginPassword)).setText(password);
        if (screens) {
            screenshot();
        }
        dialog().findViewById(ResourceIds.loginButton).performClick();
        return runUntil(VirtualLobby.class, 10000);
    }

    /**
     * Waits, at most 3 s, for the shop's bonus notice, which the drawn offer rows open a moment
     * after the lobby and which would take the place of the next dialog, and closes it with Back
     * as a person would.
     */
    public void closeNotice() {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            run(50);
            Fragment shown = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag("dialog");
            if (shown instanceof TranslationDialog) {
                ((TranslationDialog) shown).getDialog().cancel();
                run(100);
                return;
            }
        }
    }

    /** The dialog shown last, if it is showing, else null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Writes the top activity's screen, with the dialog showing over it, to target/screens as
     * NN-name.png and prints its name.
     */
    public File screenshot() throws IOException {
        Activity activity = top();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = activity.getClass().getSimpleName() + (dialog != null ? "-dialog" : "");
        File file = new File(dir, String.format("%02d-%s.png", ++screenCount, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " -> " + file.getPath());
        return file;
    }

    /** Ends the activities (finishing, so that none suspends the network thread) and the stand-in servers. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).controller.get().finish();
            stack.get(i).destroy();
        }
        stack.clear();
        GameSession.getInstance().clear();
        server.stop();
    }

    /** Hands finished activities' results back and starts the activities the app asked for. */
    private void follow() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                finish(i);
            }
        }
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next.intent.getComponent() == null) {
                // another app's screen (permission controller): nobody answers it here; Google's
                // sign-in screen is answered as a person choosing the account would
                if (SIGN_IN.equals(next.intent.getAction())) {
                    shadowOf(top).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
                }
                continue;
            }
            start(next.intent, next.requestCode);
            top = top();
        }
    }

    private Activity start(Intent intent, int requestCode) {
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, intent, requestCode));
        // As on a device, the window is laid out before the looper runs what the network brings
        // after onResume (Robolectric lays it out only when its clock moves on).
        controller.create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        controller.resume().topActivityResumed(true);
        shown.add(type.getSimpleName());
        if (previous != null) {
            previous.stop();
        }
        return controller.get();
    }

    private void finish(int index) {
        Entry entry = stack.remove(index);
        Activity activity = entry.controller.get();
        boolean wasTop = index == stack.size();
        if (wasTop && index > 0) {
            Entry below = stack.get(index - 1);
            entry.pause();
            below.controller.restart();
            if (entry.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(below.controller.get()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.stopped = false;
            // as on a device, an activity that finished on the result is not resumed
            if (!below.controller.get().isFinishing()) {
                below.controller.resume();
                below.paused = false;
            }
        }
        entry.destroy();
    }
}
