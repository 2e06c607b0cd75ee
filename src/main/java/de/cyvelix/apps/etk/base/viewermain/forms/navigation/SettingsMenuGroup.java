/*
 * Adds a "Settings" navigation menu entry that belongs to the LAST hierarchy group. Its content is
 * the drill-down action tree from ActionTreeBuilder, built for the stored form. Each call to
 * createContent builds a new builder and a new tree. The entry's own command does nothing when
 * executed, so the entry has an effect only through that content.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.navigation;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionCommand;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

/**
 * Navigationsmenüpunkt „Einstellungen“, dessen Inhalt als Baum der Einstellungs-Aktionen aufgebaut wird.
 */
public class SettingsMenuGroup extends NavigationMenu {

    /**
     * Kept so that the tree can be built whenever the menu asks for content, which may be long
     * after construction.
     */
    private final FormConnector baseForm;

    public SettingsMenuGroup(FormConnector baseForm) {
        this.baseForm = baseForm;
        setActionItem(createSettingsItem());
        setGroup(RNavigationMenuHierarchyGroup.LAST);
    }

    @Override
    protected AbstractGuiControl createContent() {
        return createTree(baseForm);
    }

    private ActionItem createSettingsItem() {
        // The plain icon fills the first and fourth slots and the hover icon fills the second and
        // third.
        ImageSet images = new ImageSet(DefaultImages.TOOLBAR_SETTINGS.resolveIcon(), DefaultImages.TOOLBAR_SETTINGS_HOVER.resolveIcon(), DefaultImages.TOOLBAR_SETTINGS_HOVER.resolveIcon(), DefaultImages.TOOLBAR_SETTINGS.resolveIcon());
        ActionCommand menuCommand = new ActionCommand(images) {

            @Override
            public void execute(ActionContext state, ControlEvent event) {
            }

            @Override
            public String getText() {
                return Translator.translate("!!Einstellungen");
            }

            @Override
            public String getTooltip() {
                // The tooltip text comes from the toolbar's settings button, while the label uses
                // its own translation key.
                return Translator.translate(ToolbarCommand.settingsButton.getTooltip());
            }
        };
        // Reuses the settings button's alias, so alias lookups such as
        // SlaveActionsManager.executeAction find this item under that name.
        return new ActionItem(ToolbarCommand.settingsButton.getAlias(), menuCommand);
    }

    private AbstractGuiControl createTree(FormConnector connector) {
        // Each call returns a freshly built tree, so no state from an earlier opening carries
        // over.
        return new ActionTreeBuilder(connector).getControl();
    }
}
