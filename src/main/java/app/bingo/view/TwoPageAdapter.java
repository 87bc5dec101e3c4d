/*
 * Serves a fixed two-page pager: page 0 is the players fragment and page 1 the coupons fragment,
 * both supplied to the constructor, which takes them in the opposite order. clearPages drops both
 * references, after which getItem returns null for either page.
 */
package app.bingo.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.game.AnimatedGridFragment;
import app.ui.game.PlayerGridFragment;

public class TwoPageAdapter extends FragmentPagerAdapter {

	private PlayerGridFragment playersFragment;
	private AnimatedGridFragment couponsFragment;
	
	public TwoPageAdapter(FragmentManager fm, AnimatedGridFragment coupons, PlayerGridFragment players) {
		super(fm);
		this.playersFragment = players;
		this.couponsFragment = coupons;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? playersFragment : couponsFragment;
	}

	public void clearPages() {
		this.playersFragment = null;
		this.couponsFragment = null;
	}
}
