package binders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.zenlavio.bingohd.R;

import ganymede.achievements.PlayerInfoManager;

/**
 * Writes a player's live table data (rank, credits, seat) into a player row: a panel holding the
 * views rowRank, rowCredits and rowSeat. A compact row leaves the seat out.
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

	public void bind(PlayerInfoManager.PlayerInfo player, ViewGroup item, boolean compactView) {
		((TextView) item.findViewById(R.id.rowRank)).setText(Integer.toString(player.rank));
		((TextView) item.findViewById(R.id.rowCredits)).setText(Long.toString(player.credits));

		TextView seatView = (TextView) item.findViewById(R.id.rowSeat);
		seatView.setText(Integer.toString(player.seatIndex));
		seatView.setVisibility(compactView ? View.GONE : View.VISIBLE);
	}
}
