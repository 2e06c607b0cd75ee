/*
 * Loads the application configuration from a DWK project file, builds an EtkProject on it, and
 * links project files and projects to sessions. Sessions opened here get the DWK path from the
 * application configuration. loadProjectForSession reads that path back and stores the new project
 * on the session, and the request and properties entry points then apply variant, language and
 * currency options. Loading failures are logged and returned as null instead of thrown.
 */
package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.endpoint.SecureStartAuth;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.file.DWFile;

import java.util.Properties;

public class EtkMiscHelper {

    /**
     * Lädt das Projekt zur DWK-Datei, die als Attribut "session_dwk_file" an der Session gesetzt sein muss
     * (siehe {@link #setSessionDwkFile(Session2)}).
     */
    public static EtkProject loadProjectForSession(Session2 session) {
        // Loads without a read-write first attempt for desktop runs, connects to the database and
        // uses no licence path.
        return loadProjectForSessionWithFlags(session, false, true, false);
    }

    /**
     * createNew is passed on as inMemoryConfigOnLoadError and useLicencePath as useTempPath. The
     * session attribute must hold a DWFile or be absent. The result is stored under
     * "session_project" whether or not it is null.
     */
    public static EtkProject loadProjectForSessionWithFlags(Session2 session, boolean createNew, boolean doConnect, boolean useLicencePath) {
        EtkProject project = createProject((DWFile)session.getAttribute("session_dwk_file"), createNew, doConnect, useLicencePath);
        session.setAttribute("session_project", project);
        return project;
    }

    public static EtkAppConfig getDefaultConfig() {
        return getConfig(getDefaultDwkFile(), false);
    }

    /**
     * A null file gives null. Example: a desktop call with false tries read-only access only. A
     * web app, or a call with true, first tries read-write access and falls back to read-only when
     * that returns null.
     */
    public static EtkAppConfig getConfig(DWFile dwkFile, boolean inMemoryConfigOnLoadError) {
        if (dwkFile == null) {
            return null;
        }
        EtkAppConfig config = null;
        if (inMemoryConfigOnLoadError || AbstractApplication.isWebApp()) {
            // Erster Versuch: mit Lese-Schreib-Zugriff auf die Config
            config = loadConfig(dwkFile, false);
        }
        if (config == null) {
            // Zweiter Versuch: nur Lese-Zugriff auf die Config
            config = loadConfig(dwkFile, true);
        }
        return config;
    }

