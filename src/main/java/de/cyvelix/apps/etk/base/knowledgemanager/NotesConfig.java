/*
 * Reads, checks and stores the user's local notes folder, and edits or resets the upload and
 * download connection settings, all as static helpers over the application configuration. The
 * folder is kept under USER/Plugin/KnowledgeManager/LocalNotesFolder. getNotesFolder falls back to
 * the user application data root when that key is empty, and confirmPath is meant to vet a
 * candidate before saveNotesFolder writes it. Connection settings are edited in a viewer dialog
 * and saved per ConnectionConfigType under USER/Plugin/RNotizen. The reset methods copy the values
 * found under Plugin/RNotizen into that user key. Config writes run startWriting, setString and
 * commitWriting, or rollbackWriting when an exception occurs.
 */
package de.cyvelix.apps.etk.base.knowledgemanager;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.LocalFilesPaths;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionConfigType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method is static and works only on the project or config it is given.
 */
public class NotesConfig {

    /**
     * Returns the stored setting as is, without checking it. Only an empty setting is replaced, by
     * the absolute path of the user application data root, and that folder is created when absent,
     * so even a plain read can touch the file system.
     */
    public static String getNotesFolder(EtkProject project) {
        String notesFolder = project.getConfig().getString("USER/Plugin/KnowledgeManager/LocalNotesFolder", "");
        if (notesFolder.isEmpty()) {
                notesFolder = ApplicationDirs.getUserAppDataRoot().getAbsolutePath();
            // notesFolder nicht gesetzt, lokales Verzeichnis nicht vorhanden => Standardverzeichnis anlegen
            if (!DWFile.get(notesFolder).exists()) {
                DWFile.get(notesFolder).mkDirs();
            }
        }
        return notesFolder;
    }

    /**
     * Returns true when the path ends up naming an existing directory, and otherwise returns the
     * user's answer to a yes/no question. A missing folder is created first, so the question
     * appears only if creation fails, the path is empty, or it names a file. For example, a path
     * to an existing file stays a file, isDirectory fails and the user is asked.
     */
    public static boolean confirmPath(String notesFolder) {
        DWFile notesDir = DWFile.get(notesFolder);
        // Ablageort existiert nicht => anlegen
        if (!notesDir.exists()) {
            notesDir.mkDirs();
        }
        // Ablageort leer, nicht vorhanden oder kein Ordner => Rückfrage, ob fortgefahren werden soll
        if (StrUtils.isEmpty(notesFolder) || !notesDir.exists() || !notesDir.isDirectory()) {
            // The message is a translated problem header, the path error and the question,
            // separated by one line break and then two.
            StringBuilder sb = new StringBuilder();
            sb.append(Translator.translate("!!Folgendes Problem wurde ermittelt:"))
                    .append("\n").append(Translator.translate("!!Pfad ist nicht korrekt")).append("\n\n")
                    .append(Translator.translate("!!M\u00f6chten Sie trotzdem fortsetzen?"));
            // Any result other than ModalResult.YES returns false.
            if (MessageDialogs.showYesNoDialog(sb.toString()) == ModalResult.YES) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized on the class, so concurrent saves cannot interleave their write transactions. A
     * failed write is rolled back and logged but not rethrown, so the caller cannot tell it apart
     * from a success.
     */
    public static synchronized void saveNotesFolder(EtkAppConfig appConfig, String path) {
        appConfig.startWriting();
        try {
            appConfig.setString("USER/Plugin/KnowledgeManager/LocalNotesFolder", path);
            appConfig.commitWriting();
        } catch (Exception e) {
            appConfig.rollbackWriting();
            Logger2.getLogger().logException(e);
        }
    }


    /**
     * Opens the connection dialog on the current upload settings and allows only HTTP. A null
     * result leaves the stored settings untouched. Otherwise the returned values are assigned onto
     * the object from createConnectionConfig, and that object is saved.
     */
    public static void editUploadConfig(EtkProject project) {
        ConnectionSettings settings = KnowledgeManagerUtils.createConnectionConfig(project, ConnectionConfigType.UPLOAD);
        // Es wird nur HTTP als Verbindung erlaubt
        List<ConnectionProtocolType> allowedProtocols = new ArrayList<>();
        allowedProtocols.add(ConnectionProtocolType.HTTP);
        ConnectionSettings returnedSettings = project.getViewer().showConnectionDialogWithProtocols(settings, Translator.translate("!!Knowledge Manager"), Translator.translate("!!Konfiguration Upload..."), allowedProtocols, project.getProjectConfig());
        if (returnedSettings != null) {
            settings.assign(returnedSettings);
            settings.save(project.getConfig(), "USER/Plugin/RNotizen", ConnectionConfigType.UPLOAD);
        }
    }

    /**
     * Works like editUploadConfig for the download settings, but passes no protocol restriction to
     * the dialog.
     */
    public static void editDownloadConfig(EtkProject project) {
        ConnectionSettings settings = KnowledgeManagerUtils.createConnectionConfig(project, ConnectionConfigType.DOWNLOAD);
        ConnectionSettings returnedSettings = project.getViewer().showConnectionDialog(settings, Translator.translate("!!Knowledge Manager"), Translator.translate("!!Konfiguration Download..."), project.getProjectConfig());
        if (returnedSettings != null) {
            settings.assign(returnedSettings);
            settings.save(project.getConfig(), "USER/Plugin/RNotizen", ConnectionConfigType.DOWNLOAD);
        }
    }

    /**
     * Replaces the user upload settings with those read from Plugin/RNotizen, so earlier user
     * edits under the USER key are lost.
     */
    public static void resetUploadConfig(EtkAppConfig appConfig) {
        ConnectionSettings standard = new ConnectionSettings();
        standard.load(appConfig, "Plugin/RNotizen", ConnectionConfigType.UPLOAD);
        // Standardeinstellungen als Benutzereinstellungen speichern
        standard.save(appConfig, "USER/Plugin/RNotizen", ConnectionConfigType.UPLOAD);
    }

    /**
     * Download counterpart of resetUploadConfig; it touches only the DOWNLOAD entries.
     */
    public static void resetDownloadConfig(EtkAppConfig appConfig) {
        ConnectionSettings standard = new ConnectionSettings();
        standard.load(appConfig, "Plugin/RNotizen", ConnectionConfigType.DOWNLOAD);
        // Standardeinstellungen als Benutzereinstellungen speichern
        standard.save(appConfig, "USER/Plugin/RNotizen", ConnectionConfigType.DOWNLOAD);
    }
}
