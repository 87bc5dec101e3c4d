/*
 * Singleton holding the latest cumulative array of drawn numbers and fanning it out. setNumbers
 * stores a new array and marks it dirty. onNumbersChanged then acts only while GameState is locked
 * and the array is dirty: it feeds CouponManager, the progress and bonus counters, the board and
 * the balls display, and may play a sound for the newest number. The three fragment listeners must
 * be set before onNumbersChanged runs with dirty numbers, since they are called without null
 * checks.
 */
package app.coupon;

import app.room.view.GameOptions;
import app.ui.game.BallsDisplayFragment;
import app.ui.game.NumbersBoardFragment;
import app.ui.game.StageProgressFragment;
import sound.SoundEffects;

public class GameStateTracker {

    /**
     * Set when setNumbers accepted a changed array; onNumbersChanged does nothing unless it is
     * set.
     */
    private boolean dirty;

    private int[] lastNumbers;

    private NumbersBoardFragment boardListener;
    private StageProgressFragment progressListener;
    private BallsDisplayFragment ballsListener;


    private long lastSoundTime;

    private static GameStateTracker instance;

    private GameStateTracker() {
        this.progressListener = null;
        this.ballsListener = null;
        this.boardListener = null;
        this.lastSoundTime = 0;
        this.dirty = false;
        this.lastNumbers = null;
    }

    // at least one second since the last announcement
    private boolean isThrottleElapsed(long elapsed) {
        // Whole seconds by integer division: 999 ms gives 0 and fails, 1000 ms passes.
        return elapsed / 1000 >= 1;
    }

    public void clearNumbers() {
        this.lastNumbers = null;
        this.dirty = false;
    }

    public void clearListeners() {
        this.progressListener = null;
        this.ballsListener = null;
        this.boardListener = null;
    }

    public int[] getLastNumbers() {
        return this.lastNumbers;
    }

    public static GameStateTracker getInstance() {
        if (instance == null) {
            instance = new GameStateTracker();
        }
        return instance;
    }

    public void setListeners(StageProgressFragment stageProgressFragment, BallsDisplayFragment ballsDisplayFragment, NumbersBoardFragment numbersBoardFragment) {
        this.progressListener = stageProgressFragment;
        this.ballsListener = ballsDisplayFragment;
        this.boardListener = numbersBoardFragment;
    }

    /**
     * The first array is always stored but is dirty only if non-empty. A later array replaces the
     * stored one only when its length differs and is non-zero; otherwise dirty is cleared. For
     * example, stored length 5 and new length 5 keep the old array with dirty false.
     */
    public void setNumbers(int[] numbers) {
        int[] previous = this.lastNumbers;
        if (previous == null) {
            this.lastNumbers = numbers;
            if (numbers.length != 0) {
                this.dirty = true;
                return;
            }
            return;
        }
        if (previous.length != numbers.length && numbers.length != 0) {
            this.lastNumbers = numbers;
            this.dirty = true;
            return;
        }
        this.dirty = false;
    }

    public void onNumbersChanged() {
        if (!GameState.getInstance().isLocked()) {
            return;
        }
        int lastNumber = -1;
        // Stays -1 while no number has been drawn.
        if (getLastNumbers().length > 0) {
            lastNumber = getLastNumbers()[getLastNumbers().length - 1];
        }
        if (this.dirty) {

            CouponManager.getInstance().onNewNumbers(this.getLastNumbers());


            if (GameState.getInstance().getMode() != -1) {
                int length = this.getLastNumbers().length;
                this.progressListener.setProgress(length);


                BonusSelector.getInstance().setDrawnCount(length);
            }


            // The board's returned count goes to the balls display and also gates the sound below.
            int processed = this.boardListener.showNumbers(this.getLastNumbers());


            this.ballsListener.addValues(this.getLastNumbers(), processed);


            if (processed > 0) {

                long current = System.currentTimeMillis();
                long delta = current - this.lastSoundTime;


                boolean paused = GameState.getInstance().isPaused();
                boolean throttle = this.isThrottleElapsed(delta);
                boolean option = GameOptions.getInstance().getOption("lector");


                // The sound plays only while GameState is paused, a second has passed and the
                // lector option is on. lastSoundTime still advances whenever processed is
                // positive, even without a sound.
                if (paused && throttle && option) {

                    // One-digit numbers are zero-padded: 7 gives SE_N07, 42 gives SE_N42.
                    String prefix = lastNumber < 10 ? "SE_N0" : "SE_N";
                    String fullId = prefix + lastNumber;
                    SoundEffects.getInstance().play(fullId);
                }

                this.lastSoundTime = current;
            }
        }
    }
}
