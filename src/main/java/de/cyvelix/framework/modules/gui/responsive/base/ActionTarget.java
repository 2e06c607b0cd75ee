package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle des Ziels, auf das eine Aktion angewendet wird. Siehe {@link ActionContext}.
 */
public interface ActionTarget {
}
