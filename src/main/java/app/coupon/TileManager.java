package app.coupon;

import app.room.model.RoomInfo;
import app.room.view.GameOptions;
import app.room.view.PlayerGridItem;
import listeners.TileListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Process-wide singleton for the player tiles of the current table. The seated players come with
 * messages 36 and 37, the coupons each of them holds with 74 and the balls each still needs with
 * 50 and 51, all in seat order. Tile views are pooled and reused, like CouponManager's coupons.
 */
public class TileManager {
    private final ArrayList items;
    private final ArrayList freeItems;
    private TileListener listener;
    private Vector players;
    private Vector counts;
    private Vector remaining;

    private static TileManager instance;

    private TileManager() {
        this.items = new ArrayList<>(16);
        this.freeItems = new ArrayList<>(16);
        this.listener = null;
        this.players = new Vector();
        this.counts = new Vector();
        this.remaining = new Vector();
    }

    public static TileManager getInstance() {
        if (instance == null) {
            instance = new TileManager();
        }
        return instance;
    }

    /**
     * Each tile in seat order gets its player's remaining balls. With the sortPlayers option on,
     * the tiles are then ordered by PlayerGridItem's natural order (own tile first, fewest left
     * next) and the grid is laid out again.
     */
    private void applyRemaining() {
        for (int i = 0; i < this.items.size() && i < this.remaining.size(); i++) {
            ((PlayerGridItem) this.items.get(i)).setRemaining(((Number) this.remaining.get(i)).intValue());
        }
        if (this.items.size() < 2 || !GameOptions.getInstance().getOption("sortPlayers")) {
            return;
        }
        ArrayList sorted = new ArrayList(this.items);
        Collections.sort(sorted);
        for (int i = 0; i < sorted.size(); i++) {
            ((PlayerGridItem) sorted.get(i)).setPosition(i);
        }
        if (this.listener != null) {
            this.listener.onRelayoutRequested(true);
        }
    }

    public void setListener(TileListener listener) {
        this.listener = listener;
    }

    /**
     * The seated players; the tiles follow on the next refreshTiles.
     */
    public void setPlayers(Vector players) {
        this.players = players;
    }

    /**
     * The coupons each seated player holds.
     */
    public void setCouponCounts(Vector counts) {
        this.counts = counts;
    }

    /**
     * The balls each seated player still needs, applied to the tiles at once.
     */
    public void setRemaining(Vector remaining) {
        this.remaining = remaining;
        applyRemaining();
    }

    /**
     * Rebuilds every tile from the seated players and their coupon counts. The listener hands the
     * old tiles back through recycle, and pooled tiles are rebound before a new one is built.
     */
    public void refreshTiles() {
        clearTiles();
        for (int i = 0; i < this.players.size(); i++) {
            RoomInfo.Player player = (RoomInfo.Player) this.players.get(i);
            PlayerGridItem item;
            if (!this.freeItems.isEmpty()) {
                item = (PlayerGridItem) this.freeItems.remove(0);
                item.bind(player, getCountAt(i));
            } else {
                item = new PlayerGridItem(player, getCountAt(i));
            }
            this.items.add(item);
            if (this.listener != null) {
                this.listener.onItemAdded(item);
            }
        }
        applyRemaining();
    }

    public void recycle(PlayerGridItem item) {
        this.freeItems.add(item);
    }

    /**
     * Removes every tile; the players, counts and remaining balls are kept.
     */
    public void clearTiles() {
        this.items.clear();
        if (this.listener != null) {
            this.listener.onItemsCleared();
        }
    }

    /**
     * Forgets the table: its tiles, players, counts and remaining balls.
     */
    public void clear() {
        clearTiles();
        this.players = new Vector();
        this.counts = new Vector();
        this.remaining = new Vector();
    }

    /**
     * Drops the listener and the tiles on show, whose views belong to the closing screen. The pool
     * survives.
     */
    public void release() {
        this.listener = null;
        this.items.clear();
    }

    /**
     * Tiles on show, in seat order.
     */
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Coupons held by the player in seat i.
     */
    public int getCountAt(int i) {
        return ((Number) this.counts.get(i)).intValue();
    }

    public int getPlayerCount() {
        return this.players.size();
    }
}
