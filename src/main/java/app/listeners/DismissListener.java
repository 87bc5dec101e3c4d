package app.listeners;

/**
 * Told when a BaseDialog is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
