package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export;

import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport.ExportOrderLog;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportSettings;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.util.List;

/**
 * Export der Bestellungen
 */
public class OrderExporter {

    /**
     * der Logger der Exportfunktion
     */
    private ExportOrderLog exportResult = new ExportOrderLog();

    private EtkProject etkProject;

    private String outputDirectory = "";

    public OrderExporter(EtkProject project) {
        this.etkProject = project;
    }

    /**
     * Ausführen des Exportes
     *
     * @param project
     * @param exportSettings
     * @param orderId
     * @param customerNo
     * @param exportPath
     * @param exportFilename
     * @return true bei erfolgreichem Export
     */
    public boolean runExport(EtkProject project, ExportSettings exportSettings, String orderId, String customerNo, String exportPath, String exportFilename) {
        // If the directory does not exist and cannot be created, the export stops before anything
        // is written, is marked as failed and logs the path.
        File path = new File(exportPath);
        if (!path.exists()) {
            if (!path.mkdirs()) {
                exportResult.failed = true;
                String msg = Translator.translate("!!Verzeichnis %1 konnte nicht angelegt werden.",
                                                  exportPath);
                exportResult.logger.addError(msg);
                return false;
            }
        }
        // The resolved name is put after exportPath with a separator, so the result is an absolute
        // file path inside that directory.
        String exportFileName = exportSettings.resolveValue(exportPath, exportFilename);
        exportFileName = DWFile.pathWithSeparator(DWFile.fromPath(exportPath)) + exportFileName;
        de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport.OrderExporter pluginExportOrder = new de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport.OrderExporter();
        ExportOrderLog exportLog = pluginExportOrder.runExport(project, exportSettings, orderId, customerNo, exportFileName);
        // The processor's result is copied into the existing log instead of replacing it, so
        // earlier messages from this exporter are kept.
        exportResult.copyFrom(exportLog);
        return finishExport(exportFileName);
    }

    /**
     * Abschließen des Bestellungs-Exportes
     *
     * @param exportFileName
     * @return true bei vollständig erfolgtem Export  false bei Abbruch oder fehlgeschlagenem Export
     */
    private boolean finishExport(String exportFileName) {
        boolean result = true;
        if (exportResult.aborted) {
            exportResult.logger.addMessage("!!Export wurde durch Benutzer abgebrochen.");
            result = false;
        } else if (exportResult.failed) {
            exportResult.logger.addMessage("!!Export wurde mit Fehlern abgebrochen.");
            result = false;
        } else if (exportResult.logger.hasWarnings()) {
            exportResult.logger.addMessage("!!Export wurde mit Warnungen beendet.");
        } else {
            exportResult.logger.addMessage("!!Export wurde fehlerfrei beendet.");
        }
        // The file name is reported only on success and only when it is not empty. Exports to a
        // list pass "" and so skip this message.
        if ((result) && (exportFileName != null) && !exportFileName.equals("")) {
            String msg = Translator.translate("!!Die Export-Datei ist %1",
                                              exportFileName);
            exportResult.logger.addMessage(msg);
        }

        return result;
    }

    /**
     * Führt den Export ohne Export-Datei aus und liefert die Ausgabe als Liste.
     *
     * @param project
     * @param exportSettings
     * @param orderId
     * @param customerNo
     * @param caption
     * @return die Ausgaberückgabe, oder null bei Misserfolg
     */
    public List<String> exportToList(EtkProject project, ExportSettings exportSettings, String orderId, String customerNo, String caption) {
        // Unlike runExport, this replaces exportResult, so messages from earlier runs are lost.
        exportResult = new de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport.OrderExporter().runExport(project, exportSettings, orderId, customerNo, "");
        if (finishExport("")) {
            // Returns the processor's collected output messages on success, or null on abort or
            // failure.
            return exportResult.getMessages();
        } else {
            return null;
        }
    }

    /**
     * die übermittelten Meldungen durch den Export
     *
     * @return
     */
    public List<String> getMessages() {
        // Messages are given in the current UI language, not the log language set in ExportStatus.
        return exportResult.logger.getMessages(Translator.getCurrentLanguage());
    }

    /**
     * Existieren Fehler im Log
     *
     * @return
     */
    public boolean hasErrors() {
        return exportResult.logger.hasErrors();
    }

    /**
     * Existieren Warnungen im Log
     *
     * @return
     */
    public boolean hasWarnings() {
        return exportResult.logger.hasWarnings();
    }
}
