package app.analytics;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import s4.g_2;

public class FirebaseBreadcrumbLogger implements AnalyticsListener, u4.b_2 {
    private u4.a_2 breadcrumbSink;

    /**
     * Builds {"name": ..., "parameters": {...}} from every Bundle key. It throws JSONException
     * when a value cannot go into JSON, such as a non-finite double.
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
    public void a(u4.a_2 sink) {
        this.breadcrumbSink = sink;
        g_2.f().b("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String name, Bundle bundle) {
        u4.a_2 sink = this.breadcrumbSink;
        // Events that arrive before a sink is registered are dropped, not queued.
        if (sink != null) {
            try {
                sink.a("$A$:" + serializeEvent(name, bundle));
            } catch (JSONException e) {
                g_2.f().k("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
