/*
 * Runs the right game panel, which shows one of four views: a loading spinner, three coupon
 * bundles to buy, an all-coupons-bought notice, or the bingo report button. onGameStateChanged
 * reads state bits and the stage from GameState to pick a mode, and setMode adjusts that choice
 * for coupon counts and screen layout before switching visibility. recalculatePrices derives
 * bundle sizes and costs from CouponManager, which refreshCouponButtons and onBuyClicked compare
 * against the selected count and the balance. A wrong report starts a penalty: the ticker reposts
 * itself on the handler each second and updateCountdown rewrites the bingo text until the end time
 * passes.
 */
package app.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.Analytics;
import app.coupon.CouponManager;
import app.coupon.GameState;
import app.room.view.ScalePulseAnimator;
import app.social.ui.PlayerProfileFragment;
import sound.SoundEffects;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingo.views.GDProperButton;
import eu.zenlavio.bingo.views.GDProperButtonCheckable;
import eu.zenlavio.bingohd.R;

public class RightPanelFragment extends Fragment {

    private ProgressBar loadPanel = null;

    private ViewGroup rootView = null;
    private ViewGroup couponsLayout = null;
    private ViewGroup allCouponsBoughtLayout = null;
    private ViewGroup bingoButtonLayout = null;

    private GDProperButtonCheckable buyCoupons1 = null,
            buyCoupons2 = null,
            buyCoupons3 = null;

    private TextView buyCouponsLabel1 = null,
            buyCouponsLabel2 = null,
            buyCouponsLabel3 = null;

    private TextView bingoText = null;

    private GDProperButton bingoButton = null;

    private ScalePulseAnimator textAnimator = null;

    /**
     * Carries the ticker; onStop removes pending ticks and onStart reposts them while a penalty is
     * still running.
     */
    private final Handler handler = new Handler();

    /**
     * Pixel sizes of the bingo text, read once in initViews; the countdown switches between them.
     */
    private float normalTextSize = 0;
    private float smallTextSize = 0;

    // 0: loading, 1: coupons, 2: all coupons bought, 3: bingo button
    private int mode = 0;

    /**
     * Bundle sizes and costs, all zero until recalculatePrices runs; refreshCouponButtons treats a
     * zero buy1Count as not yet priced.
     */
    private int buy1Count = 0;
    private int buy2Count = 0;
    private int buy3Count = 0;

    /**
     * Wall-clock end of the current penalty in milliseconds, or 0 when none is running;
     * startPenalty refuses to start another while it is nonzero.
     */
    private long penaltyEndTime = 0;

    private long buy1Cost = 0;
    private long buy2Cost = 0;
    private long buy3Cost = 0;

    private boolean buyEnabled = true;
    /**
     * Each countdown message is applied once per penalty; stopCountdown clears these flags.
     */
    private boolean noWinningCouponShown = false;
    private boolean waitMessageShown = false;
    private boolean timeOutMessageShown = false;
    /**
     * While true, the ticker returns without updating or reposting.
     */
    private boolean timerStopped = true;
    /**
     * Copied from GameState when a penalty starts; when set, the countdown keeps the button
     * disabled but writes no messages.
     */
    private boolean bonusNeeded = false;
    /**
     * Set by a report click and by stage 2 without a penalty; updateBingoText keeps the button
     * disabled while it is set, and only a state with bit 9, 10 or 11 clears it.
     */
    private boolean bingoReported = false;

    private void setBingoEnabled(boolean enabled) {
        // On normal layouts the text is a separate view beside the button, so it is disabled along
        // with it.
        if(ScreenLayout.isNormal())
            bingoText.setEnabled(enabled);
        bingoButton.setEnabled(enabled);
    }

    private View getBingoView() {
        // Normal layouts put the button in its own layout with a separate text view; other layouts
        // use the button itself for both roles.
        return ScreenLayout.isNormal()? bingoButtonLayout : bingoButton;
    }

    private TextView getBingoTextView() {
        return ScreenLayout.isNormal()? bingoText : bingoButton;
    }

