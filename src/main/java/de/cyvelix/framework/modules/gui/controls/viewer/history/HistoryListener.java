/*
 * Callbacks through which HistoryManager lets a viewer fill a history entry and later reapply it.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.history;

/**
 * Interface zur Eventbehandlung
 *
 */
public interface HistoryListener {

  void captureState(HistoryEntry entry);

  void restoreState(HistoryEntry entry);

}
