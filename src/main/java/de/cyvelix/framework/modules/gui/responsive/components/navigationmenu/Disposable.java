/*
 * Callback that NavigationMenu.disposeContent runs before it drops its cached content.
 */
package de.cyvelix.framework.modules.gui.responsive.components.navigationmenu;

public interface Disposable {

    public void dispose();
}
