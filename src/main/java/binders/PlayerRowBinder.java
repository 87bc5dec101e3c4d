package binders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.zenlavio.bingohd.R;

import ganymede.achievements.PlayerInfoManager;

/**
 * Writes a player's level, VIP mark and credits into a player row: a panel holding the views
 * rowLevel, rowVip and rowCredits. The VIP mark shows only for a VIP; a row that is not full
 * leaves the credits out.
 */
public class PlayerRowBinder {
	private static PlayerRowBinder instance = null;

	private PlayerRowBinder() {
	}

	public static PlayerRowBinder getInstance() {
		if (instance == null) {
			instance = new PlayerRowBinder();
		}
		return instance;
	}

	public void bind(PlayerInfoManager.PlayerInfo player, ViewGroup item, boolean full) {
		((TextView) item.findViewById(R.id.rowLevel)).setText(Integer.toString(player.level));
		item.findViewById(R.id.rowVip).setVisibility(player.vip > 0 ? View.VISIBLE : View.GONE);

		TextView creditsView = (TextView) item.findViewById(R.id.rowCredits);
		creditsView.setText(item.getResources().getString(R.string.profile_credits, player.credits));
		creditsView.setVisibility(full ? View.VISIBLE : View.GONE);
	}
}
