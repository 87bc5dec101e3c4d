package drive.metadata;

import java.util.Collection;

public abstract class AbstractCollectionField extends l3.b_2 {
    /**
     * All four arguments pass straight through; subclasses supply both collections.
     */
    public AbstractCollectionField(String str, Collection collection, Collection otherCollection, int i) {
        super(str, collection, otherCollection, i);
    }
}
