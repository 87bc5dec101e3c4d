package app.coupon;

import app.bingo.dispatch.BingoTableHandler;
import app.ui.game.LeftPanelFragment;
import app.ui.game.StageProgressFragment;
import eu.zenlavio.androidlib.BitSet32;
import model.Named;

import java.util.Vector;

/**
 * Singleton for the round's six stage bonuses. They are taken from message 77 once it reaches
 * the room, and message 85 sets their range: start bit i means bonus i has begun for us, end bit
 * i that it has ended. The selected bonus is the one shown by the progress bar's current marker
 * and by the left panel's gallery; while balls are drawn it follows the first bonus in range
 * whose ball limit is not yet passed.
 */
public class BonusSelector {
    private LeftPanelFragment panelListener;
    private StageProgressFragment progressListener;
    private Vector bonuses;
    private BitSet32 rangeStart;
    private BitSet32 rangeEnd;
    private boolean gameConfirmed;
    private int drawnCount;
    private int selected;

    private static BonusSelector instance;

    private BonusSelector() {
        this.panelListener = null;
        this.progressListener = null;
        reset();
    }

    public static BonusSelector getInstance() {
        if (instance == null) {
            instance = new BonusSelector();
        }
        return instance;
    }

    /**
     * The first bonus in range whose ball limit is not passed yet; the current selection when
     * there is none.
     */
    private int findCurrent() {
        for (int i = 0; i < this.bonuses.size(); i++) {
            Named bonus = (Named) this.bonuses.get(i);
            if (this.rangeStart.get(i) && !this.rangeEnd.get(i) && bonus.balls >= this.drawnCount) {
                return i;
            }
        }
        return this.selected;
    }

    /**
     * The left panel is null on normal layouts, which have no bonus gallery.
     */
    public void setListeners(LeftPanelFragment leftPanelFragment, StageProgressFragment stageProgressFragment) {
        this.panelListener = leftPanelFragment;
        this.progressListener = stageProgressFragment;
    }

    public void release() {
        this.panelListener = null;
        this.progressListener = null;
    }

    /**
     * Forgets the round's bonuses and range; called before each round.
     */
    public void reset() {
        this.bonuses = null;
        this.rangeStart = null;
        this.rangeEnd = null;
        this.gameConfirmed = false;
        this.drawnCount = 0;
        this.selected = 0;
    }

    public void setRange(BitSet32 start, BitSet32 end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * Message 85 reached the room.
     */
    public void onGameConfirmed() {
        this.gameConfirmed = true;
    }

    /**
     * Message 77 reached the room: its bonuses become the round's, and both views redraw them.
     */
    public void onBonusConfirmed() {
        this.bonuses = BingoTableHandler.getInstance().stageBonuses.entries;
        if (this.panelListener != null) {
            this.panelListener.refreshBonuses();
        }
        if (this.progressListener != null) {
            this.progressListener.refreshStages();
        }
    }

    /**
     * True once both the bonuses (77) and their range (85) are known for this round.
     */
    public boolean isAutoCheckEnabled() {
        return this.gameConfirmed && this.bonuses != null;
    }

    /**
     * Shows the bonuses: the gallery in the left panel and the markers on the progress bar, with
     * the current bonus selected. Needs isAutoCheckEnabled, since the markers are placed from all
     * six bonuses.
     */
    public void checkBingo() {
        this.selected = findCurrent();
        if (this.panelListener != null) {
            this.panelListener.setMode(2);
            this.panelListener.selectBonus(this.selected);
        }
        if (this.progressListener != null) {
            this.progressListener.showStage(this.selected);
            this.progressListener.refreshStages();
        }
    }

    /**
     * Moves the selection on to the current bonus as balls are drawn.
     */
    public void setDrawnCount(int count) {
        this.drawnCount = count;
        if (!isAutoCheckEnabled()) {
            return;
        }
        int current = findCurrent();
        if (current == this.selected) {
            return;
        }
        this.selected = current;
        if (this.panelListener != null) {
            this.panelListener.selectBonus(current);
        }
        if (this.progressListener != null) {
            this.progressListener.selectStageAt(current);
        }
    }

    /**
     * A marker was tapped; the gallery follows.
     */
    public void selectBonus(int index) {
        this.selected = index;
        if (this.panelListener != null) {
            this.panelListener.selectBonus(index);
        }
    }

    /**
     * The gallery moved to a bonus; the markers follow.
     */
    public void setSelectedBonus(int index) {
        this.selected = index;
        if (this.progressListener != null) {
            this.progressListener.selectStageAt(index);
        }
    }

    /**
     * Null until the round's bonuses are known.
     */
    public Named getBonus(int index) {
        if (this.bonuses == null) {
            return null;
        }
        return (Named) this.bonuses.get(index);
    }
}
