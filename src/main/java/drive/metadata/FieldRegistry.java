/*
 * Builds, once at class load, a lookup of metadata fields by name and of cleaners by key, and
 * answers name lookups through getField. The static block creates both maps first, then registers
 * each listed field and then the two cleaners. A repeated name or key throws during class
 * initialization, which leaves the class unusable. getField returns null for a name never
 * registered.
 */
package drive.metadata;

import com.google.android.gms.internal.drive.d0_2;
import com.google.android.gms.internal.drive.h_2;
import com.google.android.gms.internal.drive.t_2;
import com.google.android.gms.internal.drive.v_2;

import java.util.HashMap;
import java.util.Map;

public abstract class FieldRegistry {
    /**
     * Cleaners keyed by getKey(); the static block is the only writer.
     */
    private static final Map cleanersByKey;
    /**
     * Fields keyed by the value of a(); the first registration of a name wins.
     */
    private static final Map fieldsByName;

    static {
        fieldsByName = new HashMap();
        cleanersByKey = new HashMap();
        registerField(h_2.a);
        registerField(h_2.G);
        registerField(h_2.x);
        registerField(h_2.E);
        registerField(h_2.H);
        registerField(h_2.n);
        registerField(h_2.m);
        registerField(h_2.o);
        registerField(h_2.p);
        registerField(h_2.q);
        registerField(h_2.k);
        registerField(h_2.s);
        registerField(h_2.t);
        registerField(h_2.u);
        registerField(h_2.C);
        registerField(h_2.b);
        registerField(h_2.z);
        registerField(h_2.d);
        registerField(h_2.l);
        registerField(h_2.e);
        registerField(h_2.f);
        registerField(h_2.g);
        registerField(h_2.h);
        registerField(h_2.w);
        registerField(h_2.r);
        registerField(h_2.y);
        registerField(h_2.A);
        registerField(h_2.B);
        registerField(h_2.D);
        registerField(h_2.I);
        registerField(h_2.J);
        registerField(h_2.j);
        registerField(h_2.i);
        registerField(h_2.F);
        registerField(h_2.v);
        registerField(h_2.c);
        registerField(h_2.K);
        registerField(h_2.L);
        registerField(h_2.M);
        registerField(h_2.N);
        registerField(h_2.O);
        registerField(h_2.P);
        registerField(h_2.Q);
        registerField(v_2.a);
        registerField(v_2.c);
        registerField(v_2.d);
        registerField(v_2.e);
        registerField(v_2.b);
        registerField(v_2.f);
        registerField(d0_2.a);
        registerField(d0_2.b);
        registerCleaner(CleanerHolder.CLEANER);
        registerCleaner(t_2.e);
    }

    private static void registerCleaner(Keyed cleaner) {
        // put stores the new cleaner before the check, so on a duplicate key the earlier cleaner
        // is already replaced when the exception is thrown.
        if (cleanersByKey.put(cleaner.getKey(), cleaner) != null) {
            String key = cleaner.getKey();
            // 46 is the combined length of the two fixed message parts, 18 and 28 characters, so
            // the builder never has to grow.
            StringBuilder builder = new StringBuilder(String.valueOf(key).length() + 46);
            builder.append("A cleaner for key ");
            builder.append(key);
            builder.append(" has already been registered");
            throw new IllegalStateException(builder.toString());
        }
    }

    private static void registerField(l3.a_2 field) {
        // Checked before insertion, so a duplicate name leaves the first field in place.
        if (!fieldsByName.containsKey(field.a())) {
            fieldsByName.put(field.a(), field);
            return;
        }
        String name = String.valueOf(field.a());
        // Both branches give the same message prefix; a nonempty name is appended to it.
        throw new IllegalArgumentException(name.length() != 0 ? "Duplicate field name registered: ".concat(name) : new String("Duplicate field name registered: "));
    }

    public static l3.a_2 getField(String name) {
        return (l3.a_2) fieldsByName.get(name);
    }
}
