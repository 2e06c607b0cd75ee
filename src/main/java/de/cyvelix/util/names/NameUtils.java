package de.cyvelix.util.names;

import de.cyvelix.util.StringUtil;

/**
 * Prüfungen für Namen (z.B. Aliase von Einstellungen)
 */
public class NameUtils {

    /**
     * Ein gültiger Name besteht aus Buchstaben, Ziffern und '_' (siehe {@link StringUtil#isSimpleIdentifier(String)})
     */
    public static boolean isValidName(String name) {
        // null yields false before StringUtil is called.
        return (name != null) && StringUtil.isSimpleIdentifier(name);
    }
}
