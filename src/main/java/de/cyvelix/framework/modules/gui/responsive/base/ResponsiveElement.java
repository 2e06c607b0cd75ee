package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle des Elements, für das eine Aktion ausgelöst wurde. Siehe {@link ActionContext}.
 */
public interface ResponsiveElement {
}
