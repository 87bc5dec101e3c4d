/*
 * Shows the player's coupons in a scrollable animated grid that CouponManager fills through a
 * TileListener registered in onCreateView. Each listener callback reposts its work to the UI
 * thread: added items are placed in the grid and refreshed, relayout requests go to the grid, and
 * clearing hands each coupon view back to CouponManager before the views are removed. The cell
 * size follows the game type, which can be set before or after the view exists. The scroll view's
 * visible rectangle is passed on to the grid each time it changes.
 */
package app.ui.game;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.room.view.SortableGridItem;
import coupon.Coupon75View;
import coupon.Coupon90View;
import coupon.CouponStyles;
import coupon.CouponView;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.bingo.views.AnimatedGridLayout;
import eu.zenlavio.bingo.views.ObservableScrollView;
import eu.zenlavio.bingohd.R;
import listeners.ScrollListener;
import listeners.TileListener;
import app.coupon.CouponManager;

/** Game card grid fragment. */
public class AnimatedGridFragment extends Fragment
{
	private TileListener			listener	= null;
	private AnimatedGridLayout		gridLayout	= null;
	private ObservableScrollView	scrollView  = null;
	
	/**
	 * -1 means no game type yet, so onCreateView skips sizing until setGameType supplies 0 or 1.
	 */
	private int gameType = -1;

	private void attachListener()
	{
		listener = new TileListener()
		{
			@Override
			public void onItemAdded( final SortableGridItem item )
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// an item without a position goes to the end and the list scrolls to the top
						boolean freeCouponPosition = item.getPosition() == -1;
						
						if(freeCouponPosition)
						{
							// The child count before the add is the index the new view will take;
							// with 4 coupons shown, the new one gets position 4.
							item.setPosition(gridLayout.getChildCount());
						}
						
						gridLayout.addView( item.getView(), item.getLayoutParams() );
						
						// update coupon view to show its content
						CouponView couponView = (CouponView)item;
						couponView.refresh();
						
						if(freeCouponPosition)
							scrollView.fullScroll(View.FOCUS_UP);
					}
				});
			}

			@Override
			public void onRelayoutRequested( final boolean animate )
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						gridLayout.layoutChildren( animate );
					}
				});
			}

			@Override
			public void onItemsCleared()
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// return every coupon view to the manager before removing the views
						for(int i = 0; i < gridLayout.getChildCount(); ++i)
						{
							// Each child's tag holds its CouponView, so the tags are read before
							// removeAllViews, after which the children are gone.
							CouponView item = (CouponView)gridLayout.getChildAt(i).getTag();
							
							item.reset();
							
							// Coupon75View goes back to the normal pool and Coupon90View to the
							// special one; any other CouponView is reset but not recycled.
							if(item instanceof Coupon75View)
								CouponManager.getInstance().recycleNormalEntry((Coupon75View)item);
							else if(item instanceof Coupon90View)
								CouponManager.getInstance().recycleSpecialEntry((Coupon90View)item);
						}
						
						gridLayout.removeAllViews();
					}
				});
			}
		};
		
		// Registration comes after gridLayout and scrollView are bound, since the callbacks use
		// both.
		CouponManager.getInstance().setEntryListener( listener );
	}
	
	/**
	 * Type 1 (90-ball) uses narrow cells and type 0 (75-ball) regular cells, the sizes
	 * CouponStyles gives their coupons; any other type throws.
	 */
	private void applyGridSize()
	{
		// clear cached cells before the item sizes change
		gridLayout.clearCellCache();
		
		if( gameType == 1 )
		{
			gridLayout.setItemHeight( CouponStyles.getCoupon90Height() );
			gridLayout.setItemWidth( CouponStyles.getCoupon90Width() );
		}
		else if( gameType == 0 )
		{
			gridLayout.setItemHeight( CouponStyles.getCoupon75Height() );
			gridLayout.setItemWidth( CouponStyles.getCoupon75Width() );
		}
		else
		{
			throw new RuntimeException("Wrong game type!");
		}
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View v = inflater.inflate( R.layout.utils_animated_grid, container, false );
		
		gridLayout = (AnimatedGridLayout)v.findViewById(R.id.animatedGrid);
		scrollView = (ObservableScrollView)v.findViewById(R.id.scrollView);
		
		gridLayout.setVerticalSpacing( (int)AppContext.dipToPx(10) );
		
		attachListener();
		
		scrollView.setScrollViewListener(new ScrollListener()
		{
			@Override
			public void onViewportChanged( Rect visibleRect )
			{
				gridLayout.setVisibleBounds( visibleRect );
			}
		});

		// A type set before the view existed is applied here, because setGameType could not size
		// the grid while gridLayout was still null.
		if( gameType != -1 )
			applyGridSize();
		
		return v;
	}

	public void setGameType( int type )
	{
		// Repeating the current type does nothing, so the cell cache is not cleared without a size
		// change.
		if( gameType == type )
			return;

		gameType = type;

		if( gridLayout != null )
			applyGridSize();
	}
}
