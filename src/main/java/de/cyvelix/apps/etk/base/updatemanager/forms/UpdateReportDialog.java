/*
 * Shows the update history as a modal table with one row per subfolder of the UpdateReports folder
 * under the documentation directory, and opens a folder's UpdateReport.html in the desktop's
 * default application. The constructor builds the ReportWindow and then fills its header and
 * buttons, so the window must exist before initControls runs. Each call to setUpdateNames,
 * including the one inside showModal, rescans the folder through refreshReports and
 * populateReportTable. Rows can be opened by double-click, or by ticking their checkboxes and
 * pressing the custom "Anzeigen" button, which walks every row and opens each ticked one.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.os.desktop.DesktopHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Dialog zur Anzeige der Updatemanager-Historie
 */
public class UpdateReportDialog extends BaseForm {

    /**
     * Holds the list handed to setUpdateNames; a non-null argument replaces this reference rather
     * than being copied into it.
     */
    private List<String> updateNames = new ArrayList<>();
    /**
     * Absolute path of the reports folder, ending in a backslash; refreshReports sets it and
     * openReport and populateReportTable build report paths from it.
     */
    private String reportFolder;
    /**
     * Read from the user configuration in refreshReports, with an empty string as the default.
     */
    private String destFolder;
    /**
     * Created by initWindow; it must be set before initControls, getComponent or close run.
     */
    protected ReportWindow window;

    /**
     * Modaler Dialog zur Anzeige der Updatemanager-Historie.
     */
    public static void show(BaseForm parentForm, String caption, List<String> value) {
        // The caption and value arguments are not passed on; showModal(null) therefore clears the
        // stored names and loads the table from the reports folder.
        UpdateReportDialog form = new UpdateReportDialog(parentForm.getConnector(), parentForm);
        form.showModal(null);
    }

    /**
     * Window with two grid-bag rows: a scroll pane holding the report table, and under it the
     * button panel with OK, close and the custom button.
     */
    private class ReportWindow extends GuiWindow {

        private ScrollPane mainPanel;
        private Table reportTable;
        private GuiButtonPanel buttonPanel;

