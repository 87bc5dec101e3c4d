/*
 * Passes a name and a version unchanged to the l3.d_2 constructor.
 */
package drive.metadata;

public abstract class AbstractField extends l3.d_2 {
    public AbstractField(String name, int version) {
        super(name, version);
    }
}
