/*
 * Runs the middle game panel: a grid of the coupon pattern backed by a ColorGridAdapter and, on
 * screen layouts other than normal, a pair of tabs that switch between coupons and players.
 * Clicking a tab updates the highlighted tab through switchTab and tells the CouponListener to
 * show or hide the grid. On normal layouts the tab fields and the pattern label stay null, so the
 * tab methods return early and visibility changes skip the label. The adapter is built in the
 * constructor and attached to the grid in onCreateView.
 */
package app.ui.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nineoldandroids.view.ViewHelper;
import app.bingo.view.ColorGridAdapter;
import app.coupon.CouponManager;
import app.coupon.GameState;
import listeners.CouponListener;
import sound.SoundEffects;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.ViewUtils;
import eu.zenlavio.bingohd.R;

public class MiddlePanelFragment extends Fragment {
    private GridView couponPatternGrid = null;
    private TextView gridCouponsTab = null;
    private TextView gridPlayersTab = null;
    private View couponPatternLabel = null;

    private Drawable inactiveTabBackground = null;
    private Drawable activeTabBackground = null;

    private CouponListener listener;
    private BaseAdapter couponAdapter = null;

    /**
     * Tracks which tab is drawn as active; switchTab compares against it to skip changes that
     * would do nothing.
     */
    private boolean couponsSelected = true;

    public MiddlePanelFragment(Context context, CouponListener listener) {
        this.listener = listener;
        couponAdapter = new ColorGridAdapter(context);
    }

    private void onTabClicked(View clickedTab) {
        switch(clickedTab.getId()) {
            case R.id.gridCoupons:
                // A disabled coupons tab ignores clicks; the players tab has no such guard.
                if (!gridCouponsTab.isEnabled()) return;
                switchTab(true);
                // The listener is notified after switchTab returns, whether or not the tab
                // actually changed.
                listener.onShowGrid();
                break;
            case R.id.gridPlayers:
                switchTab(false);
                listener.onHideGrid();
                break;
        }
    }

    private void switchTab(boolean couponsOn) {
        if(couponsSelected == couponsOn) {
            return;
        }

        // The coupons tab cannot become active while the minimum coupon count is zero, so the
        // players tab stays selected.
        if(couponsOn && CouponManager.getInstance().getMinCount() == 0)
            return;

        couponsSelected = couponsOn;
        View selectedTab = couponsOn? gridCouponsTab : gridPlayersTab;
        View otherTab = couponsOn? gridPlayersTab : gridCouponsTab;

        ViewUtils.setBackground(selectedTab, activeTabBackground);
        ViewUtils.setBackground(otherTab, inactiveTabBackground);

        // The active tab stops taking clicks, so only the other tab can trigger a switch.
        selectedTab.setClickable(false);
        otherTab.setClickable(true);

        SoundEffects.getInstance().play("SE_CLICK_ALT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_panel_middle, container, false);

        couponPatternGrid = (GridView)rootView.findViewById(R.id.couponPattern);
        couponPatternGrid.setAdapter(couponAdapter);

        // Tabs and the pattern label are looked up only on non-normal layouts.
        if(!ScreenLayout.isNormal()) {
            couponPatternLabel = rootView.findViewById(R.id.couponPatternLabel);
            gridCouponsTab = (TextView)rootView.findViewById(R.id.gridCoupons);
            gridPlayersTab = (TextView)rootView.findViewById(R.id.gridPlayers);
            inactiveTabBackground = ContextCompat.getDrawable(rootView.getContext(), R.drawable.room_tab_chat_inactive);
            activeTabBackground = ContextCompat.getDrawable(rootView.getContext(), R.drawable.room_tab_chat_active);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(v);
                }
            };

            gridCouponsTab.setOnClickListener(listener);
            gridPlayersTab.setOnClickListener(listener);

            // Drops the final character of the inflated tab text; the text needs at least one
            // character or subSequence throws.
            gridCouponsTab.setText(gridCouponsTab.getText().subSequence(0, gridCouponsTab.getText().length() - 1));
            // Starts with the coupons tab dimmed; through onTabClicked this switches to the
            // players tab, plays the click sound and calls onHideGrid.
            setTabsEnabled(false);
        }
        return rootView;
    }

    public void setTabsEnabled(boolean enabled) {
        if(ScreenLayout.isNormal())
            return;

        // A disabled coupons tab is drawn at 30% opacity.
        float alpha = enabled? 1f : 0.3f;
        ViewHelper.setAlpha(gridCouponsTab, alpha);
        gridCouponsTab.setEnabled(enabled);

        // select the appropriate tab
        // overrides previous tab selection
        onTabClicked(enabled? gridCouponsTab : gridPlayersTab);
    }

    public void refreshCoupons() {
        // Only GameState mode 0 redraws the grid; in other modes the adapter is left as it is.
        if(GameState.getInstance().getMode() != 0)
            return;
        couponAdapter.notifyDataSetChanged();
    }

    public void setGridVisible(int mode) {
        // Mode 0 refreshes and shows the grid, mode 1 hides it with INVISIBLE so it keeps its
        // layout space, and any other value changes nothing.
        if(mode == 0) {
            refreshCoupons();
            couponPatternGrid.setVisibility(View.VISIBLE);
            if(couponPatternLabel != null)
                couponPatternLabel.setVisibility(View.VISIBLE);
        }
        else if(mode == 1) {
            couponPatternGrid.setVisibility(View.INVISIBLE);
            if(couponPatternLabel != null)
                couponPatternLabel.setVisibility(View.INVISIBLE);
        }
    }
}
