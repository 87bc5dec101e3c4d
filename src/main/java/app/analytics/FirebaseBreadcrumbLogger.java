/*
 * Bridges analytics events into Crashlytics breadcrumbs. Once a BreadcrumbHandler is registered,
 * each event passed to onEvent is serialized to JSON and handed to that handler with a fixed
 * prefix. Events that arrive before registration are dropped, not queued.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseBreadcrumbLogger implements AnalyticsListener, BreadcrumbSource {
    private BreadcrumbHandler breadcrumbSink;

    /**
     * Builds {"name": name, "parameters": {...}}, copying every bundle key as is. JSONObject.put
     * throws JSONException for values it rejects, such as non-finite doubles.
     */
    private static String serializeEvent(String name, Bundle bundle) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();

        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }

        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler sink) {
        this.breadcrumbSink = sink;
        Logger.getLogger().d("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String name, Bundle bundle) {
        // Reads the field once into a local, so the null check and the call see the same handler.
        BreadcrumbHandler sink = this.breadcrumbSink;
        if (sink != null) {
            try {
                sink.handleBreadcrumb("$A$:" + serializeEvent(name, bundle));
            } catch (JSONException e) {
                Logger.getLogger().w("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
