package de.cyvelix.framework.modules.gui.responsive.components.navigationmenu;

/**
 * Listener, der aufgerufen wird, wenn ein {@link NavigationMenu} seinen Inhalt verwirft; siehe {@link Disposable}.
 */
public interface DisposeListener extends Disposable {
}
