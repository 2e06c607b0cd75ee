/*
 * Wraps a given control as navigation-menu content behind a structure entry placed in the first
 * hierarchy group. The entry takes its alias and tooltip from ToolbarCommand.showTreeButton, its
 * text from a translated key, and its icons from the tree images.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.panels;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionGroupItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

public class StructureNavigationMenu extends NavigationMenu {

    public StructureNavigationMenu(AbstractGuiControl control) {
        setActionItem(createNavigationItem());
        setContent(control);
        setGroup(RNavigationMenuHierarchyGroup.FIRST);
    }

    /**
     * Protected so subclasses can supply another entry. The constructor calls it, so an override
     * runs before the subclass's own field initializers.
     */
    protected ActionItem createNavigationItem() {
        // The plain tree icon fills both the first and the fourth slot, while the selected and
        // hover slots get their own images.
        ImageSet imageSet = new ImageSet(DefaultImages.SHOW_TREE.resolveIcon(), DefaultImages.SHOW_TREE_SELECTED.resolveIcon(),
                DefaultImages.SHOW_TREE_HOVER.resolveIcon(), DefaultImages.SHOW_TREE.resolveIcon());
        ActionGroupItem actionGroupItem = new ActionGroupItem(imageSet) {
            @Override
            public void execute(ActionContext owner, ControlEvent event) {

            }

            @Override
            public String getText() {
                return Translator.translate("!!Struktur");
            }

            @Override
            public String getTooltip() {
                return Translator.translate(ToolbarCommand.showTreeButton.getTooltip());
            }
        };

        // The item is keyed by the show-tree command's alias. The anonymous group item translates
        // its text and tooltip on every call rather than once.
        return new ActionItem(ToolbarCommand.showTreeButton.getAlias(), actionGroupItem);
    }
}
