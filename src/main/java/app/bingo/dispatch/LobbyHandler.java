/*
 * Handles lobby traffic for server 0 as a lazily created singleton. It stores the latest
 * grouped-records message in a static cache that getTreeMapById reads, and that the login check in
 * GameMessageHandler uses. ping triggers a lobby refresh no more than every 13 minutes. reset also
 * drops the cache.
 */
package app.bingo.dispatch;

import connection.ServerStatus;
import lobby.LobbyInfoService;

import java.util.TreeMap;

import app.wire.AckMessage;
import app.wire.GroupedRecordsMessage;
import app.wire.SectionMessage;

public class LobbyHandler
        extends GameMessageHandler {
    private static LobbyHandler instance;
    private static GroupedRecordsMessage lobbyCache;
    private long lastTickMillis;
    /**
     * Set to true by each ack message; nothing in this class clears it.
     */
    public boolean needsRefresh;

    private LobbyHandler() {
        this.needsRefresh = false;
        this.lastTickMillis = 0L;
        this.setServerId(0);
    }

    public static LobbyHandler getInstance() {
        if (instance == null) {
            instance = new LobbyHandler();
        }
        return instance;
    }

    /**
     * Returns null before any type 75 message arrives or after reset; the group stored under the
     * id is cast to TreeMap.
     */
    public static TreeMap getTreeMapById(int id) {
        if (lobbyCache == null) {
            return null;
        }
        return (TreeMap) lobbyCache.allGroups.get(id);
    }

    @Override
    public void onType30(SectionMessage message) {
        this.dispatchMessage(message);
    }

    @Override
    public void onType29(AckMessage message) {
        this.needsRefresh = true;
        this.dispatchMessage(message);
    }

    @Override
    public void onType75(GroupedRecordsMessage message) {
        lobbyCache = message;
        this.dispatchMessage(message);
    }

    @Override
    public void ping() {
        super.ping();
        // refresh at most every 13 minutes
        if (ServerStatus.getInstance().isOnline() && System.currentTimeMillis() - this.lastTickMillis > 780000L) {
            LobbyInfoService.getInstance().refresh();
            this.lastTickMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void reset() {
        super.reset();
        lobbyCache = null;
    }
}
