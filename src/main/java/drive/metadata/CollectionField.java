package drive.metadata;

import java.util.Collection;

/**
 * Ignores the last constructor argument and always passes 7000000 to the superclass.
 */
public class CollectionField extends l3.b_2 {
    public CollectionField(String str, int i) {
        super(str, i);
    }

    public CollectionField(String str, Collection collection, Collection otherCollection, int i) {
        super(str, collection, otherCollection, 7000000);
    }
}
