/*
 * Callback with no arguments that EDocuTreeView.notifyListeners calls on each change.
 */
package de.cyvelix.apps.etk.base.edocu;

public interface ChangeListener2 {

    void onChange();
}
