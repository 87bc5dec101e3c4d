/*
 * Keeps a short queue of recent winning games, oldest first, and shows each as a row with the
 * winner's level, game type icon, price, count, nick, prize and a play button. addWinner trims the
 * queue to visibleCount, appends the new entry, redraws the list and starts loading the winner's
 * player info. Once the info is available, loadPlayerImage records the level and fetches the photo
 * through Glide, and the list redraws again when the bitmap arrives. setVisibleHeight changes the
 * queue limit from the height the list has. Pressing play hands the entry's game id to the
 * WinnerListener.
 */
package app.bingo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.RequestCallback;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.androidlib.views.GDButton;
import eu.zenlavio.bingo.game.GDBingoHDApplication;
import eu.zenlavio.bingohd.R;

import ganymede.achievements.PlayerInfoManager;
import ganymede.achievements.PlayerInfoManager.PlayerInfo;
import model.Config;
import model.Player;
import listeners.WinnerListener;

import java.util.LinkedList;
import java.util.logging.Logger;

public class LastWinnerAdapter extends BaseAdapter {
	
	private static final Logger LOG = Logger.getLogger(LastWinnerAdapter.class.getSimpleName());
	/**
	 * Worked out once, when the class loads, from 75 dp.
	 */
	private static final int rowHeight = (int)AppContext.dipToPx(75); // in pixels

	/**
	 * Row view holder, stored as the row's tag. createViewHolder never sets loadingBar, so
	 * bindView checks it for null before each use.
	 */
	static class WinnerViews {
		ProgressBar loadingBar = null;
		ImageView playerImage = null;
		ImageView playerBorder = null;
		ImageView bingoTypeImage = null;
		TextView levelShield = null;
		TextView nickLabel = null;
		TextView prizeLabel = null;
		TextView countLabel = null;
		TextView priceLabel = null;
		GDButton playButton = null;
		ImageView separator = null;
	}

	/**
	 * One queued winner. level stays -1 until player info is applied, and image stays null until
	 * the photo arrives.
	 */
	static class WinnerEntry {
		public WinnerEntry(Config info) {
			super();
			this.info = info;						
		}
		public Config info;
		public Drawable image  = null;
		public int level  = -1;
		public boolean loaded = false;
	}
	
	private final Bitmap bingoIcon75;
	private final Bitmap bingoIcon90;	
	
	
	/**
	 * Upper bound on kept entries; setVisibleHeight replaces it with visibleHeight / rowHeight, at
	 * least 1.
	 */
	private int visibleCount = 5;
	private int visibleHeight = 0;

	private final WinnerListener listener;

	/**
	 * Raw list of WinnerEntry, guarded by synchronized blocks in addWinner and getView.
	 */
	private final LinkedList winners = new LinkedList();

