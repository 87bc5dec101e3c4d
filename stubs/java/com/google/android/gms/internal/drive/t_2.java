package com.google.android.gms.internal.drive;

import drive.metadata.Keyed;

/**
 * Stand-in for a Drive internal (not served on Maven Central), with only the member that
 * drive.metadata.FieldRegistry uses: e, a cleaner with a key of its own.
 */
public final class t_2 {
    public static final Keyed e = new Keyed() {
        @Override
        public String getKey() {
            return "t.e";
        }
    };
}
