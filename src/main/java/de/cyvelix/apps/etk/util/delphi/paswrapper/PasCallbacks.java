/*
 * Holds a one-method callback interface that takes a single untyped value.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

public class PasCallbacks {

    public interface PasCallback {

        public void accept(Object value);
    }
}
