/*
 * A Keyed whose key is always the fixed string parentsExtraHolder.
 */
package drive.metadata;

final class ParentsExtraHolderKey implements Keyed {
    @Override
    public final String getKey() {
        return "parentsExtraHolder";
    }
}
