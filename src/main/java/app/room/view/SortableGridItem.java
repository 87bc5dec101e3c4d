/*
 * Base for grid items that own an inflated view tagged with the item itself and track their
 * current and previous grid positions to detect moves. The constructor calls getLayoutId before
 * subclass fields are initialised, so it must not depend on them.
 */
package app.room.view;

import android.view.View;
import android.view.ViewGroup;

import eu.zenlavio.bingo.game.GDBingoHDApplication;

public abstract class SortableGridItem implements Comparable {

    private int position = -1;
    private int previousPosition = -1;

    protected View view = null;

    protected SortableGridItem() {

        this.inflateView();
    }

    protected abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    private void inflateView() {

        view = GDBingoHDApplication.getLayoutInflater().inflate(this.getLayoutId(), null);

        view.setTag(this);
    }

    public int getPosition() {

        return position;
    }

    public int getPreviousPosition() {

        return previousPosition;
    }

    public View getView() {

        if (view == null)
            throw new RuntimeException("SortableGridItem's view is null!");

        return view;
    }

    /**
     * True only after two setPosition calls with different values: a first setPosition(3) gives
     * false, and a following setPosition(5) gives true.
     */
    public boolean hasMoved() {
        return (previousPosition != -1 && previousPosition != position);
    }

    protected void reset() {

        previousPosition = position = -1;
    }

    public void setPosition(int position) {

        this.previousPosition = this.position;

        this.position = position;
    }
}
