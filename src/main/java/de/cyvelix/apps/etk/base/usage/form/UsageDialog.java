/*
 * Opens a modal window showing where a part is used, built from a related-info controller and a
 * usage form. The static show method builds the dialog and blocks in showModal until the window is
 * hidden, then disposes the form. The form's canLeave override hides the window. Any path that
 * calls canLeave therefore ends the modal loop, such as closing or going to a valid selection.
 */
package de.cyvelix.apps.etk.base.usage.form;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class UsageDialog {
    private UsageRelatedInfoForm usageForm;
    private GuiWindow window;

    public static void show(FormConnector parentConnector, BaseForm parentForm, PartId partId, AssemblyId  selectedAssemblyId) {
        UsageDialog dialog = new UsageDialog(parentConnector, parentForm, new AssemblyId(),partId, selectedAssemblyId);
        dialog.showModal();
    }

    private UsageDialog(FormConnector parentConnector, BaseForm parentForm, AssemblyId refAssemblyID, PartId partId, AssemblyId  selectedAssemblyId) {
        RelatedInfoMainController controller = new RelatedInfoMainController(parentConnector);
        RelatedInfoContext relatedInfoContext = new RelatedInfoContext();
        relatedInfoContext.setAssemblyEntry(new AssemblyId(), refAssemblyID, partId, selectedAssemblyId);
        controller.setModel(relatedInfoContext);

        usageForm = new UsageRelatedInfoForm(controller, parentForm, new UsageRelatedInfoModel()) {
            @Override
            protected boolean canLeave() {
                window.setVisible(false);
                return true;
            }
        };

        // The form must be registered as the controller's related-info form before setSecondState
        // runs, because that method only loads data while the host's related-info form is this
        // form.
        controller.setRelatedInfoForm(usageForm);

        usageForm.setSecondState(null, false);
        // This only takes effect in edit mode, because only there does the panel create a close
        // button.
        usageForm.getUsagePanel().setCloseVisible(true);
        controller.setDetailForm(usageForm);

        // Fenster erzeugen mit Form
        String text = parentConnector.getProject().getDbConfig().formatValue("MAT", "M_MATNR", partId.getMatNr(), parentConnector.getProject().getDatabaseLanguage());
        // The formatted version is appended only when one is set. For example, number A and
        // version B give the caption text "A V B" if formatValue returns them unchanged.
        if (!partId.getMVer().isEmpty()) {
            text += " V " + parentConnector.getProject().getDbConfig().formatValue("MAT", "M_VER", partId.getMVer(), parentConnector.getProject().getDatabaseLanguage());
        }
        String windowCaption = Translator.translate("!!Verwendung für \"%1\"", text);
        window = new GuiWindow(windowCaption, 800, 600);
        window.setLayout(new LayoutBorder());

        window.addCenter(usageForm.getComponent());
    }

    public void showModal() {
        window.showModal();
        // This runs after the modal window has been hidden, so each dialog instance is shown once
        // and then released.
        usageForm.dispose();
    }
}
