/*
 * Places grid items by translation rather than by layout bounds. Each child's tag holds a
 * SortableGridItem whose index maps to a cell offset, built from the column count, item size and
 * spacing, and cached per index. The width from onLayout and the item sizes set the columns and
 * spacing, and any size change clears the cache. layoutChildren either animates moved children
 * with 400 ms translation animators or snaps them into place, while newly added children are
 * placed at the next onDraw. setVisibleBounds sets the index range used to skip animating items
 * that stay off screen.
 */
package eu.zenlavio.bingo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Vector;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import eu.zenlavio.androidlib.AppContext;

import app.room.view.SortableGridItem;

public class AnimatedGridLayout extends RelativeLayout
{
	/**
	 * Column gap in pixels, used only when counting columns; computed once when the class loads.
	 */
	private static final int GAP_DP =(int) AppContext.dipToPx(3);
	
	/**
	 * Maps a child index to its Position. It must be cleared whenever the columns, item size or
	 * spacing change, or old offsets are reused.
	 */
	private final SparseArray cellPositions = new SparseArray();
	/**
	 * Set by addView and cleared by placeChildren during the next onDraw.
	 */
	private boolean pendingLayout = false;

	private int  columnCount          = 1;
	private int  totalGridWidth       = 0;
	private int  verticalSpacing      = 1;
	private int  itemHeight           = 0;
	private int  itemWidth            = 0;
	private int  horizontalSpacing    = 0;
	
	/**
	 * Reused for each animateToPositions pass, which clears it first.
	 */
	private final Vector pendingAnimations   = new Vector(100);
	private AnimatorSet  animatorSet      = null;
	
	private int visibleTop  = 0;
	private int visibleBottom  = 0;
	/**
	 * Range of child indices whose rows overlap the visible bounds. getHighestIndexVisible treats
	 * a last index of 0 as unknown and uses the last child instead.
	 */
	private int firstVisibleIndex = 0;
	private int lastVisibleIndex = 0;

	public AnimatedGridLayout(Context context)
	{
		super(context);
		initLayout();
	}

	public AnimatedGridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	public AnimatedGridLayout(Context context, AttributeSet attrs,	int defStyle)
	{
		super(context, attrs, defStyle);
		initLayout();
	}

	private int getColumnCount()
	{
		return columnCount;
	}
	
	private void updateColumnCount()
	{
		// Skipped until both widths are known, which also avoids dividing by zero. Example: width
		// 1000, item width 300 and a 9 px gap give 1000 / 309 = 3 columns; a grid narrower than
		// one item and its gap keeps 1 column.
		if(totalGridWidth == 0 || getItemWidth() == 0)
			return;
		this.columnCount = Math.max(1, totalGridWidth / (getItemWidth() + GAP_DP));
	}
	private void updateVisibleRange()
	{
		
		// Walks down row by row while the row's bottom edge is above the bound. Example: item
		// height 100, spacing 10, visibleTop 250 and visibleBottom 500 give first row 2 (spanning
		// 220 to 320) and last row 4 (spanning 440 to 540). With 3 columns, the indices run from 6
		// to 14.
		int row = 0;
		int top = getItemHeight();
		while(top < this.visibleTop)
		{
			top+=getVerticalSpacing();
			top+=getItemHeight();
			row++;
		}
		int bottom = row;
		while(top < this.visibleBottom)
		{
			top+=getVerticalSpacing();
			top+=getItemHeight();
			bottom++;
		}
		
		this.firstVisibleIndex = row * getColumnCount();
		this.lastVisibleIndex = bottom * getColumnCount() + getColumnCount() - 1;
	}
	private int getHorizontalSpacing()
	{
		return this.horizontalSpacing;
	}
	
