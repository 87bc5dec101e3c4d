/*
 * Immutable pairing of an Intent with one boolean flag, built only through createPlain (flag
 * false) or createFlagged (flag true).
 */
package app.intent;

import android.content.Intent;

public final class LaunchRequest {
    private final boolean flagged;
    /**
     * Held by reference, so later changes to the Intent show through getIntent.
     */
    private final Intent intent;

    private LaunchRequest(boolean flagged, Intent intent) {
        this.flagged = flagged;
        this.intent = intent;
    }

    public static LaunchRequest createPlain(Intent intent) {
        return new LaunchRequest(false, intent);
    }

    public static LaunchRequest createFlagged(Intent intent) {
        return new LaunchRequest(true, intent);
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }
}
