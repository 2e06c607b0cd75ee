/*
 * Provides the print entry for the document view's navigation menu, placed in group BEFORE_LAST
 * and keyed by the print button's alias. Its handler prints through the document form and then
 * fires a project event. The entry is enabled only while the form reports that it can print.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.print;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

public class DocuPrintItem extends NavigationMenu {
    public DocuPrintItem(AbstractDocuForm docuForm) {
        setActionItem(createPrintAction(docuForm));

        setGroup(RNavigationMenuHierarchyGroup.BEFORE_LAST);
    }

    private ActionItem createPrintAction(AbstractDocuForm docuForm) {
        // Pairs the printer icon with a disabled variant of it.
        ImageSet imageSet = new ImageSet(DefaultImages.PRINTER.getImage(), DefaultImages.PRINTER.getImage().createDisabledImage());

        ActionHandler printAction = new ActionHandler(imageSet) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                docuForm.print();
                docuForm.getProject().fireEvent(new NullSenderEvent());
            }

            @Override
            public boolean isEnabled() {
                // This is evaluated on every call, so the result always follows the form's current
                // isPrintable answer.
                return docuForm.isPrintable();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Drucken");
            }

            @Override
            public String getTooltip() {
                // The tooltip follows isEnabled: it is the print button tooltip when printing is
                // possible, otherwise a prompt to choose a document.
                if (isEnabled()) {
                    return Translator.translate(ToolbarCommand.printButton.getTooltip());
                } else {
                    return Translator.translate("!!Bitte wählen Sie ein Dokument.");
                }

            }
        };

        // Uses the same alias as the toolbar print button.
        return new ActionItem(ToolbarCommand.printButton.getAlias(), printAction);

    }
}
