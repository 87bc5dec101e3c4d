/*
 * Checks that FirebaseBreadcrumbLogger hands an event to the breadcrumb sink as "$A$:" plus the
 * JSON of its name and parameters. It must do so only once a sink is registered, and must give no
 * breadcrumb for parameters holding a NaN.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseBreadcrumbLoggerTest {

    @Test
    public void anEventBecomesABreadcrumbOnceASinkIsRegistered() {
        List<String> breadcrumbs = new ArrayList<>();
        FirebaseBreadcrumbLogger logger = new FirebaseBreadcrumbLogger();
        Bundle params = new Bundle();
        params.putLong("value", 3);
        logger.onEvent("before_the_sink", params);
        logger.registerBreadcrumbHandler(breadcrumbs::add);
        logger.onEvent("quick_play", params);
        // With the NaN added, the assertion expects this event to yield no breadcrumb, so only
        // quick_play appears.
        params.putDouble("odd", Double.NaN);
        logger.onEvent("not_json", params);
        assertEquals("[$A$:{\"name\":\"quick_play\",\"parameters\":{\"value\":3}}]", breadcrumbs.toString());
    }
}
