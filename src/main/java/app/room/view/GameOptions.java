/*
 * Keeps five boolean game options in an in-memory map, seeding each from the persisted store with
 * a fixed default and writing changes back through putBoolean. getInstance creates the singleton
 * lazily and fills it on first use. clearOptions empties the map and calls
 * SettingsStore.clearInstance, so getOption on this object throws until loadDefaults runs again.
 */
package app.room.view;

import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.SettingsStore;

import java.util.HashMap;

public class GameOptions extends SettingsStore {

    /**
     * The autoHideChat default depends on the screen size and is worked out once, when the class
     * loads.
     */
    private static final boolean autoHideChatDefault = ScreenLayout.isNormal();

    private final HashMap options = new HashMap();

    private GameOptions() {

    }

    /**
     * Uses the instance slot inherited from SettingsStore, so it is cast back to GameOptions on
     * each access.
     */
    public static GameOptions getInstance() {

        if (instance == null) {
            instance = new GameOptions();

            ((GameOptions) instance).loadDefaults();
        }

        return (GameOptions) instance;
    }

    public void clearOptions() {

        this.options.clear();

        SettingsStore.clearInstance();
    }

    public void loadDefaults() {

        this.options.put("autoPurchase", this.getBoolean("autoPurchase", false));

        this.options.put("autoHideChat", this.getBoolean("autoHideChat", autoHideChatDefault));

        this.options.put("sortPlayers", this.getBoolean("sortPlayers", true));

        this.options.put("lector", this.getBoolean("lector", true));

        this.options.put("appMute", this.getBoolean("appMute", false));
    }

    public boolean getOption(String key) {
        Boolean option = (Boolean) this.options.get(key);

        // An unknown or cleared key raises a RuntimeException rather than reading as false.
        if (option == null)
            throw new RuntimeException("Such an option (" + key + ") doesn't exist");

        return option.booleanValue();
    }

    public void setOption(String key, boolean value) {

        // The lookup runs first, so an unknown key throws before anything is stored, and an
        // unchanged value skips the persistent write.
        if (value == this.getOption(key))
            return;

        this.options.put(key, value);

        this.putBoolean(key, value);
    }
}
