package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Viewer-Element mit Text und einer zugehörigen {@link AbstractGuiControl}-Komponente.
 *
 * @param <T> Typ der Komponente
 */
public interface TextViewerItem<T extends AbstractGuiControl> {

    String getText();

    void setText(String text);

    T getComponent();

    /**
     * Puts the item back into its initial state.
     */
    void resetState();

    void fireOpenedEvent();

}
