/*
 * Adds a configuration group for exchanging files with one server-side upload directory. The group
 * has a file field bound to uploadBaseDirKey and two buttons. Upload lets the user pick local
 * files and copies them flat into that directory, skipping names that already exist. Download lets
 * the user pick one file inside the directory and saves it to a chosen location. Both actions and
 * the field's validator use validateBaseDir, which rejects a directory outside ApplicationDirs'
 * base directory. Per-file and total size limits apply only while the upload dialog is open, by
 * swapping FileUploadChooser's static defaults and restoring them afterwards.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.admin;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileUploadChooser;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Eine Konfigurations-Gruppe, um Uploads zu ermöglichen (Upload, Download, Verz., ...).
 */
public class UploadPanel extends ConfigGuiPanel {

    /**
     * Config key "/uploadBaseDir" with a default of File("upload"). It is static, so all instances
     * share the same key.
     */
    public static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption uploadBaseDirKey = ConfigOption.fileOption("/uploadBaseDir", new File("upload"));
    
    /**
     * Copied into FileUploadChooser.defaultFileSizeMax only for the duration of the upload dialog.
     */
    private long fileSizeMax;
    private long totalSizeMax;
    /**
     * Never empty after construction, so fileFilters[0] is always available as the preselected
     * filter in every dialog.
     */
    private DWFileFilterEnum[] fileFilters;


    public UploadPanel(ConfigurationWindow pParentConfigurationWindow, ConfigBase pConfig) {
        // Passes -1 for both size limits and no filters, so ALLFILES becomes the only filter.
        this(pParentConfigurationWindow, pConfig, -1, -1);
    }

    public UploadPanel(ConfigurationWindow pParentConfigurationWindow, ConfigBase pConfig, long fileSizeMax, long totalSizeMax, DWFileFilterEnum... fileFilters) {
        super(pParentConfigurationWindow, pConfig, "dwsettings/upload", "!!Upload", false);

        this.fileSizeMax = fileSizeMax;
        this.totalSizeMax = totalSizeMax;

        // Filter sind Pflicht
        if (fileFilters == null || fileFilters.length == 0) {
            // Null or empty varargs both fall back to a single ALLFILES entry.
            fileFilters = new DWFileFilterEnum[]{DWFileFilterEnum.ALLFILES};
        }
        this.fileFilters = fileFilters;
        buildControls();
    }


    /**
     * Administrationsschutz prüfen
     *
     * @return true wenn Administrationschutz aus ist und man z.B. beim Upload nicht definiertes Verzeichnis eintragen
     * darf
     */
    private boolean isAdminProtectionOff() {
        // Protection counts as on only when the start parameter dw_admin_prot_mode is true; by
        // default the field is editable.
        return !StartParameters.getBooleanProperty("dw_admin_prot_mode", false);
    }

