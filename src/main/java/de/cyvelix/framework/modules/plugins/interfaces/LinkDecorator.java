package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.config.utils.LinkInformation;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

/**
 * Interface for decorating links.
 */
public interface LinkDecorator {
    /**
     * Decorate a link with a custom component.
     *
     * @param linkInformation information about a link
     * @param guiPanel        suggested component for this link
     * @return component for the link
     */
    GuiPanel decorateLink(LinkInformation linkInformation, GuiPanel guiPanel);
}
