package l3;

/**
 * Stand-in for a Drive metadata internal (not served on Maven Central): a metadata field made from
 * a name, with the constructor drive.metadata's AbstractField calls. Only the name is kept.
 */
public abstract class d_2 extends a_2 {
    public d_2(String name, int version) {
        super(name);
    }
}
