/*
 * Null-tolerant helpers: isInstance returns false, instead of throwing, when either the class or
 * the object is null.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

public class Checks {

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isInstance(Class<?> clazz, Object o) {
        if ((clazz != null) && (o != null)) {
            return clazz.isInstance(o);
        } else {
            return false;
        }
    }

}
