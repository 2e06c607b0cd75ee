package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle der Responsive-Quelle einer Aktion. Siehe {@link ActionContext}.
 */
public interface ResponsiveActionSource {
}
