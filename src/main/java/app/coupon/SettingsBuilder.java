package app.coupon;

import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.LobbyHandler;

/**
 * Chainable facade. Methods named First act on BingoTableHandler and Second on LobbyHandler, and
 * each returns this.
 */
public class SettingsBuilder {
    private static SettingsBuilder instance;


    public static SettingsBuilder getInstance() {
        if (instance == null) {
            instance = new SettingsBuilder();
        }
        return instance;
    }

    public SettingsBuilder setFirstEnabled(boolean enabled) {
        BingoTableHandler.getInstance().setEnabled(enabled);
        return this;
    }

    public SettingsBuilder setSecondEnabled(boolean enabled) {
        LobbyHandler.getInstance().setEnabled(enabled);
        return this;
    }

    public SettingsBuilder resetFirst() {
        BingoTableHandler.getInstance().reset();
        return this;
    }

    public SettingsBuilder resetSecond() {
        LobbyHandler.getInstance().reset();
        return this;
    }

    public SettingsBuilder setFirstMuted(boolean muted) {
        BingoTableHandler.getInstance().setMuted(muted);
        return this;
    }

    public SettingsBuilder setSecondMuted(boolean muted) {
        LobbyHandler.getInstance().setMuted(muted);
        return this;
    }

    /**
     * Instances come only from getInstance.
     */
    private SettingsBuilder() {}
}
