package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle des Besitzers einer Aktion. Siehe {@link ActionContext}.
 */
public interface ActionOwner {
}
