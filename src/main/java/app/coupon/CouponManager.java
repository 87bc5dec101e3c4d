/*
 * Singleton that keeps the coupon views of the current game. It turns a cumulative coupon list
 * into views, feeds them drawn numbers and keeps them sorted for the UI listeners.
 * onCouponsReceived treats entries from minCount onward as new and reuses pooled 75 or 90 views
 * according to the GameState mode. In mid-draw it brings the new views up to the numbers already
 * applied. onNewNumbers then applies only the numbers past consumedCount, and sortAndNotify
 * reorders the views and reports. Coupons that arrive while the mode is -1 wait in pendingCoupons
 * until flushPendingCoupons replays them.
 */
package app.coupon;

import app.room.view.GameOptions;
import app.ui.game.LeftPanelFragment;
import app.ui.game.RightPanelFragment;
import coupon.Coupon75View;
import coupon.Coupon90View;
import coupon.CouponView;
import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.bingo.utils.NetLib;
import listeners.VibrationListener;
import listeners.StatusListener;
import listeners.TileListener;
import model.CouponHost;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class CouponManager {
    /**
     * Views now shown, in the order sortAndNotify gave them; each view's position mirrors its
     * index after a sort.
     */
    private final ArrayList activeEntries;
    /**
     * Count that autoPurchase buys up to; it becomes the number of new arrivals when coupons land
     * during stage 2, and clearListeners zeroes it.
     */
    private int autoCount;
    private BitSet32 pattern;
    private TileListener entryListener;
    /**
     * Upper bound that buyUpTo accepts; only a full reset clears it.
     */
    private int fixedCount;
    /**
     * Pools of detached 75 and 90 views. onCouponsReceived rebinds the oldest pooled view before
     * it constructs a new one, and reset leaves both pools intact.
     */
    private final ArrayList freeNormalEntries;
    private final ArrayList freeSpecialEntries;
    private LeftPanelFragment leftPanelListener;
    /**
     * Number of coupons already turned into views, i.e. the cumulative total last seen;
     * setMinCount also lifts selectedCount up to it.
     */
    private int minCount;
    /**
     * Whether the last onCouponsReceived call in a known mode saw a total different from minCount.
     */
    private boolean newCouponsFound;
    /**
     * Coupons received while the mode is -1; flushPendingCoupons replays them as one cumulative
     * list.
     */
    private final Vector pendingCoupons;
    private RightPanelFragment rightPanelListener;
    private int selectedCount;
    private VibrationListener remainingListener;
    private long couponPrice;
    /**
     * How many entries of the drawn-number array the views have already taken; onNewNumbers
     * applies only the rest.
     */
    private int consumedCount;
    /**
     * Last stage that updateState pushed to the views; -1 makes the next updateState push again
     * even if the stage is unchanged.
     */
    private int currentState;

    private static CouponManager instance;

    private CouponManager() {
        this.activeEntries = new ArrayList<>(100);
        this.freeNormalEntries = new ArrayList<>(100);
        this.freeSpecialEntries = new ArrayList<>(100);
        this.leftPanelListener = null;
        this.rightPanelListener = null;
        this.entryListener = null;
        this.remainingListener = null;
        this.fixedCount = 0;
        this.couponPrice = 0;
        this.minCount = 0;
        this.selectedCount = 0;
        this.newCouponsFound = false;
        this.pattern = null;
        this.autoCount = 0;
        this.pendingCoupons = new Vector();
        this.consumedCount = 0;
        this.currentState = -1;
    }

    /**
     * Sorts by the views' own ordering, renumbers positions, asks for a relayout and reports the
     * first view's remaining count. With fewer than two views nothing happens, and neither
     * listener is called.
     */
    private void sortAndNotify(boolean animate) {
        if (this.activeEntries.size() < 2) {
            return;
        }
        Collections.sort(this.activeEntries);
        for (int i = 0; i < this.activeEntries.size(); i++) {
            ((CouponView) this.activeEntries.get(i)).setPosition(i);
        }
        CouponView best = (CouponView) this.activeEntries.get(0);
        if (this.entryListener != null) {
            this.entryListener.onRelayoutRequested(animate);
        }
        if (this.remainingListener != null) {
            this.remainingListener.onRemainingChanged(best.getRemaining());
        }
    }

    /**
     * Counts below 1 send nothing.
     */
    private void sendButtonAction(int count) {
        if (count < 1) {
            return;
        }
        NetLib.sendButtonClicked(0, 8, count);
    }

    public static CouponManager getInstance() {
        if (instance == null) {
            instance = new CouponManager();
        }
        return instance;
    }

    /**
     * Passes one number to every active view; suppressUpdates is true for every number of a batch
     * except the newest.
     */
    private void updateEntry(int number, boolean suppressUpdates) {
        for (int i = 0; i < this.activeEntries.size(); i++) {
            ((CouponView) this.activeEntries.get(i)).onNumberDrawn(number, suppressUpdates);
        }
    }

    public void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    public void setAutoCount(int count) {
        this.autoCount = count;
    }

    /**
     * Ignored when count exceeds the fixed count. Otherwise only a rise above minCount is selected,
     * and the difference is sent; e.g. min 2 and count 5 sends 3.
     */
    public void buyUpTo(int count) {
        if (count > getFixedCount()) {
            return;
        }
        if (count > getMinCount()) {
            setSelectedCount(count);
            sendButtonAction(count - getMinCount());
        }
    }

    /**
     * Runs only in mode 1 and only when views exist. It pushes GameState's next stage to every
     * view and resorts without animation, and skips all of this when the stage equals the one last
     * pushed.
     */
    public void updateState() {
        if (GameState.getInstance().getMode() != 1) {
            return;
        }
        if (this.activeEntries.size() != 0) {
            int newState = GameState.getInstance().getNextState();
            if (this.currentState == newState) {
                return;
            }
            this.currentState = newState;
            for (int i = 0; i < this.activeEntries.size(); i++) {
                ((Coupon90View) this.activeEntries.get(i)).setActiveStage(this.currentState);
            }
            sortAndNotify(false);
        }
    }

    public void recycleNormalEntry(Coupon75View view) {
        this.freeNormalEntries.add(view);
    }

    public void recycleSpecialEntry(Coupon90View view) {
        this.freeSpecialEntries.add(view);
    }

    /**
     * Returns whether anything was queued. The queue is cleared after the replay, so the replayed
     * coupons are not kept for a later call.
     */
    public boolean flushPendingCoupons() {
        if (this.pendingCoupons.size() > 0) {
            onCouponsReceived(this.pendingCoupons);
            this.pendingCoupons.clear();
            return true;
        }
        return false;
    }

    /**
     * Buys only when the autoPurchase option is on and autoCount is at least 1.
     */
    public void autoPurchase() {
        if (!GameOptions.getInstance().getOption("autoPurchase")) {
            return;
        }
        if (getAutoCount() < 1) {
            return;
        }
        buyUpTo(getAutoCount());
    }

    /**
     * Listeners, autoCount and both pools survive. Only a full reset also clears fixedCount and
     * couponPrice.
     */
    public void reset(boolean full) {
        this.activeEntries.clear();
        setSelectedCount(0);
        setMinCount(0);
        this.consumedCount = 0;
        this.currentState = -1;
        this.pendingCoupons.clear();
        if (this.entryListener != null) {
            this.entryListener.onItemsCleared();
        }
        if (full) {
            this.fixedCount = 0;
            this.couponPrice = 0;
        }
    }

    public boolean getNewCouponsFound() {
        return this.newCouponsFound;
    }

    /**
     * Also zeroes autoCount, so auto purchase buys nothing until a new count is set.
     */
    public void clearListeners() {
        this.leftPanelListener = null;
        this.rightPanelListener = null;
        setAutoCount(0);
        setEntryListener(null);
        setStatusListener(null);
        setRemainingListener(null);
    }

    public int getAutoCount() {
        return this.autoCount;
    }

    public int getMinCount() {
        return this.minCount;
    }

    public long getCouponPrice() {
        return this.couponPrice;
    }

    public int getFixedCount() {
        return this.fixedCount;
    }

    public BitSet32 getPattern() {
        return this.pattern;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public void setListeners(LeftPanelFragment leftPanelFragment, RightPanelFragment rightPanelFragment) {
        this.leftPanelListener = leftPanelFragment;
        this.rightPanelListener = rightPanelFragment;
    }

    /**
     * No views, a null array, or an array no longer than consumedCount changes nothing. For
     * example, with consumedCount 3 and 5 numbers, index starts at 3; numbers[3] goes out with
     * suppress true and numbers[4] with false, then consumedCount becomes 5 and the list is
     * resorted with animation.
     */
    public void onNewNumbers(int[] numbers) {
        if (this.activeEntries.isEmpty()) {
            return;
        }
        if (numbers == null) {
            return;
        }
        int newCount = numbers.length - this.consumedCount;
        if (newCount < 1) {
            return;
        }
        // only the numbers not yet applied; the last one is flagged as such
        int index = numbers.length - newCount;
        while (index < numbers.length) {
            int number = numbers[index];
            index++;
            updateEntry(number, index != numbers.length);
        }
        this.consumedCount = numbers.length;
        sortAndNotify(true);
    }

    /**
     * The vector is cumulative, so entries from minCount on are new. For example, minCount 4 and 6
     * coupons give newArrivals 2, read from indexes 4 and 5.
     */
    public void onCouponsReceived(Vector coupons) {
        int mode = GameState.getInstance().getMode();
        int oldTotal = getMinCount();
        int newTotal = coupons.size();
        int newArrivals = newTotal - oldTotal;

        // game type not known yet: keep the coupons for later, those not kept yet (the vector is
        // cumulative, and so is the kept list that flushPendingCoupons replays)
        if (mode == -1) {
            // For example, with one coupon already pending and newArrivals 3, only the coupons at
            // oldTotal+1 and oldTotal+2 are added.
            for (int i = this.pendingCoupons.size(); i < newArrivals; i++) {
                this.pendingCoupons.add((CouponHost) coupons.get(oldTotal + i));
            }
            return;
        }

        // Any change in the total counts as found, but a smaller total only lowers minCount and
        // creates no views.
        this.newCouponsFound = getMinCount() != newTotal;
        if (!this.newCouponsFound) {
            return;
        }

        Analytics.logEvent("game_action", "game", new String[]{"new_coupon_count"}, new Long[]{Long.valueOf(newTotal)});
        setMinCount(newTotal);
        if (newArrivals <= 0) {
            return;
        }

        CouponView[] added = new CouponView[newArrivals];
        for (int i = 0; i < newArrivals; i++) {
            CouponHost couponHost = (CouponHost) coupons.get(oldTotal + i);
            CouponView entry = null;
            // Mode 0 takes from the 75 pool and mode 1 from the 90 pool, and a new view is built
            // only when that pool is empty.
            if (mode == 0) {
                if (!this.freeNormalEntries.isEmpty()) {
                    entry = (CouponView) this.freeNormalEntries.remove(0);
                    entry.bind(couponHost);
                } else {
                    entry = new Coupon75View(couponHost);
                }
            } else if (mode == 1) {
                if (!this.freeSpecialEntries.isEmpty()) {
                    entry = (CouponView) this.freeSpecialEntries.remove(0);
                    entry.bind(couponHost);
                } else {
                    entry = new Coupon90View(couponHost);
                }
            }
            this.activeEntries.add(entry);
            added[i] = entry;
        }

        // In stage 2 the auto-purchase count follows the number of coupons just added.
        if (GameState.getInstance().getStage() == 2) {
            setAutoCount(newArrivals);
        }

        // When numbers are already being drawn, the views are brought up to date before listeners
        // hear of them: the new ones first take the numbers the others already have, then all take
        // any later ones, and in mode 1 the new ones take the current state too.
        boolean inProgress = GameState.getInstance().isInPosition() && GameState.getInstance().getStage() == 2;
        boolean isSpecial = GameState.getInstance().getMode() == 1;
        if (inProgress) {
            int[] numbers = GameStateTracker.getInstance().getLastNumbers();
            // The null check is repeated on every pass. For example, with consumedCount 3,
            // numbers[0] and numbers[1] reach the new views with suppress true and numbers[2] with
            // false.
            for (int i = 0; numbers != null && i < this.consumedCount; i++) {
                for (int j = 0; j < newArrivals; j++) {
                    added[j].onNumberDrawn(numbers[i], i + 1 != this.consumedCount);
                }
            }
            // Resorts only when later numbers exist; otherwise it returns before sorting.
            onNewNumbers(numbers);
            if (isSpecial) {
                // Clearing currentState forces updateState to push the stage even if it equals the
                // last one, so the new views receive it.
                this.currentState = -1;
                updateState();
            }
        }

        // the new views themselves: the catch-up may have sorted the list
        for (int i = oldTotal; i < newTotal; i++) {
            CouponView entry = added[i - oldTotal];
            if (this.entryListener != null) {
                this.entryListener.onItemAdded(entry);
            }
        }
    }

    public void setRemainingListener(VibrationListener listener) {
        this.remainingListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
    }

    /**
     * Raises selectedCount when it falls below the new minimum and never lowers it, then tells
     * both panels to refresh.
     */
    public void setMinCount(int count) {
        this.minCount = count;
        if (getSelectedCount() < this.minCount) {
            setSelectedCount(this.minCount);
        }
        if (this.leftPanelListener != null) {
            this.leftPanelListener.refreshCouponCount();
        }
        if (this.rightPanelListener != null) {
            this.rightPanelListener.refreshCouponButtons();
        }
    }

    public void setCouponPrice(long couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setEntryListener(TileListener listener) {
        this.entryListener = listener;
    }

    public void setFixedCount(int count) {
        this.fixedCount = count;
    }

    public void setPattern(BitSet32 pattern) {
        this.pattern = pattern;
    }
}
