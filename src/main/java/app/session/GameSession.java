package app.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.SparseArray;

import app.bingo.dispatch.GameMessageHandler;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameServerThread;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.bingo.game.LoginScreen;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * The connection to the game server: which handler takes each channel, the thread that reads it,
 * and the login, which hands this device's values and the credentials to the native library and
 * connects to the game server address (the string resource game_server_address, or the address
 * set with setServerAddress).
 */
public class GameSession {

    private static final Logger log = Logger.getLogger(GameSession.class.getSimpleName());

    private static GameSession instance;
    private static String serverAddress;

    private final SparseArray<MessageQueueHandler> handlers = new SparseArray<>();
    private boolean active;

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }

    /**
     * host:port of the game server; null goes back to the string resource.
     */
    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    private static String getServerAddress() {
        return serverAddress != null ? serverAddress : AppContext.getString(R.string.game_server_address);
    }

    /**
     * Channel 0 is the lobby, 1 the table.
     */
    public void registerHandler(int channel, GameMessageHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Starts the reading thread once.
     */
    public void start() {
        GameServerThread.startInstance(handlers);
    }

    public void login(String login, String password) {
        init(login);
        GameServerThread.getInstance().setSidLoggedIn(false);
        open(NetLib.connect(getServerAddress(), password));
    }

    /**
     * Logs in with a sign-in token instead of a password; userId is ours when known, else -1.
     */
    public void loginSid(String sid, int userId) {
        init(null);
        GameServerThread.getInstance().setSidLoggedIn(true);
        open(NetLib.connectSid(getServerAddress(), sid, userId));
    }

    private void init(String login) {
        Context context = AppContext.getContext();
        int versionCode = 0;
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.warning("no package info: " + e.getMessage());
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        NetLib.init(versionCode, deviceId, Locale.getDefault().getCountry(), TimeZone.getDefault().getRawOffset(), login, version);
    }

    private void open(boolean connected) {
        active = connected;
        if (connected && handlers.get(0) != null) {
            handlers.get(0).ping();
        }
    }

    /**
     * A session that is logged in already goes straight on to the lobby.
     */
    public boolean tryResume(LoginScreen screen) {
        return active && AppContext.getSettings() != null && AppContext.getSettings().getLogin() != null && screen.onLoggedIn();
    }

    /**
     * Closes the connection; handlers and thread stay for the next login.
     */
    public void clear() {
        active = false;
        if (handlers.get(0) != null) {
            handlers.get(0).stopPing();
        }
        NetLib.shutdown();
    }

    public boolean isActive() {
        return active;
    }
}
