/*
 * Singleton holding the current round: mode (-1 unknown, 0 or 1), stage, lock, pause, seat states,
 * prize and time left. update(Stamp) records which prizes the stamp still lists (the needs flags)
 * and which it marks won (the prev flags), and sets finished when a won flag turns on.
 * updateResult then queues at most one result code, which consumeResult hands out once.
 * getNextState derives from the same flags the stage that CouponManager pushes to its views. reset
 * clears the round data; clearSession clears only stage, pause and seat states.
 */
package app.coupon;

import eu.zenlavio.bingo.utils.NetLib;

import model.SeatStates;
import model.Stamp;

public class GameState {
    private boolean active;

    private boolean paused;
    private long prize;
    private int mode;

    private String label;

    /**
     * True when the stamp's list for that prize is non-empty.
     */
    private boolean needsPrimary;
    private boolean needsSecondary;
    private boolean needsBonus;
    /**
     * Won flags copied from the last stamp; update compares them with the earlier values to set
     * finished.
     */
    private boolean prevPrimary;
    private boolean prevSecondary;
    private boolean prevBonus;
    /**
     * Latches that let each prize yield a result code only once; update clears a latch only when
     * its prize is neither listed nor won.
     */
    private boolean primaryDone;
    private boolean secondaryDone;
    private boolean bonusDone;
    /**
     * True when the last setStage call changed the stage; setting the same stage again clears it.
     */
    private boolean stageChanged;

    private SeatStates seatStates;
    private boolean locked;
    private boolean finished;
    /**
     * -1 when no result is waiting; otherwise the code set by updateResult, held until
     * consumeResult reads it.
     */
    private int pendingResult;
    private long timeLeft;
    private int stage;


    private static GameState instance;

    private GameState() {
        this.active = true;
        this.label = "?";
        this.mode = -1;
        this.locked = false;
        this.stage = 0;
        this.stageChanged = false;
        this.timeLeft = 0;
        this.pendingResult = -1;
        this.paused = false;
        this.seatStates = null;
        this.needsPrimary = false;
        this.needsSecondary = false;
        this.needsBonus = false;
        this.prevPrimary = false;
        this.prevSecondary = false;
        this.prevBonus = false;
        this.primaryDone = false;
        this.secondaryDone = false;
        this.bonusDone = false;
        this.finished = false;
        this.prize = 0;
    }

    // records the first newly reached prize, once per prize
    private void updateResult() {
        // Mode 0 checks only the bonus and yields code 0. Mode 1 checks primary, secondary and
        // then bonus, yielding codes 1 to 3, and stops at the first match, so one update queues at
        // most one code.
        if (getMode() == 0) {
            if (this.needsBonus && !this.prevBonus && !this.bonusDone) {
                this.bonusDone = true;
                this.pendingResult = 0;
                return;
            }
            return;
        }
        if (getMode() == 1) {
            if (this.needsPrimary && !this.prevPrimary && !this.primaryDone) {
                this.primaryDone = true;
                this.pendingResult = 1;
                return;
            }
            if (this.needsSecondary && !this.prevSecondary && !this.secondaryDone) {
                this.secondaryDone = true;
                this.pendingResult = 2;
            } else {
                if (!this.needsBonus || this.prevBonus || this.bonusDone) {
                    return;
                }
                this.bonusDone = true;
                this.pendingResult = 3;
            }
        }
    }

    public boolean isBonusNeeded() {
        return this.needsBonus;
    }

    public boolean isInPosition() {
        return NetLib.getOurPosition() > -1;
    }

    public void reset() {
        setMode(-1);
        setStage(0);
        setActive(true);
        setLocked(false);
        this.pendingResult = -1;
        this.finished = false;
        this.stageChanged = false;
        this.needsBonus = false;
        this.needsPrimary = false;
        this.needsSecondary = false;
        this.prevPrimary = false;
        this.prevSecondary = false;
        this.prevBonus = false;
        this.primaryDone = false;
        this.secondaryDone = false;
        this.bonusDone = false;
        this.prize = 0;
    }

    public void clearSession() {
        setStage(0);
        setPaused(false);
        setSeatStates(null);
    }

    public boolean isStageChanged() {
        return this.stageChanged;
    }

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    public int getStage() {
        return this.stage;
    }

    public int getMode() {
        return this.mode;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Returns the waiting code and clears it, so a second call returns -1.
     */
    public int consumeResult() {
        int i = this.pendingResult;
        if (i != -1) {
            this.pendingResult = -1;
        }
        return i;
    }

    public long getTimeLeft() {
        return this.timeLeft;
    }

    /**
     * In mode 1 the flags are walked as primary, secondary, bonus. For example, primary and
     * secondary listed, bonus not, and prevSecondary true give 3; all three listed with the bonus
     * won give -1. Mode 0 gives 0 unless the bonus is listed and already won. Any other mode gives
     * -1.
     */
    public int getNextState() {
        int i = this.mode;
        if (i != 0) {
            if (i != 1) {
                return -1;
            }
            if (!this.needsPrimary) {
                return 1;
            }
            if (!this.needsSecondary) {
                return this.prevPrimary ? 2 : 1;
            }
            if (!this.needsBonus) {
                return this.prevSecondary ? 3 : 2;
            }
            if (this.prevBonus) {
                return -1;
            }
            return 3;
        }
        if (this.needsBonus) {
            return !this.prevBonus ? 0 : -1;
        }
        return 0;
    }

    public SeatStates getSeatStates() {
        return this.seatStates;
    }

    public long getPrize() {
        return this.prize;
    }

    /**
     * Needs at least one coupon counted by CouponManager and any stage other than 3.
     */
    public boolean canAutoPlay() {
        return CouponManager.getInstance().getMinCount() > 0 && getStage() != 3;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setStage(int stage) {
        this.stageChanged = this.stage != stage;
        this.stage = stage;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            // The label changes only with the mode: -1 gives ?, 0 gives 75, any other value 90.
            this.label = this.mode == -1 ? "?" : this.mode == 0 ? "75" : "90";
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSeatStates(SeatStates seatStates) {
        this.seatStates = seatStates;
    }

    /**
     * The stamp and its three lists must be non-null. For example, prevPrimary false with
     * stamp.primaryWon true sets finished; sending the same stamp again leaves finished false.
     */
    public void update(Stamp stamp) {
        this.prize = stamp.prize;
        boolean wasPrimary = this.prevPrimary;
        boolean wasSecondary = this.prevSecondary;
        boolean wasBonus = this.prevBonus;
        this.needsPrimary = !stamp.primary.isEmpty();
        this.needsSecondary = !stamp.secondary.isEmpty();
        this.needsBonus = !stamp.bonus.isEmpty();
        this.prevPrimary = stamp.primaryWon;
        this.prevSecondary = stamp.secondaryWon;
        this.prevBonus = stamp.bonusWon;
        this.timeLeft = stamp.timeLeft;
        // A latch clears only when its prize drops out entirely, so a prize that stays listed
        // cannot report twice.
        if (!this.needsPrimary && !this.prevPrimary) {
            this.primaryDone = false;
        }
        if (!this.needsSecondary && !this.prevSecondary) {
            this.secondaryDone = false;
        }
        if (!this.needsBonus && !this.prevBonus) {
            this.bonusDone = false;
        }
        // set when any of the flags has just turned on
        this.finished = (!wasPrimary && this.prevPrimary) || (!wasSecondary && this.prevSecondary) || (!wasBonus && this.prevBonus);
        updateResult();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
