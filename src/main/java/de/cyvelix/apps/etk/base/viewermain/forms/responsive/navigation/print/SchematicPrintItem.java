/*
 * Provides the print entry for the schematic view's navigation menu, placed in group BEFORE_LAST
 * under the print button alias. Executing it prints the schematic form through EDocuPrintMode and
 * then fires a project event. Unlike the other print entries, it overrides only execute and
 * getText, so its enabled state, tooltip and visibility come from ActionHandler.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.print;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.print.gui.EDocuPrintMode;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

public class SchematicPrintItem extends NavigationMenu {
    public SchematicPrintItem(EDocuSchematicForm schematicForm) {
        setActionItem(createPrintAction(schematicForm));

        setGroup(RNavigationMenuHierarchyGroup.BEFORE_LAST);
    }

    private ActionItem createPrintAction(EDocuSchematicForm schematicForm) {
        // Only the plain printer icon is supplied, with no separate disabled image.
        ImageSet imageSet = new ImageSet(DefaultImages.PRINTER.getImage());

        ActionHandler printAction = new ActionHandler(imageSet) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                EDocuPrintMode.print(schematicForm);
                // The project event always follows printing here, unlike MechanicPrintItem, where
                // it depends on handlePrint.
                schematicForm.getProject().fireEvent(new NullSenderEvent());
            }

            @Override
            public String getText() {
                return Translator.translate("!!Drucken");
            }
        };

        // The action is keyed by the toolbar print button's alias, the same one the other print
        // entries use.
        return new ActionItem(ToolbarCommand.printButton.getAlias(), printAction);

    }
}
