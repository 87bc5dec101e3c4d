package listeners;

/**
 * Told which button of a ConfirmDialog was pressed; the dialog dismisses itself afterwards.
 */
public interface ConfirmListener {
    void onYes();

    void onNo();
}
