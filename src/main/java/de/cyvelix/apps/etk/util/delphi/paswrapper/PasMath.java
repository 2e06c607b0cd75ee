/*
 * Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3, because the int cast truncates toward
 * zero.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

public class PasMath {

    public static int round(double value) {
        if (value < 0.0) {
            return (int)(value - 0.5);
        } else {
            return (int)(value + 0.5);
        }
    }
}
