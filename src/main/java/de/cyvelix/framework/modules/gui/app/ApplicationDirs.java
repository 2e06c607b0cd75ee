/*
 * Works out where the application keeps its files: the base directory beside the loaded
 * configuration file, the custom directory with its designs and themes folders, resource lookup
 * and web paths, per-machine and per-user data folders, and print and temp folders. The static
 * methods all delegate to one instance from getInstance. That instance is created lazily unless
 * setInstance installed another one first, which lets a subclass override the protected methods.
 * Base and custom directories depend on the ConfigBase passed to setConfig: without it the base
 * falls back to the root directory and, in J2EE mode, the custom directory is null. Several
 * instance methods go back through the static accessors, so they resolve against the installed
 * instance.
 */
package de.cyvelix.framework.modules.gui.app;

import com.jniwrapper.win32.shell.ShellFolder;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.PathUtils;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Klasse zur Ermittlung von anwendungsspezifischen Verzeichnissen.
 */
public class ApplicationDirs {

    /**
     * Shared instance used by all static accessors; it is replaced by setInstance or created on
     * the first getInstance call.
     */
    private static ApplicationDirs instance;

    private ConfigBase config;

    /**
     * Later static calls go to the given object. The config set on the previous instance is not
     * carried over, so setConfig must be called on the new one.
     */
    public static void setInstance(ApplicationDirs applicationDirs) {
        instance = applicationDirs;
    }

    public static ApplicationDirs getInstance() {
        if (instance == null) {
            instance = new ApplicationDirs();
        }
        return instance;
    }

    /**
     * Absolute names are used as given; relative ones are resolved against the base directory. For
     * example, "extra.xml" with the configuration at /opt/app/app.xml gives /opt/app/extra.xml.
     */
    public static DWFile getCustomFile(String fileName) {
        if (PathUtils.isAbsolutePath(fileName)) {
            return DWFile.fromPath(fileName);
        } else {
            return DWFile.fromParentFile(getBaseDirectoryStatic(), fileName);
        }
    }

    public static DWFile getRootDirectoryStatic() {
        return getInstance().getRootDirectory();
    }

    public static DWFile getBaseDirectoryStatic() {
        return getInstance().getBaseDirectory();
    }

    public static DWFile getCustomDirectoryStatic() {
        return getInstance().getCustomDirectory();
    }

    public static DWFile getDesignsDirectoryStatic() {
        return getInstance().getDesignsDirectory();
    }

    public static DWFile getDesignDirectory(String designName) {
        return getInstance().getDesignDirectoryFor(designName);
    }

    public static DWFile getThemesDirectoryStatic() {
        return getInstance().getThemesDirectory();
    }

    public static DWFile getThemeDirectory(String themeName) {
        return getInstance().getThemeDirectoryFor(themeName);
    }

    public static DWFile getThemeFile(String themeName) {
        return getInstance().getThemeFileFor(themeName);
    }

    public static DWFile findResource(String name) {
        return findResource(name, false);
    }

    public static DWFile findResource(String name, boolean forWebApplication) {
        return getInstance().locateFile(name, forWebApplication);
    }

    public static String getWebResourcePath(DWFile file) {
        return getInstance().getWebResourcePathFor(file);
    }

    public static Map<String, File> getConfigBaseDirs() {
        return getInstance().getConfigBaseDirMap();
    }

    public static DWFile getCommonAppDataSubdir() {
        return getInstance().getCommonAppData(true);
    }

    public static DWFile getCommonAppDataRoot() {
        return getInstance().getCommonAppData(false);
    }

    public static DWFile getUserAppDataRoot() {
        return getInstance().getUserAppData(false);
    }

    public static DWFile getPrintDir(boolean alreadyCreated) {
        return getInstance().getPrintDirectory(alreadyCreated);
    }

    public static DWFile getTempDir() {
        return getInstance().getTempDirectory();
    }

    public void setConfig(ConfigBase config) {
        this.config = config;
    }

    protected ApplicationDirs() {
        super();
    }

    protected DWFile getRootDirectory() {
        return DWFile.fromPath("");
    }

