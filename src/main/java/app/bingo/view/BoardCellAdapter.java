/*
 * Lays out a 15-number coupon on a 3 × 9 grid and paints each cell by how many times it has been
 * marked. Row r holds the numbers at indexes 5r to 5r+4, and each number's column comes from its
 * tens digit. getRemainingCount reads the per-row counts in rowCounts and applies the formula
 * chosen by the current stage, which setStage changes and reset puts back to 1.
 */
package app.bingo.view;

import android.widget.TextView;

import coupon.CouponStyles;
import coupon.NumberCell;
import model.CouponHost;

public class BoardCellAdapter extends AbstractCouponAdapter{

	/**
	 * Set by setStage and put back to 1 by reset; it picks the formula in getRemainingCount.
	 */
	private int stage = 1;

	public BoardCellAdapter(CouponHost host) {
		super(host);
	}

	@Override
	public int getRemainingCount() {
		int remaining = 0;
		switch (this.stage){
		case -1:
		case 3:
			// Stages 3 and -1 need the whole coupon: 15 minus every marked number. With row counts
			// 4, 5 and 3 this gives 15 - 12 = 3.
			remaining = getNumberCount() - (rowCounts[0] + rowCounts[1] + rowCounts[2]);
			break;
		case 1:
			// Stage 1 needs one full row: 5 minus the best row. With row counts 4, 2 and 1 this
			// gives 5 - 4 = 1.
			remaining = getGroupSize(0) - Math.max(rowCounts[0], Math.max(rowCounts[1], rowCounts[2]));
			break;
		case 2:
			// Stage 2 needs two full rows: 10 minus the two best rows, where the total minus the
			// smallest row gives those two. With row counts 4, 3 and 1 this gives 10 - (8 - 1) =
			// 3.
			remaining = 2*getGroupSize(0) - ((rowCounts[0] + rowCounts[1] + rowCounts[2])  - Math.min(rowCounts[0], Math.min(rowCounts[1], rowCounts[2]))); 
			break;
		default:
			// Any other stage reports -1.
			remaining = -1;
		}
		return remaining;
	}

	@Override
	protected int getColumns() {
		return 9;
	}

	@Override
	protected int getNumberCount() {
		return 15;
	}

	@Override
	protected int getRows() {
		return 3;
	}

	@Override
	protected void loadNumbers(int[] numbers) {
		
		for (int index = 0; index < getNumberCount(); index++){
			
			// The tens digit picks the column, and 80 and up stay in the last column: 47 goes to
			// column 4, and 90 to column 8 rather than 9.
			int column = numbers[index] / 10 > 8 ? 8 : numbers[index] / 10;
			// Five numbers per row, so indexes 0-4 go to row 0, 5-9 to row 1 and 10-14 to row 2.
			int group = index/getGroupSize(0);
			// Row-major cell index. Index 7 holding 23 lands at 9 * 1 + 2 = 11.
			int position = getColumns() * group + column;
			
			cells[position] = new NumberCell(numbers[index]);
			cellByNumber.put(numbers[index], position);
		}
	}
	
	public int getGroupSize(int group){
		return 5;
	}

	@Override
	public void reset() {
		super.reset();
		this.stage = 1;
	}

	@Override
	public void setStage(int stage) {
		this.stage = stage;
	}

	@Override
	protected void bindCell(TextView textView, int position) {
		
		// Cells with no number keep null text on a grey background.
		String text = null;
		int backgroundColor = CouponStyles.GREY;
				
		NumberCell cell = cells[position];

		if (cell != null){
			text = Integer.toString(cell.number);

			// Zero marks show white, one mark the active background colour, two marks the active
			// text colour used as the background; any other count stays grey.
			switch (cell.marks){
			case 0:
				backgroundColor = CouponStyles.WHITE;
				break;
			case 1:
				backgroundColor = activeBackgroundColor;
				break;
			case 2:
				backgroundColor = activeTextColor;
			}
		}
		
		// The view's tag must already hold a CellStyle, which caches the last colour so that
		// setBackgroundColor runs only when the colour changes.
		CellStyle tag = (CellStyle)textView.getTag();
		
		if (tag.backgroundColor != backgroundColor){
			textView.setBackgroundColor(backgroundColor);
			tag.backgroundColor = backgroundColor;
		}
				
		// Empty cells have null text, which never equals the view's text, so setText(null) runs on
		// every bind.
		if (!textView.getText().equals(text))
			textView.setText(text);
	}
}
