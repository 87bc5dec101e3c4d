/*
 * Callback contract that receives a named analytics event with its parameter bundle.
 */
package app.analytics;

import android.os.Bundle;

public interface AnalyticsListener {
    void onEvent(String name, Bundle params);
}
