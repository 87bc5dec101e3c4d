package app.bingo.view;

import static org.junit.Assert.assertEquals;

import eu.zenlavio.androidlib.DataReader;

import model.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Body;

@RunWith(RobolectricTestRunner.class)
public class LastWinnerAdapterTest {

    /** A game of the given room won by one player. */
    private static Config game(int room) {
        DataReader reader = new DataReader();
        reader.setData(new Body().i32(1).i32(room).i32(0).i64(1).i64(5).i32(5).i32(1).i32(7).str("bob").bytes(), 72);
        return new Config(reader);
    }

    /** A list laid out shorter than one row keeps the newest winner. */
    @Test
    public void listShorterThanARowKeepsTheNewestWinner() {
        LastWinnerAdapter adapter = new LastWinnerAdapter(gameId -> { });
        adapter.setVisibleHeight(10);
        adapter.addWinner(game(1));
        adapter.addWinner(game(2));
        assertEquals(1, adapter.getCount());
        assertEquals(2, ((LastWinnerAdapter.WinnerEntry) adapter.getItem(0)).info.roomId);
    }
}
