package de.cyvelix.framework.modules.gui.misc.translation.custom.dialog;

/**
 * Implemented by views that can redraw their content.
 */
public interface Refreshable {

    // Aktualisiert die Anzeige
    void refresh();
}
