/*
 * Checks once a day that the server's admin directory holds a project archive whose project file
 * carries the needed licenses, and asks the user for a DWK file when it does not. The timer calls
 * checkProjectArchive, which extracts project.zip, locates the project file and hands it to
 * validateLicense. validateLicense, reportLicenseProblem and promptForDwk call one another. A
 * failed check therefore loops through an error dialog, a yes/no question and a file chooser until
 * a chosen file passes or the user declines, which closes the main window.
 */
package de.cyvelix.apps.etk.ppsync.adminRetro;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkProjectFiles;
import de.cyvelix.util.misc.ProgressTracker;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.apps.etk.ppsync.PPSyncException;
import de.cyvelix.apps.etk.ppsync.ProjectLoader;
import de.cyvelix.apps.etk.ppsync.server.SyncServer;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AdminRetroWatcher {
    private SyncServer server;
    private AdminRetroMainWindow mainWindow;

    public AdminRetroWatcher(AdminRetroMainWindow mainWindow, SyncServer server) {
        this.mainWindow = mainWindow;
        this.server = server;
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. It serves as both the initial delay and
        // the period, so the first check runs a day after construction, not at once.
        int timerMilis = 1000 * 60 * 60 * 24;
        Timer t = new Timer();
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkProjectArchive();
            }
        }, timerMilis, timerMilis);
    }

    /**
     * Führt den Test aus, ob der Server korrekt eingerichtet ist
     */
    void checkProjectArchive() {
        DWFile serverDirectory = server.getAdminDir();
        if (serverDirectory != null && serverDirectory.exists()) {
            DWFile projectZip = SyncServer.getProjectZip(serverDirectory.getAbsolutePath());
            // A missing archive goes straight to the DWK prompt, with the reason shown to the
            // user.
            if (!projectZip.exists()) {
                promptForDwk("!!Keine 'project.zip' im Admin -Verzeichnis vorhanden.");
            } else {
                try {
                    // versuche die Zip zu entpacken
                    ZipUtils.extractFromZip(serverDirectory.getAbsolutePath(), projectZip.getAbsolutePath(), null, (ProgressTracker)null);
                    DWFile dwkFile = EtkProjectFiles.findProjectFile(serverDirectory);
                    if (!dwkFile.exists()) {
                        promptForDwk(Translator.translate("!!Die 'etk.dwk' in '%1' kann nicht gelesen werden.", projectZip.getAbsolutePath()));
                    } else {
                        // DWK in ServerVerzeichnis gefunden
                        try {
                            validateLicense(dwkFile);
                        } finally {
                            dwkFile.delete();
                            DWFile.childOf(serverDirectory, "user.config").delete();
                        }
                    }
                } catch (IOException e) {
                    // An extraction failure is printed and leads to the same prompt as a missing
                    // archive, with a different reason.
                    e.printStackTrace();
                    promptForDwk("!!Fehler beim Entpacken der 'project.zip' im Admin-Verzeichnis");
                }
            }
        } else {
            promptForDwk("!!Kein 'Management/.Admin._'-Verzeichnis vorhanden");
        }

    }

    /**
     * Opens the file as a writable project loaded from file. A license error message is reported
     * first; otherwise both the PP-Sync and RUNTIME licenses must be present. A file that cannot
     * be opened is reported together with its path.
     */
    private void validateLicense(DWFile dwkFile) {
        String licenseMessage = null;
        try {
            EtkProject project = ProjectLoader.openProject(dwkFile, true, false);
            licenseMessage = project.getLicense().getErrorMessage();
            if (licenseMessage != null) {
                reportLicenseProblem(licenseMessage);
                return;
            }
            if (!project.getLicense().isLicensed("PP-Sync") || !project.getLicense().isLicensed("RUNTIME")) {
                reportLicenseProblem(Translator.translate("!!Keine Lizenz für das '%1'", mainWindow.getTitle()));
            }
        } catch (PPSyncException e) {
            reportLicenseProblem(Translator.translate("!!Die 'etk.dwk' in '%1' kann nicht gelesen werden.", dwkFile.getAbsolutePath()));
        }
    }

    private void reportLicenseProblem(String licenseMessage) {
        // A null message does nothing, so callers can pass possibly-null results straight through.
        if (licenseMessage != null) {
            MessageDialogs.showError(licenseMessage);
            // Yes restarts the choice through promptForDwk(null), which skips the explanation. Any
            // other answer closes the main window.
            if (ModalResult.YES == MessageDialogs.showYesNoQuestion("!!Möchten Sie eine andere DWK auswählen?")) {
                promptForDwk(null);
            } else
                mainWindow.onClosing(null);
        }
    }

    private void promptForDwk(String errorDetail) {
        // With a reason, the user first sees a message that embeds the translated reason, framed
        // by line breaks, and the window title. With null, only the chooser opens.
        if (errorDetail != null) {
            String errorDescription = "\n" + mainWindow.translate("!!Grund:") + " " + mainWindow.translate(errorDetail) + "\n\n";
            MessageDialogs.showMessage(Translator.translate("!!Der Server ist noch nicht korrekt eingerichtet. %1Bitte wählen Sie die initiale DWK aus, damit die Lizenz für '%2' geprüft werden kann.",
                    errorDescription, mainWindow.getTitle()));
        }
        // The chooser is filtered to DWK files. A cancelled choice, or a path that does not exist,
        // is reported as a license problem, which offers a new choice again.
        FileSelectionBox select = new FileSelectionBox(null, FileChooserPurpose.OPEN, 0, null, false);
        select.addFilter(DWFileFilterEnum.DWKFILES.getDescription(), DWFileFilterEnum.DWKFILES.getPatternString());
        select.setVisible(true);
        DWFile chosenDwk = select.getSelectedSingleFile();
        if (chosenDwk != null && chosenDwk.exists()) {
            validateLicense(chosenDwk);
        } else {
            reportLicenseProblem("!!Keine DWK zum Überprüfen der Lizenz angegeben.");
        }
    }
}
