package com.google.android.gms.internal.drive;

import drive.metadata.SimpleField;

/**
 * Stand-in for a Drive internal (not served on Maven Central): a holder of metadata fields, with
 * only the fields that drive.metadata.FieldRegistry registers. Each is a SimpleField named after
 * its holder and its own name, so that every name is unique.
 */
public final class d0_2 {
    public static final l3.a_2 a = new SimpleField("d0.a", 0);
    public static final l3.a_2 b = new SimpleField("d0.b", 0);
}
