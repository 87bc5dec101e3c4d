/*
 * Singleton room list loader that, once rooms are parsed, selects the room whose flags have bit
 * 0x100 set. When several match, the last in list order wins; when none does, any earlier
 * selection is kept.
 */
package app.room.view;

import eu.zenlavio.androidlib.RoomListLoader;

import java.util.ArrayList;

public class RoomSelector extends RoomListLoader {

    private static RoomSelector instance = null;

    private RoomEntry selectedRoom = null;

    private RoomSelector() {

    }

    public static RoomSelector getInstance() {

        if (instance == null)
            instance = new RoomSelector();

        return instance;
    }

    @Override
    protected void onRoomsParsed() {

        if (!isRoomsLoaded())
            return;

        // we may or may not have a selected room
        for (RoomEntry room : (ArrayList<RoomEntry>) RoomSelector.rooms)
            if ((room.flags & 0x100) == 0x100)
                this.selectedRoom = room;
    }

    public RoomEntry getSelectedRoom() {
        return this.selectedRoom;
    }
}
