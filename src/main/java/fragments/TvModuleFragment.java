package fragments;

import androidx.fragment.app.FragmentActivity;

import app.bingo.view.TwoPageAdapter;
import app.ui.game.AnimatedGridFragment;
import app.ui.game.PlayerGridFragment;
import eu.zenlavio.bingo.views.SlowViewPager;
import eu.zenlavio.bingohd.R;

/**
 * On normal layouts the players grid and the coupons grid share the room's pager (R.id.mainGrid),
 * players on the first page and coupons on the second. The pager can be swiped only while the
 * coupons grid is offered.
 */
public class TvModuleFragment
{
	private final SlowViewPager  pager;
	private final TwoPageAdapter adapter;

	/**
	 * Needs the activity's content view, which holds the pager.
	 */
	public TvModuleFragment( FragmentActivity activity, AnimatedGridFragment couponsGrid, PlayerGridFragment playersGrid )
	{
		adapter = new TwoPageAdapter( activity.getSupportFragmentManager(), couponsGrid, playersGrid );

		pager = (SlowViewPager)activity.findViewById(R.id.mainGrid);
		pager.setAdapter( adapter );
		// page changes take three times as long as the pager's own
		pager.setScrollDurationFactor( 3 );
		pager.setEnabled( false );
	}

	public void showGrid()
	{
		pager.setEnabled( true );
		pager.setCurrentItem( 1, true );
	}

	public void hideGrid()
	{
		pager.setCurrentItem( 0, true );
		pager.setEnabled( false );
	}

	/**
	 * The pager's pages are dropped, so the grids are no longer reached through it.
	 */
	public void release() { adapter.clearPages(); }
}
