package listeners;

/**
 * Joins the table of a friend picked on the profile screen. The lobby and the game room each
 * implement it for their own way of entering a table.
 */
public interface FriendJoinListener {
    void onJoinFriend(int tableId, String host, String info);
}
