/*
 * Shows part-list entries in a modal window and returns the one the user picks. The static
 * selectEntries methods wrap the entries in a PartListSelectData and choose SelectEntryDialog for
 * non-desktop layouts and this class otherwise. They then call getDefaultResult, which in this
 * class shows the window modally. Construction first lets the base form build and fill the table,
 * then creates the window, sets its texts and embeds the table in initWindow. A double click or OK
 * stores the first selected entry as a one-element selection and closes with OK; Cancel or closing
 * the window closes with CANCEL, and selectEntries then returns an empty list.
 */
package de.cyvelix.apps.etk.base.mechanic.partlistselect;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListEntrySource;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog zur Auswahl von Stücklisten-Einträgen, der auf der {@link PartListBaseForm}-Implementierung aufbaut.
 *
 */
public class PartListSelectDialog extends PartListBaseForm {

    /**
     * The level passed by the caller; it may be null, in which case initWindow uses the project's
     * default level.
     */
    protected EtkEbenenDaten partListDaten;
    /**
     * Created by createWindow in the constructor and null until then.
     */
    protected SelectDialogWindow selectWindow;


    /**
     * Auswahl von Stücklisten-Einträgen mit Standard-Texten.
     *
     * @param sourceEntries        Stücklist-Einträge, aus denen ausgewählt werden kann
     * @param calledForm           Aufrufendes Formular
     * @param partListDaten        Welche Ebene verwendet werden soll; bei {@code null} die Standard-Ebene
     * @return ausgewählte Einträge oder eine leere Liste
     */
    public static List<EtkDataPartListEntry> selectEntries(List<EtkDataPartListEntry> sourceEntries,
                                                           BaseForm calledForm, EtkEbenenDaten partListDaten) {
        // Passes fixed texts, which the other overload runs through the translator.
        return selectEntries(sourceEntries, calledForm, partListDaten, "!!Bitte wählen Sie die gewünschte Baugruppe aus.",
                             "!!Mögliche Navigationsziele");
    }