    private void initViews() {
        couponsLayout = (ViewGroup)rootView.findViewById(R.id.couponsLayout);
        allCouponsBoughtLayout = (ViewGroup)rootView.findViewById(R.id.allCouponsBought);
        bingoButtonLayout = (ViewGroup)rootView.findViewById(R.id.bingoButtonLayout);

        buyCoupons1 = (GDProperButtonCheckable)rootView.findViewById(R.id.buyCoupons1);
        buyCoupons2 = (GDProperButtonCheckable)rootView.findViewById(R.id.buyCoupons2);
        buyCoupons3 = (GDProperButtonCheckable)rootView.findViewById(R.id.buyCoupons3);

        buyCouponsLabel1 = (TextView)rootView.findViewById(R.id.buyCouponsLabel1);
        buyCouponsLabel2 = (TextView)rootView.findViewById(R.id.buyCouponsLabel2);
        buyCouponsLabel3 = (TextView)rootView.findViewById(R.id.buyCouponsLabel3);

        bingoText = (TextView)rootView.findViewById(R.id.bingoText);
        bingoButton = (GDProperButton)rootView.findViewById(R.id.bingoButton);

        loadPanel = (ProgressBar)rootView.findViewById(R.id.loadPanel);

        // Must run after bingoText and bingoButton are bound, since getBingoTextView returns one
        // of them.
        normalTextSize = getBingoTextView().getTextSize();
        // The small size is 80% of the normal one, cut to a whole pixel count: 47px gives 37.
        smallTextSize = (int) (normalTextSize * 0.8);
        textAnimator = new ScalePulseAnimator(getBingoTextView(), 1.1f, 200);

        View.OnClickListener buyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked((GDProperButtonCheckable)v);
            }
        };

        buyCoupons1.setOnClickListener(buyClickListener);
        buyCoupons2.setOnClickListener(buyClickListener);
        buyCoupons3.setOnClickListener(buyClickListener);

        bingoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBingoClicked();
            }
        });
    }

    /**
     * The cases fall through, so a larger bundle also passes the balance checks of the smaller
     * ones, while couponCount keeps the first bundle that passed. The clicked button is disabled
     * first and offered again only when a check fails. Example: with balance 300 and costs 100,
     * 200 and 500, bundle 3 fails, is offered again and buys nothing; bundle 2 passes its own
     * check and bundle 1's, disables all buy buttons and buys up to 2 coupons.
     */
    private void onBuyClicked(GDProperButtonCheckable buttonCheckable) {
        if(AppContext.getSettings() == null)
            return;

        buttonCheckable.setEnabled(false);

        boolean buy = false;
        boolean addCoupons = false;
        int couponCount = 0;

        long balance = AppContext.getSettings().getBalance();

        // larger purchases also check the prices of the smaller ones
        switch (buttonCheckable.getId()) {
            case R.id.buyCoupons3:
                if(balance < buy3Cost) {
                    // Too little money opens the player overlay, and a balance under 500 also
                    // sends a bonus check.
                    PlayerProfileFragment.getCurrentInstance().showPlayerOverlay();
                    updateCouponButton(buyCoupons3, true);
                    if(AppContext.getSettings().getBalance() < 500)
                        NetLib.sendBonusCheck();
                    break;
                }
                couponCount = buy3Count;
                buy = true;
                addCoupons = true;

            case R.id.buyCoupons2:
                if(balance < buy2Cost) {
                    PlayerProfileFragment.getCurrentInstance().showPlayerOverlay();
                    updateCouponButton(buyCoupons2, true);
                    if(AppContext.getSettings().getBalance() < 500)
                        NetLib.sendBonusCheck();
                    break;
                }
                if(!buy) {
                    couponCount = buy2Count;
                    buy = true;
                }

            case R.id.buyCoupons1:
                if(balance < buy1Cost) {
                    PlayerProfileFragment.getCurrentInstance().showPlayerOverlay();
                    updateCouponButton(buyCoupons1, true);
                    if(AppContext.getSettings().getBalance() < 500)
                        NetLib.sendBonusCheck();
                }
                else {
                    if(!buy) {
                        couponCount = buy1Count;
                        buy = true;
                    }
                    // Reached whenever every check passed, so a successful buy disables all three
                    // buttons until bit 8 in onGameStateChanged or a switch to mode 3 enables them
                    // again.
                    setCouponButtonsEnabled(false);
                }
                break;
        }

        if(buy) {
            CouponManager.getInstance().buyUpTo(couponCount);
            // Only the full bundle sets addCoupons, so only it moves mode 1 to the all-bought
            // view.
            if(addCoupons && mode == 1) {
                setMode(2);
            }
        }
    }

    private void onBingoClicked() {
        // Disabled at once; only updateBingoText enables it again, and bingoReported keeps it
        // disabled until a new report state arrives.
        setBingoEnabled(false);
        int button;

        // The next state picks the button code sent to NetLib: 1 gives 9, 2 gives 10, and 0 or 3
        // give 11; any other state returns with the button left disabled and nothing sent.
        switch(GameState.getInstance().getNextState()) {
            case 1:
                button = 9;
                break;
            case 2:
                button = 10;
                break;
            case 0:
            case 3:
                button = 11;
                break;
            default:
                return;
        }

        NetLib.sendButtonClicked(0, button, 0);
        // Validation runs after the click is sent; a wrong report plays a sound and starts a
        // 30-second penalty, and the result is logged as 1 or 0.
        boolean valid = validateReport();
        Analytics.logEvent("game_action", "game", new String[]{"report_clicked"}, new Long[]{valid? 1L : 0L});
        bingoReported = true;
    }

    private void stopTextAnimation() {
        // Starts the scale pulse on the bingo text; updateCountdown calls it when a new message
        // appears.
        textAnimator.start();
    }

    private void setCouponState(GDProperButtonCheckable button, boolean enabled) {
        // A button that is not offered is shown as bought and is disabled.
        button.setBought(!enabled);
        button.setEnabled(enabled);
    }

    private void updateCouponText(GDProperButtonCheckable button, boolean offered) {
        if(AppContext.getSettings() == null)
            return;
        // A bundle no longer offered gets null text. An offered one shows its coupon count, or a
        // double dollar sign when the balance is below its cost.
        String text = null;
        if(offered) {
            long balance = AppContext.getSettings().getBalance();
            if(button == buyCoupons1)
                text = balance >= buy1Cost? Integer.toString(buy1Count) : "$" + "$";
            else if(button == buyCoupons2)
                text = balance >= buy2Cost? Integer.toString(buy2Count) : "$" + "$";
            else if(button == buyCoupons3)
                text = balance >= buy3Cost? Integer.toString(buy3Count) : "$" + "$";

        }

        button.setText(text);
    }

    private void updateCostLabels() {
        // These labels show bundle costs, which stay zero until recalculatePrices runs.
        buyCouponsLabel1.setText(TextFormat.formatDollars(buy1Cost));
        buyCouponsLabel2.setText(TextFormat.formatDollars(buy2Cost));
        buyCouponsLabel3.setText(TextFormat.formatDollars(buy3Cost));
    }

    private void updateCountdown(long timeLeft) {
        //set bingo button text size at the beginning of the countdown
        if(bingoButton.isEnabled()) {
            // Runs only while the button is enabled; disabling it here keeps this branch from
            // repeating on later ticks.
            setBingoEnabled(false);
            if(!bonusNeeded)
                getBingoTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        }

        float textsize = getBingoTextView().getTextSize();
        String text = null;

        if(!bonusNeeded) {
            // Thresholds are in whole seconds: above 27 shows the no-winning-coupon message, 26 or
            // 27 the wait message, and 0 to 25 a numbered time-out refreshed every tick. Example:
            // a 30-second penalty first ticks at 29 and shows the first message, which stays until
            // the count reaches 27, since a null text leaves the view alone.
            if(timeLeft > 27) {
                if(!noWinningCouponShown) {
                    noWinningCouponShown = true;
                    text = AppContext.getString(R.string.TVC_You_dont_havenwinning_coupon);
                    textsize = smallTextSize;
                    stopTextAnimation();
                }
            }
            else if(timeLeft > 25) {
                if(!waitMessageShown) {
                    waitMessageShown = true;
                    text = AppContext.getString(R.string.TVC_Wait_for_your_chance);
                    textsize = smallTextSize;
                    stopTextAnimation();
                }
            }
            else if(timeLeft >= 0) {
                if(!timeOutMessageShown) {
                    timeOutMessageShown = true;
                    stopTextAnimation();
                }
                text = AppContext.getFormattedString(R.string.TVC_Time_Out_d, timeLeft);
                textsize = normalTextSize;
            }
            else {
                text = null;
            }
        }

        // A negative count ends the countdown; otherwise the ticker is posted again 1000 ms later.
        if(timeLeft < 0) {
            stopCountdown();
        }
        else {
            if(text != null) {
                getBingoTextView().setText(text);
                getBingoTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            }
            handler.postDelayed(ticker, 1000);
        }
    }

    private void updateBingoText() {
        // A running countdown is stopped before the label changes, so the ticker cannot overwrite
        // the new text.
        if(!timerStopped)
            stopCountdown();

        boolean stop = false;

        switch(GameState.getInstance().getNextState()) {
            case 1:
                getBingoTextView().setText(AppContext.getString(R.string.BG_1_LINE));
                break;
            case 2:
                getBingoTextView().setText(AppContext.getString(R.string.BG_2_LINES));
                break;
            case 0:
                getBingoTextView().setText(AppContext.getString(R.string.BG_BINGO));
                break;
            case 3:
                getBingoTextView().setText(AppContext.getString(R.string.BG_FULL_HOUSE));
                break;
            default:
                stop = true;
                break;
        }

        // The button stays disabled for an unknown next state or once a report has been made.
        setBingoEnabled(!stop && !bingoReported);
    }

    private boolean isPenaltyActive() {
        // A running local penalty counts as active without asking NetLib.
        if(penaltyEndTime != 0)
            return true;

        // no local penalty, check the one reported by NetLib
        if(GameState.getInstance().isInPosition()) {
            // Seconds from NetLib seed a local countdown, so later calls see a nonzero
            // penaltyEndTime.
            int penaltyTimeLeft = NetLib.getPenaltyLeft();
            if(penaltyTimeLeft > 0) {
                startPenalty(penaltyTimeLeft);
                return true;
            }
        }

        return false;
    }

    private boolean validateReport() {
        boolean reportValid = NetLib.correctReport();
        if(!reportValid) {
            SoundEffects.getInstance().play("SE_WRONG");
            startPenalty(30);
        }

        return reportValid;
    }

    private void setCouponButtonsEnabled(boolean enabled) {
        buyEnabled = enabled;
        buyCoupons1.setEnabled(enabled);
        buyCoupons2.setEnabled(enabled);
        buyCoupons3.setEnabled(enabled);
    }

    private void updateCouponButton(GDProperButtonCheckable button, boolean offered) {
        updateCouponText(button, offered);
        setCouponState(button, offered);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_panel_right, container, false);
        initViews();
        setMode(0);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start returns the panel to the loading view until the next state change picks a
        // mode.
        setMode(0);
        // The end time is wall-clock, so a penalty keeps running while the fragment is stopped: an
        // unexpired one resumes ticking, and one that ran out in the meantime is cleared.
        if(penaltyEndTime > System.currentTimeMillis())
            handler.post(ticker);
        else if(!timerStopped)
            stopCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing pending ticks keeps the ticker from touching views while the fragment is
        // stopped.
        handler.removeCallbacks(ticker);
    }

    private void startPenalty(int penaltyTimeLeftSeconds) {
        if(penaltyEndTime != 0)
            return;

        bonusNeeded = GameState.getInstance().isBonusNeeded();
        // Seconds become an end time in milliseconds: 30 seconds starting at time T ends at T +
        // 30000.
        penaltyEndTime = System.currentTimeMillis() + (penaltyTimeLeftSeconds * 1000);
        timerStopped = false;

        // The first tick is posted at once, so the first message appears without waiting a second.
        handler.post(ticker);
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if(timerStopped)
                return;

            long timeLeftMs = penaltyEndTime - System.currentTimeMillis();
            // Remaining time is truncated to whole seconds, and anything not positive maps to -1
            // so that this update ends the countdown. Example: 1500 ms gives 1, 400 ms gives 0,
            // and -20 ms gives -1.
            long timeLeftSeconds = timeLeftMs > 0? timeLeftMs / 1000 : -1;
            updateCountdown(timeLeftSeconds);
        }
    };

    /**
     * Resets every piece of penalty state and restores the normal text size, but leaves the
     * button's enabled state to updateBingoText.
     */
    public void stopCountdown() {
        handler.removeCallbacks(ticker);
        getBingoTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        timerStopped = true;
        noWinningCouponShown = false;
        waitMessageShown = false;
        timeOutMessageShown = false;
        penaltyEndTime = 0;
        bonusNeeded = false;
    }

    public void onGameStateChanged(BitSet32 newState) {
        // Bit 8 enables and refreshes the buy buttons and shows the coupon view; bits 9 to 11
        // clear the report flag and show the bingo button.
        if(newState.get(8)) {
            if(!buyEnabled)
                setCouponButtonsEnabled(true);

            refreshCouponButtons();
            setMode(1);
        }
        else if(    newState.get(9) ||
                    newState.get(10) ||
                    newState.get(11)) {
            bingoReported = false;
            updateBingoText();
            setMode(3);
        }
        else {
            // Without those bits, the stage decides the mode.
            switch(GameState.getInstance().getStage()) {
                case 1:
                    // Stage 1: when the full bundle is already held the all-bought view is shown,
                    // otherwise the coupon view with buying disabled.
                    if(CouponManager.getInstance().getMinCount() == buy3Count) {
                        setMode(2);
                    }
                    else {
                        setMode(1);
                        setCouponButtonsEnabled(false);
                    }
                    break;

                case 2:
                    // Stage 2 only affects a player in position: with a penalty the button keeps
                    // showing the countdown, otherwise it is marked reported and disabled.
                    if (GameState.getInstance().isInPosition()) {
                        if (isPenaltyActive()) {
                            setMode(3);
                        }
                        else {
                            bingoReported = true;
                            updateBingoText();
                            setMode(3);
                        }
                    }
                    break;
                case 3:
                    // Stage 3: zero coupons shows the coupon view with buying disabled; otherwise
                    // a bingo button that is already showing gets its label refreshed.
                    if(CouponManager.getInstance().getMinCount() == 0) {
                        setMode(1);
                        setCouponButtonsEnabled(false);
                    }
                    else if(mode == 3)
                        updateBingoText();
            }
        }
    }

    public void refreshCouponButtons() {
        // Nothing has been priced yet while buy1Count is 0.
        if(buy1Count == 0)
            return;
        int currentCount = CouponManager.getInstance().getSelectedCount();

        // A bundle is offered only while the selected count is below its size. Example: a selected
        // count of 2 with sizes 1, 2 and 5 offers only the third bundle.
        updateCouponButton(buyCoupons1, currentCount < buy1Count);
        updateCouponButton(buyCoupons2, currentCount < buy2Count);
        updateCouponButton(buyCoupons3, currentCount < buy3Count);

        if(currentCount == buy3Count && mode == 1)
            setMode(2);
    }

    public void recalculatePrices() {
        // The value from getCouponPrice is used as the price of one coupon.
        long couponPrice = CouponManager.getInstance().getCouponPrice();
        int bought = CouponManager.getInstance().getFixedCount();

        buy1Count = 1;
        // Bundles are one coupon, 40% of the fixed count rounded up, and the whole fixed count.
        // Example: a fixed count of 12 at price 50 gives sizes 1, 5 and 12 and costs 50, 250 and
        // 600.
        buy2Count = (int)Math.ceil(bought * .4d);
        buy3Count = bought;

        buy1Cost = buy1Count * couponPrice;
        buy2Cost = buy2Count * couponPrice;
        buy3Cost = buy3Count * couponPrice;

        updateCostLabels();
        refreshCouponButtons();
    }

    public void setMode(int newMode) {
        // Compared against the requested mode, before the adjustments below.
        if(newMode == mode)
            return;

        // A request for the coupon view becomes the all-bought view when the minimum count already
        // equals the full bundle; entering the bingo view enables the buy buttons again.
        if(newMode == 1 && CouponManager.getInstance().getMinCount() == buy3Count)
            newMode = 2;
        else if(newMode == 3)
            setCouponButtonsEnabled(true);

        // Normal layouts never show the all-bought view, so mode 2 falls back to 1 there.
        if(ScreenLayout.isNormal() && newMode == 2)
            newMode = 1;

        mode = newMode;

        switch(mode) {
            case 0:
                loadPanel.setVisibility(View.VISIBLE);
                couponsLayout.setVisibility(View.GONE);
                getBingoView().setVisibility(View.GONE);
                allCouponsBoughtLayout.setVisibility(View.GONE);
                break;
            case 1:
                loadPanel.setVisibility(View.GONE);
                couponsLayout.setVisibility(View.VISIBLE);
                getBingoView().setVisibility(View.GONE);
                allCouponsBoughtLayout.setVisibility(View.GONE);
                break;
            case 2:
                loadPanel.setVisibility(View.GONE);
                couponsLayout.setVisibility(View.GONE);
                getBingoView().setVisibility(View.GONE);
                allCouponsBoughtLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadPanel.setVisibility(View.GONE);
                couponsLayout.setVisibility(View.GONE);
                getBingoView().setVisibility(View.VISIBLE);
                allCouponsBoughtLayout.setVisibility(View.GONE);
                break;
            default:
                // Only modes 0 to 3 exist; any other value throws.
                throw new RuntimeException("Wrong mode!");
        }
    }

}
