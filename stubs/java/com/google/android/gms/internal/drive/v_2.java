package com.google.android.gms.internal.drive;

import drive.metadata.SimpleField;

/**
 * Stand-in for a Drive internal (not served on Maven Central): a holder of metadata fields, with
 * only the fields that drive.metadata.FieldRegistry registers. Each is a SimpleField named after
 * its holder and its own name, so that every name is unique.
 */
public final class v_2 {
    public static final l3.a_2 a = new SimpleField("v.a", 0);
    public static final l3.a_2 b = new SimpleField("v.b", 0);
    public static final l3.a_2 c = new SimpleField("v.c", 0);
    public static final l3.a_2 d = new SimpleField("v.d", 0);
    public static final l3.a_2 e = new SimpleField("v.e", 0);
    public static final l3.a_2 f = new SimpleField("v.f", 0);
}
