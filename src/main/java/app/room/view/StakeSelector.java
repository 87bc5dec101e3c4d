/*
 * Loads the stake table for a room type into a TreeMap, iterated in ascending key order, and
 * tracks a selected index into that order. The first load that finds settings picks the index from
 * the player's balance, and every load then clamps it to the table size.
 */
package app.room.view;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.bingo.dispatch.LobbyHandler;
import eu.zenlavio.androidlib.AppContext;

public class StakeSelector {

    public TreeMap stakes = new TreeMap();
    private final int roomType;
    private boolean initialized = false;

    public int selectedIndex = 0;

    public StakeSelector(int type) {

        roomType = type;

        this.load();
    }

    /**
     * Walks the entries in key order, so the cost grows with the index; a negative index or one
     * past the end throws.
     */
    private long stakeKeyAt(int index) {

        int cnt = 0;
        for (Map.Entry<Long, ArrayList> entry : (Set<Map.Entry<Long, ArrayList>>) stakes.entrySet()) {
            if (cnt++ == index)
                return entry.getKey();
        }

        throw new RuntimeException("No such stake!");
    }

    public long getSelectedStake() {

        return stakeKeyAt(selectedIndex);
    }

    public ArrayList getSelectedStakeEntries() {

        return (ArrayList) stakes.get(getSelectedStake());
    }

    public void updateSelectedIndex(long balance) {

        if(stakes == null || stakes.size() < 1)
            return;

        selectedIndex = -1;
        for (Map.Entry<Long, ArrayList> entry : (Set<Map.Entry<Long, ArrayList>>) stakes.entrySet()) {
            // Counts the stakes whose key times 200 fits in the balance. With stakes 10, 50 and
            // 100 and a balance of 12000, 2000 and 10000 fit but 20000 does not, so the index ends
            // at 1.
            if (entry.getKey() * 200L <= balance)
                ++selectedIndex;
        }

        // When no stake is affordable, the cheapest one is selected.
        if (selectedIndex == -1)
            selectedIndex = 0;
    }

    public void load() {

        if (AppContext.getSettings() == null)
            return;

        stakes = LobbyHandler.getTreeMapById(roomType);

        if (!initialized) {
            initialized = true;

            this.updateSelectedIndex(AppContext.getSettings().getBalance());
        }

        this.clampSelectedIndex();
    }

    public void clampSelectedIndex() {

        if (stakes == null)
            return;

        // keep selectedIndex within the stakes
        if (selectedIndex >= stakes.size())
            selectedIndex = stakes.size() - 1;
    }
}
