/*
 * Callbacks for usage refresh, selection, close and selection-handling checks.
 */
package de.cyvelix.apps.etk.base.usage.form;

public interface UsageListener {
    void onRefresh();
    void onSelectionChanged(UsageTree.UsageSelection selection);

    void onClose();

    boolean isSelectionHandled();
}
