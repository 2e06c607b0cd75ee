package de.cyvelix.framework.modules.gui.controls.mainmenu;

/**
 * Listener, der über Änderungen an der Hauptleiste ({@link GuiMainMenu}) informiert wird.
 */
public interface GuiMainMenuListener {

    /**
     * Wird aufgerufen, nachdem die Hauptleiste ihre Orientierung gewechselt und sich neu aufgebaut hat.
     */
    void orientationChanged();
}
