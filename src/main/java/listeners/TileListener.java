package listeners;

import app.room.view.SortableGridItem;

/**
 * Told by CouponManager and TileManager when grid items (coupons or player tiles) are added,
 * re-sorted or all removed.
 */
public interface TileListener {
    void onItemAdded(SortableGridItem item);

    void onRelayoutRequested(boolean animate);

    void onItemsCleared();
}