	private Position getCellPosition(int position)
	{
		// Cached results are returned as is, so a stale entry survives until clearCellCache runs.
		Position cachedResult = (Position)this.cellPositions.get(position);
		if(cachedResult != null)
			return cachedResult;
		
		int row = 0;
		int col = 0;
		if(position != 0) 
		{
			col = position % getColumnCount();
			row = position / getColumnCount();
		} 
		// Half the spacing goes before each item, which centres the row. Example: 3 columns, item
		// width 300 and spacing 33 put index 4 at column 1, row 1, giving x = 333 + 16 = 349.
		int translateX = col * (getItemWidth() + getHorizontalSpacing()) + getHorizontalSpacing() / 2;

		int translateY = row * (getItemHeight() + getVerticalSpacing());
		cachedResult = new Position(translateX, translateY);
		this.cellPositions.put(position, cachedResult);
		return cachedResult;
	}

	private void initLayout()
	{
		// ViewGroups skip onDraw by default. Turning that off makes onDraw run, and the pending
		// placement happens there.
		setWillNotDraw(false);
	}
	
	public void addView(View v, ViewGroup.LayoutParams params) 
	{
		super.addView(v, params);
		// Only this overload marks the layout pending; the new child gets its cell at the next
		// draw.
		pendingLayout = true;
	}
	
    private boolean isOutOfView(int position)
    {
    	// An index counts as visible when it falls between firstVisibleIndex and
    	// getHighestIndexVisible, both inclusive.
    	return position < firstVisibleIndex || position > this.getHighestIndexVisible(); 
   	
    }
    
    private int getHighestIndexVisible()
    {
    	return this.lastVisibleIndex == 0 ? this.getChildCount() - 1 : this.lastVisibleIndex;
    }
	private void animateToPositions() 
	{
		this.pendingAnimations.clear();
		
		for(int i = 0; i < getChildCount(); i++) 
		{
			View view = getChildAt(i);
			// Every child's tag must be a SortableGridItem: a different tag throws
			// ClassCastException, and a null tag throws NullPointerException at hasMoved.
			SortableGridItem gridItem = (SortableGridItem) view.getTag();
			
			if(!gridItem.hasMoved())
			{
				continue; 
			}
			int targetIndex = gridItem.getPosition();
			
			// Items that stay off screen are moved without animation
			if(isOutOfView(gridItem.getPreviousPosition()) && isOutOfView(gridItem.getPosition()))
			{
				positionView(view, targetIndex);
			}
			else
			{
				// Animators target absolute translations, starting from the child's current
				// translation; an axis that already matches gets no animator.
				int currentX = (int) ViewHelper.getTranslationX(view);
				int currentY = (int) ViewHelper.getTranslationY(view);
				Position position = getCellPosition(targetIndex);
				int translateX = position.translateX;
				int translateY = position.translateY;	
			
				int deltaX = (translateX - currentX);
				int deltaY = (translateY - currentY);

				ObjectAnimator animatorX;
				ObjectAnimator animatorY;
	
				if(deltaX != 0) 
				{
					animatorX = ObjectAnimator.ofFloat(view, "translationX", translateX);
					animatorX.setDuration(400);
					this.pendingAnimations.add(animatorX);
				}
				if(deltaY != 0) 
				{
					animatorY = ObjectAnimator.ofFloat(view, "translationY", translateY);
					animatorY.setDuration(400);
					this.pendingAnimations.add(animatorY);
				}
			}
		}

		if(this.pendingAnimations.size() > 0) 
		{
			// A new set runs all animators together, and an empty list starts nothing.
			this.animatorSet = new AnimatorSet();
			this.animatorSet.playTogether(pendingAnimations);
			this.animatorSet.start();
		}

	}

	public void layoutChildren(boolean animate)
	{
		// Animation happens only while the view is shown; a hidden grid just snaps moved children.
		if(animate && isShown())
			animateToPositions();
		else
			placeChildrenInstantly();
	}
	
	public void clearCellCache() 
	{
		cellPositions.clear();
	}

	private void placeChildrenInstantly()
	{
		// Only children whose item reports hasMoved are touched. placeChildren, by contrast,
		// positions every child.
		for(int i = 0; i < getChildCount(); i++) 
		{
			View child = this.getChildAt(i);
			SortableGridItem gridItem = (SortableGridItem) child.getTag();
			if(!gridItem.hasMoved())
				continue;
			
			positionView(getChildAt(i), gridItem.getPosition());
		}
	}
	
