/*
 * Shows a part list as a modal selection dialog of 500 by 600 pixels, with a label above the
 * table. The dialog is created and shown in getDefaultResult. Either a table selection change or
 * an entry selection stores that single entry in the PartListSelectData model and ends the dialog
 * with OK. The same model object serves as both assembly model and form connector.
 */
package de.cyvelix.apps.etk.base.mechanic.partlistselect;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListEntrySource;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.util.sql.SQLUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectEntryDialog extends PartListBaseForm implements ResponsiveDialogContent {

    private final String title;
    private final String labelText;
    private GuiPanel panel;
    private ResponsiveDialog dialog;

    public SelectEntryDialog(PartListEntrySource model, BaseForm parentForm, EtkEbenenDaten ebene, String labelText, String title) {
        super(model, parentForm, ebene);
        this.labelText = labelText;
        this.title = title;
        buildPanel();
    }

    private void buildPanel() {
        panel = new GuiPanel(new LayoutBorder());
        GuiLabel label = new GuiLabel(labelText);
        label.setPaddingTop(AppContext.getInstance().getGridUnit());
        panel.addChildNorth(label);
        panel.addChildCenter(table.getControl());
    }

    @Override
    protected boolean isIconUpdateEnabled() {
        return true;
    }

    /**
     * Returns an empty key when there is no assembly; otherwise joins the assembly's ebene name
     * with "SELECT" via SQLUtils.join.
     */
    @Override
    protected String getConfigKey() {
        EtkDataAssembly asm = getAssembly();
        if (asm == null) {
            return "";
        }
        return SQLUtils.join(asm.getEbeneName(), "SELECT");
    }

    /**
     * Returns null instead of a button list; a selection ends the dialog through addEntryAndClose.
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow parentWindow) {
        return null;
    }

    @Override
    public GuiPanel getContentControl() {
        return panel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(500, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS));
    }

    @Override
    public ModalResult getDefaultResult() {
        // Assigns the dialog that addEntryAndClose sets the result on, so selections must arrive
        // after this call. Returns whatever showModal returns.
        dialog = new ResponsiveDialog(this);
        return dialog.showModal();
    }

    public PartListSelectData getTree() {
        // The model given to the constructor must be a PartListSelectData, because it is cast
        // here.
        return (PartListSelectData)super.getAssemblyModel();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected void onTableSelectionChanged(ControlEvent event) {
        // Any selection change in the table counts as a choice and closes the dialog at once.
        EtkDataPartListEntry selectedPartListEntry = getFirstSelectedEntry();
        addEntryAndClose(selectedPartListEntry);
    }

    @Override
    protected void onEntrySelected(EtkDataPartListEntry entry) {
        addEntryAndClose(entry);
    }

    /**
     * Replaces the model's selection with a one-element list, then ends the modal dialog with OK.
     */
    private void addEntryAndClose(EtkDataPartListEntry selectedEntry) {
        List<EtkDataPartListEntry> partListEntries = new ArrayList<>(0);
        partListEntries.add(selectedEntry);
        getTree().setSelectedEntries(partListEntries);
        dialog.setModalResult(ModalResult.OK);
    }

    /**
     * Overridden so that callers of the base form get the cast PartListSelectData; getConnector
     * returns the same object.
     */
    @Override
    public PartListEntrySource getAssemblyModel() {
        return getTree();
    }

    @Override
    public FormConnector getConnector() {
        return getTree();
    }
}
