/*
 * Backs a grid of coupon number cells for an Android list widget. setCoupon loads a host's numbers
 * into cells indexed by grid position and builds a number-to-position map. markNumber and
 * unmarkLast change a cell's marks and the per-row hit counts, and getView hands each recycled
 * TextView to the subclass's bindCell. Subclasses fix the grid shape and how numbers fill it
 * through getColumns, getRows, getNumberCount and loadNumbers. The field initializers call those
 * three size methods during construction, before any subclass field is set, so they must return
 * constants. The constructor then calls setCoupon, which rejects a host whose numberCount differs
 * from getNumberCount.
 */
package app.bingo.view;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coupon.CouponStyles;
import coupon.NumberCell;
import eu.zenlavio.androidlib.BitSet128;
import eu.zenlavio.bingo.game.GDBingoHDApplication;
import eu.zenlavio.bingohd.R;
import model.CouponHost;

public abstract class AbstractCouponAdapter extends BaseAdapter {
    /**
     * Active colors that subclasses use when drawing marked cells; setColorScheme and reset change
     * them.
     */
    protected int activeBackgroundColor = CouponStyles.BLUE;
    protected int activeTextColor = CouponStyles.LIGHT_BLUE;
    /**
     * Maps a coupon number to its cell position. SparseIntArray.get returns 0 for a key never put,
     * so positionOf an absent number names cell 0.
     */
    protected final SparseIntArray cellByNumber = new SparseIntArray(getNumberCount());
    /**
     * Cells by grid position (row * columns + column); positions a subclass leaves unfilled stay
     * null.
     */
    protected NumberCell[] cells = new NumberCell[cellCount()];
    /**
     * Number from the latest markNumber, or -1 when there is nothing for unmarkLast to undo.
     */
    protected int lastMarkedNumber = -1;
    private boolean notificationsSuppressed = false;
    /**
     * Marked-number count per row, indexed by position / getColumns().
     */
    protected final int[] rowCounts = new int[getRows()];
    /**
     * Source for hasNumber, replaced on each setCoupon.
     */
    private BitSet128 numberSource;

    /** Colors last applied to a cell view. */
    public class CellStyle {
        /**
         * 0 means no background has been applied yet, so the first bind of any nonzero color sets
         * it.
         */
        public int backgroundColor = 0;

        public int textColor = CouponStyles.BLACK;
    }

    public AbstractCouponAdapter(CouponHost couponHost) {
        setCoupon(couponHost);
    }

    private int cellCount() {
        return getColumns() * getRows();
    }

    public boolean hasNumber(int number) {
        return this.numberSource.get(number);
    }

    public void setNotificationsSuppressed(boolean suppressed) {
        this.notificationsSuppressed = suppressed;
    }

    @Override
    public int getCount() {
        return cellCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView textView;
        if (view == null) {
            textView = (TextView) GDBingoHDApplication.getLayoutInflater().inflate(R.layout.utils_coupon_digit, viewGroup, false);
            // Each newly inflated view gets its own CellStyle tag, which subclasses read in
            // bindCell to skip color setters whose value is already applied.
            textView.setTag(new CellStyle());
        } else {
            textView = (TextView) view;
        }
        bindCell(textView, position);
        return textView;
    }

    protected abstract void bindCell(TextView textView, int position);

    public abstract int getRemainingCount();

    protected abstract int getNumberCount();

    protected abstract int getColumns();

    protected int positionOf(int number) {
        return this.cellByNumber.get(number);
    }

    protected abstract void loadNumbers(int[] numbers);

    public abstract void setStage(int stage);

    /**
     * Example with 5 columns: a number at position 13 adds one to rowCounts[2] and sets that
     * cell's marks to 1, and the number is remembered for unmarkLast.
     */
    public void markNumber(int number) {
        int position = positionOf(number);
        this.lastMarkedNumber = number;
        this.rowCounts[position / getColumns()] = this.rowCounts[position / getColumns()] + 1;
        this.cells[position].marks = 1;
    }

    public void setCoupon(CouponHost couponHost) {
        if (couponHost.numberCount == getNumberCount()) {
            this.numberSource = couponHost.numberSource;
            // Cells are filled before the row counts are zeroed; the loop below clears any counts
            // left from an earlier coupon.
            loadNumbers(couponHost.numbers);
            int i = 0;
            while (true) {
                if (i < this.rowCounts.length) {
                    this.rowCounts[i] = 0;
                    i++;
                } else {
                    return;
                }
            }
        } else {
            throw new RuntimeException("Wrong coupon!");
        }
    }

    /**
     * Empties cells and the number map and restores the default colors and flags; rowCounts and
     * the number source stay until the next setCoupon.
     */
    public void reset() {
        this.cells = new NumberCell[cellCount()];
        this.cellByNumber.clear();
        this.activeBackgroundColor = CouponStyles.BLUE;
        this.activeTextColor = CouponStyles.LIGHT_BLUE;
        this.lastMarkedNumber = -1;
        this.notificationsSuppressed = false;
    }

    @Override
    public void notifyDataSetChanged() {
        // While suppressed, change notices are dropped rather than queued, so a refresh needs a
        // new call after the flag is cleared.
        if (!this.notificationsSuppressed) {
            super.notifyDataSetChanged();
        }
    }

    protected abstract int getRows();

    /**
     * Schemes 0 to 4 pick blue, green, yellow, orange or pink, each with its light pair; any other
     * value keeps the current colors.
     */
    public void setColorScheme(int scheme) {
        if (scheme != 0) {
            if (scheme != 1) {
                if (scheme != 2) {
                    if (scheme != 3) {
                        if (scheme == 4) {
                            this.activeBackgroundColor = CouponStyles.PINK;
                            this.activeTextColor = CouponStyles.LIGHT_PINK;
                            return;
                        }
                        return;
                    }
                    this.activeBackgroundColor = CouponStyles.ORANGE;
                    this.activeTextColor = CouponStyles.LIGHT_ORANGE;
                    return;
                }
                this.activeBackgroundColor = CouponStyles.YELLOW;
                this.activeTextColor = CouponStyles.LIGHT_YELLOW;
                return;
            }
            this.activeBackgroundColor = CouponStyles.GREEN;
            this.activeTextColor = CouponStyles.LIGHT_GREEN;
            return;
        }
        this.activeBackgroundColor = CouponStyles.BLUE;
        this.activeTextColor = CouponStyles.LIGHT_BLUE;
    }

    /**
     * Sets the last marked cell's marks to 2 and forgets that number, so a second call returns
     * false until another number is marked.
     */
    public boolean unmarkLast() {
        int last = this.lastMarkedNumber;
        if (last == -1) {
            return false;
        }
        this.cells[positionOf(last)].marks = 2;
        this.lastMarkedNumber = -1;
        return true;
    }
}
