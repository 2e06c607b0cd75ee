/*
 * Builds and drives a file-chooser window: a root-directory combo box, up and new-folder buttons,
 * a file table, a name field, a filter combo box and open and cancel buttons. Events from the
 * window's controls go to the outer class's on* handlers. These update the shared state
 * (currentDir, selectedFiles, currentFilter), and several of them call refreshFileList, which
 * rebuilds the table rows from listSortedFiles. A choice ends in approveSelection or
 * cancelSelection, which report to the FileSelectionBox listener and hide the window. The
 * constructor creates the window before anything else touches it. In server mode, typed paths and
 * new folders must pass isInsideRootDirs, and the up button is disabled at the selected root.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sort.NormalizedCache;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.settings.FileVisibilitySettings;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.swing.JFileChooser;

/**
 * Dialog zum Auswählen von Datein und Verzeichnissen
 */
class FileChooserDialog {

    /**
     * Written only by setTranslation, which also applies it to the window.
     */
    private Translator translation;
    /**
     * Receives approval and cancel results and the chosen filter, and answers isServerMode, which
     * switches on the root-directory limits.
     */
    private FileSelectionBox listener;
    /**
     * Maps the labels shown in rootDirBox to their directories. It stays null until setRootDirs is
     * called, and isInsideRootDirs then applies no limit.
     */
    private Map<String, File> rootDirs;
    /**
     * Directory whose contents the table shows. listSortedFiles reads it, so it must be set before
     * showDialog or any refresh.
     */
    private File currentDir;
    /**
     * Holds a JFileChooser mode constant. Only FILES_ONLY and DIRECTORIES_ONLY let entries into
     * selectedFiles (see addSelectedFile); DIRECTORIES_ONLY also hides plain files in the table.
     */
    private int selectionMode = JFileChooser.FILES_ONLY;
    private boolean multiSelect = false;
    /**
     * Current selection. Rebuilt from the table on each selection event and cleared by a full
     * refresh or by any key other than Enter or Escape. approveSelection may add one entry from
     * the name field or the current directory.
     */
    private List<DWFile> selectedFiles = new ArrayList<DWFile>();
    private List<FileSelectionBox.FilterEntry> filters = new ArrayList<FileSelectionBox.FilterEntry>();
    /**
     * Null means no filtering in refreshFileList. addFilter sets it from the first filter added.
     */
    private FileSelectionBox.FilterEntry currentFilter;
    private String title;

    /**
     * Assigned by createWindow, which the constructor calls first; every public setter works
     * through it.
     */
    protected FileChooserWindow window;


    /**
     * Erzeugt einen Dialog für den übergebenen Listener
     */
    public FileChooserDialog(FileSelectionBox listener) {
        this.listener = listener;

        // The window has to exist before initListeners, which reaches window.filesTable. It is
        // built with a null translator; setTranslation applies one later.
        createWindow(null);

        initListeners();
    }

    // Sortierschlüssel für die Spalten Größe und Änderungsdatum
    private void initListeners() {
        // Gives column 1 a sort key instead of its displayed text. The size is left-padded with
        // zeros to 40 characters so that string order matches numeric order: 512 becomes 37 zeros
        // plus "512", which sorts before 36 zeros plus "2048". An empty string is returned when
        // the row or the cell control is missing.
        window.filesTable.setCellDecoration(1, (table, rowIdx, colIdx) -> {
            String result = "";
            TableRow tableRow = (TableRow)table.getRow(rowIdx);
            if (tableRow == null) {
                return result;
            }
            // The cell only has to hold a control; the file itself comes from column 0 through
            // getFileOfRow.
            Object component = tableRow.getCellAt(colIdx).getControl();
            if (component != null) {
                File file = getFileOfRow(tableRow);
                if (file != null) {
                    if (colIdx == 1) {
                        result = StringUtil.padLeft(String.valueOf(file.length()), '0', 40);
                    }
                    if (colIdx == 2) {
                        result = String.valueOf(file.lastModified());
                    }
                }
            }
            return result;
        });
        // Same body for column 2, where the colIdx == 2 branch yields the modification time in
        // milliseconds as a decimal string.
        window.filesTable.setCellDecoration(2, (table, rowIdx, colIdx) -> {
            String result = "";
            TableRow tableRow = (TableRow)table.getRow(rowIdx);
            if (tableRow == null) {
                return result;
            }
            Object component = tableRow.getCellAt(colIdx).getControl();
            if (component != null) {
                File file = getFileOfRow(tableRow);
                if (file != null) {
                    if (colIdx == 1) {
                        result = StringUtil.padLeft(String.valueOf(file.length()), '0', 40);
                    }
                    if (colIdx == 2) {
                        result = String.valueOf(file.lastModified());
                    }
                }
            }
            return result;
        });
    }

    /**
     * Kopiert diesen Dialog mit einem neuen Listener
     */
    public FileChooserDialog copyWithListener(FileSelectionBox listener) {
        // The new dialog builds its own window, and the values below are assigned to fields
        // directly, so none of the setters' window updates run for the copy. new HashMap throws on
        // null, so setRootDirs must have been called before copying. The maps and lists are new
        // containers holding the same File and FilterEntry objects.
        FileChooserDialog copy = new FileChooserDialog(listener);
        copy.rootDirs = new HashMap<String, File>(rootDirs);
        copy.currentDir = currentDir;
        copy.selectionMode = selectionMode;
        copy.multiSelect = multiSelect;
        copy.filters = new ArrayList<FileSelectionBox.FilterEntry>(filters);
        copy.currentFilter = currentFilter;
        copy.title = title;
        return copy;
    }

