/*
 * Supplies the 90 balls of a number board as TextViews, each showing its number on one of six ball
 * images chosen by groups of 15. On screens not classed as normal, the constructor builds all 90
 * views up front and caches them. getView reuses a cached view whenever no convertView is given.
 * Every view it returns starts fully transparent, and every row is reported as disabled.
 */
package app.bingo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.bingo.game.GDBingoHDApplication;
import eu.zenlavio.bingohd.R;

public class BallBoardAdapter extends BaseAdapter {
    /**
     * Six image ids, one per group of 15 balls; set only for large and xlarge layouts.
     */
    private Integer[] ballDrawables;
    /**
     * Cache of ball views by position; getItem returns an entry from here, which is null for a
     * ball never built through this cache.
     */
    private final TextView[] ballViews = new TextView[90];

    public BallBoardAdapter() {
        loadDrawables();
        if (!ScreenLayout.isNormal()) {
            for (int i = 0; i < 90; i++) {
                // Clearing the slot makes getView inflate a fresh view and store it.
                this.ballViews[i] = null;
                getView(i, null, null);
            }
        }
    }

    private void loadDrawables() {
        if (ScreenLayout.isLarge()) {
            this.ballDrawables = new Integer[]{R.drawable.room_ball_small_first_large, R.drawable.room_ball_small_second_large, R.drawable.room_ball_small_third_large, R.drawable.room_ball_small_fourth_large, R.drawable.room_ball_small_fifth_large, R.drawable.room_ball_small_sixth_large};
        } else if (ScreenLayout.isXLarge()) {
            this.ballDrawables = new Integer[]{R.drawable.room_ball_small_first_xlarge, R.drawable.room_ball_small_second_xlarge, R.drawable.room_ball_small_third_xlarge, R.drawable.room_ball_small_fourth_xlarge, R.drawable.room_ball_small_fifth_xlarge, R.drawable.room_ball_small_sixth_xlarge};
        } else {
            ScreenLayout.isNormal();
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return 90;
    }

    @Override
    public Object getItem(int position) {
        return this.ballViews[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TextView textView;
        if (convertView == null) {
            if (this.ballViews[position] == null) {
                this.ballViews[position] = (TextView) GDBingoHDApplication.getLayoutInflater().inflate(R.layout.utils_board_ball_text, viewGroup, false);
                // New views start invisible (alpha 0); making a ball visible is left to the
                // caller.
                ViewHelper.setAlpha(this.ballViews[position], 0.0f);
            }
            textView = this.ballViews[position];
        } else {
            textView = (TextView) convertView;
            // A recycled view may have been made visible, so it is hidden again.
            ViewHelper.setAlpha(textView, 0.0f);
        }
        // Example: position 44 is ball 45, and 44 / 15 = 2 selects the third image.
        textView.setBackgroundResource(this.ballDrawables[position / 15].intValue());
        textView.setText(Integer.toString(position + 1));
        return textView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
