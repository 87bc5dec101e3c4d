/*
 * Final class that passes the name to l3.b_2 with version 4300000, ignoring the version argument.
 */
package drive.metadata;

public final class SimpleField extends l3.b_2 {
    public SimpleField(String name, int version) {
        super(name, 4300000);
    }
}