    /**
     * Returns null when the file is null or not accessible in the requested mode, and logs any
     * exception instead of throwing it. The config pairs the file's values with a newly created
     * in-memory container.
     */
    public static EtkAppConfig loadConfig(DWFile dwkFile, boolean readOnly) {
        try {
            if (dwkFile == null) {
                return null;
            }
            if (XmlConfigContainer.isFileAccessible(dwkFile, false, readOnly, "DWK project file")) {
                XmlConfigContainer memoryFile = XmlConfigContainer.newInMemoryContainer();
                XmlConfigContainer loadedValues = XmlConfigContainer.openFile(dwkFile, false, readOnly);
                return new EtkAppConfig(loadedValues, memoryFile);
            }
        } catch (Throwable ex) {
            Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, ex);
        }
        return null;
    }

    public static EtkProject getDefaultProject(boolean reconnect) {
        DWFile dwkFile = getDefaultDwkFile();
        return loadProjectFromFile(dwkFile, reconnect);
    }

    /**
     * Takes the path held by ViewerStarter, whereas sessions use the ippsettings/base/dwkPath
     * setting.
     */
    private static DWFile getDefaultDwkFile() {
        return DWFile.fromPath(ViewerStarter.getInstance().getDwkPath());
    }

    public static EtkProject loadProjectFromFile(DWFile dwkFile, boolean reconnect) {
        return createProject(dwkFile, false, reconnect, false);
    }

    /**
     * Builds the parts in this order: config, database wrapper, project, licence check, database
     * initialization, and optionally a reconnect. Any failure, including a failed licence check,
     * is logged and yields null.
     */
    public static EtkProject createProject(DWFile dwkFile, boolean inMemoryConfigOnLoadError, boolean reconnect, boolean useTempPath) {
        try {
            EtkAppConfig config = getConfig(dwkFile, inMemoryConfigOnLoadError);
            if (config == null) {
                return null;
            }
            ConfigBase mainConfig = null;
            AbstractApplication application = AbstractApplication.getCurrentApplication();
            if (application != null) {
                mainConfig = application.getConfiguration();
            }
            // Caches are not set up, because initCaches is overridden to do nothing.
            CachedEtkDb eHdi = new CachedEtkDb(mainConfig) {
                @Override
                protected void initCaches() {
                    // do nothing
                }
            };
            EtkProject etkProject;
            // Desktop runs without useTempPath use the plain constructor. J2EE runs, and calls
            // with useTempPath, pass the licencePath setting as an extra path, which falls back to
            // an empty path when no application configuration exists.
            if (!AbstractApplication.isJ2EE() && !useTempPath) {
                etkProject = new EtkProject(config, mainConfig, eHdi);
            } else {
                String tempPath = "";
                if (mainConfig != null) {
                    tempPath = mainConfig.readString("ippsettings/base/licencePath", "");
                }
                try {
                    etkProject = new EtkProject(config, mainConfig, eHdi, tempPath);
                } catch (EtkProject.ProjectException e) {
                    // Wrapped so the outer catch logs it and returns null; only the message is
                    // kept.
                    throw new RuntimeException(e.getMessage());
                }
            }
            // A non-null message from checkExpiry aborts loading before the database is
            // initialized, and the catch below turns it into null.
            String expiredMessage = etkProject.getLicense().checkExpiry("EndDate");
            if (expiredMessage != null) {
                throw new RuntimeException(expiredMessage);
            }
            eHdi.initialize(config, true);
            if (reconnect) {
                etkProject.reconnectDatabase(true, true);

                // DocuSettings is installed only when the current ApplicationDirs instance is not
                // already one.
                if (!(ApplicationDirs.getInstance() instanceof DocuSettings)) {
                    DocuSettings.install(etkProject);
                }
            }
            return etkProject;
        } catch (Throwable ex) {
            Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, ex);
        }
        return null;
    }

    public static Session2 openEndpointSession() {
        return openSession(SessionType.ENDPOINT);
    }

    public static Session2 openSession(SessionType type) {
        return openSessionForType(type, true);
    }

    /**
     * Every session opened here gets the DWK file attribute, so loadProjectForSession can be
     * called on it afterwards.
     */
    public static Session2 openSessionForType(SessionType type, boolean throwUnauthorizedException ) {
        Session2 clusterSession = SecureStartAuth.openSession(type, throwUnauthorizedException);
        clusterSession = setSessionDwkFile(clusterSession);
        return clusterSession;
    }

    public static Session2 setSessionDwkFile(Session2 session) {
        // Requires a current application; "Etk.dwk" is used when the setting is missing.
        session.setAttribute("session_dwk_file", DWFile.fromPath(AbstractApplication.getCurrentApplication().getConfiguration().readString("ippsettings/base/dwkPath", "Etk.dwk")));
        return session;
    }

    /**
     * Null arguments leave the current setting unchanged. Languages are upper-cased, so "de"
     * becomes "DE", and the variant sets both the read and the write variant. endBatch in finally
     * closes the batch even when a setter throws.
     */
    public static void applyProjectOptions(EtkProject result, String variant, String bilLang, String dbLang, String docuLang, String currency, String countryCode) {
        EtkAppConfig config = result.getProjectConfig();
        config.beginBatch();
        try {
            if (variant != null) {
                config.setReadVariant(variant);
                config.setWriteVariant(variant);
            }
            if (bilLang != null) {
                config.setViewerLanguage(bilLang.toUpperCase());
            }
            if (dbLang != null) {
                config.setDatabaseLanguage(dbLang.toUpperCase());
            }
            if (docuLang!= null) {
                config.setDocuLanguage(docuLang.toUpperCase());
            }
            if (currency != null){
                config.setCurrency(currency);
            }
            if (countryCode != null){
                config.setCountryCode(countryCode);
            }
        } finally {
            config.endBatch();
        }
    }

    public static EtkProject loadProjectFromRequest(Session2 session, HttpRequest request) {
        if (session == null || request == null) {
            Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "HTTP request and session must not be null for creating an EtkProject.");
            return null;
        }
        // Parameter aus Request übernehmen
        Properties params = ServletUtil.mapToProperties(request.getParameterMap());
        return loadProjectFromProperties(session, params);
    }

    public static EtkProject loadProjectFromProperties(Session2 session, Properties params) {
        if (session == null || params == null) {
            Logger2.log(LogCategory.WEBSERVICE, LogType.DEBUG, "HTTP request and session must not be null for creating an EtkProject.");
            return null;
        }
        // Parameter aus Request übernehmen
        String variantParam = params.getProperty("variant");
        // The parameter names differ from the settings: locale sets the viewer language, partLang
        // the database language and currencyKey the country code.
        String bilLangParam = params.getProperty("locale");
        String dbLangParam = params.getProperty("partLang");
        String docuLangParam = params.getProperty("docuLang");
        String currencyParam = params.getProperty("currency");
        String countryCodeParam = params.getProperty("currencyKey");

        EtkProject result = EtkMiscHelper.loadProjectForSession(session);
        if (result == null) {
            return null;
        }
        applyProjectOptions(result, variantParam, bilLangParam, dbLangParam, docuLangParam, currencyParam, countryCodeParam);
        return result;
    }

}
