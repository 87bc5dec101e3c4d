/*
 * Feeds a grid of 25 small squares that shows the current pattern from CouponManager, light where
 * the pattern's bit is set and dark elsewhere. The centre square, position 12, has no bit, so
 * positions after it read the bit one index lower. When there is no pattern every square is dark.
 * Square views are created at a fixed size and reused when the grid passes them back.
 */
package app.bingo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.coupon.CouponManager;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.ViewUtils;
import eu.zenlavio.bingohd.R;

public class ColorGridAdapter extends BaseAdapter {

	private final Context context;

	private Drawable lightCell = null;
	private Drawable darkCell = null;

	public ColorGridAdapter(Context context) {
		this.context = context;
		// Both colours are resolved once, and every square shares one of these two drawables.
		this.lightCell = new ColorDrawable(AppContext.getContext().getResources().getColor(R.color.MainColorLight));
		this.darkCell = new ColorDrawable(AppContext.getContext().getResources().getColor(R.color.MainColorDark));
	}
	/**
	 * A cell is light when its bit is set; with no pattern every cell stays dark.
	 */
	private Drawable pickCellDrawable(int position) {
		Drawable color = darkCell;
		BitSet32 pattern = CouponManager.getInstance().getPattern();
		if (pattern != null) {
			// Position 12 is the centre of the 5 × 5 grid.
			if (position == 12) {
				// Free cell. Always dark
			} else {
				// Position 13 reads bit 12 and position 24 reads bit 23, so only bits 0-23 are
				// used.
				int cellState = position > 12 ? position - 1 : position; // remove the 13 element
				if (pattern.get(cellState)) {
					color = lightCell;
				} else {
					color = darkCell;
				}
			}
		}
		return color;
	}

	@Override
	public int getCount() {
		// 25 cells, 24 of them backed by pattern bits.
		return 25;
	}

	@Override
	public Object getItem(int position) {
		// Squares depend on position alone, so there is no item object and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView imageView;
		
		if (convertView == null){
			imageView = new ImageView(context);
			// Only new squares get the 6 dp size and FIT_XY scaling; reused views keep theirs.
			imageView.setLayoutParams(new AbsListView.LayoutParams((int)AppContext.dipToPx(6), (int)AppContext.dipToPx(6)));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else {
			imageView = (ImageView)convertView;
		}
		
		// The background is set on every bind because a reused view may still show another
		// square's colour.
		ViewUtils.setBackground(imageView, pickCellDrawable(position));
		return imageView;
	}
}
