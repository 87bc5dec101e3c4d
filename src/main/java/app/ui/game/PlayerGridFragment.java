/*
 * Mirrors the TileManager's player tiles in an AnimatedGridLayout inside an ObservableScrollView.
 * onCreateView sizes the grid from PlayerGridItem dimensions, registers a TileListener with
 * TileManager and forwards scroll viewport changes to the grid as its visible bounds. Every
 * listener callback hands its work to the UI thread through getActivity().runOnUiThread before
 * touching views. Each child view carries its PlayerGridItem as its tag, which pauseTiles,
 * updateTiles and the clear callback read back.
 */
package app.ui.game;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.coupon.TileManager;
import listeners.ScrollListener;
import listeners.TileListener;
import app.room.view.PlayerGridItem;
import app.room.view.SortableGridItem;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.bingo.views.AnimatedGridLayout;
import eu.zenlavio.bingo.views.ObservableScrollView;
import eu.zenlavio.bingohd.R;

public class PlayerGridFragment extends Fragment {

    private TileListener tileListener = null;

    private AnimatedGridLayout gridLayout = null;
    private ObservableScrollView scrollView = null;

    private void setupListener() {
        tileListener = new TileListener() {

            // the local player's item goes first, others are appended
            private boolean placeItem(SortableGridItem item) {
                // Runs before addView, so the loop only shifts existing children and getChildCount
                // is the next free index. Example: with children at 0, 1 and 2, a local player
                // takes 0 and the others become 1, 2 and 3, while a remote player gets 3.
                PlayerGridItem pgi = (PlayerGridItem)item;
                boolean localPlayer = pgi.isLocalPlayer();

                if(localPlayer) {
                    pgi.setPosition(0);
                    for (int i = 0; i < gridLayout.getChildCount(); i++) {
                        SortableGridItem otherItem = (SortableGridItem) gridLayout.getChildAt(i).getTag();
                        otherItem.setPosition(otherItem.getPosition() + 1);
                    }
                }
                else {
                    item.setPosition(gridLayout.getChildCount());
                }

                return localPlayer;
            }

            @Override
            public void onItemAdded(final SortableGridItem item) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean localPlayer = placeItem(item);
                        gridLayout.addView(item.getView(), item.getLayoutParams());
                        // Only a local insert moves existing items, so only then is an animated
                        // relayout requested.
                        if(localPlayer)
                            onRelayoutRequested(true);
                    }
                });
            }

            @Override
            public void onRelayoutRequested(final boolean animate) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridLayout.layoutChildren(animate);
                    }
                });
            }

            @Override
            public void onItemsCleared() {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < gridLayout.getChildCount(); i++) {
                            PlayerGridItem item = (PlayerGridItem) gridLayout.getChildAt(i).getTag();
                            // Each item is reset and handed back to TileManager before the views
                            // are removed.
                            item.reset();
                            TileManager.getInstance().recycle(item);
                        }
                        gridLayout.removeAllViews();
                    }
                });
            }
        };
        TileManager.getInstance().setListener(tileListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.utils_animated_grid, container, false);
        gridLayout = (AnimatedGridLayout) mainView.findViewById(R.id.animatedGrid);
        scrollView = (ObservableScrollView)mainView.findViewById(R.id.scrollView);
        gridLayout.setVerticalSpacing((int) AppContext.dipToPx(10));
        // Cell size comes from PlayerGridItem's static dimensions, with 10dp of vertical spacing.
        gridLayout.setItemHeight(PlayerGridItem.getHeight());
        gridLayout.setItemWidth(PlayerGridItem.getWidth());

        setupListener();

        scrollView.setScrollViewListener(new ScrollListener() {
            @Override
            public void onViewportChanged(Rect visibleBounds) {
                gridLayout.setVisibleBounds(visibleBounds);
            }
        });

        return mainView;
    }

    public void pauseTiles() {
        // Skips when the fragment is not added to an activity.
        if(!isAdded()) {
            return;
        }

        for(int i=0; i<gridLayout.getChildCount(); i++) {
            ((PlayerGridItem)gridLayout.getChildAt(i).getTag()).showBallsLeft();
        }
    }


    public void updateTiles() {
        if(!isAdded()) {
            return;
        }

        int childCount = gridLayout.getChildCount();

        // Children are matched to TileManager counts by index, so the update is skipped whenever
        // the two counts differ, for example while added items are still queued on the UI thread.
        if(childCount != TileManager.getInstance().getItemCount())
            return;

        for(int i=0; i<childCount; i++)
            ((PlayerGridItem)gridLayout.getChildAt(i).getTag()).setCount(TileManager.getInstance().getCountAt(i));
    }

}