    public GuiSize getWindowSize() {
        return new GuiSize(window.getWidth(), window.getHeight());
    }

    /**
     * Legt fest, ob mehrere Einträge in der Tabelle selektiert werden können
     */
    public void setMultiSelect(boolean multiSelect) {
        // The flag also decides whether approveSelection calls approveFiles with all entries or
        // approveFile with one.
        this.multiSelect = multiSelect;
        if (multiSelect) {
            window.filesTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
        } else {
            window.filesTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION);
        }
    }

    public void setRootDirs(Map<String, File> rootDirs) {
        // The map is kept by reference, so later changes by the caller affect onParentDirClicked
        // and isInsideRootDirs.
        this.rootDirs = rootDirs;

        try {
            // Events are off while the items are replaced; otherwise clearing or adding could fire
            // onRootChanged and call setCurrentDir in the middle of the rebuild. The finally block
            // turns them back on even if adding fails.
            window.rootDirBox.deactivateEvents();
            window.rootDirBox.clearItems();
            // Items appear in the map's key iteration order.
            for (String name : rootDirs.keySet()) {
                File rootDir = rootDirs.get(name);
                window.rootDirBox.addValueItem(rootDir, name);
            }
        } finally {
            window.rootDirBox.activateEvents();
        }
    }

    public void setCurrentDir(File currentDir) {
        // Stored as an absolute DWFile, so relative input is resolved against the process working
        // directory.
        this.currentDir = DWFile.fromPath(currentDir.getAbsolutePath());
        DWFile rootDir = DWFile.fromFile(window.rootDirBox.getSelectedValue());
        DWFile currentDTO = DWFile.fromFile(currentDir);

        // If the new directory lies outside the selected root, the combo box silently switches to
        // a root that contains it, so the label below is computed against that root.
        if (!currentDTO.isSubPathOf(rootDir)) {
            selectMatchingRoot(currentDTO);
        }
        window.currentDirLabel.setText(Translator.translate("!!Unterverzeichnis: %1", getRelativePath(currentDTO)));
        // Outside server mode the up button is always enabled; in server mode it is disabled at
        // the root.
        window.upButton.setEnabled(!listener.isServerMode() || !currentDir.equals(rootDir));
        clearFileName();
        // A full refresh, so any earlier table selection and selectedFiles are dropped when the
        // directory changes.
        refreshFileList(true);
    }

    private void clearFileName() {
        setFileName("");
    }

    public void setFileName(String name) {
        try {
            // Events are off so that setting the text from code does not reach onKeyPressed or
            // other field listeners.
            window.nameTextField.deactivateEvents();
            window.nameTextField.setText(name);
        } finally {
            window.nameTextField.activateEvents();
        }
    }

    /**
     * Takes the first root in combo-box order that contains the path. If none does, the selection
     * stays unchanged. Events are off so onRootChanged does not fire.
     */
    private void selectMatchingRoot(DWFile currentDTO) {
        List<File> rootDirs = window.rootDirBox.getValues();
        for (File rootDir : rootDirs) {
            if (currentDTO.isSubPathOf(DWFile.fromFile(rootDir))) {
                window.rootDirBox.deactivateEvents();
                window.rootDirBox.setSelectedValue(rootDir);
                window.rootDirBox.activateEvents();
                return;
            }
        }
    }

    private String getRelativePath(DWFile currentDTO) {
        try {
            // getRelativePathTo throws IllegalArgumentException when the directory is not below
            // the selected root; the full path is shown then.
            return currentDTO.getRelativePathTo(DWFile.fromFile(window.rootDirBox.getSelectedValue()));
        } catch (IllegalArgumentException e) {
            return currentDTO.getPath();
        }
    }

    /**
     * Aktualisiert das Ansicht der Datein im Verzeichnis CurrentDir
     */
    private void refreshFileList(boolean completeRefresh) {
        // Every caller shown passes true. The selection is cleared here because rows from the old
        // listing become invalid.
        if (completeRefresh) {
            for (TableRow row : window.filesTable.getSelectedRows()) {
                window.filesTable.deselectRowObject(row);
            }
            selectedFiles.clear();
        }

        // The header is rebuilt each time with three columns. Their indexes 0, 1 and 2 are those
        // the cell decorations and getFileOfRow rely on.
        SortedTableModel model = new SortedTableModel();
        model.addCell(new GuiLabel("!!Dateiname"));
        model.addCell(new GuiLabel("!!Größe"));
        model.addCell(new GuiLabel("!!Änderungsdatum"));
        window.filesTable.setHeader(model);

        List<File> files = listSortedFiles();
        for (File child : files) {
            // In DIRECTORIES_ONLY, plain files are left out. Directories are always listed so the
            // user can navigate.
            if (child.isFile() && selectionMode == JFileChooser.DIRECTORIES_ONLY) {
                // nur Verzeichnisse zugelassen
                continue;
            }
            // Applies only while the application is online. Hidden entries are always skipped on
            // non-Windows systems and, on Windows, only when the hide-hidden setting is on. System
            // files are checked only on Windows and skipped when the hide-system setting is on.
            if (AbstractApplication.isOnline()
                && (
                (child.isHidden()
                 && ((!SystemUtils.isWindows()) || FileVisibilitySettings.isHideHiddenFiles()))
                || ((SystemUtils.isWindows() && DWFile.fromFile(child).isSystemFile())
                    && FileVisibilitySettings.isHideSystemFiles()))) {
                // versteckte Datein und Systemdateien überspringen
                continue;
            }

            // Directories go through the filter too, so they appear only if the filter's
            // FileFilter accepts them.
            if ((currentFilter != null) && !currentFilter.getFileFilter2().accept(child)) {
                continue;
            }

            TableRow row = new TableRow();
            GuiLabel name = new GuiLabel(child.getName());
            // The File attached to the name label is the only link from a row back to its file;
            // getFileOfRow reads it.
            name.setAttachedObject(child);
            if (child.isDirectory()) {
                name.setIcon(DesignImage.fileChooserDialogFolder16.resolveIcon());
            }
            row.addCell(name);
            row.addCell(new GuiLabel(CharsetCodec.formatFileSize(child.length()), GuiLabel.HorizontalAlignment.RIGHT));

            Locale loc;
            // Fallback auf Deutsch, wenn gar nichts gefunden wurde.
            loc = Locale.GERMAN;
            Language lang = Language.fromCode(Translator.getCurrentLanguageCode());
            if (lang != null) {
                loc = lang.getLocale();
            }
            // A new formatter for each row, with a MEDIUM date and a SHORT time in the chosen
            // locale.
            DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, loc);
            row.addCell(new GuiLabel(df.format(new Date(child.lastModified())), GuiLabel.HorizontalAlignment.RIGHT));

            window.filesTable.addRow(row);
        }
    }

    /**
     * Prüft ob das übergebene File hinzugefügt werden kann (je nach selectionMode)
     */
    private void addSelectedFile(File selectedFile) {
        // getFileOfRow returns null for rows whose first cell is not a label; those rows are
        // ignored.
        if (selectedFile == null) {
            return;
        }
        // A directory is accepted only in DIRECTORIES_ONLY and a non-directory only in FILES_ONLY,
        // so any other mode value adds nothing.
        if (selectedFile.isDirectory() && selectionMode == JFileChooser.DIRECTORIES_ONLY) {
            selectedFiles.add(DWFile.fromFile(selectedFile));
        } else if (!selectedFile.isDirectory() && selectionMode == JFileChooser.FILES_ONLY) {
            selectedFiles.add(DWFile.fromFile(selectedFile));
        }
    }

    /**
     * Liest alle Datein aus currentDir und sortiert sie
     */
    private List<File> listSortedFiles() {
        // File.listFiles returns null when currentDir is not a readable directory; the method then
        // returns an empty list and the table stays empty.
        File[] folderContent = currentDir.listFiles();

        List<File> result = new ArrayList<File>();

        if (folderContent != null) {
            // Ordner und Dateien trennen und jeweils sortieren
            List<File> folders = new ArrayList<File>();
            List<File> files = new ArrayList<File>();
            for (File child : folderContent) {
                if (child.isDirectory()) {
                    folders.add(child);
                } else {
                    files.add(child);
                }
            }

            // A single NormalizedCache instance serves both sorts.
            final NormalizedCache normalizedCache = new NormalizedCache();

            // Compares the normalized names with String.compareTo. Folders are sorted and added
            // before files, so directories always come first.
            Comparator<File> fileComparator = new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String normalizedFileName1 = normalizedCache.normalizeCached(o1.getName(), true);
                    String normalizedFileName2 = normalizedCache.normalizeCached(o2.getName(), true);
                    return normalizedFileName1.compareTo(normalizedFileName2);
                }
            };

            Collections.sort(folders, fileComparator);
            Collections.sort(files, fileComparator);

            result.addAll(folders);
            result.addAll(files);
        }

        return result;
    }

    /**
     * Liest aus der ersten Zelle der übergebenen Tabellenzeile das File aus und gibt dieses zurück
     */
    private File getFileOfRow(TableRow row) {
        if (row != null) {
            // Only column 0 is checked, and its attached object is cast to File, so the object
            // must be the one set in refreshFileList.
            Object cellObject = row.getCellAt(0).getControl();
            if (cellObject instanceof GuiLabel) {
                return (File)((GuiLabel)cellObject).getAttachedObject();
            }
        }
        return null;
    }

    /**
     * Setzt die Übersetzungssprache für den Dialog
     */
    public void setTranslation(Translator translation) {
        this.translation = translation;
        window.applyTranslator(translation);
    }

    /**
     * Zeigt den Dialog an
     */
    public void showDialog() {
        refreshFileList(true);
        // The filter and mode set before the dialog is shown take effect here. In server mode the
        // root combo box needs a selected value, or the equals call fails.
        window.upButton.setEnabled(!listener.isServerMode() || !window.rootDirBox.getSelectedValue().equals(currentDir));
        window.setVisible(true);
    }

    /**
     * Setzt den Modus, mit dem Datein ausgewählt werden
     */
    public void setSelectionMode(int selectionMode) {
        // Filtering is only offered for FILES_ONLY. The table is not refreshed here; the new mode
        // applies from the next refresh.
        this.selectionMode = selectionMode;
        window.filterTypeLabel.setVisible(selectionMode == JFileChooser.FILES_ONLY);
        window.filterBox.setVisible(selectionMode == JFileChooser.FILES_ONLY);
        if (selectionMode == JFileChooser.DIRECTORIES_ONLY) {
            window.fileNameLabel.setText("!!Verzeichnisname:");
        } else {
            window.fileNameLabel.setText("!!Dateiname:");
        }
    }

    /**
     * Fügt einen neuen Filter hinzu
     */
    public void addFilter(FileSelectionBox.FilterEntry filter) {
        // No duplicate check here, so adding the same filter twice adds two combo-box items.
        filters.add(filter);
        // setFilter finds the filter already in the list, because it was added just above, so it
        // does not call back into addFilter.
        if (currentFilter == null) { // Falls noch keiner gesetzt ist
            setFilter(filter);
        }
        try {
            window.filterBox.deactivateEvents();
            // Events are off so adding the item does not fire onFilterChanged.
            window.filterBox.addValueItem(filter, filter.getDescription());
        } finally {
            window.filterBox.activateEvents();
        }
    }

    /**
     * Legt den Filter fest, der zum Filtern der Tabelle verwendet wird
     */
    public void setFilter(FileSelectionBox.FilterEntry filter) {
        // Trace for an unknown filter F: currentFilter becomes F, and addFilter(F) appends it and
        // its combo-box item. Because currentFilter is already set, addFilter does not call
        // setFilter again. The combo box is then set to F.
        this.currentFilter = filter;

        if (!filters.contains(currentFilter)) {
            addFilter(filter);
        }
        try {
            window.filterBox.deactivateEvents();
            window.filterBox.setSelectedValue(this.currentFilter);
        } finally {
            window.filterBox.activateEvents();
        }
        // A full refresh, so changing the filter drops the current selection before the listener
        // is told.
        refreshFileList(true);
        listener.setSelectedFilter(filter);
    }

    /**
     * Legt fest, welchen Titel der Dialog besitzen soll
     */
    public void setTitle(String title) {
        this.title = title;
        // The title is also used as the open button's text, replacing its default text.
        window.setTitle(title);
        window.openButton.setText(title);
    }

    public void setNewDirButtonVisible(boolean newDirButtonVisible) {
        window.newDirButton.setVisible(newDirButtonVisible);
    }

    private void onRootChanged(ControlEvent ev) {
        // setCurrentDir also clears the name field and reloads the table for the chosen root.
        setCurrentDir(window.rootDirBox.getSelectedValue());
        clearFileName();
    }

    private void onParentDirClicked(ControlEvent ev) {
        // aus einem Wurzelverzeichnis heraus wird nicht weiter nach oben gewechselt
        if (!rootDirs.values().contains(currentDir)) {
            File parent = currentDir.getParentFile();
            if (parent != null) {
                setCurrentDir(parent);
            }
        }
    }

    private void onNewDirClicked(ControlEvent ev) {
        String folderName = window.translate2("!!Neuer Ordner");
        // Finds the first unused default name in currentDir by appending 1, 2 and so on. If the
        // bare name and name+1 exist, name+2 is proposed.
        int number = 0;
        while (new File(currentDir, folderName).exists()) {
            number++;
            folderName = window.translate2("!!Neuer Ordner") + number;
        }

        // The proposed name is only a default; the user's entry replaces it, and null (cancelled
        // input) ends the action.
        folderName = InputDialog.promptPassword("!!Geben Sie den Namen des neuen Verzeichnisses ein", "!!Verzeichnisname", folderName, false);

        if (folderName != null) {
            File newDir = new File(currentDir, folderName);
            // Nothing is created if the name exists. In server mode, names whose canonical path
            // leaves the roots, such as ones starting with "..", are rejected.
            if (!newDir.exists() && isInsideRootDirs(newDir)) {
                newDir.mkdir();
                // The dialog then navigates into the new directory, which clears the selection and
                // reloads the table.
                setCurrentDir(newDir);
            }
        }
    }

    private void onOpenClicked(ControlEvent ev) {
        approveSelection();
    }

    private void onCancelClicked(ControlEvent ev) {
        cancelSelection();
    }

    private void onFilterChanged(ControlEvent ev) {
        setFilter(window.filterBox.getSelectedValue());
    }

    private void approveSelection() {
        // Marks that selectedFiles was filled here rather than from the table, so a rejected
        // approval can take the entry back out.
        boolean selectionFromName = false;
        // Wenn keine Dateien ausgewählt wurden, aber der Name in das Eingabefeld eingegeben wurde, diesen als 1 Element in die Liste der selektierten Einträge aufnehmen
        if (selectedFiles.isEmpty()) {
            String nameFromField = window.nameTextField.getText();
            if ((nameFromField != null) && !nameFromField.isEmpty()) {
                // Only one leading and one trailing double quote are removed, which undoes the
                // quoting that onTableSelectionChanged adds around a single name.
                nameFromField = nameFromField.trim();
                nameFromField = StringUtil.removeLeadingString(nameFromField, "\"");
                nameFromField = StringUtil.removeTrailingString(nameFromField, "\"");

                DWFile fileFromName = DWFile.fromPath(nameFromField);
                DWFile selectedFromName;
                // An existing absolute path is used as it is. Anything else is treated as a name
                // inside currentDir.
                if (fileFromName.exists() && fileFromName.isAbsolute()) {
                    selectedFromName = fileFromName;
                } else {
                    selectedFromName = DWFile.createChild(currentDir, nameFromField);
                }
                // In server mode, a path outside the roots ends the approval silently, without
                // calling the listener.
                if (!isInsideRootDirs(selectedFromName)) {
                    return;
                }
                selectedFiles.add(selectedFromName);
                selectionFromName = true;
            } else if (selectionMode == JFileChooser.DIRECTORIES_ONLY) {
                // Wenn das aktuelle Verzeichnis geöffnet wird, Liste mit dem akuellen Verzeichnis beinhalten
                selectedFiles.add(DWFile.fromFile(currentDir));
                // With DIRECTORIES_ONLY and an empty name field, opening means choosing the
                // directory being shown.
                selectionFromName = true;
            }
        }

        boolean approved;
        // With multiSelect the listener gets every entry, possibly none. Otherwise it gets the
        // first entry, or null when nothing was selected or typed.
        if (multiSelect) {
            approved = listener.approveFiles(selectedFiles.toArray(new File[selectedFiles.size()]));
        } else if (!selectedFiles.isEmpty()) {
            approved = listener.approveFile(selectedFiles.get(0));
        } else {
            approved = listener.approveFile(null);
        }

        // Only an approved choice is passed on with currentDir and closes the window. On
        // rejection, an entry taken from the name field or currentDir is removed again, while a
        // table selection is kept for another try.
        if (approved) {
            listener.setSelectedFiles(selectedFiles, currentDir);
            window.setVisible(false);
        } else if (selectionFromName) {
            selectedFiles.clear();
        }
    }

    /**
     * Prüft im Server-Modus, ob die übergebene Datei innerhalb eines der Wurzelverzeichnisse liegt
     */
    private boolean isInsideRootDirs(File file) {
        // No limit applies outside server mode or before setRootDirs.
        if (!listener.isServerMode() || (rootDirs == null)) {
            return true;
        }
        try {
            // Canonical paths resolve "." and ".." and symbolic links. With root /data, the input
            // /data/../etc becomes /etc, which matches neither the root nor any path below it.
            DWFile canonicalFile = DWFile.fromPath(file.getCanonicalPath());
            for (File rootDir : rootDirs.values()) {
                DWFile canonicalRoot = DWFile.fromPath(rootDir.getCanonicalPath());
                // The root directory itself counts as inside.
                if (canonicalFile.equals(canonicalRoot) || canonicalFile.isSubPathOf(canonicalRoot)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A path that cannot be made canonical is treated as outside.
            return false;
        }
        return false;
    }

    private void cancelSelection() {
        // Cancelling reports a null file and a null list together with currentDir, so the listener
        // can still track the last directory. selectedFiles itself is not cleared here.
        listener.selectFileAndDirectory((File)null, currentDir);
        listener.setSelectedFiles(null, currentDir);
        window.setVisible(false);
    }

    private void onKeyPressed(ControlEvent ev) {
        // Escape cancels and Enter approves, whichever control had focus, since most controls
        // forward their key events here.
        if (ev.getIntAttribute("keyCode") == KeyEvent.VK_ESCAPE) { //Escape
            cancelSelection();
        } else if (ev.getIntAttribute("keyCode") == KeyEvent.VK_ENTER) { //enter
            approveSelection();
        } else {
            // Any other key, such as typing in the name field, drops the table selection. Table
            // events are off meanwhile, so onTableSelectionChanged does not write the old names
            // back into the field, and approveSelection then uses the typed text.
            window.filesTable.deactivateEvents();
            try {
                selectedFiles.clear();
                window.filesTable.clearSelection();
            } finally {
                window.filesTable.activateEvents();
            }
        }
    }

    private void onDoubleClicked(ControlEvent ev) {
        try {
            // Relies on the selection event having already filled selectedFiles for the clicked
            // row.
            TableRow selectedRow = window.filesTable.getSelectedRow();
            if (selectedRow == null) {
                return;
            }
            File selectedFile = getFileOfRow(selectedRow);

            if (selectedFile != null) {
                if (selectedFile.isDirectory()) {
                    // Double-clicking a directory opens it; double-clicking a file approves the
                    // current selection.
                    setCurrentDir(selectedFile);
                } else if (selectedFile.isFile()) {
                    approveSelection();
                }
            }

        } catch (Exception e) {
            // Exceptions are logged and not passed on to the event source.
            Logger.logException(LogCategory.GUI, LogType.ERROR, e);
        }
    }

    private void onTableSelectionChanged(ControlEvent ev) {
        try {
            // Rebuilt from scratch each time; addSelectedFile drops rows that the selection mode
            // does not allow, such as directories in FILES_ONLY.
            selectedFiles.clear();
            for (TableRow row : window.filesTable.getSelectedRows()) {
                addSelectedFile(getFileOfRow(row));
            }

            // textfeld mit Namen der selektierten Datein auf Grundlage der Liste selectedFiles setzen
            StringBuilder fileNames = new StringBuilder();
            for (File selectedFile : selectedFiles) {
                if (fileNames.length() > 0) {
                    fileNames.append(" ");
                }
                // Each name is quoted and names are separated by spaces: selecting a.txt and b.txt
                // gives "a.txt" "b.txt" in the field.
                fileNames.append("\"").append(selectedFile.getName()).append("\"");
            }
            // setFileName turns events off, so writing the field does not trigger onKeyPressed and
            // clear the selection just built.
            setFileName(fileNames.toString());

        } catch (Exception e) {
            Logger.logException(LogCategory.GUI, LogType.ERROR, e);
        }
    }

    public void setName(String name) {
        window.setName(name);
    }

    protected void createWindow(Translator aTranslator) {
        // Protected, so a subclass can build the window differently; it must assign window before
        // the constructor goes on to initListeners.
        this.window = new FileChooserWindow(aTranslator);
        window.setDesignResolution(96);
    }

    /**
     * A non-static inner class, so its listeners call the handlers of the enclosing dialog. The
     * content panel is added with default BorderConstraints and the button panel at "south".
     */
    private class FileChooserWindow extends GuiWindow {

        private GuiPanel contentPanel;
        private GuiComboBox<File> rootDirBox;
        private GuiButton upButton;
        private GuiButton newDirButton;
        private GuiLabel currentDirLabel;
        private ScrollPane filesScrollPane;
        private Table filesTable;
        private GuiPanel buttonPanel;
        private GuiLabel fileNameLabel;
        private GuiTextField nameTextField;
        private GuiButton openButton;
        private GuiLabel filterTypeLabel;
        private GuiComboBox<FileSelectionBox.FilterEntry> filterBox;
        private GuiButton cancelButton;

        private FileChooserWindow(Translator aTranslator) {
            super();
            applyTranslator(aTranslator);
            setScaleForResolution(true);
            setVisible(false);
            // keyPressedEvent is registered on the window, both panels, the combo boxes, the table
            // and its scroll pane, the name field and the open and cancel buttons, so onKeyPressed
            // sees keys from any of them.
            addEventListener(new BaseEventListener("keyPressedEvent") {
                @Override
                public void handleEvent(ControlEvent ev) {
                    onKeyPressed(ev);
                }
            });
            LayoutBorder contentPanelLayoutBorder = new LayoutBorder();
            setLayout(contentPanelLayoutBorder);
            {
                this.contentPanel = new GuiPanel();
                contentPanel.setName("contentPanel");
                contentPanel.setDesignResolution(96);
                contentPanel.applyTranslator(aTranslator);
                contentPanel.setScaleForResolution(true);
                contentPanel.setMinimumWidth(10);
                contentPanel.setMinimumHeight(10);
                contentPanel.setBorderColor(new NamedColor("clBlack"));
                contentPanel.addEventListener(new BaseEventListener("keyPressedEvent") {
                    @Override
                    public void handleEvent(ControlEvent ev) {
                        onKeyPressed(ev);
                    }
                });
                LayoutGridBag contentPanelLayoutGridBag = new LayoutGridBag();
                contentPanel.setLayout(contentPanelLayoutGridBag);

                {
                    this.rootDirBox = new GuiComboBox<File>();
                    rootDirBox.setName("rootDirs");
                    rootDirBox.setDesignResolution(96);
                    rootDirBox.applyTranslator(aTranslator);
                    rootDirBox.setScaleForResolution(true);
                    rootDirBox.addEventListener(new BaseEventListener("keyPressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onKeyPressed(ev);
                        }
                    });
                    // Fires onRootChanged on a user choice; code that fills or selects this box
                    // turns events off to avoid this.
                    rootDirBox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onRootChanged(ev);
                        }
                    });
                    GridBagConstraintsData rootDirLayoutgridbagconstraintsdata = new GridBagConstraintsData(0, 0, 1, 1, 100.0D, 0.0D, "c", "h", 8, 8, 0, 0);
                    rootDirBox.setConstraints(rootDirLayoutgridbagconstraintsdata);
                    contentPanel.addChild(rootDirBox);
                }
                {
                    this.upButton = new GuiButton();
                    upButton.setName("oneDirUp");
                    upButton.setDesignResolution(96);
                    upButton.applyTranslator(aTranslator);
                    upButton.setScaleForResolution(true);
                    upButton.setMaximumWidth(20);
                    upButton.setMaximumHeight(20);
                    upButton.setBorderColor(new NamedColor("clBtnShadow"));
                    upButton.setIcon(new ImageResource("imgDesignFileChooserDialogUpFolder16"));
                    upButton.setIconTextGap(0);
                    upButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
                    // Action goes to onParentDirClicked; setCurrentDir and showDialog set whether
                    // this button is enabled.
                    upButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onParentDirClicked(ev);
                        }
                    });
                    GridBagConstraintsData upLayoutgridbagconstraintsdata = new GridBagConstraintsData(1, 0, 1, 1, 0.0D, 0.0D, "c", "n", 8, 4, 0, 0);
                    upButton.setConstraints(upLayoutgridbagconstraintsdata);
                    contentPanel.addChild(upButton);
                }
                {
                    this.newDirButton = new GuiButton();
                    newDirButton.setName("newDir");
                    newDirButton.setDesignResolution(96);
                    newDirButton.applyTranslator(aTranslator);
                    newDirButton.setScaleForResolution(true);
                    newDirButton.setMaximumWidth(20);
                    newDirButton.setMaximumHeight(20);
                    newDirButton.setBorderColor(new NamedColor("clBtnShadow"));
                    newDirButton.setIcon(new ImageResource("imgDesignFileChooserDialogFolderCreate16"));
                    newDirButton.setIconTextGap(0);
                    newDirButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
                    newDirButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onNewDirClicked(ev);
                        }
                    });
                    GridBagConstraintsData newDirLayoutgridbagconstraintsdata = new GridBagConstraintsData(2, 0, 1, 1, 0.0D, 0.0D, "c", "n", 8, 4, 0, 8);
                    newDirButton.setConstraints(newDirLayoutgridbagconstraintsdata);
                    contentPanel.addChild(newDirButton);
                }
                {
                    this.currentDirLabel = new GuiLabel();
                    currentDirLabel.setName("currentDirLabel");
                    currentDirLabel.setDesignResolution(96);
                    currentDirLabel.applyTranslator(aTranslator);
                    currentDirLabel.setScaleForResolution(true);
                    currentDirLabel.setMinimumWidth(20);
                    currentDirLabel.setMinimumHeight(20);
                    // Placeholder text; setCurrentDir replaces it with the translated text, with
                    // %1 filled by the relative path.
                    currentDirLabel.setText("!!Unterverzeichnis: %1");
                    GridBagConstraintsData currentDirLayoutgridbagconstraintsdata = new GridBagConstraintsData(0, 1, 1, 1, 0.0D, 0.0D, "w", "h", 4, 8, 0, 8);
                    currentDirLabel.setConstraints(currentDirLayoutgridbagconstraintsdata);
                    contentPanel.addChild(currentDirLabel);
                }
                {
                    this.filesScrollPane = new ScrollPane();
                    filesScrollPane.setName("filesScrollpane");
                    filesScrollPane.setDesignResolution(96);
                    filesScrollPane.applyTranslator(aTranslator);
                    filesScrollPane.setScaleForResolution(true);
                    filesScrollPane.setBorderWidth(1);
                    filesScrollPane.setBorderColor(new NamedColor("clScrollBar"));
                    filesScrollPane.addEventListener(new BaseEventListener("keyPressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onKeyPressed(ev);
                        }
                    });
                    {
                        this.filesTable = new Table();
                        filesTable.setName("filesTable");
                        filesTable.setDesignResolution(96);
                        filesTable.applyTranslator(aTranslator);
                        filesTable.setScaleForResolution(true);
                        filesTable.addEventListener(new BaseEventListener("keyPressedEvent") {
                            @Override
                            public void handleEvent(ControlEvent ev) {
                                onKeyPressed(ev);
                            }
                        });
                        // Double-clicks go to onDoubleClicked, which opens directories or approves
                        // files.
                        filesTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                            @Override
                            public void handleEvent(ControlEvent ev) {
                                onDoubleClicked(ev);
                            }
                        });
                        filesTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                        // Each selection change rebuilds selectedFiles and the name field through
                        // onTableSelectionChanged.
                        filesTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
                            @Override
                            public void handleEvent(ControlEvent ev) {
                                onTableSelectionChanged(ev);
                            }
                        });
                        BorderConstraints filesTableLayoutborderconstraints = new BorderConstraints();
                        filesTable.setConstraints(filesTableLayoutborderconstraints);
                        filesScrollPane.addChild(filesTable);
                    }
                    GridBagConstraintsData filesScrollpaneLayoutgridbagconstraintsdata = new GridBagConstraintsData(0, 2, 3, 1, 0.0D, 100.0D, "c", "b", 8, 8, 8, 8);
                    filesScrollPane.setConstraints(filesScrollpaneLayoutgridbagconstraintsdata);
                    contentPanel.addChild(filesScrollPane);
                }
                BorderConstraints contentPanelLayoutBorderConstraints = new BorderConstraints();
                contentPanel.setConstraints(contentPanelLayoutBorderConstraints);
                addChild(contentPanel);
            }
            {
                this.buttonPanel = new GuiPanel();
                buttonPanel.setName("buttonPanel");
                buttonPanel.setDesignResolution(96);
                buttonPanel.applyTranslator(aTranslator);
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                buttonPanel.setBorderColor(new NamedColor("clBlack"));
                buttonPanel.addEventListener(new BaseEventListener("keyPressedEvent") {
                    @Override
                    public void handleEvent(ControlEvent ev) {
                        onKeyPressed(ev);
                    }
                });
                LayoutGridBag buttonPanelLayoutGridBag = new LayoutGridBag();
                buttonPanel.setLayout(buttonPanelLayoutGridBag);

                {
                    this.fileNameLabel = new GuiLabel();
                    fileNameLabel.setName("fileName");
                    fileNameLabel.setDesignResolution(96);
                    fileNameLabel.applyTranslator(aTranslator);
                    fileNameLabel.setScaleForResolution(true);
                    fileNameLabel.setMinimumWidth(75);
                    fileNameLabel.setText("!!Dateiname:");
                    GridBagConstraintsData fileNameLayoutgridbagconstraintsdata = new GridBagConstraintsData(0, 0, 1, 1, 0.0D, 0.0D, "w", "n", 4, 8, 0, 4);
                    fileNameLabel.setConstraints(fileNameLayoutgridbagconstraintsdata);
                    buttonPanel.addChild(fileNameLabel);
                }
                {
                    this.nameTextField = new GuiTextField();
                    nameTextField.setName("nameTextField");
                    nameTextField.setDesignResolution(96);
                    nameTextField.applyTranslator(aTranslator);
                    nameTextField.setScaleForResolution(true);
                    nameTextField.addEventListener(new BaseEventListener("keyPressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onKeyPressed(ev);
                        }
                    });
                    GridBagConstraintsData nameTextFieldLayoutgridbagconstraintsdata = new GridBagConstraintsData(1, 0, 1, 1, 100.0D, 0.0D, "w", "h", 4, 0, 0, 0);
                    nameTextField.setConstraints(nameTextFieldLayoutgridbagconstraintsdata);
                    buttonPanel.addChild(nameTextField);
                }
                {
                    this.openButton = new GuiButton();
                    openButton.setName("openButton");
                    openButton.setDesignResolution(96);
                    openButton.applyTranslator(aTranslator);
                    openButton.setScaleForResolution(true);
                    openButton.setMinimumWidth(100);
                    openButton.addEventListener(new BaseEventListener("keyPressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onKeyPressed(ev);
                        }
                    });
                    // setTitle replaces this text with the dialog title.
                    openButton.setText("Öffnen");
                    openButton.setDefaultButton(true);
                    openButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onOpenClicked(ev);
                        }
                    });
                    GridBagConstraintsData openButtonLayoutgridbagconstraintsdata = new GridBagConstraintsData(2, 0, 1, 1, 0.0D, 0.0D, "c", "h", 4, 10, 0, 10);
                    openButton.setConstraints(openButtonLayoutgridbagconstraintsdata);
                    buttonPanel.addChild(openButton);
                }
                {
                    this.filterTypeLabel = new GuiLabel();
                    filterTypeLabel.setName("nameLabel");
                    filterTypeLabel.setDesignResolution(96);
                    filterTypeLabel.applyTranslator(aTranslator);
                    filterTypeLabel.setScaleForResolution(true);
                    filterTypeLabel.setMinimumWidth(75);
                    filterTypeLabel.setText("!!Dateityp:");
                    GridBagConstraintsData filterTypeLabelLayoutgridbagconstraintsdata = new GridBagConstraintsData(0, 1, 1, 1, 0.0D, 0.0D, "w", "n", 4, 8, 8, 4);
                    filterTypeLabel.setConstraints(filterTypeLabelLayoutgridbagconstraintsdata);
                    buttonPanel.addChild(filterTypeLabel);
                }
                {
                    this.filterBox = new GuiComboBox<FileSelectionBox.FilterEntry>();
                    filterBox.setName("filterBox");
                    filterBox.setDesignResolution(96);
                    filterBox.applyTranslator(aTranslator);
                    filterBox.setScaleForResolution(true);
                    filterBox.addEventListener(new BaseEventListener("keyPressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onKeyPressed(ev);
                        }
                    });
                    // User changes go through setFilter, which turns this box's events off while
                    // it selects the value, so no loop arises.
                    filterBox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onFilterChanged(ev);
                        }
                    });
                    GridBagConstraintsData filterBoxLayoutgridbagconstraintsdata = new GridBagConstraintsData(1, 1, 1, 1, 0.0D, 0.0D, "w", "h", 4, 0, 8, 0);
                    filterBox.setConstraints(filterBoxLayoutgridbagconstraintsdata);
                    buttonPanel.addChild(filterBox);
                }
                {
                    this.cancelButton = new GuiButton();
                    cancelButton.setName("cancelButton");
                    cancelButton.setDesignResolution(96);
                    cancelButton.applyTranslator(aTranslator);
                    cancelButton.setScaleForResolution(true);
                    cancelButton.setMinimumWidth(100);
                    cancelButton.addEventListener(new BaseEventListener("keyPressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onKeyPressed(ev);
                        }
                    });
                    cancelButton.setText("!!Abbrechen");
                    cancelButton.setCancelButton(true);
                    // Action goes to onCancelClicked, which reports a null selection to the
                    // listener and hides the window.
                    cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent ev) {
                            onCancelClicked(ev);
                        }
                    });
                    GridBagConstraintsData cancelButtonLayoutgridbagconstraintsdata = new GridBagConstraintsData(2, 1, 1, 1, 0.0D, 0.0D, "c", "h", 4, 10, 8, 10);
                    cancelButton.setConstraints(cancelButtonLayoutgridbagconstraintsdata);
                    buttonPanel.addChild(cancelButton);
                }
                BorderConstraints buttonPanelLayoutBorderConstraints = new BorderConstraints();
                // Places the name, filter and button rows below the content panel in the window's
                // border layout.
                buttonPanelLayoutBorderConstraints.setPosition("south");
                buttonPanel.setConstraints(buttonPanelLayoutBorderConstraints);
                addChild(buttonPanel);
            }
        }
    }
}