        private ReportWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Sizes are given for a 96 dpi design and scaled to the actual resolution because
            // setScaleForResolution is enabled.
            this.setWidth(477);
            this.setHeight(343);
            this.setTitle("!!Updatereport anzeigen");
            setLayout(new LayoutGridBag());
            mainPanel = new ScrollPane();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderWidth(0);
            reportTable = new Table();
            reportTable.setName("tableReports");
            reportTable.setDesignResolution(96);
            reportTable.applyTranslator(translator);
            reportTable.setScaleForResolution(true);
            reportTable.setMinimumWidth(10);
            reportTable.setMinimumHeight(10);
            // A double-click opens the report of the selected row.
            reportTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent c) {
                    onReportDoubleClicked(c);
                }
            });
            BorderConstraints Constraints_reportTable = new BorderConstraints();
            reportTable.setConstraints(Constraints_reportTable);
            mainPanel.addChild2(reportTable);
            {
                // The scroll pane takes row 0 with weights 100, so extra width and height go to
                // the table; the button panel in row 1 has zero weights and keeps its own height.
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 8, 8, 8, 8);
                mainPanel.setConstraints(gridBagConstraints);
            }
            addChild2(mainPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // Closing the window, the OK button and the close button all end in close().
            buttonPanel.addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent c) {
                    onCloseClicked(c);
                }
            });
            buttonPanel.setDialogStyle(de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel.DialogStyle.INFO);
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent c) {
                    onOkClicked(c);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCloseActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent c) {
                    onCloseClicked(c);
                }
            });
            {
                GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "h", 0, 8, 0, 8);
                buttonPanel.setConstraints(gridBagConstraints);
            }
            addChild2(buttonPanel);
        }
    }

    /**
     * initWindow must come first, because initControls reaches into window.reportTable and
     * window.buttonPanel.
     */
    public UpdateReportDialog(FormConnector connector, BaseForm parentForm) {
        super(connector, parentForm);
        initWindow(null);
        initControls();
    }

    /**
     * Sets the three column headers at 140 pixels each, makes OK the default button and adds the
     * "Anzeigen" button, whose action runs deleteSelectedReports.
     */
    private void initControls() {
        SortedTableModel model = new SortedTableModel();
        model.addTextColumn(Translator.translate("!!Update-Nr"), 140);
        model.addTextColumn(Translator.translate("!!Erstellt am"), 140);
        model.addTextColumn(Translator.translate("!!Installiert am"), 140);
        window.reportTable.setHeader(model);
        window.buttonPanel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).setDefaultButton(true);
        GuiButtonOnPanel showButton = window.buttonPanel.addCustomButton("!!Anzeigen");
        showButton.setMinimumWidth(125);
        showButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                deleteSelectedReports();
            }
        });
    }

    private void onOkClicked(ControlEvent controlEvent) {
        close();
    }

    private void onCloseClicked(ControlEvent controlEvent) {
        close();
    }

    /**
     * Hides the window before the base class close runs.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * Nothing happens when no row is selected; the cast holds because populateReportTable adds
     * only ReportRow instances.
     */
    private void onReportDoubleClicked(ControlEvent controlEvent) {
        if (window.reportTable.getSelectedRow() != null) {
            ReportRow row = (ReportRow)window.reportTable.getSelectedRow();
            openReport(row);
        }
    }

    /**
     * Builds the path from reportFolder, the row's folder name and UpdateReport.html, and does
     * nothing if that file is missing.
     */
    private void openReport(ReportRow row) {
        DWFile resultFile = DWFile.get(reportFolder + "\\" + row.id + "\\UpdateReport.html");
        if (resultFile.exists()) {
            DesktopHelper.openFile(resultFile);
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * Loads the table for the given names before the window is shown, so the list is current when
     * the dialog opens.
     */
    public ModalResult showModal(List<String> updateNames) {
        setUpdateNames(updateNames);
        return window.showModal();
    }

    /**
     * A null argument clears the current list instead of storing null, so updateNames stays
     * non-null; in both cases the table is rebuilt.
     */
    public void setUpdateNames(List<String> updateNames) {
        if (updateNames != null) {
            this.updateNames = updateNames;
        } else {
            this.updateNames.clear();
        }
        refreshReports();
    }

    /**
     * Goes through every table row and opens the report of each row whose checkbox is ticked.
     */
    private void deleteSelectedReports() {
        for (int rowIndex = 0; rowIndex < window.reportTable.getRowCount(); rowIndex++) {
            // The cast holds because populateReportTable adds only ReportRow instances, and
            // selectCheckBox is assigned when the row receives its first cell.
            ReportRow row = (ReportRow)window.reportTable.getRow(rowIndex);

            if (row.selectCheckBox.isSelected()) {
                openReport(row);
            }

            // kurz warten
            CharsetCodec.sleep(250L);
        }
    }

    /**
     * The returned path ends with a backslash, and callers append further backslash-separated
     * parts to it.
     */
    private String getReportsFolderPath() {
        return DocuSettings.getDocuDir().getAbsolutePath() + "\\UpdateReports\\";
    }

    /**
     * Rereads both folder settings and then rebuilds the table, so the rows match the disk at the
     * time of each call.
     */
    private void refreshReports() {
        // lokales Verzeichnis
        reportFolder = getReportsFolderPath();
        destFolder = getConfig3().getString("USER/Update/DestUpdateReportFolder", "");
        populateReportTable();
    }

    /**
     * Tabellenzeile mit Checkbox für die Zeilenselektion
     */
    class ReportRow extends TableRow {

        /**
         * Name of the report's subfolder, used as the Update-Nr text and to build the report path
         * in openReport.
         */
        String id;
        /**
         * Assigned only in addCell, when the row receives its first cell.
         */
        CheckBox selectCheckBox;

        public ReportRow(String id) {
            this.id = id;
        }

        /**
         * neues GuiControl vor der ersten Tabellenzelle (Checkbox)
         */
        @Override
        public void addCell(TableCell c) {
            // Only the first cell gets wrapped: its text moves into a label centred in a
            // border-layout panel with the checkbox on its west side, and the original cell's text
            // info is kept. Later cells pass through unchanged.
            if (getChildren().isEmpty()) {
                GuiPanel innerPanel = new GuiPanel(new LayoutBorder());
                selectCheckBox = new CheckBox();
                selectCheckBox.setConstraints(new BorderConstraints("west"));
                selectCheckBox.setPaddingRight(6);
                innerPanel.addChild2(selectCheckBox);
                GuiLabel label = new GuiLabel((String)c.getContent());
                label.setConstraints(new BorderConstraints("center"));
                innerPanel.addChild2(label);
                c = new TableCell(innerPanel, c.getTextInfo());
            }
            super.addCell(c);
        }
    }

    private void populateReportTable() {
        // Lists only subdirectories of the reports folder; each one becomes a row.
        String[] reportFolderList = DWFile.get(reportFolder).list(new FilenameFilter() {
            @Override
            public boolean accept(File current, String name) {
                return new File(current, name).isDirectory();
            }
        });

        // Existing rows are removed first, so a refresh does not add duplicates.
        window.reportTable.removeAllRows();
        // If the listing returns null, the table stays empty.
        if (reportFolderList != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            for (String reportFolderName : reportFolderList) {
                ReportRow row = new ReportRow(reportFolderName);
                // Columns in order: folder name, then the report file's last-modified time under
                // Erstellt am, then its creation time under Installiert am, both formatted like
                // 05.03.2021 14:07:09.
                row.addText(reportFolderName);
                DWFile file = DWFile.get(reportFolder + "\\" + reportFolderName + "\\UpdateReport.html");
                if (file.exists()) {
                    long creationDate = file.lastModified();
                    row.addText(dateFormat.format(new Date(creationDate)));
                    long installationDate = file.getCreationTime();
                    row.addText(dateFormat.format(new Date(installationDate)));
                } else {
                    // Without a report file both date columns show "-", but the row is still added
                    // and can be ticked or double-clicked; openReport then finds no file and does
                    // nothing.
                    row.addText("-");
                    row.addText("-");
                }
                window.reportTable.addRow(row);
            }
        }
    }

    /**
     * Passing null as the translator, as the constructor does, leaves applyTranslator to handle
     * the null case.
     */
    protected void initWindow(Translator translator) {
        window = new ReportWindow(translator);
        window.setDesignResolution(96);
    }
}
