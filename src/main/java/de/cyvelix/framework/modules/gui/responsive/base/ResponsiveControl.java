package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle des Controls, das eine Aktion ausgelöst hat. Siehe {@link ActionContext}.
 */
public interface ResponsiveControl {
}
