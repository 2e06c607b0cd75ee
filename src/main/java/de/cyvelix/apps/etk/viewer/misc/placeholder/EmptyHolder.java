/*
 * An empty public class with no state, only a no-argument constructor.
 */
package de.cyvelix.apps.etk.viewer.misc.placeholder;

public class EmptyHolder {

    public EmptyHolder() {
    }
}
