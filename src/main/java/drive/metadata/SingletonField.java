package drive.metadata;

import java.util.Collections;

public final class SingletonField extends l3.c_2 {
    public SingletonField(String str, int i) {
        // The field's own name is the only entry in the first set, the second set is empty, and
        // the int is ignored.
        super(str, Collections.singleton(str), Collections.emptySet(), 4300000);
    }
}
