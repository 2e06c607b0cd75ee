package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle des Fensters, in dem eine Aktion ausgelöst wurde. Siehe {@link ActionContext}.
 */
public interface ResponsiveWindow {
}
