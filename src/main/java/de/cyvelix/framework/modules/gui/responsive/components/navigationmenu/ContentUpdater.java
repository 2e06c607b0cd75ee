package de.cyvelix.framework.modules.gui.responsive.components.navigationmenu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Callback that receives replacement content for a NavigationMenu.
 */
public interface ContentUpdater {

    /**
     * Aktualisiert den dargestellten Inhalt eines {@link NavigationMenu}.
     * @param content Der neue Inhalt des {@link NavigationMenu}
     */
    public void updateContent(AbstractGuiControl content);
}
