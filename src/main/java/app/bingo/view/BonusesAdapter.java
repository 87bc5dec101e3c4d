/*
 * Provides five fixed bonus help pages. Each page is inflated the first time it is asked for, and
 * that same view is returned on every later call. Positions 2 to 4 get text filled in from string
 * resources when inflated, and every page carries a string tag taken from resources. Because views
 * are cached by position, a page's text is set once and never rebound.
 */
package app.bingo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.bingo.game.GDBingoHDApplication;
import eu.zenlavio.bingohd.R;

public class BonusesAdapter extends BaseAdapter {
    /**
     * Cached page views by position, null until first built.
     */
    private final View[] bonusViews = new View[5];

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return this.bonusViews[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they stay distinct across the five pages.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // a view recycled from another page is not this page's
        if (view == null || view != this.bonusViews[position]) {
            // When the cached page already exists it is returned as is, whatever view was offered.
            view = this.bonusViews[position];
            if (view == null) {
                if (position == 0) {
                    // Inflated with no parent, so the root's layout parameters from XML are not
                    // applied.
                    view = GDBingoHDApplication.getLayoutInflater().inflate(R.layout.utils_bonuses_1, null);
                    // The tag carries a resource string for this page; positions 3 and 4 share the
                    // same one.
                    view.setTag(AppContext.getString(R.string.BV_Bonuses));
                } else if (position == 1) {
                    view = GDBingoHDApplication.getLayoutInflater().inflate(R.layout.utils_bonuses_2, null);
                    view.setTag(AppContext.getString(R.string.BV_Bonuses_Bar));
                } else if (position == 2) {
                    // The numbers 14 and 60 and a second resource string are passed as format
                    // arguments for the description text.
                    view = GDBingoHDApplication.getLayoutInflater().inflate(R.layout.utils_bonuses_3, null);
                    ((TextView) view.findViewById(R.id.stageBonusDescription)).setText(AppContext.getFormattedString(R.string.BM_Hit_nbefore_balls, 14, AppContext.getString(R.string.BM2_Numbers), 60));
                    view.setTag(AppContext.getString(R.string.BV_Bonuses_Tooltip));
                } else if (position == 3) {
                    // Both text rows use the same format string, with arguments 0 and 1.
                    view = GDBingoHDApplication.getLayoutInflater().inflate(R.layout.utils_bonuses_4, null);
                    ((TextView) view.findViewById(R.id.line1)).setText(AppContext.getFormattedString(R.string.C_Left_d, 0));
                    ((TextView) view.findViewById(R.id.line2)).setText(AppContext.getFormattedString(R.string.C_Left_d, 1));
                    view.setTag(AppContext.getString(R.string.BV_How_to_get_Bonuses));
                } else if (position == 4) {
                    // Each text row joins a level label, a level range and a suffix string, for
                    // the ranges 1-9, 10-19 and 20-29.
                    view = GDBingoHDApplication.getLayoutInflater().inflate(R.layout.utils_bonuses_5, null);
                    ((TextView) view.findViewById(R.id.line1)).setText(AppContext.getString(R.string.BV_Level) + " 1-9 " + AppContext.getString(R.string.BV_gives_you));
                    ((TextView) view.findViewById(R.id.line2)).setText(AppContext.getString(R.string.BV_Level) + " 10-19 " + AppContext.getString(R.string.BV_gives_you));
                    ((TextView) view.findViewById(R.id.line3)).setText(AppContext.getString(R.string.BV_Level) + " 20-29 " + AppContext.getString(R.string.BV_gives_you));
                    view.setTag(AppContext.getString(R.string.BV_How_to_get_Bonuses));
                }
                // Stored so later calls skip inflation and text setup.
                this.bonusViews[position] = view;
            }
        }
        return view;
    }
}
