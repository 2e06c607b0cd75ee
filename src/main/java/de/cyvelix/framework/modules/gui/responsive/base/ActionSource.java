package de.cyvelix.framework.modules.gui.responsive.base;

/**
 * Rolle der Quelle, von der eine Aktion ausgeht. Siehe {@link ActionContext}.
 */
public interface ActionSource {
}
