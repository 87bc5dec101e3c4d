package l3;

/**
 * Stand-in for a Drive metadata internal (not served on Maven Central): the base of a metadata
 * field, with only what drive.metadata's classes use: the field's name, read by a().
 */
public abstract class a_2 {
    private final String name;

    protected a_2(String name) {
        this.name = name;
    }

    public final String a() {
        return name;
    }
}
