/*
 * Passes a name, two name collections and a version unchanged to l3.b_2's four-argument
 * constructor.
 */
package drive.metadata;

import java.util.Collection;

public abstract class AbstractCollectionField extends l3.b_2 {
    public AbstractCollectionField(String name, Collection names, Collection otherNames, int version) {
        super(name, names, otherNames, version);
    }
}
