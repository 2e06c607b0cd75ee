package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle eines Kontexts, in dem eine Aktion des Responsive Designs ausgelöst wird. Siehe {@link ActionContext}.
 */
public interface ResponsiveContext {
}
