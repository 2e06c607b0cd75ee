package de.cyvelix.framework.modules.config.defaultconfig.tos;

import de.cyvelix.framework.modules.gui.controls.GuiButton;

/**
 * Klasse kann einen {@link GuiButton} für einen Link erzeugen.
 */
public interface LinkButtonProvider {

    /**
     * Erzeugt einen GuiButton für den Link bzw. die Konfigurationsklasse {@link TosLinkConfig}
     */
    GuiButton getButtonForLink();

}
