package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle des Buttons, über den eine Aktion ausgelöst wurde. Siehe {@link ActionContext}.
 */
public interface ActionButton {
}
