package listeners;

import android.view.View;

/**
 * Told which view was clicked; used by dialogs whose button acts on the screen behind them.
 */
public interface ViewClickListener {
    void onClick(View view);
}
