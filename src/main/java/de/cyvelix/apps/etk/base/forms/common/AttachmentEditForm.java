/*
 * Edits the contents of a zip archive of attachments. setSourceFile extracts the archive into a
 * fresh temporary directory, the file table shows one row per file in that directory, and add and
 * remove act on the directory, not on the archive. Nothing is written back until packAttachments
 * or repackAttachments recompresses the directory onto the source file, or deletes the source file
 * when the directory is empty and deleteOnEmpty is set. The temporary directory is the shared
 * state behind the table rows, the read-only file flags and the remove index, and it is deleted
 * when the panel fires its closed event. Double-clicking a row opens the file in a viewer, or
 * offers it for saving when no viewer fits.
 */
package de.cyvelix.apps.etk.base.forms.common;

import com.jniwrapper.win32.shell.ShellFolder;

import de.cyvelix.apps.etk.base.config.viewer.ViewerSettingsLoader;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.events.ChangeListener2;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.filechooser.AllowedExtensionFilter;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AttachmentEditForm extends BaseForm {
    protected AttachmentPanel panel;
    private File sourceFile; // wird in setSourceFile gesetzt
    /**
     * Extraction directory holding the working copies; null before the first extraction and again
     * after clear().
     */
    private File tempDir = null;
    /**
     * Assigned by the AttachmentPanel constructor, which as an inner class writes this outer
     * field.
     */
    private ButtonGroup2 buttonGroup;
    /**
     * Disables add and remove, and is also mirrored onto the file system write flags of the
     * extracted files.
     */
    private boolean readOnly = false;
    /**
     * Last listing of tempDir; each method that needs it lists the directory again first, so
     * between calls it may be stale.
     */
    private File[] files = null;
    /**
     * Static, so the folder a file was last added from is shared by every instance of this form.
     */
    private static File lastDirectory = null;
    /**
     * Minimum width of the table and of each row label, and the width given to column 0 whenever a
     * row is added.
     */
    private int thumbnailSize = 100;
    /**
     * Called after each successful add or remove; muted while reloadArchive extracts, so loading
     * is not reported as a change.
     */
    private ChangeListener2 changeListener;
    /**
     * When set and non-empty, onAddClick validates chosen files against these extensions.
     */
    private String[] filterExtensions;

    /**
     * initWindow must run first, because addClosedListener registers on the panel that initWindow
     * creates.
     */
    public AttachmentEditForm(FormConnector connector, BaseForm parentForm) {
        super(connector, parentForm);
        initWindow(getTranslator());
        addClosedListener();
    }


    /**
     * Ties deletion of the working copies to the panel's closed event, so pack before closing:
     * afterwards tempDir is null and repackAttachments either does nothing or, with deleteOnEmpty,
     * deletes the source file.
     */
    private void addClosedListener() {
        panel.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                clear();
            }
        });
    }

    /**
     * Deletes the directory with its contents; a no-op when nothing has been extracted.
     */
    private void clear() {
        if (tempDir != null) {
            DWFile tmp = DWFile.fromFile(tempDir);
            tmp.deleteRecursively();
            tempDir = null;
        }
    }

    /**
     * Rows added later use the new size; existing rows keep their label width until
     * refreshFileTable rebuilds them.
     */
    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        panel.fileTable.setMinimumWidth(this.thumbnailSize);
    }

    /**
     * Updates the buttons first, then sets the write flag of each file currently in tempDir; files
     * added after this call are not marked by it.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        panel.addButton.setEnabled(!readOnly);
        updateButtonStates(null);
        // Before the first setSourceFile, tempDir is null and only the buttons change.
        if (tempDir != null) {
            files = tempDir.listFiles();
            for (File file : files) {
                if (readOnly) {
                    file.setReadOnly();
                } else {
                    file.setWritable(true);
                }
            }
        }
    }

    /**
     * Hides add and remove without changing the read-only state.
     */
    public void hideButtonPanel() {
        panel.buttonPanel.setVisible(false);
    }

    /**
     * Extracting replaces any earlier temporary directory, so unpacked changes from a previous
     * source are discarded; the change listener is not called during this load.
     */
    public void setSourceFile(File file) {
        this.sourceFile = file;
        reloadArchive();
        updateButtonStates(null);
    }

    /**
     * Takes effect the next time onAddClick builds its dialog.
     */
    public void setFilterExtensions(String[] filterExtensions) {
        this.filterExtensions = filterExtensions;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return panel;
    }

    /**
     * Passes null as the charset to compressToZip.
     */
    public void packAttachments(boolean deleteOnEmpty) {
        repackAttachments(deleteOnEmpty, null);
    }

    /**
     * Writes only when tempDir exists, is a directory and has at least one entry, so an empty
     * directory means no attachments. Example: after removing the last file, deleteOnEmpty true
     * deletes sourceFile, while false leaves the old archive unchanged, still holding the removed
     * file.
     */
    public void repackAttachments(boolean deleteOnEmpty, Charset charset) {
        if ((tempDir != null) && tempDir.isDirectory() && (tempDir.list().length > 0)) {
            try {
                // The archive is written to sourceFile's path from the directory's contents.
                de.cyvelix.util.misc.ZipUtils.compressToZip(sourceFile.getPath(), tempDir.getPath(), "", charset);
            } catch (IOException e) {
                // A failed write is only logged; the caller gets no signal.
                Logger2.getInstance().logException(e);
            }
        } else if (deleteOnEmpty) {
            sourceFile.delete();
        }
    }

    public void setChangeListener(ChangeListener2 changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Remove is enabled only with a selected row and an editable form; the event is not read, so
     * setters pass null.
     */
    private void updateButtonStates(ControlEvent event) {
        boolean isActive = (panel.fileTable.getSelectedRowIndex() > -1) && !readOnly;
        panel.removeButton.setEnabled(isActive);
    }

    /**
     * Öffnet mit dem Standard Viewer eine vorher ausgewählte Datei.
     *
     * @param table Die Tabelle, in der die Auswahl erfolgte.
     */
    public static void openSelectedAttachment(Table table) {
        // Expects the first cell of each row to be a GuiLabel whose attached object is a File, as
        // addFileRow builds them; any other cell type makes the casts throw ClassCastException.
        int rowNo = table.getSelectedRowIndex();
        if (rowNo > -1) {
            Object component = table.getRow(rowNo).getValueAt(0);
            File file = (File)((GuiLabel)component).getAttachedObject();
            openFile(file, file.getName());
        }
    }

    /**
     * Applies viewer settings from ViewerStarter's database configuration, then opens a dialog
     * with the given title; a null viewer skips the settings step.
     */
    private static void showViewer(AbstractGuiControl caller, ImageViewer viewer, String title, boolean restrictToDatabaseProjects) {
        if (viewer != null) {
            ViewerSettingsLoader.applyViewerSettings(ViewerStarter.getInstance().getDatabaseConfig(), viewer);
        }
        new ViewerDialog().showWithTitle(viewer, title);
    }

    /**
     * Öffnet den Standard Viewer für eine Datei
     *
     * @param file     Die Datei, welche angezeigt wird.
     * @param fileName Der anzuzeigende Dateiname
     */
    public static void openFile(File file, String fileName) {
        ImageViewer viewer;
        try {
            // When the factory returns no viewer, the file is offered through a save dialog and
            // the method returns without showing anything.
            viewer = GuiViewerFactory.openViewer(file.getAbsolutePath(), 0, true, false);
            if (viewer == null) { // kein Viewer vorhanden -> Download als Fallback
                FileSelectionBox dlg = new FileSelectionBox();
                dlg.setPurpose(FileChooserPurpose.SAVE);
                dlg.writeTo(DWFile.fromFile(file));
                return;
            } else {
                // Image viewers get their overview hidden before display.
                if (viewer instanceof GuiViewerImage) {
                    ((GuiViewerImage)viewer).setOverviewHidden(true);
                }
            }

            showViewer(viewer.getComponent(), viewer, fileName, false);
        } catch (Exception e) {
            // Any exception, from the factory, the save dialog or the viewer dialog, is logged and
            // swallowed.
            Logger2.getInstance().logException(e);
        }
    }

    private void onAttachmentDoubleClick(ControlEvent event) {
        openSelectedAttachment(panel.fileTable);
    }

    /**
     * Each load first deletes the previous directory through clear(), then creates a new temp
     * directory with prefix unzip, so repeated loads do not pile up. If extraction throws, the
     * failure is logged, the table keeps its old rows and tempDir points at the new, possibly
     * partly filled directory; if creating the directory throws, tempDir stays null.
     */
    private void extractArchive() {
        clear();
        try {
            tempDir = Files.createTempDirectory("unzip").toFile();
            // The target directory comes before the archive path, and entry names are decoded as
            // UTF-8.
            ZipUtils.extractFromZip(tempDir.getPath(), sourceFile.getPath(), TextEncoding.UTF_8.getCharsetName());
            refreshFileTable();
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Builds a one-cell row whose label shows the file name and an icon and carries the File
     * itself as attached object, which openSelectedAttachment reads back.
     */
    private void addFileRow(File file) {
        TableRow row = new TableRow();
        GuiLabel imageViewer = new GuiLabel(file.getName());
        imageViewer.setIcon2(DefaultImages.getFileIcon(file.getAbsolutePath(), 500L));
        imageViewer.setMinimumWidth(thumbnailSize);
        imageViewer.setAttachedObject(file);
        row.addCell(imageViewer);
        panel.fileTable.addRow(row);
        // Column 0 is reset on every row, so after a refresh the current thumbnailSize applies.
        panel.fileTable.setColumnWidth(0, thumbnailSize);
    }

    /**
     * Rebuilds every row from a fresh listing of tempDir in listing order, so row i matches
     * files[i]; needs tempDir to be non-null.
     */
    private void refreshFileTable() {
        panel.fileTable.removeRows();
        files = tempDir.listFiles();
        for (File file : files) {
            addFileRow(file);
        }
    }

    /**
     * Copies the file into tempDir under its own name, so at most one attachment per name exists;
     * needs an extracted archive. Example: adding a second report.pdf from another folder only
     * shows the message, leaving directory, table and listener untouched.
     */
    public void addFile(DWFile file) {
        DWFile newFile = DWFile.fromPath(StringUtil.addTrailingPathDelimiter(tempDir.getPath()) + file.getName());
        if (!newFile.exists()) {
            file.copyTo(newFile);
            refreshFileTable();
            if (changeListener != null) {
                changeListener.onChange();
            }
        } else {
            MessageDialogs.showMessage(String.format(Translator.translate("!!Der Dateiname %s existiert bereits. Die Datei kann nicht hinzugefügt werden."), newFile.getName()));
        }
    }

    /**
     * Maps the selected row to a file by index into a fresh listing, relying on refreshFileTable
     * having filled the table in the same listing order. After deletion the same index is selected
     * again, so the following file moves into the selection.
     */
    private void removeSelectedFile() {
        int rowIndex = panel.fileTable.getSelectedRowIndex();
        if (rowIndex > -1) {
            files = tempDir.listFiles();
            DWFile.fromPath(StringUtil.addTrailingPathDelimiter(tempDir.getPath()) + files[rowIndex].getName()).delete();
            refreshFileTable();
            panel.fileTable.selectRowAt(rowIndex);
            if(changeListener != null) {
                changeListener.onChange();
            }
        }
    }

    /**
     * Saves the listener, clears it for the extraction and restores it afterwards, so only user
     * actions are reported.
     */
    private void reloadArchive() {
        ChangeListener2 temp = this.changeListener;
        changeListener = null;
        extractArchive();
        changeListener = temp;
    }

    public void onRemoveClick(ControlEvent event) {
        removeSelectedFile();
    }

    /**
     * Opens a file dialog in open mode with the image-format filter preselected and an all-files
     * alternative, then passes each chosen file to addFile.
     */
    public void onAddClick(ControlEvent event) {
        FileSelectionBox dlg = new FileSelectionBox(FileChooserPurpose.OPEN, 0, DWFile.fromPath(""), true);
        // Extension validation is only added when extensions were set.
        if (StringUtil.isNotEmpty(filterExtensions)) {
            AllowedExtensionFilter filter = new AllowedExtensionFilter(filterExtensions);
            List filters = new ArrayList<>();
            filters.add(filter);
            dlg.setFileValidators(filters);
        }

        if (lastDirectory == null) { //noch nicht gesetzt, Standard Verzeichnis setzen
            // The desktop is used as default only in a local application; otherwise the dialog
            // keeps its own start folder until a file has been picked.
            if (AbstractApplication.isLocalApp()) {
                lastDirectory = DWFile.fromPath(ShellFolder.DESKTOP.getAbsolutePath());
            }
        }

        if (lastDirectory != null) {
            dlg.setCurrentDirectory2(lastDirectory);
        }
        DWFileFilterEnum baseFilter = DWFileFilterEnum.IMAGEFORMATS;
        dlg.addFilter(baseFilter.getDescription(), baseFilter.getPatternString());
        dlg.addFilter(DWFileFilterEnum.ALLFILES.getDescription(), DWFileFilterEnum.ALLFILES.getPatternString());
        dlg.selectFilter(baseFilter.getDescription());

        dlg.setVisible(true);
        if (dlg.isMultiSelection()) {
            List<DWFile> files = dlg.getSelectedFiles2();
            if (files != null) {
                // lastDirectory is updated per file, so after a multi-selection it holds the
                // parent of the last file.
                for (DWFile file : files) {
                    lastDirectory = DWFile.fromFile(file).getParentFile();
                    addFile(file);
                }
            }
        } else {
            DWFile file = dlg.getSelectedSingleFile();
            if (file != null) {
                lastDirectory = DWFile.fromFile(file).getParentFile();
                addFile(file);
            }
        }
        // Refreshes even when the dialog was cancelled.
        panel.fileTable.refresh();
    }

    /**
     * Called from the constructor, so an override runs before subclass fields are initialised and
     * must leave panel assigned.
     */
    protected void initWindow(Translator translator) {
        panel = new AttachmentEditForm.AttachmentPanel(translator);
        panel.setDesignResolution(96);
    }

    /**
     * Inner class so its constructor can assign the outer buttonGroup and its listeners can call
     * the form's handlers. A border layout holds one grid-bag panel: the scroll pane with the
     * table takes the extra space (weights 100) and the button panel beside it keeps weight 0,
     * with add above remove.
     */
    private class AttachmentPanel extends GuiPanel {

        private GuiPanel attachmentPanel;
        private ScrollPane scrollPane;
        private Table fileTable;
        private GuiPanel buttonPanel;
        private GuiButton addButton;
        private GuiButton removeButton;

        /**
         * @param translator Übersetzer für die Texte des Panels.
         **/
        private AttachmentPanel(Translator translator) {
            super();
            buttonGroup = new ButtonGroup2();
            buttonGroup.setName("btnGroupTyp");
            buttonGroup.setDesignResolution(96);
            buttonGroup.applyTranslator(translator);
            buttonGroup.setScaleForResolution(true);
            buttonGroup.setGroupName("btnGroupTyp");
            this.applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            attachmentPanel = new GuiPanel();
            attachmentPanel.setName("panelAttachement");
            attachmentPanel.setDesignResolution(96);
            attachmentPanel.applyTranslator(translator);
            attachmentPanel.setScaleForResolution(true);
            attachmentPanel.setMinimumWidth(40);
            attachmentPanel.setMinimumHeight(50);
            LayoutGridBag attachmentPanelLayout = new LayoutGridBag();
            attachmentPanel.setLayout(attachmentPanelLayout);
            {
                scrollPane = new ScrollPane();
                scrollPane.setName("scrollpane");
                scrollPane.setDesignResolution(96);
                scrollPane.applyTranslator(translator);
                scrollPane.setScaleForResolution(true);
                scrollPane.setMinimumWidth(10);
                scrollPane.setMinimumHeight(10);
                scrollPane.setBorderWidth(1);
                scrollPane.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
                {
                    fileTable = new Table();
                    fileTable.setName("attachmentFiles");
                    fileTable.setDesignResolution(96);
                    fileTable.applyTranslator(translator);
                    fileTable.setScaleForResolution(true);
                    fileTable.setMinimumWidth(60);
                    fileTable.setMinimumHeight(40);
                    // Double-click opens the selected attachment.
                    fileTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onAttachmentDoubleClick(event);
                        }
                    });

                    fileTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                    // Each selection change re-evaluates whether remove is enabled.
                    fileTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            updateButtonStates(event);
                        }
                    });
                    BorderConstraints fileTableConstraints = new BorderConstraints();
                    fileTable.setConstraints(fileTableConstraints);
                }
                scrollPane.addChild2(fileTable);
                GridBagConstraintsData scrollPaneConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
                scrollPane.setConstraints(scrollPaneConstraints);
            }
            attachmentPanel.addChild2(scrollPane);
            {
                buttonPanel = new GuiPanel();
                buttonPanel.setName("panelButtons");
                buttonPanel.setDesignResolution(96);
                buttonPanel.applyTranslator(translator);
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                LayoutGridBag buttonPanelLayout = new LayoutGridBag();
                buttonPanel.setLayout(buttonPanelLayout);
                {
                    addButton = new GuiButton();
                    addButton.setName("btnAdd");
                    addButton.setDesignResolution(96);
                    addButton.applyTranslator(translator);
                    addButton.setScaleForResolution(true);
                    addButton.setMinimumWidth(24);
                    addButton.setMinimumHeight(24);
                    addButton.setMaximumWidth(40);
                    addButton.setIcon3(new ImageResource("imgDesignFileChooserDialogAddFile16"));
                    addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onAddClick(event);
                        }
                    });
                    GridBagConstraintsData addButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "h", 0, 0, 4, 0);
                    addButton.setConstraints(addButtonConstraints);
                }
                buttonPanel.addChild2(addButton);
                {
                    removeButton = new GuiButton();
                    removeButton.setName("btnRemove");
                    removeButton.setDesignResolution(96);
                    removeButton.applyTranslator(translator);
                    removeButton.setScaleForResolution(true);
                    removeButton.setMinimumWidth(24);
                    removeButton.setMinimumHeight(24);
                    removeButton.setMaximumWidth(40);
                    removeButton.setIcon3(new ImageResource("imgDesignFileChooserDialogRemoveFile16"));
                    removeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onRemoveClick(event);
                        }
                    });

                    GridBagConstraintsData removeButtonConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
                    removeButton.setConstraints(removeButtonConstraints);
                }
                buttonPanel.addChild2(removeButton);
                GridBagConstraintsData ButtonPanelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "n", "n", 0, 4, 0, 0);
                buttonPanel.setConstraints(ButtonPanelConstraints);
            }
            attachmentPanel.addChild2(buttonPanel);
            BorderConstraints attachmentPanelBorderConstraints = new BorderConstraints();
            attachmentPanel.setConstraints(attachmentPanelBorderConstraints);
            this.addChild2(attachmentPanel);
        }
    }
}
