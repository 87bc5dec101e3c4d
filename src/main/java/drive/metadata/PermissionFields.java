/*
 * Declares a collection field whose five subfield names are the given name joined by a dot to
 * permissionId, displayName, picture, isAuthenticatedUser and emailAddress. The version argument
 * is ignored, and 6000000 is passed instead.
 */
package drive.metadata;

import java.util.Arrays;
import java.util.Collections;

public final class PermissionFields extends AbstractCollectionField {
    public PermissionFields(String name, int version) {
        super(name, Arrays.asList(new String[]{qualify(name, "permissionId"), qualify(name, "displayName"), qualify(name, "picture"), qualify(name, "isAuthenticatedUser"), qualify(name, "emailAddress")}), Collections.emptyList(), 6000000);
    }

    private static String qualify(String prefix, String name) {
        int length = String.valueOf(prefix).length();
        // The capacity is exactly prefix length plus one for the dot plus name length; for
        // example, the prefix p gives p.picture. A null prefix is written as "null", which matches
        // String.valueOf.
        StringBuilder builder = new StringBuilder(length + 1 + String.valueOf(name).length());
        builder.append(prefix);
        builder.append(".");
        builder.append(name);
        return builder.toString();
    }
}
