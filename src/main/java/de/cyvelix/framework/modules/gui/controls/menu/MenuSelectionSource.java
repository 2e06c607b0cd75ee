/*
 * Supplies MenuBinder's selected rows and reversed flag; beforeOpen does nothing by default.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import java.util.List;

public interface MenuSelectionSource {

    boolean isReversed();

    List<Integer> getSelectedRows();

    default void beforeOpen() {

    }
}
