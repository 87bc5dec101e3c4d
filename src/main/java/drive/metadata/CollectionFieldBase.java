/*
 * Passes its name, two collections and version unchanged to l3.c_2.
 */
package drive.metadata;

import java.util.Collection;

public abstract class CollectionFieldBase extends l3.c_2 {
    public CollectionFieldBase(String name, Collection names, Collection otherNames, int version) {
        super(name, names, otherNames, version);
    }
}
