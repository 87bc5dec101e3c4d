/*
 * Checks that a single-thread executor built with NamedThreadFactory runs its task on a thread
 * named exactly as given, with nothing added.
 */
package threading;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {

    @Test
    public void tasksRunOnThreadsOfTheGivenName() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Breadcrumbs"));
        try {
            // The 5-second bound on get makes a stuck task fail with TimeoutException rather than
            // hang the test.
            assertEquals("Breadcrumbs", executor.submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS));
        } finally {
            executor.shutdown();
        }
    }
}
