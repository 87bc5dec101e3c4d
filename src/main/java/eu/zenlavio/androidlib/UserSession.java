package eu.zenlavio.androidlib;

import android.util.SparseArray;

import ganymede.achievements.PlayerInfoManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Our own player as the game server last described it (message 25 and its neighbours), with the
 * friends list and where each friend plays. A fresh instance knows no player (user id -1).
 */
public class UserSession {

	private String login;
	private int userId = -1;
	private String token;
	private long balance;
	private long joinTime;
	private long leaveTime;
	private int tableId = -1;
	private long creditAmount;
	private int seatIndex;
	private int rank;
	private boolean vip;
	private int bonuses;
	private ArrayList friendIds;
	private SparseArray players = new SparseArray();

	public String getLogin() {
		return login;
	}

	/**
	 * The login is also the name shown to the player.
	 */
	public String getName() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * Same as getUserId.
	 */
	public int getId() {
		return userId;
	}

	/**
	 * Same as getUserId.
	 */
	public int getPlayerId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The balance; the server sends it as the marker's first value.
	 */
	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public long getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(long leaveTime) {
		this.leaveTime = leaveTime;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public long getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(long creditAmount) {
		this.creditAmount = creditAmount;
	}

	public int getSeatIndex() {
		return seatIndex;
	}

	public void setSeatIndex(int seatIndex) {
		this.seatIndex = seatIndex;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	/**
	 * The bonus balloons (message 76, key "bingo_baloon").
	 */
	public int getBonuses() {
		return bonuses;
	}

	public void setBonuses(int bonuses) {
		this.bonuses = bonuses;
	}

	/**
	 * Our games played, from our player info once the web API has sent it; -1 until then.
	 */
	public long getGamesCompleted() {
		PlayerInfoManager.PlayerInfo info = PlayerInfoManager.getInstance().getPlayer(userId);
		return info != null ? info.gamesCompleted : -1;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * User ids of our friends (Integer), or null before the server sent them.
	 */
	public ArrayList getFriendIds() {
		return friendIds;
	}

	public void updateFriendIds(ArrayList friendIds) {
		this.friendIds = friendIds;
	}

	/**
	 * Replaces where every online friend plays, keyed by user id.
	 */
	public void setPlayers(SparseArray players) {
		this.players = players;
	}

	public void putPlayer(int userId, GameInfo game) {
		players.put(userId, game);
	}

	/**
	 * A friend removed: gone from the friends list and from the online friends.
	 */
	public void removePlayer(int userId) {
		players.remove(userId);
		if (friendIds != null) {
			friendIds.remove(Integer.valueOf(userId));
		}
	}

	/**
	 * Where the friend plays, or null when the friend is offline.
	 */
	public GameInfo getGame(int userId) {
		return (GameInfo) players.get(userId);
	}

	public boolean isOnline(int userId) {
		GameInfo game = getGame(userId);
		return game != null && game.isEnabled();
	}
}
