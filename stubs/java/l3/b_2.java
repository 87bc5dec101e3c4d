package l3;

import java.util.Collection;

/**
 * Stand-in for a Drive metadata internal (not served on Maven Central): a metadata field made from
 * a name, with the constructors drive.metadata's fields call. Only the name is kept.
 */
public abstract class b_2 extends a_2 {
    public b_2(String name, int version) {
        super(name);
    }

    public b_2(String name, Collection names, Collection otherNames, int version) {
        super(name);
    }
}
