package de.cyvelix.apps.etk.base.print.gui;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasLogListener;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.misc.print.PrintPreview;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;

import java.util.EnumSet;

/**
 * Diese Klasse steuert die generellen Druckvorgänge, sie nutzt die Schnittstelle von PrintJob, um
 * - das Ergebnis in einer Vorschau für den Nutzer darzustellen
 * - einen ProgressListener zu initialisieren und für die Anzeige eines ProgressDialogs zur Verfügung zu stellen
 */
public class PrintService {

    /**
     * Startet einen Druckjob
     *
     * @param dialogTitel  Titel der Vorschau
     * @param info         Text im ProgressDialog, (z.B. "!!Aktuelle Stückliste")
     * @param dest         Zieldatei der Ausgabe; bei null wird eine temporäre Datei verwendet
     * @param modal        Legt fest, ob nach erfolgreichem Druck die Vorschau angezeigt wird
     * @param owner        Fenster, zu dem ProgressDialog und Vorschau gehören
     * @param printJobWrap PrintJobWrapper Instanz
     */
    public static void print(String dialogTitel, String info, DWFile dest, boolean modal, GuiWindow owner, PrintJobWrapper printJobWrap) {
        print(dialogTitel, info, dest, modal, owner, printJobWrap, -1);
    }

    /**
     * Startet einen Druckjob
     *
     * @param dialogTitel  Titel der Vorschau
     * @param info         Text im ProgressDialog, (z.B. "!!Aktuelle Stückliste")
     * @param dest         Zieldatei der Ausgabe; bei null wird eine temporäre Datei verwendet
     * @param modal        Legt fest, ob nach erfolgreichem Druck die Vorschau angezeigt wird
     * @param owner        Fenster, zu dem ProgressDialog und Vorschau gehören
     * @param printJobWrap PrintJobWrapper Instanz
     * @param width        Breite des ProgressDialogs
     */
    public static void print(String dialogTitel, String info, DWFile dest, boolean modal, GuiWindow owner, PrintJobWrapper printJobWrap, int width) {
        // Only set when a temporary directory is created, so a caller supplied destination is
        // never deleted at the end.
        DWFile tempDirectory = null;
        DWFile outputFile;
        if (dest != null) {
            outputFile = dest;
        } else {
            tempDirectory = DocuSettings.getTempDir();
            outputFile = DWFile.get(tempDirectory, "dwPrint.pdf");
        }
        ValueHolder<byte[]> resultHolder = new ValueHolder<>(null);
        if (info == null) {
            info = "";
        }
        // Without an interactive session there is no progress dialog and no preview; the job
        // renders directly using whatever listener it already holds.
        if (Session2.get().isInteractive()) {
            boolean success = ProgressDialog.showModal(Translator.getInstance(), info, EnumSet.of(ProgressDialogOptions.MARQUEE), owner, buildProgressTask(printJobWrap, resultHolder, outputFile, width));
            if (success) {
                // erzeuge Vorschau aus der temporären Datei
                if (modal) {
                    // When modal is false the rendered result is dropped and the temporary
                    // directory removed below.
                    saveOutput(dialogTitel, owner, printJobWrap, tempDirectory, outputFile, resultHolder);
                }
            } else {
                // A failed or cancelled run deletes the output, even when it was the caller's
                // destination file.
                outputFile.deleteRecursively();
            }
        } else {
            resultHolder.setValue(printJobWrap.renderBytes(outputFile, printJobWrap.getListener()));
        }
        // Runs after the preview has been shown, so saveOutput copies the output before this
        // cleanup.
        if (tempDirectory != null) {
            tempDirectory.deleteRecursively();
        }
    }

    /**
     * A returned byte array is shown as is; only when it is null does the preview read the file
     * written by the job.
     */
    private static void saveOutput(String dialogTitle, GuiWindow owner, PrintJobWrapper printJobWrap, DWFile tempDirectory, DWFile outputFile, ValueHolder<byte[]> resultHolder) {
        DWFile bytesFile = null;
        String jobName = printJobWrap.getJobName();
        String fileName = printJobWrap.getFileName();
        if (fileName.isEmpty()) {
            fileName = "File";
        }
        byte[] bytes = resultHolder.getValue();
        if (bytes == null) {
            bytesFile = outputFile;
            if (tempDirectory != null) {
                // The temporary output is copied under the job's file name, so the preview shows a
                // meaningful name instead of the fixed "dwPrint.pdf".
                bytesFile = DWFile.get(tempDirectory, DWFile.toValidFileName(fileName + ".pdf", true));
                outputFile.copyTo(bytesFile, true);
            }
        }
        PrintPreview.showPreviewTitled(bytesFile, bytes, jobName, fileName, owner, dialogTitle);
    }

    private static ProgressAction buildProgressTask(PrintJobWrapper printJobWrap, ValueHolder<byte[]> resultHolder, DWFile outputFile, int width) {
        return new ProgressAction() {
            @Override
            public void execute(ProgressDialog dialog) {
                if (width > 0) {
                    dialog.setWidth(width);
                }

                dialog.setTitle("!!Drucken");
                dialog.setIcon(DefaultImages.PRINTER.resolveIcon());
                // Log message
                final PasLogListener logListener = message -> {
                    if (message != null && !message.isEmpty()) {
                        dialog.setMessage(message);
                    }
                };
                // Progress message
                ProgressListener2 pListener = printJobWrap.getListener();
                // A listener already bound to the job is kept; only when none exists is one built
                // that drives this dialog, and it is then bound to the job.
                if (pListener == null) {
                    pListener = new ProgressListener2() {

                        @Override
                        public void onProgress(final int progress, final int max, String message) {
                            dialog.setMaximum(max);
                            // A positive maximum with a non-negative value shows real progress; a
                            // value of -1 switches back to the moving marquee; other values leave
                            // the display as it is.
                            if ((max > 0) && (progress >= 0)) {
                                dialog.setMarquee(false);
                                dialog.setProgress(progress);
                            } else if (progress == -1) {
                                dialog.setMarquee(true);
                            }
                            logListener.logMessage(message);
                        }

                        @Override
                        public boolean isCanceled() {
                            return dialog.isCancelled();
                        }
                    };
                    // falls kein Listener gesetzt ist setze Listener in Instanz von jeweiliger Implementierung
                    printJobWrap.bind(pListener, logListener);
                }
                logListener.logMessage("!!Ausdruck wird aufbereitet");
                long time = System.currentTimeMillis();
                resultHolder.setValue(printJobWrap.renderBytes(outputFile, pListener));
                if (!pListener.isCanceled()) {
                    // Whole seconds by integer division, for example 2500 ms is logged as 2s.
                    Logger2.log(LogCategory.PRINT, LogType.DEBUG, "Print time for \"" + printJobWrap.getJobName() + "\": " + ((System.currentTimeMillis() - time) / 1000) + "s");
                    logListener.logMessage("!!Fertig");
                }
            }
        };
    }
}
