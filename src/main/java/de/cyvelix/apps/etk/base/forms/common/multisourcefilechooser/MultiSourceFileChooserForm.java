/*
 * Shows a modal dialog where the user picks files from two sources, a local upload chooser and a
 * server chooser, and returns the entries the user left checked. Each chooser's change event adds
 * its files as entries to that chooser's own sorted set, renaming duplicates by file name across
 * both sets, and then rebuilds the table from the union of the two sets. The table's checkboxes
 * toggle the same entry objects the sets hold. The OK button is re-evaluated after every rebuild
 * and every toggle. showDialog runs the whole sequence: construct, set the server directory,
 * filters and title, show modally, then read the selection.
 */
package de.cyvelix.apps.etk.base.forms.common.multisourcefilechooser;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.CheckBoxEditPanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.menu.MenuSelectionSource;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.SelectableRowLayout;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.file.DWFile;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class MultiSourceFileChooserForm extends BaseForm {


    /**
     * Column identifiers with their header texts; the declaration order here is not the column
     * order, which HEADER_NAMES fixes.
     */
    enum MultiSourceHeaderNames {

        SELECTION("!!Auswahl"),
        FILE_NAME("!!Dateiname"),
        SIZE("!!Größe"),
        PATH("!!Pfad"),
        TYPE("!!Typ");

        private final String text;

        MultiSourceHeaderNames(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Column order for the header and for every row: fillTableHeader and fillTableRows both
     * iterate this array, so reordering it moves header labels and cells together, while the
     * enum's own order has no effect.
     */
    private static final MultiSourceHeaderNames[] HEADER_NAMES = { MultiSourceHeaderNames.SELECTION, MultiSourceHeaderNames.FILE_NAME, MultiSourceHeaderNames.SIZE, MultiSourceHeaderNames.TYPE, MultiSourceHeaderNames.PATH };
    /**
     * Entries from the local upload chooser, ordered by display name through
     * MultiSourceFileEntry.compareTo; adding an entry whose display name equals an existing one
     * leaves the set unchanged.
     */
    private Set<MultiSourceFileEntry> uploadedEntries;
    /**
     * Entries from the server chooser, kept and ordered the same way as uploadedEntries.
     */
    private Set<MultiSourceFileEntry> serverEntries;
    private RTable<TableRowModel, SelectableRowLayout> fileTable;
    /**
     * Directory last passed to selectServerFile; server entries show their folder relative to it
     * in the path column.
     */
    private DWFile baseFile;

    /**
     * Constructor for the form MultiSourceFileChooserForm
     *
     * @param connector
     * @param parentForm
     */
    public MultiSourceFileChooserForm(final FormConnector connector, final BaseForm parentForm) {
        // Superclass
        super(connector, parentForm);
        // The window must exist before initialize, which sizes it and adds the table to its main
        // panel; the null translator is handed on to every control of the window.
        createWindow((Translator)null);
        initialize();
    }

    public MultiSourceFileChooserForm(BaseForm parentForm) {
        this(parentForm.getConnector(), parentForm);
    }

    private void initialize() {
        Dimension screenSize = FrameworkUtils.getScreenSize();
        // Height is 90% of the screen height, and width is half the screen width but never less
        // than the window's current width, e.g. a 1920x1080 screen gives height 972 and width
        // max(960, current width).
        window.setHeight((int)(0.9 * screenSize.getHeight()));
        window.setWidth(Math.max((int)(0.5 * screenSize.getWidth()), window.getWidth()));
        // Table first, then the entry sets, then the OK state, because updateOkButton reads the
        // table and both sets; with the still empty table it leaves OK disabled.
        createFileTable();
        initFileSets();
        updateOkButton();
    }

    private void createFileTable() {
        fileTable = new RTable<>();
        fileTable.setName("tableFileSelection");
        fileTable.setDesignResolution(96);
        fileTable.setScaleForResolution(true);
        fileTable.setMinimumWidth(10);
        fileTable.setMinimumHeight(10);
        fileTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION);
        fileTable.setPageSplitMode(HtmlTablePageSplitMode.SCROLLING);
        fileTable.setTitle("!!Ausgewählte Dateien");
        // The copy menu gets a selection source that always reports row index 0 as the only
        // selected row, not reversed, independent of the table's own selection.
        fileTable.setContextMenu(fileTable.createCopyMenu(new MenuSelectionSource() {
            @Override
            public boolean isReversed() {
                return false;
            }

            @Override
            public List<Integer> getSelectedRows() {
                List<Integer> selectedRows = new ArrayList<>();
                selectedRows.add(0);
                return selectedRows;
            }
        }));
        // The table takes the center of the main panel, below the chooser panel that the window
        // definition places north.
        window.mainPanel.addCenter(fileTable);
        fillTableHeader();
    }

    private void fillTableHeader() {
        // One label cell per column, in HEADER_NAMES order, so the header lines up with the cells
        // fillTableRows adds.
        RTableModel headerModel = new RTableModel();
        for (MultiSourceHeaderNames headerName : HEADER_NAMES) {
            headerModel.addLabelCell(new GuiLabel(headerName.getText()));
        }
        fileTable.setHeader(headerModel);
    }

    private void initFileSets() {
        // Both sets are TreeSets, so their iteration order, and with it the table rows and the
        // returned selection, follows display-name order.
        uploadedEntries = new TreeSet<>();
        window.fileUploadField.setPurpose(FileChooserPurpose.OPEN);
        serverEntries = new TreeSet<>();
        window.serverUploadField.setPurpose(FileChooserPurpose.OPEN);
    }


    /**
     * Opens the server chooser at the given directory and remembers it as base for relative paths.
     * Returns false for null without touching baseFile; otherwise returns what importDirectory
     * returns, with baseFile already set even when that is false.
     */
    public boolean selectServerFile(DWFile file) {
        if (file != null) {
            baseFile = file;
            return window.serverUploadField.importDirectory(file);
        }
        return false;
    }

    /**
     * A null title keeps the default title from the window definition.
     */
    public void setTitle(String title) {
        if (title != null) {
            window.titlePanel.setTitle(title);
        }
    }

    /**
     * Builds description and pattern pairs for the server chooser only: each extension gives a
     * translated description with the extension substituted and the pattern "*." plus the
     * extension, e.g. ["pdf", "xml"] gives "*.pdf" and "*.xml", and the all-files filter is always
     * appended last. The list is iterated directly, so it must not be null; an empty list leaves
     * only the all-files filter.
     */
    public void setFileFilters(List<String> fileFilters) {
        List<String[]> filters = new ArrayList<>();
        for (String filter : fileFilters) {
            filters.add(new String[] { Translator.translate("%1-Dateien (*.%1)", filter), "*." + filter });
        }
        filters.add(new String[] { Translator.translate(DWFileFilterEnum.ALLFILES.getDescription()), DWFileFilterEnum.ALLFILES.getFilterPattern() });
        window.serverUploadField.setFilterList(filters);
    }


    @Override
    public AbstractGuiControl getComponent() {
        return window.mainPanel;
    }


    /**
     * Shows the window modally, then closes the form and returns the result showModal gave.
     */
    public ModalResult showAndGetResult() {
        ModalResult result = window.showModal();
        close();
        return result;
    }


    @Override
    public void close() {
        // The window is hidden before the base class closes the form.
        window.setVisible(false);
        super.close();
    }


    /**
     * Collects checked entries: uploaded ones first, then server ones, each group in display-name
     * order; the result is a newly built list, separate from the sets.
     */
    public List<MultiSourceFileEntry> getSelectedEntries() {
        List<MultiSourceFileEntry> selectedEntries = uploadedEntries.stream().filter(MultiSourceFileEntry::isSelected).collect(Collectors.toList());
        selectedEntries.addAll(serverEntries.stream().filter(MultiSourceFileEntry::isSelected).collect(Collectors.toList()));
        return selectedEntries;
    }


    /**
     * Rebuilds all rows from scratch: the table is cleared, both sets are merged into a fresh
     * display-name-sorted set, rows are added in that order and the OK state is recomputed.
     * Uploaded entries are added to the merged set first, so of two entries with equal display
     * names only the uploaded one would get a row.
     */
    private void refreshTable() {
        fileTable.clearItems(true);
        Set<MultiSourceFileEntry> entries = new TreeSet<>(uploadedEntries);
        entries.addAll(serverEntries);
        fillTableRows(entries);
        updateOkButton();
    }

    private void fillTableRows(Set<MultiSourceFileEntry> entries) {
        // Each row gets its cells in HEADER_NAMES order; the checkbox callback flips the selection
        // on the same entry object the set holds, so getSelectedEntries and updateOkButton see the
        // change without a table rebuild.
        entries.forEach(fileEntry -> {
            TableRowModel newRow = new TableRowModel();
            for (MultiSourceHeaderNames headerName : HEADER_NAMES) {
                switch (headerName) {
                    case SELECTION:
                        CheckBoxEditPanel cbeSelected = new CheckBoxEditPanel(fileEntry.isSelected(), () -> {
                            fileEntry.setSelected(!fileEntry.isSelected());
                            updateOkButton();
                        });
                        newRow.addCell(cbeSelected, cbeSelected::getHtml);
                        break;
                    case FILE_NAME:
                        newRow.addTextCell(fileEntry.getDisplayName());
                        break;
                    case SIZE:
                        newRow.addTextCell(fileEntry.getSizeText());
                        break;
                    case PATH:
                        newRow.addTextCell(getRelativePath(fileEntry));
                        break;
                    case TYPE:
                        newRow.addTextCell(fileEntry.getTypeName());
                        break;
                    // Reached only by a column constant without its own case, of which there are
                    // none at present; the empty cell keeps one cell per header column.
                    default:
                        newRow.addTextCell("");
                        break;
                }
            }
            fileTable.addItem(newRow);
        });
    }

    /**
     * OK is enabled only when the table has at least one row and at least one entry in either set
     * is checked, e.g. three rows all unchecked disable it, and an empty table disables it without
     * looking at the sets.
     */
    private void updateOkButton() {
        boolean enableOk = fileTable.getRowCount() > 0;
        if (enableOk) {
            enableOk = uploadedEntries.stream().anyMatch(MultiSourceFileEntry::isSelected) || serverEntries.stream().anyMatch(MultiSourceFileEntry::isSelected);
        }
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, enableOk);
    }

    /**
     * Path column text: empty for local uploads; for server entries, the parent folder's path
     * relative to baseFile, or the file's own full path when no base directory was set. If the
     * relative path cannot be determined, the error is logged and the cell stays empty.
     */
    private String getRelativePath(MultiSourceFileEntry fileEntry) {
        if (fileEntry.getType() == MultiSourceFileType.SERVER_UPLOAD) {
            if (baseFile != null) {
                try {
                    return fileEntry.getFile().getParentDWFile().getRelativePath(baseFile);
                } catch (IOException e) {
                    Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "Could not determine relative path to " + baseFile.getPath() + " from " + fileEntry.getFile().getPath());
                    return "";
                }
            } else {
                return fileEntry.getFile().getPath();
            }
        }
        return "";
    }

    /**
     * Change handler of the local chooser: new files go into uploadedEntries, and serverEntries is
     * only consulted for name clashes.
     */
    private void onFileUploadChanged(ControlEvent event) {
        addSelectedFiles(uploadedEntries, serverEntries, window.fileUploadField);
    }


    /**
     * Change handler of the server chooser: new files go into serverEntries, and uploadedEntries
     * is only consulted for name clashes.
     */
    private void onServerUploadChanged(ControlEvent event) {
        addSelectedFiles(serverEntries, uploadedEntries, window.serverUploadField);
    }


    /**
     * Adds every file currently selected in chooserField to targetSet, then rebuilds the table
     * once. Duplicate detection counts entries in both sets whose key, the full file name, equals
     * the new one. A clash renames only the new entry to basename + "_" + (count + 1) + extension,
     * e.g. one earlier entry with that name makes the new one number 2, and two earlier ones make
     * it number 3.
     */
    private void addSelectedFiles(Set<MultiSourceFileEntry> targetSet, Set<MultiSourceFileEntry> otherSet, GuiFileChooserTextfield chooserField) {
        chooserField.getSelectedFiles().forEach(file -> {
            MultiSourceFileEntry fileEntry = createEntry(chooserField, file);
            if (fileEntry == null) {
                return;
            }
            long entriesWithSameKey = targetSet.stream().filter(entry -> entry.getKey().equals(fileEntry.getKey())).count();
            entriesWithSameKey += otherSet.stream().filter(entry -> entry.getKey().equals(fileEntry.getKey())).count();
            if (entriesWithSameKey > 0) {
                String suffix = file.getExtension(true);
                String basename = file.getFileName(false);
                // The display name is set before the entry enters the TreeSet, because the set
                // orders by it and the name must not change once the entry is inside.
                fileEntry.setDisplayName(basename + "_" + (entriesWithSameKey + 1) + suffix);
            }
            // If the numbered name equals an existing display name, TreeSet.add leaves targetSet
            // unchanged and the file gets no row.
            targetSet.add(fileEntry);
        });
        refreshTable();
    }

    /**
     * Chooses the entry type by the identity of the calling field, and both kinds start checked;
     * any other field yields null, which addSelectedFiles skips.
     */
    private MultiSourceFileEntry createEntry(GuiFileChooserTextfield chooserField, DWFile file) {
        if (chooserField == window.fileUploadField) {
            return MultiSourceFileEntry.createFileUpload(file, true);
        } else if (chooserField == window.serverUploadField) {
            return MultiSourceFileEntry.createServerUpload(file, true);
        }
        return null;
    }


    /**
     * Runs the dialog end to end: the server chooser opens at defaultDir (nothing is imported if
     * it is null), the filters and title are applied, and after the modal run the checked entries
     * are returned on OK, otherwise null. fileFilters must not be null.
     */
    public static List<MultiSourceFileEntry> showDialog(BaseForm parentForm, DWFile defaultDir, List<String> fileFilters, String title) {
        MultiSourceFileChooserForm multiSourceFileChooserForm = new MultiSourceFileChooserForm(parentForm);

        multiSourceFileChooserForm.selectServerFile(defaultDir);
        multiSourceFileChooserForm.setFileFilters(fileFilters);
        multiSourceFileChooserForm.setTitle(title);
        if (multiSourceFileChooserForm.showAndGetResult() == ModalResult.OK) {
            return multiSourceFileChooserForm.getSelectedEntries();
        } else {
            return null;
        }
    }

    /**
     * Holds every control; createWindow creates it during construction, and all form methods read
     * its controls directly.
     */
    protected FileChooserWindow window;

    // Describes the window "FileChooserWindow"
    private class FileChooserWindow extends GuiWindow {

        private GuiTitledPanel titlePanel;

        private GuiPanel mainPanel;

        private GuiPanel fileChooserPanel;

        private GuiLabel uploadLabel;

        private GuiFileChooserTextfield fileUploadField;

        private GuiLabel serverLabel;

        private GuiFileChooserTextfield serverUploadField;

        private GuiButtonPanel buttonPanel;


        /**
         * Layout: title panel north, button panel south, and the main panel holding the chooser
         * panel on top plus, once the form adds it, the file table in its center. The chooser
         * panel is a two-row grid with the upload label and field in row 0 and the server label
         * and field in row 1.
         */
        private FileChooserWindow(Translator _t) {
            // Basisdefinition
            applyTranslator(_t);
            setScaleForResolution(true);
            setVisible(false);
            setWidth(1000);
            setHeight(700);
            setLayout(new LayoutBorder());

            // Definition: titlePanel
            titlePanel = new GuiTitledPanel();
            titlePanel.setName("title");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(_t);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            titlePanel.setTitle("!!Dateien auswählen...");
            BorderConstraints borderConstraintsTitlePanel = new BorderConstraints();
            borderConstraintsTitlePanel.setPosition("north");
            titlePanel.setConstraints(borderConstraintsTitlePanel);
            addChild2(titlePanel);

            // Definition: mainPanel
            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(_t);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder layoutBorderMainPanel = new LayoutBorder();
            mainPanel.setLayout(layoutBorderMainPanel);

            // Definition: mainPanel->fileChooserPanel
            fileChooserPanel = new GuiPanel();
            fileChooserPanel.setName("fileChooserPanel");
            fileChooserPanel.setDesignResolution(96);
            fileChooserPanel.applyTranslator(_t);
            fileChooserPanel.setScaleForResolution(true);
            fileChooserPanel.setMinimumWidth(10);
            fileChooserPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBagFileChooserPanel = new LayoutGridBag();
            fileChooserPanel.setLayout(layoutGridBagFileChooserPanel);

            // Definition: mainPanel->fileChooserPanel->uploadLabel
            uploadLabel = new GuiLabel();
            uploadLabel.setName("labelFileUpload");
            uploadLabel.setDesignResolution(96);
            uploadLabel.applyTranslator(_t);
            uploadLabel.setScaleForResolution(true);
            uploadLabel.setMinimumWidth(10);
            uploadLabel.setMinimumHeight(10);
            uploadLabel.setName("labelFileUpload");
            uploadLabel.setText("!!Datei(en) hochladen:");
            GridBagConstraintsData gridBagConstraintsDataUploadLabel = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e",
                                                                                                  "h", 8, 8, 4, 4
            );
            uploadLabel.setConstraints(gridBagConstraintsDataUploadLabel);
            fileChooserPanel.addChild2(uploadLabel);

            // Definition: mainPanel->fileChooserPanel->fileUploadField
            fileUploadField = new GuiFileChooserTextfield();
            fileUploadField.setName("fileUpload");
            fileUploadField.setDesignResolution(96);
            fileUploadField.applyTranslator(_t);
            fileUploadField.setScaleForResolution(true);
            fileUploadField.setMinimumWidth(10);
            fileUploadField.setMinimumHeight(10);
            // Server mode is switched off only on this field. Both fields allow selecting several
            // files and are not editable, so files enter only through the chooser.
            fileUploadField.setServerMode(false);
            fileUploadField.setMultiSelectionMode(true);
            fileUploadField.setApproveButtonText("!!Auswählen");
            fileUploadField.setEditable(false);

            // Eventhandling für fileUploadField
            BaseEventListener fileUploadFieldEventListener_onChangeEvent = new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onFileUploadChanged(event);
                }
            };
            fileUploadField.addEventListener(fileUploadFieldEventListener_onChangeEvent);

            GridBagConstraintsData gridBagConstraintsDataFileUploadField = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c",
                                                                                                      "b", 8, 4, 4, 8
            );
            fileUploadField.setConstraints(gridBagConstraintsDataFileUploadField);
            fileChooserPanel.addChild2(fileUploadField);

            // Definition: mainPanel->fileChooserPanel->serverLabel
            serverLabel = new GuiLabel();
            serverLabel.setName("labelServerUpload");
            serverLabel.setDesignResolution(96);
            serverLabel.applyTranslator(_t);
            serverLabel.setScaleForResolution(true);
            serverLabel.setMinimumWidth(10);
            serverLabel.setMinimumHeight(10);
            serverLabel.setText("!!Datei(en) vom Server auswählen:");
            GridBagConstraintsData gridBagConstraintsDataServerLabel = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e",
                                                                                                  "h", 4, 8, 8, 4
            );
            serverLabel.setConstraints(gridBagConstraintsDataServerLabel);
            fileChooserPanel.addChild2(serverLabel);

            // Definition: mainPanel->fileChooserPanel->serverUploadField
            serverUploadField = new GuiFileChooserTextfield();
            serverUploadField.setName("serverUpload");
            serverUploadField.setDesignResolution(96);
            serverUploadField.applyTranslator(_t);
            serverUploadField.setScaleForResolution(true);
            serverUploadField.setMinimumWidth(10);
            serverUploadField.setMinimumHeight(10);
            serverUploadField.setMultiSelectionMode(true);
            serverUploadField.setApproveButtonText("!!Auswählen");
            serverUploadField.setEditable(false);

            // Eventhandling für serverUploadField
            BaseEventListener serverUploadFieldEventListener_onChangeEvent = new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onServerUploadChanged(event);
                }
            };
            serverUploadField.addEventListener(serverUploadFieldEventListener_onChangeEvent);

            GridBagConstraintsData gridBagConstraintsDataServerUploadField = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c",
                                                                                                        "b", 4, 4, 8, 8
            );
            serverUploadField.setConstraints(gridBagConstraintsDataServerUploadField);
            fileChooserPanel.addChild2(serverUploadField);
            BorderConstraints borderConstraintsFileChooserPanel = new BorderConstraints();
            borderConstraintsFileChooserPanel.setPosition("north");
            fileChooserPanel.setConstraints(borderConstraintsFileChooserPanel);
            mainPanel.addChild2(fileChooserPanel);
            BorderConstraints borderConstraintsMainPanel = new BorderConstraints();
            mainPanel.setConstraints(borderConstraintsMainPanel);
            addChild2(mainPanel);

            // Definition: buttonpanel
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(_t);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            BorderConstraints borderConstraintsButtonPanel = new BorderConstraints();
            borderConstraintsButtonPanel.setPosition("south");
            buttonPanel.setConstraints(borderConstraintsButtonPanel);
            addChild2(buttonPanel);
        }
    }


    /**
     * Protected so a subclass can supply the window; the constructor calls it before initialize.
     */
    protected void createWindow(Translator _t) {
        // Initialisierung der Windows
        window = new FileChooserWindow(_t);
        window.setDesignResolution(96);
    }

}
