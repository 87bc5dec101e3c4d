/*
 * Keeps one shared map of version numbers; getVersions puts 20002 under "java" on each call and
 * returns the same mutable map, not a copy.
 */
package playcore.review;

import com.google.android.play.core.review.internal.zzi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class PlayCoreVersions {
    private static final Map versions;

    static {
        new HashSet(Arrays.asList("native", "unity"));
        versions = new HashMap();
        new zzi("PlayCoreVersion");
    }

    public static synchronized Map getVersions() {
        Map map;
        synchronized (PlayCoreVersions.class) {
            map = versions;
            map.put("java", 20002);
        }
        return map;
    }
}
