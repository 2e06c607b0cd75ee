package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle der Komponente, die eine Aktion ausgelöst hat. Siehe {@link ActionContext}.
 */
public interface RComponent {
}