	private void placeChildren()
	{
		// Positions every child regardless of hasMoved, which covers newly added views, then
		// clears the pending flag.
		for(int i = 0; i < getChildCount(); i++) 
		{
			SortableGridItem gridItem = (SortableGridItem) getChildAt(i).getTag();
			positionView(getChildAt(i), gridItem.getPosition());
		}
		this.pendingLayout = false;
	}
	
	public int getRowCount() 
	{
		// Rounds up. Example: 7 children in 3 columns give (6 / 3) + 1 = 3 rows.
		return getChildCount() < 1 ? 0 : ((getChildCount() - 1) / getColumnCount() + 1);
	}

	private void positionView(View child, int position) 
	{
		Position cell = getCellPosition(position);
		float x = ViewHelper.getTranslationX(child);
		if(x != cell.translateX)
		{
			ViewHelper.setTranslationX(child, cell.translateX);
		}
		float y = ViewHelper.getTranslationY(child);
		if(y != cell.translateY)
		{
			ViewHelper.setTranslationY(child, cell.translateY);
		}
		
	 
	}
	protected void onDraw(Canvas canvas)
	{
		if(this.pendingLayout)
			this.placeChildren();
		
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Treats the height RelativeLayout measured as one row. Example: measured 100, spacing 10
		// and 3 rows give 110 * 3 - 10 = 320.
		int height = getChildCount() > 0 ? ((getMeasuredHeight() + getVerticalSpacing()) * getRowCount() - getVerticalSpacing()) : 0;
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	protected void onLayout (boolean changed, int left, int top, int right, int bottom) 
	{
		// Set before super.onLayout. Widths no larger than the current one are ignored, so the
		// column count never drops after a wider layout.
		this.setTotalGridWidth(right - left);
		super.onLayout(changed, left, top, right, bottom);
	}

	public void removeAllViews() 
	{
		super.removeAllViews();
		// Resets the animators only; the cell cache and visible range are kept.
		this.animatorSet = new AnimatorSet();
		this.pendingAnimations.clear();
	}
	
	public int getVerticalSpacing() 
	{
		return this.verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing)
	{
		this.verticalSpacing = verticalSpacing;
		clearCellCache();
	}

	public int getItemHeight()
	{
		return this.itemHeight;
	}

	public void setItemHeight(int itemHeight)
	{
		this.itemHeight = itemHeight;
		clearCellCache();
	}

	public int getItemWidth() 
	{
		return this.itemWidth;
	}

	public void setItemWidth(int itemWidth)
	{
		this.itemWidth = itemWidth;
		updateColumnCount();
		updateHorizontalSpacing();
		clearCellCache();
	}
	
	public void setTotalGridWidth(int width)
	{
		// An equal or smaller width returns early, so repeated layouts at the same width keep the
		// cache.
		if(this.totalGridWidth >= width)return;
		this.totalGridWidth = width;
		updateColumnCount();
		updateHorizontalSpacing();
		clearCellCache();
	}
	
	private void updateHorizontalSpacing()
	{
		if(this.totalGridWidth == 0 || getColumnCount() == 0 || getItemWidth() == 0)
			return;
		// Spreads the leftover width evenly across columns. Example: width 1000, 3 columns of 300
		// give (1000 - 900) / 3 = 33 px per cell.
		this.horizontalSpacing = (this.totalGridWidth - getColumnCount() * getItemWidth()) / getColumnCount();
	}


	public void setVisibleBounds(Rect rect)
	{
		// Only the top and bottom of the rectangle are used.
		visibleTop = rect.top;
		visibleBottom = rect.bottom;
		updateVisibleRange();
	}

	/**
	 * A cell's offset in pixels from the grid origin, applied to a child as translation.
	 */
	private class Position
	{
		public Position(int translateX, int translateY)
		{
			this.translateX = translateX;
			this.translateY = translateY;
		}
		public int translateX;
		public int translateY;
	}
}
