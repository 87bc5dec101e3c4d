/*
 * Singleton that forwards enable, mute and reset calls to the table and lobby handler singletons,
 * fetching each handler anew on every call instead of holding it.
 */
package app.coupon;

import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.LobbyHandler;

/**
 * Chainable facade. Methods named Table act on BingoTableHandler and Lobby on LobbyHandler, and
 * each returns this.
 */
public class SettingsBuilder {
    /**
     * Created lazily by getInstance; the private constructor keeps other code from making more.
     */
    private static SettingsBuilder instance;


    public static SettingsBuilder getInstance() {
        if (instance == null) {
            instance = new SettingsBuilder();
        }
        return instance;
    }

    /**
     * No state is kept here, so the handlers see the chained calls in the order written.
     */
    public SettingsBuilder setTableEnabled(boolean enabled) {
        BingoTableHandler.getInstance().setEnabled(enabled);
        return this;
    }

    public SettingsBuilder setLobbyEnabled(boolean enabled) {
        LobbyHandler.getInstance().setEnabled(enabled);
        return this;
    }

    public SettingsBuilder resetTable() {
        BingoTableHandler.getInstance().reset();
        return this;
    }

    public SettingsBuilder resetLobby() {
        LobbyHandler.getInstance().reset();
        return this;
    }

    public SettingsBuilder setTableMuted(boolean muted) {
        BingoTableHandler.getInstance().setMuted(muted);
        return this;
    }

    public SettingsBuilder setLobbyMuted(boolean muted) {
        LobbyHandler.getInstance().setMuted(muted);
        return this;
    }

    private SettingsBuilder() {}
}
