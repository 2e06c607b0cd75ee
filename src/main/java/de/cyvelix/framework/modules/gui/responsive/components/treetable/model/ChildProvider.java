/*
 * Supplies a tree node's child nodes; the default hasChildren loads the whole child list with a
 * null worker and tests whether it is non-empty.
 */
package de.cyvelix.framework.modules.gui.responsive.components.treetable.model;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;

import java.util.List;

public interface ChildProvider {

    List<TreeNode2> loadChildren(ExecutionResult worker);

    default boolean isAsync() {
        return false;
    }

    default String getPlaceholderText() {
        return "...";
    }

    default boolean hasChildren() {
        return !loadChildren(null).isEmpty();
    }
}
