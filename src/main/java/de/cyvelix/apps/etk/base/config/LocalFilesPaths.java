/*
 * Derives the local directories for a catalog from EtkAppConfig settings. getInstallLocalDir takes
 * INSTALL/INSTDIR (default "Cyvelix") and the location type from VIEWER/LOCALFILESLOCATIONTYPE,
 * and buildLocalFilesPath turns that setting into a path below the base directory for that
 * location. getLocalFilesPath then appends the catalog identifier. Base directories come from
 * Windows shell folders; on other systems the directory getters log an error and return null.
 */
package de.cyvelix.apps.etk.base.config;

import com.jniwrapper.win32.shell.ShellFolder;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.SystemUtils;

import java.util.List;

/**
 * Klasse, welche von {@link EtkAppConfig} ausgelagerte Funktionen zum Berechnen der lokalen Dateipfade beinhaltet
 */
public class LocalFilesPaths {

    /**
     * The identifier is VIEWER/Kennung (default "PSS") made into a valid file name. When
     * addAllAuxCodes is true, each child name under VIEWER/AuxCdIdentifier is appended after a
     * "\n\r" pair. The Boolean is unboxed, so it must not be null.
     */
    public static String getIdentifierWithAuxCodes(EtkAppConfig etkConfig, Boolean addAllAuxCodes) {
        StringBuilder result = new StringBuilder();
        result.append(DWFile.makeValidFileName(etkConfig.getStringOrDefault("VIEWER/Kennung", "PSS")));
        if (addAllAuxCodes) {
            List<String> lines = etkConfig.getChildNames("VIEWER/AuxCdIdentifier");
            if (lines.size() > 0) {
                for (int i = 0; i < lines.size(); i++) {
                    result.append("\n\r");
                    result.append(lines.get(i));
                }
            }
        }
        return result.toString();
    }

    public static String getLocalFilesPath(EtkAppConfig etkConfig) {
        // The identifier is built without aux codes, so it is a single line that can serve as a
        // directory name.
        String result = getInstallLocalDir(etkConfig) + "\\" + getIdentifierWithAuxCodes(etkConfig, false);
        return DWFile.normalizePath(result);
    }

    /**
     * For AppData the shell folder is used directly, so the registry override in
     * getBaseDirForLocation is only applied to other locations. For example, "C:\Cyvelix" loses
     * "C:" and becomes "\Cyvelix", which is then appended to the base directory.
     */
    private static String buildLocalFilesPath(String relativePath, DWLocalFilesLocation location) {
        String basePath = location.equals(DWLocalFilesLocation.AppData) ? getAppDataDirectory() : getBaseDirForLocation(location);
        relativePath = SystemUtils.toNativePath(relativePath);
        // ggf. führenden Laufwerksbuchstaben entfernen
        if (!DWFile.getDriveLetter(relativePath).isEmpty()) {
            // This assumes the drive letter and its colon are the first two characters.
            relativePath = relativePath.substring(2);
        }
        // ggf. Pfad-Platzhalter %APPDATA% bzw. %LOCALAPPDATA% entfernen
        relativePath = replaceEnvPlaceholder(relativePath, "%APPDATA%");
        // Only the part after a placeholder is kept, so "%APPDATA%\Cyvelix" becomes "\Cyvelix"
        // before the separator check.
        relativePath = replaceEnvPlaceholder(relativePath, "%LOCALAPPDATA%");
        // This guarantees exactly one separator between basePath and the relative part. An empty
        // relative path stays empty, so getLocalFilesRoot yields the base directory itself.
        if (!relativePath.isEmpty() && !SystemUtils.fileSeparator.equals(relativePath.substring(0, 1))) {
            relativePath = SystemUtils.fileSeparator + relativePath;
        }

        return DWFile.normalizePath(basePath + relativePath);
    }

    private static String replaceEnvPlaceholder(String text, String envName) {
        // The text is returned unchanged when either string is empty or the placeholder does not
        // occur in it.
        if (StringUtil.allNonEmpty(new String[]{ text, envName }) && StringUtil.containsText(text, envName, true)) {
            return StringUtil.substringAfterCase(text, envName, true);
        }
        return text;
    }

    public static String getInstallLocalDir(EtkAppConfig etkConfig) {
        DWLocalFilesLocation location = getLocalFilesLocation(etkConfig);
        return buildLocalFilesPath(etkConfig.getStringOrDefault("INSTALL/INSTDIR", "Cyvelix"), location);
    }

    public static String getLocalFilesRoot(EtkAppConfig etkConfig) {
        DWLocalFilesLocation location = getLocalFilesLocation(etkConfig);
        return buildLocalFilesPath("", location);
    }

    private static DWLocalFilesLocation getLocalFilesLocation(EtkAppConfig etkConfig) {
        // A missing setting falls back to the label of DWLocalFilesLocation.defaultLocation before
        // it is mapped back to an enum value.
        String localFilesLocationType = etkConfig.getStringOrDefault("VIEWER/LOCALFILESLOCATIONTYPE", DWLocalFilesLocation.defaultLocation.getLabel());
        return DWLocalFilesLocation.fromLabel(localFilesLocationType);
    }

    private static String getBaseDirForLocation(DWLocalFilesLocation location) {
        // Personal ist der Standard
        String basePath = getPersonalDirectory();
        if (location == DWLocalFilesLocation.AppData) {
            basePath = getAppDataDirectory();
        }
        // On Windows, a non-empty personal directory from RegistryConfig wins over both Personal
        // and AppData.
        if (SystemUtils.isWindows()) {
            // ein in der Registry konfiguriertes Verzeichnis hat Vorrang
            String personal = RegistryConfig.getPersonalDir();
            if (!personal.isEmpty()) {
                basePath = personal;
            }
        }
        return basePath;
    }

    /**
     * Determines the User Files directory (Personal) on current system.
     * Note: On non Windows systems this needs to be streamlined.
     * {@link ShellFolder#getAbsolutePath()}
     *
     * @return the absolute path of the "Personal" directory.
     */
    public static String getPersonalDirectory() {
        if (SystemUtils.isWindows()) {
            ShellFolder folder = ShellFolder.PERSONAL;
            return folder.getAbsolutePath();
        } else {
            // Callers receive null here instead of a path.
            Logger2.log(LogCategory.SYSTEM, LogType.ERROR, "Unsupported Operating System. Personal directory can not be retrieved.");
            return null;
        }
    }

    /**
     * Determines the local application data directory (AppData) on current system.
     * Note: On non Windows systems this needs to be streamlined.
     * {@link ShellFolder#getAbsolutePath()}
     *
     * @return the absolute path of the local "AppData" directory.
     */
    public static String getAppDataDirectory() {
        if (SystemUtils.isWindows()) {
            ShellFolder folder = ShellFolder.LOCAL_APPDATA;
            return folder.getAbsolutePath();
        } else {
            Logger2.log(LogCategory.SYSTEM, LogType.ERROR, "Unsupported Operating System. Local Application Directory (AppData) can not be retrieved.");
            return null;
        }
    }

}
