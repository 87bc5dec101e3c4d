/*
 * Forwards to l3.b_2; the four-argument constructor ignores its version argument and always passes
 * 7000000.
 */
package drive.metadata;

import java.util.Collection;

public class CollectionField extends l3.b_2 {
    public CollectionField(String name, int version) {
        super(name, version);
    }

    public CollectionField(String name, Collection names, Collection otherNames, int version) {
        super(name, names, otherNames, 7000000);
    }
}
