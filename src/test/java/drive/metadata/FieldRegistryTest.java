/*
 * Looks up every public static field of three holder classes in FieldRegistry by the name that
 * field reports, and expects back the very same object.
 */
package drive.metadata;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.internal.drive.d0_2;
import com.google.android.gms.internal.drive.h_2;
import com.google.android.gms.internal.drive.v_2;

import java.lang.reflect.Field;

import org.junit.Test;

public class FieldRegistryTest {

    @Test
    public void findsEachRegisteredFieldByName() throws Exception {
        for (Class<?> holder : new Class<?>[] { h_2.class, v_2.class, d0_2.class }) {
            for (Field declared : holder.getFields()) {
                // Static fields, so no instance is needed; the cast requires every public field to
                // be an l3.a_2.
                l3.a_2 field = (l3.a_2) declared.get(null);
                // assertSame checks identity, not equality, and the message is the name looked up.
                assertSame(field.a(), field, FieldRegistry.getField(field.a()));
            }
        }
        // A name no field registers gives null.
        assertNull(FieldRegistry.getField("parentsExtraHolder"));
    }
}
