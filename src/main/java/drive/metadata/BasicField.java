/*
 * Passes a name and a version unchanged to the l3.b_2 constructor.
 */
package drive.metadata;

public class BasicField extends l3.b_2 {
    public BasicField(String name, int version) {
        super(name, version);
    }
}
