package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.List;

/**
 * Interface for providing additional action buttons.
 */
public interface LayoutComponentProvider {
    /**
     * Provide additional action buttons.
     *
     * @return additional action buttons
     */
    List<ActionButton> getComponents();
}