	public LastWinnerAdapter(WinnerListener listener){
		
		this.listener = listener;
				
		this.bingoIcon75 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.room_bingo_75);
		this.bingoIcon90 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.room_bingo_90);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}
	
	public void addWinner(Config info){
				
		// Skips a winner from the same room as the newest entry. This check reads the list before
		// the lock is taken.
		if(winners.size() > 0 && info.roomId == ((WinnerEntry)winners.getLast()).info.roomId)
			return;

		synchronized(winners) {
			// A while loop rather than a single removal, so a limit lowered by setVisibleHeight is
			// enforced at once. With 5 entries and visibleCount 3, three are removed and the new
			// entry brings the count back to 3.
			while (winners.size() >= visibleCount){
				winners.removeFirst();
			}

			WinnerEntry newEntry = new WinnerEntry(info);
			winners.add(newEntry);
			// The row appears right away, with its level shield and photo hidden, before any
			// player data arrives.
			notifyDataSetChanged();

			loadPlayerInfo(newEntry);
		}
	}

	private void updateVisibleCount() {
		// E.g. a height of 450 px with rows of 150 px gives 3; a list shorter than a row keeps 1.
		visibleCount = Math.max(1, visibleHeight / rowHeight);
	}

	private void loadPlayerInfo(final WinnerEntry entry){
		
		// Only the first player of the game is shown; players must hold at least one Player.
		final int playerId = ((Player) entry.info.players.get(0)).id;
		
		if (!entry.loaded){
			PlayerInfo playerInfo;
			// Info already held by PlayerInfoManager is used directly; otherwise it is requested,
			// and the callback re-reads the manager once the request succeeds.
			if ((playerInfo = PlayerInfoManager.getInstance().getPlayer(playerId))  == null) {
				try {
					PlayerInfoManager.getInstance().load(playerId, new RequestCallback(){
						@Override
						public void onSuccess() {
							PlayerInfo playerInfo = PlayerInfoManager.getInstance().getPlayer(playerId);
							loadPlayerImage(playerInfo, entry);
						}
						@Override
						public void onFailure() {
							LOG.warning("failed to download playerInfo!");
						}
					});
				} catch (Exception e) {
					LOG.severe("failed to download playerInfo! " + e.getMessage());
				}
			}
			else {
				loadPlayerImage(playerInfo, entry);
			}
		}
	}
	
	private WinnerViews createViewHolder(View v) {
		WinnerViews holder = new WinnerViews();
		holder.playerImage = (ImageView) v.findViewById(R.id.playerImage);
		holder.playerBorder = (ImageView) v.findViewById(R.id.playerBorder);
		holder.bingoTypeImage = (ImageView) v.findViewById(R.id.bingoTypeImage);				
		holder.levelShield = (TextView) v.findViewById(R.id.levelShield);
		holder.nickLabel = (TextView) v.findViewById(R.id.playerNick);
		holder.prizeLabel = (TextView) v.findViewById(R.id.playerPrize);
		holder.countLabel = (TextView) v.findViewById(R.id.playerCount);
		holder.priceLabel = (TextView) v.findViewById(R.id.couponPrice);
		holder.playButton = (GDButton) v.findViewById(R.id.playButton);	
		holder.separator = (ImageView) v.findViewById(R.id.separator);	
		return holder;
	}
		
	private void loadPlayerImage(PlayerInfo playerInfo, final WinnerEntry entry) {
		
		// Marked loaded before the photo arrives, so a later loadPlayerInfo call for this entry
		// does nothing.
		entry.loaded = true;				
		entry.level = playerInfo.level;
		
		// A hand-written Target in which only onResourceReady and getSize do anything; getRequest
		// returns null and setRequest ignores its argument.
		Glide.with(AppContext.getContext()).asBitmap().load(playerInfo.photoUrl).into(new Target<Bitmap>() {
			@Override
			public void onLoadStarted(Drawable placeholder) {}

			@Override
			public void onStart() {}

			@Override
			public void onStop() {}

			@Override
		    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {		    	
		    	// The bitmap is wrapped for the entry and the list is redrawn so the row shows it.
		    	entry.image = new BitmapDrawable(AppContext.getContext().getResources(), resource);
		    	notifyDataSetChanged();
		    }

			@Override
			public void getSize(SizeReadyCallback callback) {
				// Asks Glide for the photo at its full size, not scaled to the view.
				callback.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			}

			@Override
			public void setRequest(Request request) {}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {}

			@Override
			public Request getRequest() {
				return null;
			}

			@Override
			public void removeCallback(SizeReadyCallback callback) {}

			@Override
			public void onLoadCleared(Drawable placeholder) {}

			@Override
			public void onDestroy() {}
		});
	}
	
	private void bindView(View v, final WinnerEntry entry, boolean divider) {
		
		WinnerViews holder = (WinnerViews)v.getTag();
						
		// Level -1 hides the shield with INVISIBLE, so its space in the row layout stays taken.
		if (entry.level != -1){
			holder.levelShield.setText(Integer.toString(entry.level));
			holder.levelShield.setVisibility(View.VISIBLE);
		}
		else
			holder.levelShield.setVisibility(View.INVISIBLE);
		// Game type 0 is 75-ball; any other type gets the 90-ball icon.
		holder.bingoTypeImage.setImageBitmap( entry.info.type == 0 ? this.bingoIcon75 : this.bingoIcon90 );
		holder.priceLabel.setText(TextFormat.formatDollars(entry.info.price));
		holder.countLabel.setText(Integer.toString(entry.info.count));
		holder.nickLabel.setText(TextFormat.stripFbSuffix(((Player) entry.info.players.get(0)).nick));	
		holder.prizeLabel.setText(TextFormat.formatDollars(entry.info.prize));		
		// A new click listener on every bind, so a reused row reports the game id of the entry it
		// now shows.
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWinnerSelected(entry.info.gameId);
			}
		});				

		// Until the photo arrives, the photo and its border are hidden.
		if (entry.image == null){
			if (holder.loadingBar != null)
				holder.loadingBar.setVisibility(View.VISIBLE);
			holder.playerImage.setVisibility(View.INVISIBLE);
			holder.playerBorder.setVisibility(View.INVISIBLE);
		}
		else {
			holder.playerImage.setImageDrawable(entry.image);
			if (holder.loadingBar != null)
				holder.loadingBar.setVisibility(View.GONE);
			holder.playerBorder.setVisibility(View.VISIBLE);
			holder.playerImage.setVisibility(View.VISIBLE);
		}	
		// The divider is hidden only at position visibleCount - 1. With visibleCount 3 that is
		// index 2, the last row once the queue is full.
		holder.separator.setVisibility(divider ? View.VISIBLE : View.INVISIBLE);	
	}

	@Override
	public int getCount() {
		return this.winners.size();
	}

	@Override
	public Object getItem(int position) {
		return winners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;

		if (convertView == null) {
			LayoutInflater vi = GDBingoHDApplication.getLayoutInflater();
			// Inflated without a parent, and the holder is built once per new row view.
			v = vi.inflate(R.layout.utils_last_winner, null);			
			v.setTag(createViewHolder(v));
		} else {
			v = convertView;
		}

		synchronized(winners){
			WinnerEntry entry = (WinnerEntry) winners.get(position);
			// The entry is read under the same lock that addWinner holds while it changes the
			// list.
			bindView(v, entry, position != visibleCount - 1);
		}
		return v;
	}
	
	/**
	 * Only the limit changes here; a queue longer than the new limit shrinks at the next
	 * addWinner.
	 */
	public void setVisibleHeight(int height){
		this.visibleHeight = height;
		updateVisibleCount();
	}	
}