    /**
     * The base directory is the parent of the configuration file; with no config or an empty file
     * name it is the root directory. getFileName is expected to return non-null, as isEmpty is
     * called on its result.
     */
    protected DWFile getBaseDirectory() {
        if (config != null) {
            String baseDirectoryString = config.getFileName();
            if (!baseDirectoryString.isEmpty()) {
                return DWFile.fromPath(baseDirectoryString).getParentDWFile();
            }
        }
        return getRootDirectory();
    }

    /**
     * J2EE mode takes the setting dwsettings/custom/basePath (default "custom"), absolute as is or
     * relative to the base directory; "custom" with the configuration in /srv/app gives
     * /srv/app/custom. Otherwise a set dw_custompath system property wins, then the session's
     * "custompath" start parameter, and only then base/custom.
     */
    protected DWFile getCustomDirectory() {
        if (AbstractApplication.isJ2EE()) {
            /* im J2EE-Betrieb wird der Pfad aus der Konfiguration gelesen */
            if (config == null) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "DWApplicationPathsManager.getCustomPathImpl(): config is null");
                // Callers get null in J2EE mode until setConfig has been called.
                return null;
            } else {
                String custom = config.readString("dwsettings/custom/basePath", "custom");
                if (PathUtils.isAbsolutePath(custom)) {
                    return DWFile.fromPath(custom);
                } else {
                    return DWFile.fromParentFile(getBaseDirectory(), custom);
                }
            }
        } else {
            /* zuerst wird System.getProperty ausgewertet und nur, wenn das leer ist, die Parameter der aktuellen Session */
            String custom = System.getProperty("dw_custompath");
            if (StrUtils.allEmpty(custom)) {
                Session2 sess = Session2.getCurrent();
                if (sess != null) {
                    custom = sess.getStartParameters().getString("custompath", "");
                }
            }
            if (!StrUtils.allEmpty(custom)) {
                return DWFile.fromPath(custom);
            } else {
                return DWFile.fromParentFile(getBaseDirectory(), "custom");
            }
        }
    }

    /**
     * Uses the static custom directory, i.e. that of the installed instance, which need not be
     * this object.
     */
    public DWFile getDesignsDirectory() {
        return DWFile.fromParentFile(getCustomDirectoryStatic(), "designs");
    }

    public DWFile getDesignDirectoryFor(String designName) {
        // The design name passes through DWFile.sanitizeFileName before it becomes a folder name
        // below designs.
        return DWFile.fromParentFile(getDesignsDirectoryStatic(), DWFile.sanitizeFileName(designName));
    }

    public DWFile getThemesDirectory() {
        return DWFile.fromParentFile(getCustomDirectoryStatic(), "themes");
    }

    public DWFile getThemeDirectoryFor(String themeName) {
        return DWFile.fromParentFile(getThemesDirectory(), DWFile.sanitizeFileName(themeName));
    }

    public DWFile getThemeFileFor(String themeName) {
        // For example, theme "blue" resolves to <custom>/themes/<sanitized blue>/theme.xml.
        return DWFile.fromParentFile(getThemeDirectoryFor(themeName), "theme.xml");
    }

    /**
     * Search order: the current design's folder (skipped for the default design), then the custom
     * folder, then the RESOURCES folder unless forWebApplication is set. Only regular files count,
     * and null means nothing matched. For example, "logo.png" with design "dark" is first looked
     * for as <custom>/designs/dark/logo.png.
     */
    protected DWFile locateFile(String name, boolean forWebApplication) {
        // zuerst im Design-Verzeichnis schauen
        if (Design.getCurrent() != Design.getDefault()) {
            // (nicht im default-Design)
            DWFile customInDesign = DWFile.fromParentFile(getDesignDirectoryFor(Design.getCurrent().getName()), name);
            if (customInDesign.isFile()) {
                return customInDesign;
            }
        }
        // custom:
        DWFile customWithoutDesign = DWFile.fromParentFile(getCustomDirectory(), name);
        if (customWithoutDesign.isFile()) {
            return customWithoutDesign;
        }

        // Web lookups therefore only return files under the custom directory, which
        // getWebResourcePathFor maps below WEB-RES/custom.
        if (forWebApplication == false) {  // wenn das File nur für Web benötigt wird, spielt alles folgende nicht mehr mit
            // RESOURCES-Verzeichnis:
            DWFile resources = DWFile.fromParentPath("RESOURCES", name);
            if (resources.isFile()) {
                return resources;
            }
        }
        return null;
    }

    protected String getWebResourcePathFor(DWFile file) {
        try {
            // Takes the path relative to the custom directory and turns backslashes into slashes
            // for the URL, so designs\dark\logo.png becomes WEB-RES/custom/designs/dark/logo.png.
            // An IOException from diffWith moves on to the RESOURCES attempt.
            return "WEB-RES/custom/" + file.diffWith(getCustomDirectoryStatic()).replace('\\', '/');
        } catch (IOException e) {
        }
        try { // wenn das File nicht unterhalb von custom liegt, wird es relativ zum Ordner RESOURCES bestimmt
            return "WEB-RES/RESOURCES/" + file.diffWith(DWFile.fromPath("RESOURCES")).replace('\\', '/');
        } catch (IOException e) {
        }
        // Null when the file lies under neither custom nor RESOURCES.
        return null;
    }

    protected Map<String, File> getConfigBaseDirMap() {
        Map<String, File> configBaseDirs = new HashMap<String, File>(1);
        configBaseDirs.put("!!Basisverzeichnis der Konfigurationsdatei", getBaseDirectory());
        return configBaseDirs;
    }

    /**
     * In web app mode this is the Windows shell's common application data folder, optionally with
     * <productName>/<viewerAppName> appended. In any other mode it is the root directory, and
     * withSubdirectory has no effect.
     */
    protected DWFile getCommonAppData(boolean withSubdirectory) {
        if (AbstractApplication.isWebApp()) {
            if (withSubdirectory) {
                return DWFile.fromParentPath(ShellFolder.COMMON_APPDATA.getAbsolutePath(), AppSettings.productName + File.separatorChar + AppSettings.viewerAppName);
            } else {
                return DWFile.fromPath(ShellFolder.COMMON_APPDATA.getAbsolutePath());
            }
        } else {
            return getRootDirectoryStatic();
        }
    }

    /**
     * Web app mode uses the user's APPDATA folder on Windows and the home directory elsewhere,
     * each optionally with product and viewer name (plus appData outside Windows). Other modes
     * build on getCommonAppData(true), which is the root directory there, so user "u" gets
     * <root>/userData/u/appData whatever withSubdirectory says.
     */
    protected DWFile getUserAppData(boolean withSubdirectory) {
        if (AbstractApplication.isWebApp()) {
            if (SystemUtils.isWindows()) {
                // Windows: unterhalb des AppData-Ordners des Benutzers
                if (withSubdirectory) {
                    return DWFile.fromParentPath(ShellFolder.APPDATA.getAbsolutePath(), AppSettings.productName + File.separatorChar + AppSettings.viewerAppName);
                } else {
                    return DWFile.fromPath(ShellFolder.APPDATA.getAbsolutePath());
                }
            } else {
                // sonst unterhalb des Home-Verzeichnisses des Benutzers
                if (withSubdirectory) {
                    return DWFile.fromParentPath(SystemUtils.getUserHome(), AppSettings.productName + File.separator + AppSettings.viewerAppName + File.separator + "appData");
                } else {
                    return DWFile.fromPath(SystemUtils.getUserHome());
                }
            }
        } else {
            // gemeinsames Anwendungsverzeichnis + userData + NUTZER-NAME + appData
            return DWFile.fromParentFile(getCommonAppData(true), "userData" + File.separator + FrameworkUtils.getUserName() + File.separator + "appData");
        }
    }

    /**
     * Returns <temp>/cyvelix/print, plus a folder named after the session id (or "global" without
     * a session) when alreadyCreated is set. The folder is created if it is missing.
     */
    protected DWFile getPrintDirectory(boolean alreadyCreated) {
        DWFile theDir = DWFile.fromFile(DWFile.tempDirectory()).resolveChild("cyvelix").resolveChild("print");
        if (alreadyCreated) {
            String id = "global";
            Session2 sess = Session2.getCurrent();
            if (sess != null) {
                // Different session ids get different folders, while work without a session shares
                // the "global" folder.
                id = sess.getId();
            }
            theDir = DWFile.fromParentFile(theDir, id);
        }
        if (!theDir.exists()) {
            theDir.makeDirectoriesWithRetry();
        }
        return theDir;
    }

    protected DWFile getTempDirectory() {
        return DWFile.createTempDirectory("nTemp");
    }

    public List<Language> getLanguages(String projectId) {
        return Language.getAvailableLanguages();
    }
}
