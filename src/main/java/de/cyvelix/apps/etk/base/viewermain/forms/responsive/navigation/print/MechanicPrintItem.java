/*
 * Provides the print entry for the mechanic navigation menu. Executing it hands printing to the
 * viewer context and falls back to firing a project event. The entry is visible only when both the
 * restriction registry, checked against the project config, and the plugin API allow printing.
 * MechanicNavigationFactory also adds it only when the AllowPrint config key permits, so all three
 * checks gate the entry.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.print;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.viewermain.forms.header.ViewerContext;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

public class MechanicPrintItem extends NavigationMenu {

    public MechanicPrintItem(ViewerContext viewerContext) {
        setActionItem(createPrintAction(viewerContext));

        setGroup(RNavigationMenuHierarchyGroup.BEFORE_LAST);
    }

    private ActionItem createPrintAction(ViewerContext viewerContext) {
        ImageSet imageSet = new ImageSet(DefaultImages.PRINTER.getImage());

        ActionHandler printAction = new ActionHandler(imageSet) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // The project event is fired only when handlePrint returns false.
                if (!viewerContext.handlePrint()) {
                    viewerContext.getProject().fireEvent(new NullSenderEvent());
                }
            }

            @Override
            public String getText() {
                return Translator.translate("!!Drucken");
            }

            @Override
            public String getTooltip() {
                // The tooltip is always the print button tooltip; there is no variant for a
                // disabled state.
                return Translator.translate(ToolbarCommand.printButton.getTooltip());
            }

            @Override
            public boolean isVisible() {
                // Both checks run on every call, so a change in the project config or in the
                // plugin state shows up the next time visibility is queried.
                RestrictionRegistry restrictionRegistry = RestrictionRegistry.getInstance();
                return restrictionRegistry.allowPrint(viewerContext.getProject().getProjectConfig())
                       && EtkPluginApi.isPrintAllowed();
            }
        };

        // Shares the toolbar print button's alias with the other print entries.
        return new ActionItem(ToolbarCommand.printButton.getAlias(), printAction);
    }
}
