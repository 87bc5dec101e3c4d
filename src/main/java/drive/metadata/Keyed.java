/*
 * Supplies a string key; FieldRegistry indexes cleaners by it and rejects repeated keys.
 */
package drive.metadata;

public interface Keyed {
    String getKey();
}
