/*
 * Declares what the main window header must offer: the panel holding the whole header, binding of
 * its left and right panels, header info and menu configuration, refreshing and button state
 * updates, adding navigation and action buttons flagged with MainButtonInfo options, and lookup of
 * controls and action items by name or alias.
 */
package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.misc.HeaderInfo;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;

import java.util.EnumSet;

public interface JavaViewerMainHeaderInterface {

    /**
     * Two header modes; no method of this interface takes or returns one.
     */
    public enum HeaderMode {
        NORMAL, SLAVE_MODE
    }

    /**
     * Zurückgeben der {@link GuiPanel}, der den gesamten Header beinhaltet
     */
    GuiPanel getHeader();

    void bindControls(GuiPanel headerLeft, GuiPanel headerRight);

    HeaderInfo getHeaderInfo();

    MainMenuBuilder getHeaderConfig();

    /**
     * Aktualisiere den Kopfbereich des Main
     */
    void refreshHeader();

    void resetButtons();

    void updateButtons();

    void addNavigationButton(EnumSet<MainButtonInfo.Options> options,
                             final String forceAlias, NavigationMenu navigationMenu, boolean deactivateHeaderItemByOption);

    Bounds findControl(String name);

    /**
     * Takes the same options, forced alias and deactivation flag as addNavigationButton, but adds
     * an ActionItem instead of a NavigationMenu.
     */
    void addActionButton(EnumSet<MainButtonInfo.Options> options,
                         final String forceAlias, ActionItem actionItem, boolean deactivateHeaderItemByOption);

    String getButtonText(ActionItem actionItem);

    ActionItem getActionItem(String alias);

}
