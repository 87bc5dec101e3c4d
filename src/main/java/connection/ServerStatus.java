package connection;

import eu.zenlavio.androidlib.DowntimeTracker;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.MessageQueueHandler;

/**
 * Whether the game server is up, as the maintenance times (message 71) in DowntimeTracker say.
 */
public class ServerStatus {

    private static ServerStatus instance;

    public static ServerStatus getInstance() {
        if (instance == null) {
            instance = new ServerStatus();
        }
        return instance;
    }

    public boolean isOnline() {
        return !DowntimeTracker.getInstance().isDown();
    }

    /**
     * After new maintenance times (message 71): while the maintenance runs, the activity (null: the
     * current one) is told as when the network comes back, so it ends the session with
     * DowntimeTracker's maintenance text.
     */
    public void notifyListeners(GanymedeActivity activity) {
        GanymedeActivity target = activity != null ? activity : MessageQueueHandler.getActivity();
        if (target != null && !isOnline()) {
            target.onNetworkStateChanged(true);
        }
    }
}
