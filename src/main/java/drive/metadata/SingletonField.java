/*
 * Passes l3.c_2 a set holding only its own name, an empty set and version 4300000, ignoring the
 * version argument.
 */
package drive.metadata;

import java.util.Collections;

public final class SingletonField extends l3.c_2 {
    public SingletonField(String name, int version) {
        super(name, Collections.singleton(name), Collections.emptySet(), 4300000);
    }
}
