/*
 * Callback a navigator fires when the user clicks a table row or selects a tree node.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation;

public interface SelectionListener {

    public void treeSelection();
}
