/*
 * Imports one price file, plain or zipped, by passing a list of file paths to the importer of the
 * same simple name in the importer.price package. importFile checks that the file exists.
 * prepareFiles then adds either the file's own path or the paths of the files unpacked from a .zip
 * into a temporary directory to the shared fileList. executeImport runs the import with the
 * caller's listener or, when none is given, inside a modal marquee progress dialog. Any temporary
 * directory is deleted afterwards whatever the outcome.
 */
package de.cyvelix.apps.etk.base.price.importer;

import de.cyvelix.apps.etk.base.importer.price.PriceImportSettings;
import de.cyvelix.apps.etk.base.price.form.PriceImportForm;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;

import java.io.File;
import java.util.EnumSet;

public class PriceImporter {
    private PriceImportForm importForm;
    /**
     * Settings whose raw lines hold the paths to import; the same instance is passed to every
     * import run.
     */
    private PriceImportSettings fileList;
    /**
     * Set on each importFile call; null selects the built-in progress dialog.
     */
    private ImportProgressListener progressListener;

    public PriceImporter(PriceImportForm importForm) {
        this.importForm = importForm;
        fileList = new PriceImportSettings(importForm.getConfig());
        progressListener = null;
    }

    public PriceImportSettings getFileList() {
        return fileList;
    }

    public boolean importFile(String fileName, ImportProgressListener importProgressListener) {
        // A missing file returns false before fileList or progressListener are changed.
        if (!DWFile.get(fileName).exists())
            return false;
        progressListener = importProgressListener;
        DWFile uncompressDirectory = prepareFiles(fileName);
        boolean result = false;
        if (executeImport())
            result = true;
        // Only a zip input yields a directory, and it is removed even when the import fails.
        if (uncompressDirectory != null) {
            uncompressDirectory.deleteRecursively();
        }
        return result;
    }

    /**
     * Sind Dateien, die importiert werden sollen zip-komprimiert?
     * Ja?
     * Entpacken... dazu temporäres Verzeichnis anlegen und Dateinamen in die Liste "rawLines" übernehmen
     * Nein?
     * nur Dateinamen in die Liste "rawLines" übernehmen
     * @param uncompressedFileName
     * @return Verzeichnis indem komprimierte Dateien entpackt wurden
     */
    private DWFile prepareFiles(String uncompressedFileName) {
        DWFile filesDir = null;
        // muss die Datei entpackt werden?
        if (DWFile.extractExtension(uncompressedFileName, true).equalsIgnoreCase(".zip")) {
            try {
                // Verzeichnis für die entpackten Dateien anlegen
                filesDir = DWFile.createTempDirectory("priceImp");
                // Dateien in Verzeichnis entpacken
                ZipUtils.unzip(filesDir.getAbsolutePath(), uncompressedFileName);
                // Dateien in Verzeichnis auflisten und deren Dateinamen in die Liste der zu importierenden Dateien übernehmen
                for (File file: filesDir.listFiles()) {
                    // Only regular files at the top level of the temporary directory are queued;
                    // subdirectories are skipped.
                    if (file.isFile()) {
                        fileList.getRawLines().add(file.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                // Any failure while creating, unpacking or listing is logged and reported to the
                // caller as a null directory.
                Logger2.getInstance().logException(e);
                return null;
            }
        }
        else
            fileList.getRawLines().add(uncompressedFileName);  // Datei ist bereits entpackt
        return filesDir;
    }

    private boolean executeImport() {
        // Fully qualified to tell it apart from this class, which has the same simple name; a new
        // instance is created for every run.
        de.cyvelix.apps.etk.base.importer.price.PriceImporter imp = new de.cyvelix.apps.etk.base.importer.price.PriceImporter(importForm, fileList);
        if (progressListener == null) {
            return runWithProgress(imp);
        }
        return imp.runImport(progressListener);
    }

    private boolean runWithProgress(final de.cyvelix.apps.etk.base.importer.price.PriceImporter imp) {
        final String title = Translator.translate("!!Preise importieren...");
        // One-element array because the anonymous ProgressAction cannot assign a local variable;
        // it carries the import result out of execute.
        final boolean[] importResult = { false };
        boolean dialogResult = ProgressDialog.showModal(Translator.getDefault(), title, EnumSet.of(ProgressDialogOptions.MARQUEE),
                new ProgressAction() {
                    @Override
                    public void execute(final ProgressDialog dialog) {
                        // Adapter that forwards maximum and progress to the progress dialog and
                        // reports its cancel state back to the import.
                        ImportProgressListener progressListener = new ImportProgressListener() {
                            @Override
                            public void setMaximum(int size) {
                                dialog.setMaximum(size);
                            }

                            @Override
                            public void setProgress(int i) {
                                dialog.setProgress(i);
                            }

                            @Override
                            public boolean isCanceled() {
                                return dialog.isCancelled();
                            }
                        };
                        importResult[0] = imp.runImport(progressListener);
                    }
                });
        // Success requires both the dialog's result and the import's own result to be true.
        return dialogResult && importResult[0];
    }
}
