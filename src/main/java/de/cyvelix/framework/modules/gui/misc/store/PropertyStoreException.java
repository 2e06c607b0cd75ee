/*
 * Checked exception for property store failures; only same-package code constructs it.
 */
package de.cyvelix.framework.modules.gui.misc.store;

@SuppressWarnings("serial")
public class PropertyStoreException extends Exception {

    PropertyStoreException(String msg) {
        super(msg);
    }
}
