package layout;

/**
 * A layout that knows the size it was designed for, in dp (WRAP_CONTENT when not given).
 */
public interface TrueSizeProvider {
    int getTrueWidth();

    int getTrueHeight();
}