    /**
     * Alle Controls erzeugen.
     */
    private void buildControls() {
        // The field saves to uploadBaseDirKey and opens its chooser in SAVE mode.
        final GuiFileChooserTextfield baseDirField = addFileField(uploadBaseDirKey, "!!Basis-Verzeichnis für Uploads", false, 1,
                                                                                     FileChooserPurpose.SAVE, "!!Auswählen");
        baseDirField.setTooltip("!!Relativ zur Konfigurationsdatei");
        baseDirField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl aControl) {
                // The field's validator uses the same check the Upload and Download buttons run.
                return validateBaseDir(baseDirField);
            }
        });

        // Wenn Administrationschutz aus ist, Verzeichnis für Uploads frei editierbar
        baseDirField.setEditable(isAdminProtectionOff());

        // Panel mit Buttons
        GuiButton oButtonUpload = new GuiButton("!!Upload...");
        oButtonUpload.setMinimumWidth(100);
        oButtonUpload.addEventListener(new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                uploadFiles(baseDirField);
            }
        });
        addButton(oButtonUpload);
        GuiButton oButtonDL = new GuiButton("!!Download...");
        oButtonDL.setMinimumWidth(100);
        oButtonDL.addEventListener(new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                downloadFiles(baseDirField);
            }
        });
        addButton(oButtonDL);
    }

    /**
     * Liefert das Basis-Verzeichnis (Uploads).
     */
    private DWFile getBaseDir(final GuiFileChooserTextfield baseDirField) {
        // An empty field falls back to the application base directory, so the null check in
        // uploadFiles only triggers if that fallback is null too.
        DWFile oBaseDir = baseDirField.getSelectedFile();
        if (oBaseDir == null) {
            oBaseDir = ApplicationDirs.getBaseDirectoryStatic();
        }
        return oBaseDir;
    }

    /**
     * Ermöglicht den Upload von Dateien.
     */
    private void uploadFiles(final GuiFileChooserTextfield baseDirField) {
        // Basis-Verzeichnis ermitteln
        DWFile oBaseDir = getBaseDir(baseDirField);
        if (oBaseDir == null) {
            MessageDialogs.showError("!!Kein Basis-Verzeichnis ausgewählt.", "!!Upload");
            return;
        }

        // Basis-Verzeichnis validieren
        ValidationState oBaseDirState = validateBaseDir(baseDirField);
        // Validation reads the field itself, so an empty field passes, and the fallback directory
        // from getBaseDir is used.
        if (!oBaseDirState.isValid()) {
            MessageDialogs.showError(oBaseDirState.getMessage(), "!!Upload");
            return;
        }

        FileSelectionBox oFileSelectionBox = new FileSelectionBox(FileChooserPurpose.OPEN, 0, null, true);
        oFileSelectionBox.setApproveButtonText2("!!Upload");
        for (DWFileFilterEnum filter : fileFilters) {
            oFileSelectionBox.addFilter(filter.getDescription(), filter.getPatternString());
        }
        // Preselects the first filter, which is ALLFILES when none were given.
        oFileSelectionBox.selectFilter(fileFilters[0].getDescription());
        // Upload turns server mode off, while the download browser turns it on.
        oFileSelectionBox.setServerMode(false);

        // Uploadgröße anpassen
        long oldMax = FileUploadChooser.defaultFileSizeMax;
        long oldMaxTotalSize = FileUploadChooser.defaultTotalSizeMax;
        // These defaults are static and shared by the whole library. The finally block puts the
        // old values back even if showing the dialog throws.
        FileUploadChooser.defaultFileSizeMax = fileSizeMax;
        FileUploadChooser.defaultTotalSizeMax = totalSizeMax;
        try {
            oFileSelectionBox.setVisible(true);
        } finally {
            // Wird die Größe nicht zurückgesetzt, wirkt es sich auch in anderen Bibliotheksstellen aus.
            FileUploadChooser.defaultFileSizeMax = oldMax;
            FileUploadChooser.defaultTotalSizeMax = oldMaxTotalSize;
        }

        List<DWFile> omFileList = oFileSelectionBox.getSelectedFiles2();
        // An empty selection returns before mkDirs, so cancelling never creates the directory.
        if (omFileList.isEmpty()) {
            return;
        }

        // Basis-Verzeichnis erzeugen, falls es noch nicht existiert
        oBaseDir.mkDirs();

        for (DWFile src : omFileList) {
            // Only the file name is kept, so every upload lands directly in the base directory.
            DWFile dest = oBaseDir.getChild(src.getName());
            // An existing target produces a warning for that file, and the loop then continues
            // with the rest.
            if (dest.exists()) {
                MessageDialogs.showWarning(
                        Translator.translate("!!Die Datei \"%1\" existiert bereits im Basis-Verzeichnis für Uploads. "
                                + "Aus Sicherheitsgründen dürfen Dateien auf dem Server aber nicht überschrieben "
                                + "werden. Die Datei wird daher übersprungen.", src.getName()), "!!Upload");
                continue;
            }
            // Copies with false as the second argument of copy.
            src.copy(dest, false);
        }
    }

    /**
     * Ermöglicht den Download von Dateien.
     */
    private void downloadFiles(final GuiFileChooserTextfield baseDirField) {
        // Basis-Verzeichnis ermitteln
        DWFile oBaseDir = getBaseDir(baseDirField);
        // Unlike upload, download does not create the directory; it must already exist.
        if (oBaseDir == null || !oBaseDir.isDirectory()) {
            MessageDialogs.showError("!!Basis-Verzeichnis existiert nicht.", "!!Download");
            return;
        }

        // Basis-Verzeichnis validieren
        ValidationState oBaseDirState = validateBaseDir(baseDirField);
        if (!oBaseDirState.isValid()) {
            MessageDialogs.showError(oBaseDirState.getMessage(), "!!Download");
            return;
        }

        // The chooser starts in the base directory.
        FileSelectionBox oFileSelectionBox = new FileSelectionBox(FileChooserPurpose.OPEN, 0, oBaseDir, false);
        oFileSelectionBox.setApproveButtonText2("!!Download");
        // The base directory is also set as the root, under a translated label.
        oFileSelectionBox.setRootDirectory(Translator.translate("!!Basis-Verzeichnis für Uploads"), oBaseDir);
        for (DWFileFilterEnum filter : fileFilters) {
            oFileSelectionBox.addFilter(filter.getDescription(), filter.getPatternString());
        }

        oFileSelectionBox.selectFilter(fileFilters[0].getDescription());
        oFileSelectionBox.setServerMode(true);
        // The new-folder button is hidden while browsing the upload directory.
        oFileSelectionBox.setNewDirButtonVisible(false);
        oFileSelectionBox.setVisible(true);

        // Null means the user cancelled or picked nothing, and the method returns before the save
        // dialog opens.
        final DWFile download = oFileSelectionBox.getSelectedSingleFile();
        if (download == null) {
            return;
        }

        // A second dialog, in SAVE mode with server mode off, chooses where the picked file is
        // written.
        FileSelectionBox saveBox = new FileSelectionBox(FileChooserPurpose.SAVE, 0, null, false);
        saveBox.setApproveButtonText2("!!Speichern");
        for (DWFileFilterEnum filter : fileFilters) {
            saveBox.addFilter(filter.getDescription(), filter.getPatternString());
        }
        saveBox.selectFilter(fileFilters[0].getDescription());
        saveBox.setServerMode(false);
        try {
            // The entry pairs the server file with its own name. An IOException is shown as an
            // error dialog instead of being thrown.
            saveBox.save(new DownloadEntry(download, download.getName()));
        } catch (IOException e) {
            MessageDialogs.showError(e.getMessage(), "!!Download");
        }

    }

    /**
     * Basis-Verzeichnis validieren.
     *
     * @param baseDirField Feld mit Basis-Verzeichnis zum Validieren
     * @return Validierungsstatus
     */
    private ValidationState validateBaseDir(GuiFileChooserTextfield baseDirField) {
        DWFile oBaseDir = baseDirField.getSelectedFile();
        // A null selection passes. Example: with a base directory /app, /app/upload passes, while
        // /tmp/up fails with the message below.
        if (oBaseDir != null && !oBaseDir.isSubPathOf(ApplicationDirs.getBaseDirectoryStatic())) {
            return new ValidationState(false, baseDirField, "!!Das Basis-Verzeichnis für Uploads muss sich aus "
                                                                    + "Sicherheitsgründen innerhalb des Verzeichnisses der Konfigurationsdatei befinden.");
        }
        return new ValidationState(true);
    }

}
