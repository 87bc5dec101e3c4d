/*
 * Lays out a classic 5 by 5 coupon whose 24 numbers skip the free center cell, and colors each
 * cell by the shared pattern from CouponManager. A pattern bit is indexed by the number's order in
 * the coupon, not by its grid position, so toGridPosition maps cell positions back to that index.
 * The remaining count starts at the number of set pattern bits and drops as numbers on those bits
 * are marked. It is recomputed on every setCoupon and set to -1 by reset.
 */
package app.bingo.view;

import android.widget.TextView;

import coupon.CouponStyles;
import coupon.NumberCell;
import eu.zenlavio.androidlib.BitSet32;
import model.CouponHost;
import app.coupon.CouponManager;

public class ClassicCouponAdapter extends AbstractCouponAdapter {
    /**
     * Starts at -1. When the superclass constructor's setCoupon call returns, this initializer
     * overwrites the count computed there.
     */
    private int remainingCount = -1;

    public ClassicCouponAdapter(CouponHost couponHost) {
        super(couponHost);
        // Recomputed here because the field initializer ran after the superclass constructor and
        // replaced the value set by setCoupon.
        this.remainingCount = countPatternNumbers();
    }

    /**
     * Counts the set bits among the first 24 indices of the manager's pattern. Returns 0 when
     * there is no pattern.
     */
    private int countPatternNumbers() {
        int index = 0;
        BitSet32 pattern = CouponManager.getInstance().getPattern();
        if (pattern == null) {
            return 0;
        }
        int count = 0;
        while (index < getNumberCount()) {
            if (pattern.get(index)) {
                count++;
            }
            index++;
        }
        return count;
    }

    private int toGridPosition(int position) {
        // Position 12 is the free center cell and has no pattern index. Example: position 13 maps
        // to index 12, position 24 to 23, and position 5 to 5.
        if (position < 0 || position == 12 || position > 24) {
            throw new RuntimeException("Wrong grid index!");
        } else if (position > 12) {
            return position - 1;
        } else {
            return position;
        }
    }

    @Override
    public int getRemainingCount() {
        return this.remainingCount;
    }

    @Override
    protected int getColumns() {
        return 5;
    }

    @Override
    protected int getNumberCount() {
        return 24;
    }

    @Override
    protected int getRows() {
        return 5;
    }

    @Override
    protected void loadNumbers(int[] numbers) {
        for (int i = 0; i < getNumberCount(); i++) {
            // The center cell (12) stays free.
            int position = i < 12 ? i : i + 1;
            // Example: number index 12 goes to position 13 and index 23 to position 24, so
            // positions 0-11 and 13-24 hold numbers.
            this.cells[position] = new NumberCell(numbers[i]);
            this.cellByNumber.put(numbers[i], position);
        }
    }

    @Override
    public void markNumber(int number) {
        super.markNumber(number);
        // Hitting a number whose bit is set lowers the remaining count; with no pattern no bit
        // is set (as in countPatternNumbers).
        if (CouponManager.getInstance().getPattern() != null && CouponManager.getInstance().getPattern().get(toGridPosition(positionOf(number)))) {
            this.remainingCount--;
        }
    }

    @Override
    public void setCoupon(CouponHost couponHost) {
        super.setCoupon(couponHost);
        this.remainingCount = countPatternNumbers();
    }

    @Override
    public void reset() {
        super.reset();
        // -1 marks that no coupon is counted until the next setCoupon.
        this.remainingCount = -1;
    }

    /**
     * Stages do not change this layout.
     */
    @Override
    public void setStage(int stage) {
    }

    @Override
    protected void bindCell(TextView textView, int position) {
        String text;
        // These defaults are what the empty center cell shows: grey background, black text and no
        // text.
        int backgroundColor = CouponStyles.GREY;
        int textColor = CouponStyles.BLACK;
        NumberCell numberCell = this.cells[position];
        if (numberCell != null) {
            String num = Integer.toString(numberCell.number);
            // Cells on the pattern show their state through the background: white when marks is 0,
            // the active background when 1, and the active text color when 2. Cells off the
            // pattern keep grey and change only their text color.
            if (CouponManager.getInstance().getPattern() != null && CouponManager.getInstance().getPattern().get(toGridPosition(position))) {
                int marks = numberCell.marks;
                if (marks != 0) {
                    if (marks == 1) {
                        backgroundColor = this.activeBackgroundColor;
                    } else if (marks == 2) {
                        backgroundColor = this.activeTextColor;
                    }
                } else {
                    backgroundColor = CouponStyles.WHITE;
                }
            } else {
                int marks = numberCell.marks;
                if (marks == 1) {
                    textColor = this.activeTextColor;
                }
                if (marks == 2) {
                    textColor = CouponStyles.WHITE;
                }
            }
            text = num;
        } else {
            text = null;
        }
        // The CellStyle tag from getView remembers the colors last applied, so colors that have
        // not changed are not set again.
        AbstractCouponAdapter.CellStyle cellStyle = (AbstractCouponAdapter.CellStyle) textView.getTag();
        if (cellStyle.textColor != textColor) {
            textView.setTextColor(textColor);
            cellStyle.textColor = textColor;
        }
        if (cellStyle.backgroundColor != backgroundColor) {
            textView.setBackgroundColor(backgroundColor);
            cellStyle.backgroundColor = backgroundColor;
        }
        if (!textView.getText().equals(text)) {
            textView.setText(text);
        }
    }
}