    /**
     * Auswahl von Stücklisten-Einträgen.
     *
     * @param sourceEntries        Stücklist-Einträge, aus denen ausgewählt werden kann
     * @param calledForm           Aufrufendes Formular
     * @param partListDaten        Welche Ebene verwendet werden soll; bei {@code null} die Standard-Ebene
     * @param label                Label oberhalb des Listviews
     * @param titlePane            Titel des Dialogs
     * @return ausgewählte Einträge oder eine leere Liste
     */
    public static List<EtkDataPartListEntry> selectEntries(List<EtkDataPartListEntry> sourceEntries,
                                                           BaseForm calledForm, EtkEbenenDaten partListDaten,
                                                           String label, String titlePane) {
        // No parent connector is given; the data object only carries the entries in and the
        // selection out.
        PartListSelectData dialogData = new PartListSelectData(null);
        dialogData.setSourceEntries(sourceEntries);
        // Both texts are translated here, so callers pass the untranslated keys.
        label = Translator.translate(label);
        titlePane = Translator.translate(titlePane);
        PartListBaseForm selectDialog;
        // Non-desktop layouts get a SelectEntryDialog built from the same arguments; desktop
        // layouts get this class.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            selectDialog = new SelectEntryDialog(dialogData, calledForm, partListDaten, label, titlePane);
        } else {
            selectDialog = new PartListSelectDialog(dialogData, calledForm, partListDaten, label, titlePane);
        }
        // For this class the call shows the window and returns the result it was closed with; any
        // result other than OK yields a new empty list, never null.
        if (selectDialog.getDefaultResult() == ModalResult.OK) {
            return dialogData.getPartListEntries();
        }
        return new ArrayList<>();
    }

    public PartListSelectData getSelectData() {
        // The cast requires the model given to the constructor to be a PartListSelectData, which
        // selectEntries always passes.
        return (PartListSelectData)super.getAssemblyModel();
    }

    @Override
    public ModalResult getDefaultResult() {
        // Shows the window modally; the result is whatever onEntrySelected, onOkClicked or
        // onCancelClicked set before closing.
        return selectWindow.showModal();
    }

    public PartListSelectDialog(PartListEntrySource model, BaseForm calledForm, EtkEbenenDaten etkEbenenDaten, String label, String titlePane) {
        super(model, calledForm, etkEbenenDaten);
        // The base constructor has already built and filled the table, so the window is created
        // afterwards, and nothing that runs earlier may use selectWindow.
        createWindow(null);
        // Stored after super because initWindow reads it.
        partListDaten = etkEbenenDaten;
        selectWindow.setTitle(titlePane);
        // Replaces the default heading that the window sets on its title panel.
        selectWindow.titleLabel.setTitle(label);
        initWindow();
    }

    /**
     * Disables OK until a row is selected, sets the level again from the stored value or the
     * project default, sizes the window from the filled table, and puts the table control in the
     * center of the part-list panel.
     */
    private void initWindow() {
        // Den OK-Button solange deaktivieren, bis ein Eintrag ausgewählt wurde
        selectWindow.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setEnabled(false);

        // Modell-Initialisierung
        setEbene(partListDaten != null ? partListDaten : getProject().getProjectConfig().getPartList().getDefaultLevel());

        // Buttons
        selectWindow.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setEnabled(false);

        // Größe des Fensters berechnen:
        Dimension screenSize = FrameworkUtils.getScreenSize();
        // Höhe des Fensters festlegen, damit bei vielen Einträgen gescrollt werden kann
        int maxHeight = (int)(screenSize.getHeight() * 0.7);
        // Height is a base of 170 plus 20 per row, capped at 70% of the screen height: 10 rows
        // give 370; on a 1080-pixel screen, 40 rows give 970, which is capped to 756.
        selectWindow.setHeight(Math.min(maxHeight, 170 + 20 * table.getRowCount()));
        // Breite anhand der Layout-Breite der Tabelle begrenzen
        int maxWidth = (int)screenSize.getWidth() - 200;
        // Width is the table's layout width plus 30, capped at the screen width minus 200: an
        // 800-pixel-wide table gives 830, and on a 1920-pixel screen the cap is 1720.
        selectWindow.setWidth(Math.min(maxWidth, 30 + table.getControl().getLayoutWidth()));

        // Verbindet Listview mit dem Form
        selectWindow.partListPanel.addCenter(table.getControl());
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Returns the window's main panel, unlike the base form, which has no component.
        return selectWindow.mainPanel;
    }

    /**
     * Schließt den Dialog
     */
    @Override
    public void close() {
        // Hides the window before the base form closes.
        selectWindow.setVisible(false);
        super.close();
    }

    /**
     * Wird aufgerufen, wenn ein Stücklisten-Eintrag ausgewählt wurde. Der Dialog wird mit OK beendet.
     *
     * @param entry
     */
    @Override
    protected void onEntrySelected(EtkDataPartListEntry entry) {
        // A new one-element list becomes the selection that selectEntries returns on OK.
        List<EtkDataPartListEntry> selectedEntry = new ArrayList<EtkDataPartListEntry>(0);
        selectedEntry.add(entry);
        getSelectData().setSelectedEntries(selectedEntry);
        // Set before close, so the window is closed with OK.
        selectWindow.setModalResult(ModalResult.OK);
        close();
    }

    @Override
    protected boolean isIconUpdateEnabled() {
        return true;
    }

    /**
     * Event-Handler für den OK-Button; beendet den Dialog mit {@link ModalResult#OK}.
     *
     * @param ce
     */
    private void onOkClicked(ControlEvent ce) {
        // Goes through onEntryDoubleClicked, so the first selected entry is stored exactly as for
        // a double click.
        onEntryDoubleClicked(ce);
        selectWindow.setModalResult(ModalResult.OK);
        close();
    }

    /**
     * Event-Handler, wenn der Dialog mit {@link ModalResult#CANCEL} abgebrochen wurde
     *
     * @param ce
     */
    private void onCancelClicked(ControlEvent ce) {
        // Leaves the selection unchanged; selectEntries returns an empty list for CANCEL.
        selectWindow.setModalResult(ModalResult.CANCEL);
        close();
    }

    @Override
    protected void onEntryDoubleClicked(ControlEvent ce) {
        // Same behavior as the base form; onEntrySelected in this class stores the entry and
        // closes with OK.
        EtkDataPartListEntry entry = getFirstSelectedEntry();
        if (entry != null) {
            onEntrySelected(entry);
        }
    }

    /**
     * Erlaubt das Durchführen der Aktion, wenn mindestens ein Eintrag in der Tabelle ausgewählt wurde
     *
     * @param ce
     */
    @Override
    protected void onTableSelectionChanged(ControlEvent ce) {
        // OK is enabled while at least one row is selected: one selected row gives a length of 1
        // and enables it, and no selected rows disable it.
        selectWindow.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setEnabled(getTable().getSelectedRowIndices().length > 0);
    }

    protected void createWindow(Translator translator) {
        // The constructor passes a null translator.
        selectWindow = new SelectDialogWindow(translator);
        selectWindow.setDesignResolution(96);
    }

    @Override
    public PartListEntrySource getAssemblyModel() {
        // Both the list model and the connector are the same PartListSelectData.
        return getSelectData();
    }

    @Override
    public FormConnector getConnector() {
        return getSelectData();
    }

    /**
     * Window layout: inside the main panel, the title panel sits at the top, the part-list panel
     * sits inside the content panel, and the OK and Cancel button panel sits at the bottom.
     */
    private class SelectDialogWindow extends GuiWindow {

        private GuiPanel mainPanel;
        private GuiTitledPanel titleLabel;
        private GuiPanel contentPanel;
        private GuiPanel partListPanel;
        private GuiButtonPanel buttonPanel;

        private SelectDialogWindow(Translator translator) {
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            // Starts hidden; getDefaultResult shows it through showModal.
            this.setVisible(false);

            setName("PartListSelectForm");
            // Closing the window counts as Cancel.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            }
            );
            // Initial width only; initWindow replaces it with a width computed from the table.
            setWidth(1000);
            setLayout(new LayoutBorder());

            mainPanel = new GuiPanel();
            mainPanel.setName("panel_main");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder_mainPanel = new LayoutBorder
                    ();
            mainPanel.setLayout(layoutBorder_mainPanel);

            titleLabel = new GuiTitledPanel();
            titleLabel.setName("title");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setMinimumWidth(10);
            titleLabel.setMinimumHeight(50);
            // Default heading, which the dialog's constructor replaces with the caller's label.
            titleLabel.setTitle("!!Bitte wählen Sie das gewünschte Teil aus");
            BorderConstraints borderConstraints_titleLabel = new BorderConstraints();
            borderConstraints_titleLabel.setPosition("north");
            titleLabel.setConstraints(borderConstraints_titleLabel);

            mainPanel.addChild2(titleLabel);

            contentPanel = new GuiPanel();
            contentPanel.setName("mainPanel");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(translator);
            contentPanel.setScaleForResolution(true);
            contentPanel.setMinimumWidth(10);
            contentPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder_contentPanel = new LayoutBorder
                    ();
            contentPanel.setLayout(layoutBorder_contentPanel);

            partListPanel = new GuiPanel();
            partListPanel.setName("partlistPanel");
            partListPanel.setDesignResolution(96);
            partListPanel.applyTranslator(translator);
            partListPanel.setScaleForResolution(true);
            partListPanel.setMinimumWidth(10);
            partListPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder_partListPanel = new LayoutBorder
                    ();
            partListPanel.setLayout(layoutBorder_partListPanel);
            BorderConstraints borderConstraints_partListPanel = new BorderConstraints
                    ();
            partListPanel.setConstraints(borderConstraints_partListPanel);

            contentPanel.addChild2(partListPanel);
            BorderConstraints borderConstraints_contentPanel = new BorderConstraints();
            contentPanel.setConstraints(borderConstraints_contentPanel);

            mainPanel.addChild2(contentPanel);

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // The panel's OK and Cancel button events are routed to onOkClicked and
            // onCancelClicked.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOkClicked(event);
                }
            }
            );
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            }
            );
            BorderConstraints borderConstraints_buttonPanel = new BorderConstraints();
            borderConstraints_buttonPanel.setPosition("south");
            buttonPanel.setConstraints(borderConstraints_buttonPanel);

            mainPanel.addChild2(buttonPanel);
            BorderConstraints borderConstraints_mainPanel = new BorderConstraints();
            mainPanel.setConstraints(borderConstraints_mainPanel);

            this.addChild2(mainPanel);
        }
    }
}
