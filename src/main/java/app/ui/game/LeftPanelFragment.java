/*
 * Drives the left game panel, which shows either coupon information (a count and a status title)
 * or a gallery of stage bonuses. onCreateView inflates the layout, and initViews binds the views
 * and the bonus adapter, so every other method needs onCreateView to have run first. Choosing an
 * item in the gallery, by touch or through selectBonus, writes its position to the shared
 * BonusSelector. setMode swaps which group of views is visible, and refreshCouponCount rebuilds
 * the labels from CouponManager's minimum count.
 */
package app.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bingo.view.StageBonusAdapter;
import app.coupon.BonusSelector;
import app.coupon.CouponManager;
import app.coupon.GameState;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.bingo.views.SlowGallery;
import eu.zenlavio.bingohd.R;

public class LeftPanelFragment extends Fragment {

    /**
     * Inflated root; initViews looks every child up from it, so it must be assigned before
     * initViews runs.
     */
    private ViewGroup rootView = null;

    private ImageView panelFrame = null;
    private ImageView couponFrame = null;

    private TextView boughtCouponsLabel = null;
    private TextView titleLabel = null;
    private TextView couponsNumberLabel = null;

    private SlowGallery bonusesGallery = null;
    private StageBonusAdapter bonusAdapter = null;

    // 1: coupon info, 2: bonuses gallery
    private int mode = 1;

    private void initViews() {
        titleLabel = (TextView)rootView.findViewById(R.id.titleLabel);
        boughtCouponsLabel = (TextView)rootView.findViewById(R.id.boughtCoupons);
        couponsNumberLabel = (TextView)rootView.findViewById(R.id.couponsNumber);

        panelFrame = (ImageView)rootView.findViewById(R.id.panelFrame);
        couponFrame = (ImageView)rootView.findViewById(R.id.couponFragment);

        bonusesGallery = (SlowGallery)rootView.findViewById(R.id.bonusesGallery);
        bonusAdapter = new StageBonusAdapter();
        bonusesGallery.setAdapter(bonusAdapter);
        bonusesGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The gallery position is passed on unchanged as the selected bonus index, so
                // adapter order and bonus indices have to line up.
                BonusSelector.getInstance().setSelectedBonus(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The title takes the first matching case: no coupons, then any stage other than 1, then a
     * count equal to CouponManager's fixed count, else a prompt to buy more. Example: a count of 5
     * in stage 1 with a fixed count of 5 shows the wait message, while a count of 3 shows the
     * buy-more prompt.
     */
    private void updateLabels(int currentCount) {
        couponsNumberLabel.setText(Integer.toString(currentCount));
        if(currentCount == 0) {
            titleLabel.setText(AppContext.getString(R.string.TVC_Buy_some_coupons));
        }
        else if(GameState.getInstance().getStage() != 1) {
            titleLabel.setText(AppContext.getString(R.string.TVC_Good_Luck));
        }
        else if(currentCount == CouponManager.getInstance().getFixedCount()){
            titleLabel.setText(AppContext.getString(R.string.TVC_Please_wait_for_next_game));
        }
        else {
            titleLabel.setText(AppContext.getString(R.string.TVC_Buy_more_coupons));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_panel_left, container, false);
        initViews();
        setMode(1);
        return rootView;
    }

    public void clearSelection() {
        // Goes through selectBonus, so position 0 is reported to BonusSelector again even when it
        // is already selected.
        selectBonus(0);
    }

    public void refreshBonuses() {
        bonusAdapter.refresh();
    }

    public void selectBonus(int bonus) {
        // select another item first so that selecting the same item again still takes effect
        if(bonus == bonusesGallery.getSelectedItemPosition()) {
            int other = (bonus == 0)? 1 : 0;
            // Example: with item 0 selected, selectBonus(0) moves the selection to 1 and then back
            // to 0.
            bonusesGallery.setSelection(other);
        }
        bonusesGallery.setSelection(bonus);
    }

    public void refreshCouponCount() {
        // The minimum count drives both the number label and the choice of title in updateLabels.
        updateLabels(CouponManager.getInstance().getMinCount());
    }

    public void setMode(int newMode) {
        // Repeating the current mode does nothing, so the labels are not refreshed either.
        if(mode == newMode)
            return;

        mode = newMode;

        switch(mode) {
            case 1:
                // The labels are rebuilt before they are made visible again.
                refreshCouponCount();
                bonusesGallery.setVisibility(View.GONE);
                titleLabel.setVisibility(View.VISIBLE);
                couponsNumberLabel.setVisibility(View.VISIBLE);
                boughtCouponsLabel.setVisibility(View.VISIBLE);
                panelFrame.setVisibility(View.VISIBLE);
                couponFrame.setVisibility(View.VISIBLE);
                break;
            case 2:
                bonusesGallery.setVisibility(View.VISIBLE);
                titleLabel.setVisibility(View.GONE);
                couponsNumberLabel.setVisibility(View.GONE);
                boughtCouponsLabel.setVisibility(View.GONE);
                panelFrame.setVisibility(View.GONE);
                couponFrame.setVisibility(View.GONE);

                break;
            default:
                // Only modes 1 and 2 exist; any other value throws.
                throw new RuntimeException("Wrong mode!");
        }

    }

}
