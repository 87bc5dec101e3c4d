package l3;

import java.util.Collection;

/**
 * Stand-in for a Drive metadata internal (not served on Maven Central): a collection metadata
 * field, with the constructor drive.metadata's fields call. Only the name is kept.
 */
public abstract class c_2 extends a_2 {
    public c_2(String name, Collection names, Collection otherNames, int version) {
        super(name);
    }
}
