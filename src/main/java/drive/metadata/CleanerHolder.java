package drive.metadata;

/**
 * Holds the cleaner of the parents extra holder, the one FieldRegistry registers from this package.
 */
final class CleanerHolder {
    static final Keyed CLEANER = new ParentsExtraHolderKey();
}
