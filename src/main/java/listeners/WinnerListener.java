package listeners;

/**
 * Told when Play is tapped on a last winner's row; the argument is the table to watch.
 */
public interface WinnerListener {
    void onWinnerSelected(int position);
}
