/*
 * Extends ApplicationDirs to resolve the documentation, PDF, index and print directories of one
 * EtkProject from its project config and its active config, and to rewrite paths through regex
 * replacements read from the active config. install creates the instance, registers it as the
 * ApplicationDirs singleton and hands it the active config. Every static helper except
 * getProjectDirectory reaches the instance through getInstance, so install must run first. The
 * regex map is built once in the constructor, so later config changes reach it only through a new
 * install. getLanguages reads the viewer languages from the dwk file that the viewer config names.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.ContainerConfig;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.Utils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocuSettings extends ApplicationDirs {

    private EtkProject project;
    /**
     * Maps each compiled pattern to its replacement string; the constructor fills it once and
     * applyRegexReplacements reads it.
     */
    private Map<Pattern, String> regexReplacements;

    protected DocuSettings(EtkProject project) {
        this.project = project;
        this.regexReplacements = new HashMap<>();
        Properties regexProperties = buildRegexProperties();
        // Properties keys are typed Object, so the raw double cast lets them be iterated as
        // String; buildRegexProperties stores only String keys, through setProperty.
        for (String key : (Set<String>)(Set)regexProperties.keySet()) {
            // On Windows the patterns ignore case, Unicode-aware, so a path matches however its
            // letters are cased.
            if (SystemUtils.isWindows()) {
                regexReplacements.put(Pattern.compile(key, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                        , regexProperties.getProperty(key));
            } else {
                regexReplacements.put(Pattern.compile(key), regexProperties.getProperty(key));
            }
        }
    }

    /**
     * Order matters: setInstance must run before ApplicationDirs.getInstance() on the next line,
     * which then hands the new instance the project's active config.
     */
    public static DocuSettings install(EtkProject project) {
        DocuSettings docuSettings = new DocuSettings(project);
        setInstance(docuSettings);
        ApplicationDirs.getInstance().setConfig(project.getActiveConfig());
        return docuSettings;
    }

    public static DocuSettings getInstance() {
        // Throws ClassCastException if the registered ApplicationDirs is not a DocuSettings, so
        // install has to run before any helper that goes through here.
        return (DocuSettings)ApplicationDirs.getInstance();
    }

    /**
     * Wird die Dokumentation im Viewer angeboten (Seite der Dokumentation sichtbar)?
     */
    public boolean isEnabled() {
        return project.isDocuPageVisible();
    }

    /**
     * Darstellungsmodus der Dokumentation (DATABASE/Doku/Mode); im Modus 1 folgt die Auswahl im Kapitelbaum nur
     * Pfaden, die das Standarddokument enthalten.
     */
    public int getMode() {
        return project.getProjectConfig().getInteger("DATABASE/Doku/Mode", 0);
    }

    /**
     * Liefert das Verzeichnis mit den Dokumentationsdateien
     */
    public static DWFile getDocuDir() {
        return getInstance().resolveDocuDir();
    }

    /**
     * Liefert das Projektverzeichnis (das der Projektdatei); ohne geladenes Projekt das Basisverzeichnis
     * der Anwendung
     */
    public static DWFile getProjectDirectory() {
        ApplicationDirs dirs = ApplicationDirs.getInstance();
        // instanceof is also false for null, so without an installed DocuSettings this falls back
        // to the static base directory instead of failing a cast.
        return (dirs instanceof DocuSettings) ? ((DocuSettings)dirs).resolveDocuDir() : getBaseDirectoryStatic();
    }

    /**
     * Relative Pfade, die nicht bereits im Dokumentationsverzeichnis liegen, werden auf dieses bezogen
     */
    public static DWFile resolveDocuFile(String relativeOrFullPath) {
        // Example with docu dir /data: "pdf/a.pdf" is not absolute and not inside /data, so it
        // becomes /data/pdf/a.pdf. An absolute path, or a relative one that already lies inside
        // the docu dir, is returned unchanged as a DWFile.
        if (!Utils.isAbsolutePath(relativeOrFullPath)) {
            DWFile docuDir = getDocuDir();
            if (!DWFile.get(relativeOrFullPath).isInside(docuDir)) {
                return DWFile.getChild(docuDir, relativeOrFullPath);
            }
        }
        return DWFile.get(relativeOrFullPath);
    }

    /**
     * Liefert das Verzeichnis mit PDF-Dateien
     */
    public static DWFile getPdfDir() {
        return getInstance().resolvePdfDir();
    }

    /**
     * Liefert das Verzeichnis mit Index-Dateien
     */
    public static DWFile getIndexDir() {
        return getInstance().resolveIndexDir();
    }

    public static String replacePaths(String relativeOrFullPath) {
        return getInstance().applyRegexReplacements(relativeOrFullPath);
    }

    protected DWFile resolveDocuDir() {
        // The docu dir is the folder of the project config file, so /data/Etk.dwk gives /data; an
        // empty file path falls back to the base directory.
        String filePath = project.getProjectConfig().getFilePath();
        if (!filePath.isEmpty()) {
            return DWFile.get(filePath).getParentDir();
        }
        return getBaseDirectory();
    }

    protected DWFile resolvePdfDir() {
        // PDFPath from the project config is the default. The active config's documentation root
        // replaces it only when an active config exists and rootFromDwk is explicitly false, since
        // that flag defaults to true. With neither value set the path is empty.
        String pdfDirPath = project.getProjectConfig().getString("DATABASE/Doku/PDFPath", "");
        if ((project.getActiveConfig() != null)
                && !project.getActiveConfig().getBoolean("ippsettings/documentation/rootFromDwk", true)) {
            pdfDirPath = project.getActiveConfig().getString("ippsettings/documentation/root", "");
        }
        return DWFile.get(pdfDirPath);
    }

    /**
     * Liest die Regex-Pfadersetzungen aus der Konfiguration ("regex,ersetzung" durch "|" getrennt).
     * Fehlt die Ersetzung, wird der Pfad des PDF-Verzeichnisses verwendet.
     */
    protected Properties buildRegexProperties() {
        DWFile pdfDir = resolvePdfDir();
        Properties regexProperty = new Properties();
        if (project.getActiveConfig() != null) {
            String regexpDbPaths = project.getActiveConfig().getStringOrDefault("ippsettings/documentation/regexpDbPaths", "");
            for (String str : StringUtil.splitSimple(regexpDbPaths, "|")) {
                String[] regexPair = StringUtil.splitString(str, ",");
                // Example: "^X:/docs,/mnt/docs|^Y:/pdf" maps ^X:/docs to /mnt/docs and ^Y:/pdf to
                // the PDF dir path. That path is escaped so that backslashes or dollar signs in it
                // stay literal in Matcher.replaceAll. If a regex appears twice, the later
                // replacement wins.
                String value = regexPair.length > 1 ? regexPair[1] : StringUtil.escapeReplacement(pdfDir.getPath());
                regexProperty.setProperty(regexPair[0], value);
            }
        }
        return regexProperty;
    }

    protected String applyRegexReplacements(String relativeOrFullPath) {
        // Only the first pattern, in HashMap iteration order, that finds a match anywhere in the
        // path is applied, and it replaces every match of that pattern. With no match the input
        // comes back unchanged.
        for (Pattern p : regexReplacements.keySet()) {
            Matcher m = p.matcher(relativeOrFullPath);
            if (m.find()) {
                return m.replaceAll(regexReplacements.get(p));
            }
        }
        return relativeOrFullPath;
    }

    protected DWFile resolveIndexDir() {
        // Same override scheme as resolvePdfDir: IndexPath from the project config, unless
        // indexDirFromDwk is false in the active config. Here getActiveConfig() is dereferenced
        // directly, so an active config is required.
        String indexDir = project.getProjectConfig().getString("DATABASE/Doku/Volltext/IndexPath", "");
        if (!project.getActiveConfig().getBoolean("ippsettings/documentation/indexDirFromDwk", true)) {
            indexDir = project.getActiveConfig().getString("ippsettings/documentation/indexDir", "");
        }
        return DWFile.get(indexDir);
    }

    /**
     * Die Endung mit der Session-Id erfolgt nur, falls die Datei nur innerhalb der aktuellen Session benötigt wird.
     */
    @Override
    protected DWFile getPrintDirectory(boolean aIsForCurrentSessionOnly) {
        // Example: session-only files go to <temp>/dwFilesForPrinting/<session id>, or to
        // .../global when no session is current; shared files go to <temp>/dwFilesForPrinting
        // itself. The directory is created when missing.
        DWFile dwFilesForPrintingDir = DWFile.getChild(DWFile.getTempDir(), "dwFilesForPrinting");
        if (aIsForCurrentSessionOnly) {
            String sessionID = "global";
            Session2 currentSession = Session2.getCurrentSession();
            if (currentSession != null) {
                sessionID = currentSession.getId();
            }
            dwFilesForPrintingDir = DWFile.getChild(dwFilesForPrintingDir, sessionID);
        }
        if (!dwFilesForPrintingDir.exists()) {
            dwFilesForPrintingDir.mkDirs();
        }
        return dwFilesForPrintingDir;
    }

    @Override
    public List<Language> getLanguages(String aOldLanguage) {
        // Without a ViewerStarter the inherited language list is used.
        ViewerStarter viewerStarter = ViewerStarter.getInstance();
        if (viewerStarter == null) {
            return super.getLanguages(aOldLanguage);
        }
        ContainerConfig config = (ContainerConfig)viewerStarter.getConfig();
        // The read variant is mutable state on the shared config, so the switch to aOldLanguage
        // and its restore in the finally block happen under the config's lock. The finally runs on
        // every return and on every exception.
        synchronized (config) {
            String oldLanguage = config.getReadVariant();
            config.setReadVariant(aOldLanguage);
            try {
                // The dwk path is read in the aOldLanguage variant and defaults to Etk.dwk. If the
                // file is not found within the timeout of 2000, control falls through to the
                // inherited list below.
                DWFile dwkPath = DWFile.get(config.getString("ippsettings/base/dwkPath", "Etk.dwk"));
                if (dwkPath.existsWithTimeout(2000)) {
                    XmlConfigContainer container = XmlConfigContainer.openFile(dwkPath, false, true);
                    XmlConfigContainer userConfig = XmlConfigContainer.newInMemoryContainer();
                    // The languages come from an EtkAppConfig built over the opened dwk file and
                    // an empty in-memory user config.
                    List<String> viewerLanguages = new EtkAppConfig(container, userConfig).getViewerLanguages();
                    List<Language> result = new ArrayListEx<>();
                    for (String language : viewerLanguages) {
                        Language lang = Language.fromCode(language);
                        // Codes that Language.fromCode does not map back to the same code,
                        // ignoring case, are dropped. For example "DE" is kept if fromCode returns
                        // a language whose code is "de".
                        if (lang.getCode().equalsIgnoreCase(language)) {
                            result.add(lang);
                        }
                    }
                    return result;
                }
            } finally {
                config.setReadVariant(oldLanguage);
            }
        }
        return super.getLanguages(aOldLanguage);
    }
}
