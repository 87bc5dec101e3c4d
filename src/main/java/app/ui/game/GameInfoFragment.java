package app.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.bingohd.R;
import app.coupon.CouponManager;
import app.coupon.GameState;
import app.coupon.TileManager;

/** Fragment displaying the prize, player count and coupon price of the game. */
public class GameInfoFragment extends Fragment
{
	private ViewGroup   rootView        = null;
	private TextView    prizeText       = null;
	private TextView    playersText     = null;
	private TextView 	couponPriceText = null;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = (ViewGroup)inflater.inflate(R.layout.fragment_game_info, container, false);
		
		bindViews();
		
		return rootView;
	}

	/**
	 * Must run after rootView is inflated.
	 */
	protected void bindViews()
	{
		prizeText = (TextView)rootView.findViewById(R.id.prize);
		playersText = (TextView)rootView.findViewById(R.id.players);
		couponPriceText = (TextView)rootView.findViewById(R.id.couponPrice);
	}

	/**
	 * Needs the views bound by onCreateView. The price text shows CouponManager's getCouponPrice()
	 * value formatted as dollars.
	 */
	public void updateStats()
	{
		couponPriceText.setText( TextFormat.formatDollars(CouponManager.getInstance().getCouponPrice()) );
		playersText.setText( Integer.toString( TileManager.getInstance().getPlayerCount() ) );
	}

	public void updatePrize()
	{
		// The prize text shows GameState's getPrize() value formatted as dollars.
		final long prize = GameState.getInstance().getPrize();
		prizeText.setText( TextFormat.formatDollars( prize ) );
	}
}
