/*
 * Bundles one project's configuration, license, database connection and per-project caches, and
 * answers the viewer's questions about baskets, root nodes, pages, prices and decryption. Every
 * constructor first runs initConfig, which stores the package configuration and builds the
 * settings, event dispatcher, form factory and navigation holder. It then runs initHelpers, which
 * loads the license and derives edit mode, related-info entries and the language helpers. The
 * database connection is set up separately through the connect methods. Filter, object layer, root
 * nodes, basket type, license and assembly ids are built lazily on first request and rebuilt after
 * their reset methods. Events go to plugins first, then to registered listeners, wrapped in a
 * change-set pseudo-transaction when they touch data or need an assembly load.
 */
package de.cyvelix.apps.etk.base.project;

import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.db.SerializedChangeSet;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.misc.StartPageType;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.BasketSettings;
import de.cyvelix.apps.etk.base.order.BasketTypeEnum;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntryList;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterEntryId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureEntryDataObjectList;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.project.structure.StructureAssemblies;
import de.cyvelix.apps.etk.base.project.structure.StructureSearchCache;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureId;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoRegistry;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.apps.etk.viewer.FormFactory;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.PerformanceSettings;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.viewer.DocumentDecrypter;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.StructureIdSet;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;
import de.cyvelix.util.misc.observer.ObserverRegistry;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;
import de.cyvelix.util.sql.SQLUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Container für ein bestimmtes Projekt. Enthält IPP Konfiguration, DB Zugriff und IPP Benutzereinstellungen.
 */
public class EtkProject extends AbstractDatabaseConfig implements DocumentDecrypter {

    /**
     * Cached result of getBasketType. It stays null until first computed and is then reused, so
     * later changes to start parameters or licenses no longer change the stored type; only the
     * restriction and edit-mode checks run before the cache.
     */
    private BasketTypeEnum basketType = null;
    /**
     * Created lazily by getDbObjectsLayer and set back to null by resetDbObjectsLayer and
     * clearCaches, so the next access asks the factory again.
     */
    private de.cyvelix.apps.etk.base.project.base.EtkDbObjectsLayer dbObjectsLayer;
    /**
     * Loaded at most once by initLicense. initEditMode reads this field directly, which works only
     * because initHelpers calls getLicense before initEditMode.
     */
    private LicenseInfo licenseConfig;
    private FilterSettings filter;
    private EtkUserSettings userSettings;
    private ConfigBase baseConfig;
    /**
     * Set only by the constructor taking a File; getDbSetting corrects H2 database paths against
     * it, and it stays null for the other constructors.
     */
    private File licenseFile;
    /**
     * When empty, initLicense reads the license from the project configuration instead of loading
     * a license file.
     */
    private String licenseFilePath;  // absoluter Pfad
    private ProjectRootNode rootNodes;
    /**
     * Handle of the database watchdog thread started by setDbWatchdog; every read and write of it
     * happens while holding dbLock.
     */
    private ExecutionResult watchdogThread;
    /**
     * Monitor shared by setDbWatchdog and checkDbConnection, so starting or stopping the watchdog
     * and a reconnect after a lost connection never overlap.
     */
    private Object dbLock = new Object();

    /**
     * Built in initHelpers from the project configuration and used for fallback languages,
     * documentation names, the default value and the overrides set by setDocuTableNames.
     */
    private ProjectLanguageList projectHelper;
    /**
     * Second helper built in initHelpers; only getFilteredValues uses it.
     */
    private FallbackLanguageList nodeHelper;
    private FieldValueAccess dbConfig;
    /**
     * Filled by addTableName, which skips duplicates; getTableNames hands out this list itself, so
     * callers see later additions.
     */
    private List<String> tableNames    = StringUtil.splitSimple("", "");
    private List<String> tableNamesExtra    = StringUtil.splitSimple("", "");
    /**
     * Can only be switched through setPriceEnabled; isPriceVisible combines it with the license
     * and the configuration switch.
     */
    private boolean priceEnabled       = true;
    /**
     * Filled by initRelatedInfo with groups, stored settings and plugin entries for each location.
     */
    private RelatedInfoRegistry relatedInfoModel = new RelatedInfoRegistry();
    /**
     * Dispatcher limited to EtkEvent, created in initConfig; listeners register here and
     * fireEventInternal fires through it.
     */
    protected ObserverRegistry eventDispatcher;
    /**
     * clearCaches replaces this set with a fresh empty one instead of clearing it, so code still
     * holding the old set keeps its contents.
     */
    protected StructureIdSet<AssemblyId> assemblyIdCache = new StructureIdSet<AssemblyId>();
    /**
     * Computed once by getAssemblyIds; clearCaches sets it back to null under the object's
     * monitor.
     */
    private Set<AssemblyId> assemblyIds;
    /**
     * Fixed once by initEditMode while the project is constructed; it stays false when no session
     * or package configuration exists.
     */
    private boolean editMode;
    private FormFactory viewer;
    /**
     * Created by initNavigation from the project configuration and replaced by resetNavigation.
     */
    private ViewerSettingsHolder navigationCache;

    /**
     * Lizenzcheck für die Editierfunktion
     */
    public static boolean isEditAllowed(LicenseInfo licenseInfo) {
        // A null license gives false. Otherwise Workbench-Edit is required, RUNTIME must be
        // absent, and one platform key must match. Example: a license with Workbench-Edit and
        // PP-JavaEdit but without RUNTIME allows editing in the Java viewer. Offline, the same
        // license also needs PP-JavaEditOffline.
        return licenseInfo != null && licenseInfo.hasLicense("Workbench-Edit") && !licenseInfo.hasLicense("RUNTIME")
               && ((AbstractApplication.isJavaViewer() && licenseInfo.hasLicense("PP-JavaEdit"))
                   || (AbstractApplication.isOffline() && licenseInfo.hasLicense("PP-JavaEditOffline")));
    }

    /**
     * @param projectConfig    Projektabhängige Konfiguration
     * @param packageConfig    IPP-Basiskonfiguration für das gleiche Projekt
     * @param db               DB-Verbindung
     * @param licenseFilePath  Pfad zur verwendeten Lizenzdatei
     * @throws ProjectException Exception, falls die Lizenzdatei nicht existiert
     */
    public EtkProject(EtkAppConfig projectConfig, ConfigBase packageConfig, CachedEtkDb db, String licenseFilePath)
            throws ProjectException {
        // initConfig must run before initHelpers, because initEditMode reads the package
        // configuration stored there.
        super(projectConfig, db);
        initConfig(packageConfig);
        DWFile defaultLicense = DWFile.get(licenseFilePath);
        if (XmlConfigContainer.isValidFile(defaultLicense, false, true, "License file")) {
            // Storing the absolute path before initHelpers makes the license read during
            // initHelpers come from this file.
            this.licenseFilePath = defaultLicense.getAbsolutePath();
            initHelpers(projectConfig);
        } else {
            // Whether validating the default license path fails, or succeeds and the not-found
            // exception follows, the catch turns the exception into a ProjectException with the
            // same message. This branch therefore always ends in a ProjectException and the
            // helpers are never initialised.
            try {
                LicenseInfo.validate(LicenseInfo.getDefaultLicensePath(), "LicJavaViewer");
                throw new ProjectException(Translator.translate("!!Die Lizenzdatei wurde nicht gefunden:") + " " + defaultLicense.getCanonicalPath());
            } catch (Exception e1) {
                throw new ProjectException(e1.getMessage());
            }
        }
    }

    /**
     * @param projectConfig    Projektabhängige Konfiguration
     * @param packageConfig    IPP-Basiskonfiguration für das gleiche Projekt
     * @param db               DB-Verbindung
     * @param licenseFile      Datei, zu der H2-Datenbankpfade korrigiert werden
     * @param giveExceptionOnError Wenn es dieser Parameter auf true gesetzt wird, wird beim fehlenden Lizenzfile eine Exception erzeugt.
     * @throws ProjectException Exception, falls die Lizenzdatei nicht gefunden wird
     */
    public EtkProject(EtkAppConfig projectConfig, ConfigBase packageConfig, CachedEtkDb db, File licenseFile, boolean giveExceptionOnError)
            throws ProjectException {
        super(projectConfig, db);
        initConfig(packageConfig);
        // Kept only for correcting H2 database paths in getDbSetting.
        this.licenseFile = licenseFile;
        // With giveExceptionOnError the license file is searched for through
        // LicenseInfo.findLicenseFile and its path kept for initLicense. Without the flag
        // licenseFilePath stays null, and the license is read from the project configuration.
        if (giveExceptionOnError) {
            licenseFilePath = LicenseInfo.findLicenseFile(new File(""), "PSSLizenz");
            if (licenseFilePath == null) {
                throw new ProjectException(Translator.translate("!!Die Lizenzdatei wurde nicht gefunden"));
            }
        }
        initHelpers(projectConfig);
    }

    /**
     * @param projectConfig    Projektabhängige Konfiguration
     * @param packageConfig    IPP-Basiskonfiguration für das gleiche Projekt
     * @param db               DB-Verbindung
     */
    public EtkProject(EtkAppConfig projectConfig, ConfigBase packageConfig, CachedEtkDb db) {
        // Without a license path, initLicense reads the license from the project configuration.
        super(projectConfig, db);
        initConfig(packageConfig);
        initHelpers(projectConfig);
    }

    /**
     * Führt den Callback synchron in einem eigenen Thread mit einer neuen Session und einem neu geladenen Projekt aus.
     * Die neue Session übernimmt die Daten der übergebenen Session; der DWK-File wird aus der übergebenen Session
     * oder sonst aus der Projektkonfiguration verwendet.
     *
     * @param session                Session, deren Daten übernommen werden (darf null sein)
     * @param projectFactoryCallback Callback, der mit der neuen Session und dem neuen Projekt aufgerufen wird
     * @return Ergebnis des Callbacks
     */
    public boolean runInClonedSession(Session2 session, de.cyvelix.apps.etk.base.project.base.SessionProjectAction projectFactoryCallback) {
        // The holders let the worker lambda pass back its result and any runtime exception. The
        // result stays false when no session opens or no project loads, because the lambda then
        // returns early.
        ValueHolder<Boolean> result = new ValueHolder<Boolean>(false);
        ValueHolder<RuntimeException> exceptionHolder = new ValueHolder<RuntimeException>(null);
        // The work runs on its own thread, but waitForFinish blocks the caller until it ends, so
        // the call is synchronous.
        ExecutionResult thread = new ExecutionResult("ClonedProjectInNewSessionThread", 5, () -> {
            try {
                // The new session keeps the given session's type, or uses STANDARD when no session
                // is given.
                Session2 clonedThread = EtkMiscHelper.openSession(session != null ? session.getSessionType() : SessionType.STANDARD);
                if (clonedThread == null) {
                    return;
                }

                // DWK-File der Session uebernehmen
                DWFile dwkFile = null;
                if (session != null) {
                    // Attributes are copied first, so the new session carries the same data as the
                    // given one before the DWK file is looked up.
                    clonedThread.copyAttributesFrom(session);
                    dwkFile = (DWFile)session.getAttribute("session_dwk_file");
                }
                if (dwkFile == null) { // Fallback auf DWK im ProjectConfig
                    dwkFile = DWFile.get(getProjectConfig().getFilePath());
                }

                // The callback receives a freshly loaded project instead of this instance, with
                // its own configuration and database object.
                EtkProject project = EtkMiscHelper.loadProjectFromFile(dwkFile, true);
                if (project == null) {
                    return;
                }
                // Stored as a session attribute so code running in the new session can find the
                // new project.
                clonedThread.setAttribute("session_project", project);
                try {
                    result.setValue(projectFactoryCallback.run(clonedThread, project));
                } finally {
                    // This finally block runs even when the callback throws. It switches the new
                    // project's database to working without a connection and then destroys the
                    // temporary session.
                    if (project != null) {
                        project.reconnectDatabase(false, false);
                    }
                    SessionManager.getInstance().destroySession(clonedThread);
                }
            } catch (RuntimeException e) {
                // Only runtime exceptions are caught here; they are carried to the calling thread
                // and rethrown there after the worker has finished.
                exceptionHolder.setValue(e);
            }
        });
        thread.startThread();
        thread.waitForFinish();
        if (exceptionHolder.getValue() != null) {
            throw exceptionHolder.getValue();
        }

        return result.getValue();
    }

    /**
     * Sets up everything that needs no license, using the configuration already handed to the
     * super constructor; all constructors call it before initHelpers.
     */
    private void initConfig(ConfigBase packageConfig) {
        baseConfig = packageConfig;
        dbConfig = new FieldValueAccess(this);
        userSettings = new EtkUserSettings(getProjectConfig());
        eventDispatcher = new ObserverRegistry(EtkEvent.class);
        DWLayoutMode layoutMode = AppContext.getInstance().getLayoutMode();
        viewer = new FormFactory(layoutMode);
        initNavigation();
    }

    /**
     * getLicense runs first, so licenseConfig is loaded before initEditMode reads the field
     * directly. The language helpers are built last.
     */
    private void initHelpers(EtkAppConfig projectConfig) {
        projectConfig.setLanguageFilter(getLicense());
        initEditMode();
        initRelatedInfo();
        projectHelper = new ProjectLanguageList(getProjectConfig());
        nodeHelper = new FallbackLanguageList(getProjectConfig());
    }

    public FormFactory getViewer() {
        return viewer;
    }

    private void initRelatedInfo() {
        // Groups are set up before the stored settings are loaded, then plugin entries are added
        // for each location in enum order.
        relatedInfoModel.initGroups(this);
        relatedInfoModel.loadSettings(getProjectConfig());
        for (EtkRelatedInfoLocation location : EtkRelatedInfoLocation.values()) {
            List plugins = EtkPluginApi.getRelatedInfoEntries(this, location);
            relatedInfoModel.addEntries(plugins, location);
        }
    }

    private void initEditMode() {
        Session2 session = Session2.getCurrent();
        // Without a current session or package configuration, edit mode keeps its default false.
        // Otherwise three things must hold: the license allows editing, the package flag is set
        // (default true only offline), and the editMode start parameter is set (default true only
        // in the Java viewer).
        if ((session != null) && (baseConfig != null)) {
            StartParameters startParameters = session.getStartParameters();
            editMode = isEditAllowed(licenseConfig) && baseConfig.getBoolean("ippsettings/editMode/editModeActive", AbstractApplication.isOffline())
                       && startParameters.getBoolean("editMode", AbstractApplication.isJavaViewer());
        }
    }

    /**
     * Gibt typisierte Projektabhängige IPP Konfiguration zurück
     */
    public EtkAppConfig getProjectConfig() {
        // The cast requires the stored configuration to be an EtkAppConfig, which all constructors
        // pass to the super constructor.
        return (EtkAppConfig)super.getConfig();
    }

    @Override
    public void setConfig(ConfigBase config) {
        // The super call runs first, so the filter reloaded after resetFilter reads the new
        // configuration.
        super.setConfig(config);
        // Filter zurücksetzen, damit er bei der nächsten Anforderung neu geladen wird
        resetFilter();
    }

    /**
     * Gibt typisierte CachedEtkDb zurück
     */
    public CachedEtkDb getDatabase2() {
        // The cast requires a CachedEtkDb, which every constructor passes to the super
        // constructor.
        return (CachedEtkDb)super.getDatabase();
    }

    /**
     * Gibt die IPP Benutzereinstellungen zurück
     */
    public EtkUserSettings getUserSettings() {
        return userSettings;
    }

    /**
     * Gibt Zugriff auf die Strukturtabellen zurück
     */
    public de.cyvelix.apps.etk.base.project.base.EtkDbObjectsLayer getDbObjectsLayer() {
        if (dbObjectsLayer == null) {
            dbObjectsLayer = EtkDataObjectFactory.getDbObjectsLayer(this);
        }
        return dbObjectsLayer;
    }

    /**
     * The next getDbObjectsLayer call creates a new layer through EtkDataObjectFactory.
     */
    public void resetDbObjectsLayer() {
        dbObjectsLayer = null;
    }

    /**
     * Verwirft die Caches des Projekts (Datenbank-Caches, Baugruppen-IDs und Strukturzugriff), damit sie beim nächsten
     * Zugriff neu geladen werden. Die Filterwerte des Benutzers bleiben erhalten.
     */
    public void clearCaches() {
        CachedEtkDb db = getDatabase2();
        // The database may be null; then only the project's own caches are dropped.
        if (db != null) {
            db.clearCaches();
        }
        // assemblyIds is reset under the same monitor that getAssemblyIds holds while loading it.
        synchronized (this) {
            assemblyIds = null;
        }
        assemblyIdCache = new StructureIdSet<AssemblyId>();
        resetDbObjectsLayer();
    }

    /**
     * Verwirft die zwischengespeicherten Texte (Tabelle SPRACHE mit Kurz- und Langtext), z.B. nach dem Wechsel der
     * Variante, damit sie neu gelesen werden. Vor der Einrichtung der Datenbank gibt es noch keinen Cache.
     */
    public void resetLongTexts() {
        CachedEtkDb db = getDatabase2();
        if ((db != null) && db.isConfigured()) {
            db.clearCacheFor("SPRACHE");
        }
    }

    /**
     * Einstellung der der Datenbankfelder
     */
    public FieldValueAccess getDbConfig() {
        return dbConfig;
    }

    /**
     * Liste der Tabellennamen
     */
    public List<String> getTableNames() {
        return tableNames;
    }

    /**
     * A linear contains check keeps the list free of duplicates while keeping insertion order.
     */
    public void addTableName(String tableName) {
        if (!tableNames.contains(tableName)) {
            tableNames.add(tableName);
        }
    }

    /**
     * Liste der extra-Tabellennamen
     */
    public List<String> getTableNamesExtra() {
        return tableNamesExtra;
    }

    /**
     * Same duplicate check as addTableName, applied to the extra list.
     */
    public void addTableNameExtra(String tableName) {
        if (!tableNamesExtra.contains(tableName)) {
            tableNamesExtra.add(tableName);
        }
    }

    private boolean isPriceEnabled() {
        return priceEnabled;
    }

    public void setPriceEnabled(boolean priceEnabled) {
        this.priceEnabled = priceEnabled;
    }

    /**
     * Gibt die aktuelle PackageConfig zurück
     */
    public ConfigBase getActiveConfig() {
        // Falls back to the running viewer's configuration when no package configuration was
        // given, and to null when no viewer exists either.
        if (baseConfig != null) {
            return baseConfig;
        }
        if (ViewerStarter.getInstance() != null) {
            return ViewerStarter.getInstance().getConfig();
        }
        return null;
    }

    /**
     * Gibt Zugriff auf die Filter zurück und erzeugt bei Bedarf das Objekt
     */
    public de.cyvelix.apps.etk.base.project.filter.FilterSettings getFilter() {
        return getFilterOrLoad(false);
    }

    public de.cyvelix.apps.etk.base.project.filter.FilterSettings getFilterOrLoad(boolean forceLoad) {
        // A plugin filter takes precedence unless forceLoad is set. Otherwise the project's own
        // filter is created and loaded once, then reused until resetFilter or setConfig drops it.
        if (!forceLoad) {
            FilterSettings filterFromPlugin = EtkPluginApi.getFirstFilter();
            if (filterFromPlugin != null) {
                return filterFromPlugin;
            }
        }

        if (filter == null) {
            filter = new FilterSettings();
            filter.load(this);
        }
        return filter;
    }

    /**
     * Setzt den internen Filter temporär zurück, so daß die Werte bei der nächsten Anforderung neu gelesen werden.
     * Werden die Filterwerte vorher geändert, so gehen diese verloren!
     */
    public void resetFilter() {
        filter = null;
    }

    public void restoreFiltersFromSession() {
        // Uses getFilter, so a plugin filter is restored when a plugin provides one.
        getFilter().restoreFromSession();
    }

    public void applyCurrencyFromSession() {
        // Does nothing without a current session.
        if (Session2.getCurrent() == null) {
            return;
        }
        StartParameters startParameters = Session2.getCurrent().getStartParameters();
        // Currency and country code are written in one write transaction, with the current values
        // as defaults, so missing parameters leave them unchanged. On failure the write is rolled
        // back and the exception logged.
        getProjectConfig().startWriting();
        try {
            getProjectConfig().setCurrency(startParameters.getString("currency",
                                                                     getProjectConfig().getCurrency()));
            getProjectConfig().setCountryCode(startParameters.getString("currencyKey",
                                                                        getProjectConfig().getCountryCode()));
            getProjectConfig().commitWriting();
        } catch (Exception e) {
            getProjectConfig().rollbackWriting();
            Logger2.getLogger().handleException(e);
        }

        // The price parameter can only switch prices off: price=false disables them, while
        // price=true leaves the current setting as it is.
        if (startParameters.containsKey("price")) {
            boolean priceVisible = startParameters.getBoolean("price", false);
            if (!priceVisible) {
                setPriceEnabled(priceVisible);
            }
        }
    }

    public void deleteTempFileFromSession() {
        if (Session2.getCurrent() == null) {
            return;
        }
        // Nothing is deleted in the Java viewer.
        if (AbstractApplication.isJavaViewer()) {
            return;
        }
        StartParameters startParameters = Session2.getCurrent().getStartParameters();
        if (startParameters.containsKey("delfile")) {
            DWFile fileToDelete = DWFile.get(startParameters.getString("delfile", ""));
            // Only an existing file inside the temp directory is deleted, so a path outside it is
            // ignored; a failed delete is only logged.
            if (fileToDelete.exists() && fileToDelete.isInside(DWFile.getTempDir()) && !fileToDelete.deleteFile()) {
                Logger2.log(LogCategory.DEFAULT, LogType.INFO, "Temp file '" + fileToDelete.getAbsolutePath() + "' could not be deleted.");
            }
        }
    }

    /**
     * Liest die LicenseInfo nur einmalig, danach wird immer die selbe Instanz zurückgegeben
     */
    private void initLicense() {
        // Runs once: after the first call licenseConfig is set and returned unchanged. The Java
        // viewer reads the LicJavaViewer section; other modes pass a null section.
        if (licenseConfig == null) {
            String licenseSection = null;
            if (AbstractApplication.isJavaViewer()) {
                licenseSection = "LicJavaViewer";
            }
            if (StringUtil.isEmpty(licenseFilePath)) {
                licenseConfig = LicenseInfo.read(getProjectConfig(), licenseSection);
            } else {
                // laden der uebergebenen Lizenz
                DWFile defaultLicense = DWFile.get(licenseFilePath);
                XmlConfigContainer licenseSettings;
                // An invalid or missing file gives an empty container instead of an error, and the
                // license is then read from that empty configuration.
                if (XmlConfigContainer.isValidFile(defaultLicense, false, true, "License file")) {
                    licenseSettings = XmlConfigContainer.load(defaultLicense, false, true);
                } else {
                    licenseSettings = XmlConfigContainer.createEmpty();
                }
                EtkAppConfig licenseConf = new EtkAppConfig(licenseSettings, null);
                licenseConfig = LicenseInfo.read(licenseConf, licenseSection);
                licenseConf.setLanguageFilter(licenseConfig);
            }
        }
    }

    public LicenseInfo getLicense() {
        initLicense();
        return licenseConfig;
    }

    public boolean isLicensed(String key) {
        // Loads the license on first use before asking for the key.
        initLicense();
        return licenseConfig.hasLicense(key);
    }

    /**
     * @return Liste aller für das {@link EtkProject} unterstuetzten Laendercodes
     */
    public List<String> getLicensedLanguageCodes() {
        // Languages are checked in the order of Language.values(). Example: a license holding only
        // the German and English language keys yields just those two codes.
        initLicense();
        List<String> result = new ArrayList<String>();
        for (Language language : Language.values()) {
            if (licenseConfig.hasLicense(language.getLicense())) {
                result.add(language.getCode());
            }
        }
        return result;
    }

    public static List<String> getAvailableLanguages() {
        // The configuration comes from the running viewer, else from the default configuration.
        // When neither exists, the application's current languages are used directly.
        EtkAppConfig config = null;
        final ViewerStarter viewerStarter = ViewerStarter.getInstance();
        if (viewerStarter != null) {
            config = viewerStarter.getDatabaseConfig();
        }
        if (config == null) {
            config = EtkMiscHelper.getDefaultConfig();
        }
        List<String> languages;
        if (config != null) {
            languages = config.getViewerLanguages();
        } else {
            languages = AbstractApplication.getCurrentLanguages();
        }

        // The language start parameter is upper-cased, removed and put first. Example: DE, EN, FR
        // with language=fr becomes FR, DE, EN. A code that was not configured is still added at
        // the front.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            String language = session.getStartParameters().getString("language", "").toUpperCase();
            // Sprache aus den Startparametern hat Vorrang
            if (!language.isEmpty()) {
                languages.remove(language);
                languages.add(0, language);
            }
        }
        return languages;
    }

    /**
     * @return die konfigurierte Doku-Sprache
     */
    public String getDocuLanguage() {
        return getProjectConfig().getDocuLanguage();
    }

    /**
     * @return die konfigurierte Oberflächen-Sprache
     */
    public String getViewerLanguage() {
        return getProjectConfig().getViewerLanguage();
    }

    /**
     * Returns the RelatedInfo config model
     */
    public RelatedInfoRegistry getRelatedInfoModel() {
        return relatedInfoModel;
    }

    /**
     * Verbindungsaufbau zur Datenbank mit dem default Datenbankalias
     *
     * @param useDatabase    true - Datenbankverbindung soll genutzt werden, false - nur auf Datenbankobjekt arbeiten
     * @param reconnect      Wenn schon eine Verbindung besteht, dann wird diese geschlossen und neu aufgebaut
     */
    public void reconnectDatabase(boolean useDatabase, boolean reconnect) {
        // Always uses the default alias and passes true for connecting when the pool is empty.
        connectDatabaseWithDefault(useDatabase, reconnect, true);
    }

    /**
     * Verbindungsaufbau zur Datenbank zu einem bestimmten Datenbankalias bzw. ohne Datenbankalias
     *
     * @param inputSetting   Verbindungseinstellung; wenn null, wird die Einstellung der MAIN-Verbindung bzw. die default Einstellung verwendet
     * @param useDatabase    true - Datenbankverbindung soll genutzt werden, false - nur auf Datenbankobjekt arbeiten
     * @param reconnect      Wenn schon eine Verbindung besteht, dann wird diese geschlossen und neu aufgebaut
     * @param connectIfPoolEmpty wird an den Verbindungsaufbau weitergereicht
     */
    public void connectDatabase(DBConnectionSetting inputSetting, boolean useDatabase, boolean reconnect, boolean connectIfPoolEmpty) {
        // With useDatabase, the pool is filled, the database type chosen and the cache lifetime
        // set before connecting. Without it only connect(false, ...) runs, and no pool is filled.
        if (useDatabase) {
            // Immer zuerst den Pool abfüllen
            getDatabase2().fillConnectionPool(getProjectConfig(), isLicensed("Security"));

            // Setting precedence: the given setting, then the setting of the MAIN connection
            // already in the pool, then the package's default alias.
            boolean connectionIsSet = false;
            DBConnectionSetting setting = inputSetting;
            if (setting == null) {  // fallback
                // 1. versuchen, ob im Connection-Pool der Alias fuer die MAIN-Verbindung gesetzt ist
                QueryFactory mainQueryFactory = getDatabase2().getDatabase(DBDatabaseDomain.MAIN);
                if (mainQueryFactory != null) {
                    setting = mainQueryFactory.getConnectionSetting();
                }
            }
            if (setting == null) {
                // nicht im Pool -> im Package?
                setting = getDefaultDbSetting();
            }
            if (setting != null) {
                getDatabase2().setDatabaseTypeFromConfig(setting);
                connectionIsSet = true;
            }

            // With no setting at all, the type comes from DATABASE/TYP in the project
            // configuration, and H2 when that entry is missing.
            if (!connectionIsSet) {
                DatabaseType dbtype = DatabaseType.fromDbName(getProjectConfig().getString("DATABASE/TYP", DatabaseType.H2.getDbName()));
                getDatabase2().setDatabaseType(dbtype);
            }

            // The cache lifetime uses the performance default unless a package configuration
            // provides lifeTimeForDbCache.
            int iLifeTime = PerformanceSettings.getDefaultLifeTimeForDbCache();
            if (baseConfig != null) {
                iLifeTime = baseConfig.getInteger("dwsettings/performanceSettings/lifeTimeForDbCache", PerformanceSettings.getDefaultLifeTimeForDbCache());
            }
            getDatabase2().setCacheLifeTime(iLifeTime);
            getDatabase2().connect(true, reconnect, connectIfPoolEmpty);
        } else {
            getDatabase2().connect(false, reconnect, connectIfPoolEmpty);
        }
    }

    /**
     * Verbindungsaufbau zur Datenbank mit dem default Datenbankalias bzw. ohne Datenbankalias
     *
     * @param useDatabase     {@code true} - Datenbankverbindung soll genutzt werden, false - nur auf Datenbankobjekt arbeiten
     * @param reconnect       Falls {@code true} wird die Datenbankverbindung geschlossen und anschließend neu aufgebaut
     * @param connectIfPoolIsEmpty wird an den Verbindungsaufbau weitergereicht
     */
    public void connectDatabaseWithDefault(boolean useDatabase, boolean reconnect, boolean connectIfPoolIsEmpty) {
        // With useDatabase the default alias setting is passed. It may be null, and then
        // connectDatabase falls back to the MAIN pool setting and finally to the configured type.
        if (useDatabase) {
            connectDatabase(getDefaultDbSetting(), useDatabase, reconnect, connectIfPoolIsEmpty);
        } else {
            connectDatabase(null, false, reconnect, connectIfPoolIsEmpty);
        }
    }

    /**
     * Liefert zu einem Datenbankalias das passende {@link DBConnectionSetting}
     */
    public DBConnectionSetting getDbSetting(String dbAlias) {
        // Returns null without a package configuration or for an empty alias. Each call rereads
        // the dbconnections section, so current package values are used. H2 paths are corrected
        // against licenseFile, which may be null.
        if (baseConfig != null) {
            if (!dbAlias.isEmpty()) {
                DBConnectionSettingConfig connSettings = new DBConnectionSettingConfig();
                connSettings.read(baseConfig, "dwsettings/dbconnections");
                DBConnectionSetting setting = connSettings.getSetting(dbAlias);
                if (setting != null) {
                    setting.correctDBPathIfH2(licenseFile);
                }
                return setting;
            }
        }
        return null;
    }

    /**
     * Liefert das default {@link DBConnectionSetting} zurück
     */
    public DBConnectionSetting getDefaultDbSetting() {
        if (baseConfig != null) {
            // A missing dbAlias reads as empty, so getDbSetting returns null.
            return getDbSetting(baseConfig.getString("ippsettings/base/dbAlias", ""));
        }
        return null;
    }

    /**
     * Meldet einen Listener an, falls nicht bereits registriert
     */
    public void registerListener(ObserverCallback observerCallback) {
        eventDispatcher.register(observerCallback);
    }

    /**
     * Meldet einen Listener ab
     */
    public void unregisterListener(ObserverRegistrations registrations) {
        eventDispatcher.unregisterAll(registrations);
    }

    /**
     * Meldet einen Listener auf ein bestimmtes Event ab
     */
    public void unregisterListener(ObserverRegistrations registrations, ObserverCallback observerCallback) {
        eventDispatcher.unregister(registrations, observerCallback);
    }

    /**
     * Prüft, ob es Listener auf das angegebene EventKey gibt
     */
    public boolean hasListeners(Class<? extends ObserverEvent> eventClass) {
        // True as soon as at least one callback is registered for the class.
        return !eventDispatcher.getCallbacks(eventClass).isEmpty();
    }

    /**
     * Feuere ein Event direkt
     */
    public void fireEvent(de.cyvelix.apps.etk.base.project.events.EtkEvent event) {
        fireEventWithOptions(event, false);
    }

    /**
     * Feuere ein Event mit Nacherledigung
     */
    public void fireEventLater(de.cyvelix.apps.etk.base.project.events.EtkEvent event) {
        // Without a current session the event is dropped rather than fired.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            session.invokeLater(() -> fireEventWithOptions(event, false));
        }
    }

    /**
     * Feuere ein Event direkt
     */
    public void fireEventWithOptions(de.cyvelix.apps.etk.base.project.events.EtkEvent event, boolean doNotUseBasketHandler) {
        // On this path plugins are always asked first.
        fireEventInternal(event, doNotUseBasketHandler, true);
    }

    /**
     * Feuere ein Event direkt
     */
    public void fireEventInternal(de.cyvelix.apps.etk.base.project.events.EtkEvent event, boolean doNotUseBasketHandler, boolean firePluginEvents) {
        if (firePluginEvents) {
            // A plugin returning true consumes the event: then no pseudo-transaction, cache
            // clearing or listener call happens.
            if (EtkPluginApi.handleProjectEvent(event, false, this, Session2.getCurrent())) {
                // Plugin erledigt das Event ohne weitere Dispatcher...
                return;
            }
        }

        // Bei Events, die auf Daten arbeiten, eine Pseudo-Transaktion für das aktive ChangeSet starten
        ChangeSetManager changeSetManager = null;
        // Data changes and events that need an assembly load run inside a pseudo-transaction of
        // the active change set. Only data changes also drop this project's module and structure
        // search caches before the listeners run.
        boolean dataEvent = event.isDataChanged();
        if (dataEvent || event.isLoadingAssemblyNeeded()) {
            changeSetManager = getDatabase2().getRevisionsHelper();
            if (changeSetManager != null) {
                changeSetManager.beginPseudoTransaction(this, true);
            }

            if (dataEvent) {
                // Da sich Daten geändert haben: dieses projekt aus den Caches entfernen
                ModuleSearchCache.clearProjectCaches(this);
                StructureSearchCache.removeProjectEntries(this);
            }
        }

        // The finally block ends the pseudo-transaction even when a listener throws.
        try {
            // With doNotUseBasketHandler, plugins also receive onProjectEvent before the
            // registered listeners.
            if (doNotUseBasketHandler) {
                EtkPluginApi.onProjectEvent(event);
            }

            // Regulärer Aufruf der registrierten Listener
            eventDispatcher.fire(event);

            // Action-item states are refreshed only for events that request it, after all
            // listeners have run.
            if (event.isUpdateState()) {
                // UI aktualisieren
                de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemUpdater.updateStates();
            }
        } finally {
            if (changeSetManager != null) {
                changeSetManager.endPseudoTransaction(this);
            }
        }
    }

    public boolean hasBasket() {
        // True for both the SAP and the internal basket.
        return getBasketType() != BasketTypeEnum.BASKET_TYPE_NONE;
    }

    public BasketTypeEnum getBasketType() {
        // Restrictions and edit mode are checked before the cached value, so they switch the
        // basket off even after a type was cached.
        if (!RestrictionRegistry.getInstance().allowImport()) {
            return BasketTypeEnum.BASKET_TYPE_NONE;
        }
        // Im Editmodus gibt es keinen Basket
        if (isEditMode()) {
            return BasketTypeEnum.BASKET_TYPE_NONE;
        }
        if (basketType != null) {
            return basketType;
        }
        // Needs a current session, because its start parameters are read without a null check.
        StartParameters startParameters = Session2.getCurrent().getStartParameters();
        String hookURL = startParameters.getString("HOOK_URL", null);
        BasketTypeEnum basketTypeFromPackage = BasketSettings.getBasketType(getActiveConfig());
        boolean basket = isLicensed("Order-Base");

        // IPP Shoppingbasket offline?
        if (basket && AbstractApplication.isOffline()) {
            // Offline, the project setting OrderActiv (default true) can still switch a licensed
            // basket off.
            basket = getProjectConfig().getBoolean("DATABASE/Bestellung/OrderActiv", true);
        }

        boolean sap = false;
        // JavaViewer
        if (basket && AbstractApplication.isJavaViewer()) {
            // Java viewer example without basket parameters: package type SHOP gives basket true
            // and sap true, so the SAP path applies. Package type INTERN gives sap false, the
            // internal path. Package type NONE gives basket false.
            basket = startParameters.getBoolean("basket", !basketTypeFromPackage.equals(BasketTypeEnum.BASKET_TYPE_NONE));
            sap = !startParameters.getBoolean("internalBasket", basket && !basketTypeFromPackage.equals(BasketTypeEnum.BASKET_TYPE_SHOP));
            // Wenn der Basket eingeschaltet ist, dann prüfen, ob der richtige Shopping Basket verfügbar.
            if (basket) {
                if (sap) { // SAP Shoppingbasket
                    if (!isSapBasketAllowed(hookURL)) {
                        Logger2.log(LogCategory.DEFAULT, LogType.DEBUG, "Invalid basket type configuration. Basket will be disabled.");
                        basket = false;
                    }
                } else { // interner Shoppingbasket
                    // The internal basket needs both order tables and a B_USER field at least 16
                    // long. A shorter field shows a message and disables the basket; a missing
                    // table disables it silently.
                    if (getDatabase2().tableExists("BESTELL") && getDatabase2().tableExists("SBDETAIL")) {
                        if (getDatabase2().getFieldDefinition("SBDETAIL", "B_USER").getLength() < 16) {
                            MessageDialog.show("Internal shopping basket not available since field B_USER in table SBDETAIL must have a minimum length of 16.");
                            basket = false;
                        }
                    } else {
                        basket = false;
                    }
                }
            }
        }
        // Outside the Java viewer sap keeps its initial false, so a licensed basket there is
        // always the internal one.
        if (!basket) {
            this.basketType = BasketTypeEnum.BASKET_TYPE_NONE;
        } else {
            if (sap) { // SAP Shoppingbasket
                this.basketType = BasketTypeEnum.BASKET_TYPE_SHOP;
            } else { // interner Shoppingbasket
                this.basketType = BasketTypeEnum.BASKET_TYPE_INTERN;
            }
        }
        return this.basketType;
    }

    private boolean isSapBasketAllowed(String hookURL) {
        // Needs the Internet-SAP license plus either a HOOK_URL start parameter or a shop made
        // visible by a plugin.
        return isLicensed("Internet-SAP") &&
               ((hookURL != null) || EtkPluginApi.isBasketShopVisible());
    }

    public boolean hasPartsRootNode() {
        return hasRootNode("/rootNodeForPartListFromDWK", "/k_vari_top", "DATABASE/Rootknoten/PARTSENABLED");
    }

    public boolean hasPdfBase() {
        return isLicensed("PDF-Base");
    }

    public boolean hasDocuRootNode() {
        // Documentation needs the PDF-Base license and the VIEWER/MitDoku switch (default on)
        // before the root-node settings are consulted.
        if (hasPdfBase() && getProjectConfig().getBoolean("VIEWER/MitDoku", true)) {
            return hasRootNode("/rootNodeForDocumentationFromDWK", "/k_knoten_top", "DATABASE/Rootknoten/DOKUENABLED");
        }
        return false;
    }

    private boolean hasRootNode(String projectKey, String packageKey, String allowKeyForGeneralProject) {
        // In the remaining runtime case the package key defaults to "0", so the root counts as
        // present unless the key is explicitly set empty.
        ConfigBase packageConfig = getActiveConfig();
        EtkAppConfig config = getProjectConfig();
        // In the Java viewer or a started offline viewer, a root fixed by the package needs a
        // non-empty key. Otherwise root selection mode defers to the project's enable flag, and
        // without that mode the package's structure root decides.
        if (AbstractApplication.isJavaViewer() || (AbstractApplication.isOffline() && ViewerStarter.isStarted())) {
            if (isRootNodeFromConfig(projectKey)) {
                return StringUtil.isNotEmpty(packageConfig.getString("ippsettings/rootNodes" + packageKey, ""));
            } else {
                if (EtkStructureHelper.isRootSelectionMode(packageConfig)) {
                    return config.getBoolean(allowKeyForGeneralProject, true);
                } else {
                    // Either the package flag (default true) or a non-empty s_knoten_top is enough
                    // here.
                    boolean docufromDWK = packageConfig.getBoolean("ippsettings/rootNodes/rootNodeForStructureFromDWK", true);
                    boolean docuKeyFromDWK = StringUtil.isNotEmpty(packageConfig.getString("ippsettings/rootNodes/s_knoten_top", ""));
                    return docufromDWK || docuKeyFromDWK;
                }
            }
        } else if (AbstractApplication.isOffline() && !ViewerStarter.isStarted()) {
            // Offline without a viewer only the project's enable flag counts, default true.
            return config.getBoolean(allowKeyForGeneralProject, true);
        } else {
            // Runtime
            return StringUtil.isNotEmpty(packageConfig.getString("ippsettings/rootNodes" + packageKey, "0"));
        }
    }

    public boolean hasEDocuBase() {
        return isLicensed("EDocu-Base");
    }

    public boolean hasEDocuRootNode() {
        if (hasEDocuBase()) {
            return hasRootNode("/rootNodeForEDocuFromDWK", "/es_key_top", "DATABASE/Rootknoten/EDOCUENABLED");
        }
        return false;
    }

    /**
     * Erzeugt und gibt alle Rootnodes zurück
     */
    public ProjectRootNode getRootNodes() {
        // Built on first request from the current session's start parameters; setRootNodes
        // replaces it.
        if (rootNodes == null) {
            createRootNodes();
        }
        return rootNodes;
    }

    public void setRootNodes(ProjectRootNode rootNodes) {
        // An object without structure entry information is still stored; the lack is only logged.
        if (!rootNodes.hasStructureEntry()) {
            Logger2.getLogger().logError("EtkProject.setRootNodesForStructureEntry() called with EtkRootNodes object containing no "
                                           + "structure entry information.");
        }
        this.rootNodes = rootNodes;
    }

    private boolean isRootNodeFromConfig(String projectKey) {
        // A package root counts only when a package configuration exists and not offline without a
        // viewer. It also needs root selection mode and the project's ...FromDWK flag explicitly
        // set to false, since that flag defaults to true.
        if (baseConfig == null) {
            return false;
        }
        if (AbstractApplication.isOffline() && !ViewerStarter.isStarted()) {
            return false;
        }
        return EtkStructureHelper.isRootSelectionMode(baseConfig) && !baseConfig.getBoolean("ippsettings/rootNodes" + projectKey, true);
    }

    private ProjectRootNode createRootNodes() {
        // Needs a current session. Each of the three parts is null when its kind of root is
        // unavailable.
        StartParameters startParameters = Session2.getCurrent().getStartParameters();
        AssemblyId
            kvari = createAssemblyId(startParameters);
        DocuRootNode docuRootNode = createDocuRootNode(startParameters);
        EDocuPositionId eDocuRootNode = createEDocuRootNode(startParameters);
        rootNodes = new ProjectRootNode(kvari, docuRootNode, eDocuRootNode);
        return rootNodes;
    }

    private AssemblyId createAssemblyId(StartParameters startParameters) {
        AssemblyId kvari = null;
        // Key precedence: edit mode always uses key 0 with an empty version. Then come the
        // k_vari_top/k_ver_top start parameters, then the package root when isRootNodeFromConfig
        // allows it, then the project's Rootknoten settings, with the key defaulting to 0.
        if (hasPartsRootNode()) {
            String kvariKey;
            String kvariKeyVer;
            if (isEditMode()) {
                kvariKey = "0";
                kvariKeyVer = "";
            } else {
                if (startParameters.containsKey("k_vari_top")) {
                    kvariKey = startParameters.getString("k_vari_top", "");
                    kvariKeyVer = startParameters.getString("k_ver_top", "");
                } else {
                    if (isRootNodeFromConfig("/rootNodeForPartListFromDWK")) {
                        kvariKey = baseConfig.getString("ippsettings/rootNodes/k_vari_top", "0");
                        kvariKeyVer = baseConfig.getString("ippsettings/rootNodes/k_ver_top", "");
                    } else {
                        kvariKey = getProjectConfig().getString("DATABASE/Rootknoten/KVARI", "0");
                        kvariKeyVer = getProjectConfig().getString("DATABASE/Rootknoten/KVER", "");
                    }
                }
            }
            kvari = new AssemblyId(kvariKey, kvariKeyVer);
        }
        return kvari;
    }

    private DocuRootNode createDocuRootNode(StartParameters startParameters) {
        DocuRootNode docuRootNode = null;
        if (hasDocuRootNode()) {
            // In edit mode each documentation language gets its own generic root chapter.
            if (isEditMode()) {
                docuRootNode = new DocuRootNode();
                for (String language : getProjectConfig().getDocuLanguages()) {
                    docuRootNode.setRootNode(language, ChapterKey.createRoot(language));
                }
            } else {
                // A root from start parameters is built from language, key, version and an
                // optional running number. An empty k_lfdnr_top selects the three-part chapter
                // key.
                if (startParameters.containsKey("k_knoten_top")) {
                    String sprach = startParameters.getString("k_sprach_top", "");
                    String key = startParameters.getString("k_knoten_top", "");
                    String keyVer = startParameters.getString("k_knver_top", "");
                    String lfdNr = startParameters.getString("k_lfdnr_top", "");
                    ChapterKey chapterKey = lfdNr.isEmpty()
                                            ? ChapterKey.create(sprach, key, keyVer)
                                            : ChapterKey.create(sprach, key, keyVer,
                                                                  lfdNr);
                    docuRootNode = DocuRootNode.create(chapterKey, getProjectConfig().getDocuLanguages(), sprach);
                } else {
                    boolean isRootNodeFromConfig = isRootNodeFromConfig("/rootNodeForDocumentationFromDWK");
                    if (isRootNodeFromConfig) {
                        String requestedLanguage = baseConfig.getString("ippsettings/rootNodes/k_sprach_top", "");
                        String key = baseConfig.getString("ippsettings/rootNodes/k_knoten_top", "0");
                        String keyVer = baseConfig.getString("ippsettings/rootNodes/k_knver_top", "");
                        String lfdNr = baseConfig.getString("ippsettings/rootNodes/k_lfdnr_top", "");
                        ChapterKey chapterKey = lfdNr.isEmpty()
                                                ? ChapterKey.create(requestedLanguage, key, keyVer)
                                                : ChapterKey.create(requestedLanguage, key, keyVer, lfdNr);
                        docuRootNode = DocuRootNode.create(chapterKey, getProjectConfig().getDocuLanguages(), requestedLanguage);
                    } else {
                        // Otherwise each documentation language gets the root
                        // EtkStructureHelper.getRootDocu derives from the project configuration.
                        docuRootNode = new DocuRootNode();
                        for (String language : getProjectConfig().getDocuLanguages()) {
                            docuRootNode.setRootNode(language, EtkStructureHelper.getRootDocu(getProjectConfig(), language));
                        }
                    }
                }
            }
        }
        return docuRootNode;
    }

    private EDocuPositionId createEDocuRootNode(StartParameters startParameters) {
        EDocuPositionId eDocuRootNode = null;
        // Same precedence as for the assembly: edit mode, start parameters, package, project
        // settings. An empty running number builds the two-part id, e.g. edit mode gives key 0
        // with an empty version.
        if (hasEDocuRootNode()) {
            String kedocuKey;
            String kedocuKeyVer;
            String kedocuLfdNr;
            if (isEditMode()) {
                kedocuKey = "0";
                kedocuKeyVer = "";
                kedocuLfdNr = "";
            } else {
                if (startParameters.containsKey("es_key_top")) {
                    kedocuKey = startParameters.getString("es_key_top", "");
                    kedocuKeyVer = startParameters.getString("es_keyver_top", "");
                    kedocuLfdNr = startParameters.getString("es_lfdnr_top", "");
                } else {
                    if (isRootNodeFromConfig("/rootNodeForEDocuFromDWK")) {
                        kedocuKey = getActiveConfig().getString("ippsettings/rootNodes/es_key_top", "0");
                        kedocuKeyVer = getActiveConfig().getString("ippsettings/rootNodes/es_keyver_top", "");
                        kedocuLfdNr = getActiveConfig().getString("ippsettings/rootNodes/es_lfdnr_top", "");
                    } else {
                        kedocuKey = getProjectConfig().getString("DATABASE/Rootknoten/KEDOCU", "0");
                        kedocuKeyVer = getProjectConfig().getString("DATABASE/Rootknoten/KEDOCUVER", "");
                        kedocuLfdNr = getProjectConfig().getString("DATABASE/Rootknoten/KEDOCULFDNR", "");
                    }
                }
            }
            eDocuRootNode = kedocuLfdNr.isEmpty()
                            ? new EDocuPositionId(kedocuKey, kedocuKeyVer)
                            : new EDocuPositionId(kedocuKey, kedocuKeyVer,
                                                  kedocuLfdNr);
        }
        return eDocuRootNode;
    }

    /**
     * @param rootNodes - Gibt die {@link ProjectRootNode} an, welches geprüft werden sollen.
     * @return Prüft ob die übergebenen {@link ProjectRootNode}'s noch valide sind also in der DB vorliegen.
     * Wenn ja, dann true, sonst false.
     * Ohne Strukturinformation werden die einzelnen Wurzelknoten geprüft, sonst die Wurzel der erweiterten Navigation.
     */
    public boolean isRootNodesValid(ProjectRootNode rootNodes) {
        // A null argument, or one carrying structure entry information, goes to the extended
        // navigation check. Only plain root nodes are checked one by one.
        if ((rootNodes != null) && !rootNodes.hasStructureEntry()) {
            return checkRootNodes(rootNodes);
        } else {
            return checkExtendedNavigationRoot();
        }
    }

    /**
     * Diese Methode prüft ob die eingestellten Wurzelknoten für die Navigaitonsmasken also Struktur-, Doku- und EDocu korrekt sind.
     *
     * @param rootNodes {@link ProjectRootNode} also der Warzelknoten mit all seiner Daten
     * @return Ture > Wurzelknoten sind noch korrekt und da; False > Die Wurzelknoten sind nicht mehr valide
     */
    private boolean checkRootNodes(ProjectRootNode rootNodes) {
        // mechanic
        boolean bHasMechanicRootNode = (rootNodes.getAssemblyId() != null);

        // Each root is verified only when present and its page is visible, so a hidden page never
        // invalidates the roots. The first failing root returns false.
        if (bHasMechanicRootNode && isPartsPageVisible() && !checkMechanicRootNode(rootNodes)) {
            return false;
        }

        // documentation
        boolean bHasDocuRootNode = (rootNodes.getDocu() != null);

        if (bHasDocuRootNode && isDocuPageVisible() && !checkDocuRootNode(rootNodes)) {
            return false;
        }

        // schematics
        boolean bHasEDocuRootNode = (rootNodes.getEdocu() != null);

        if (bHasEDocuRootNode && isEDocuPageVisible() && !checkEDocuRootNode(rootNodes)) {
            return false;
        }
        return true;
    }

    public boolean isPartsPageVisible() {
        // The parts page has no additional-info setting and always passes true as root data.
        return isPageVisible(ToolbarCommand.catalogButton, StartPageType.PARTS, UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.MECHANIC_SEARCH, null, true);
    }

    public boolean isDocuPageVisible() {
        return isPageVisible(ToolbarCommand.docuButton, StartPageType.DOCU, UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.DOCU_SEARCH,
                             UserInterfaceAndLocalizationSettingsPanel.DISABLE_ADDITIONAL_INFO.DOCULINKS, true);
    }

    public boolean isEDocuPageVisible() {
        // Only the EDocu page also requires an EDocu root node; the other two pages pass true.
        return isPageVisible(ToolbarCommand.edocuButton, StartPageType.EDOCU, UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.EDOCU_SEARCH,
                             UserInterfaceAndLocalizationSettingsPanel.DISABLE_ADDITIONAL_INFO.EDOCULINKS, hasEDocuRootNode());
    }

    private boolean isPageVisible(ToolbarCommand command, StartPageType startPageType, UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH search,
                                  UserInterfaceAndLocalizationSettingsPanel.DISABLE_ADDITIONAL_INFO additionalInfo, boolean hasValidRootData) {
        // hasValidRootData gates everything. The page then counts when it is the start page, or
        // when its button is not in the invisible list, its search not in the disabled searches,
        // or its additional info not in the disabled infos. A null command, search or info
        // contributes false.
        boolean hideCommand = false;
        if (command != null) {
            hideCommand = !UserInterfaceAndLocalizationSettingsPanel.getInvisibleButtons().contains(command.getAlias());
        }
        boolean hideSearch = false;
        if (search != null) {
            hideSearch = !UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(search.getAlias());
        }
        boolean hideAdditionalInfo = false;
        if (additionalInfo != null) {
            hideAdditionalInfo = !UserInterfaceAndLocalizationSettingsPanel.getDisabledAdditionalInfos().contains(additionalInfo.getAlias());
        }
        boolean istStartseite = getStartPageType().equals(startPageType);
        return hasValidRootData && (istStartseite || hideCommand || hideSearch || hideAdditionalInfo);
    }

    public StartPageType getStartPageType() {
        // The startPage parameter overrides the configured type only when it names a known type;
        // an unknown alias is ignored.
        StartPageType type = StartPageType.fromConfig(getProjectConfig());
        if (Session2.getCurrent() != null) {
            String startPageAlias = Session2.getCurrent().getStartParameters().getString("startPage", "");
            if (!startPageAlias.isEmpty() && StartPageType.fromString(startPageAlias) != null) {
                type = StartPageType.fromString(startPageAlias);
            }
        }
        return type;
    }

    /**
     * Prüft ob es den eingestellten Wurzelknoten für die Stückliste in der DB existiert.
     *
     * @param rootNodes {@link ProjectRootNode} also der Warzelknoten mit all seiner Daten
     * @return Ture > Wurzelknoten sind noch korrekt und da; False > Die Wurzelknoten sind nicht mehr valide
     */
    private boolean checkMechanicRootNode(ProjectRootNode rootNodes) {
        AssemblyId mechanicRootNode = rootNodes.getAssemblyId();
        // A generic root always counts as present; any other assembly must exist in the database.
        if (mechanicRootNode.isRootNode()) {
            return true;
        }

        if (!EtkDataObjectFactory.getAssembly(this, mechanicRootNode).existsInDB()) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR,
                        "Mechanic root node does not exists: " + mechanicRootNode.toString());
            return false;
        }
        return true;
    }

    /**
     * Prüft ob es den eingestellten Wurzelknoten für die Doku in der DB existiert.
     *
     * @param rootNodes {@link ProjectRootNode} also der Warzelknoten mit all seiner Daten
     * @return Ture > Wurzelknoten sind noch korrekt und da; False > Die Wurzelknoten sind nicht mehr valide
     */
    private boolean checkDocuRootNode(ProjectRootNode rootNodes) {
        // Only the root for the current documentation language is checked.
        ChapterKey docuRootNode = rootNodes.getDocu().getRootNode(getDocuLanguage());

        if (docuRootNode.isRootNode()) {
            return true;
        }

        boolean rootNodeExist = false;

        // Node-based keys are checked through their chapter entry, converting a by-node id first;
        // an id of another type leaves the root counted as missing. Version-based keys count when
        // at least one chapter entry loads under them, after a document id is turned into its
        // version node id.
        if (docuRootNode.isChapterByNode()) {
            ChapterEntryId entryId = null;
            if (docuRootNode.getChapterId() instanceof ChapterEntryId) {
                entryId = (ChapterEntryId)docuRootNode.getChapterId();
            } else if (docuRootNode.getChapterId() instanceof ChapterByNodeId) {
                entryId = ((ChapterByNodeId)docuRootNode.getChapterId()).toChapterEntryId();
            }
            if (entryId != null) {
                rootNodeExist = EtkDataObjectFactory.getChapterEntry(this, entryId).existsInDB();
            }
        } else {
            ChapterByVNodeId parentVId;
            if (docuRootNode.getChapterId() instanceof DocumentId) {
                DocumentId documentId = (DocumentId)docuRootNode.getChapterId();
                parentVId = new ChapterByVNodeId(documentId.getLanguage(), documentId.getNr(), documentId.getVer());
            } else {
                parentVId = (ChapterByVNodeId)docuRootNode.getChapterId();
            }
            EtkDataChapterEntryList rootChapterEntries = EtkDataObjectFactory.getChapterEntryList();
            rootChapterEntries.loadAllChapterEntriesFor(this, parentVId);
            rootNodeExist = rootChapterEntries.getAsList().size() > 0;
        }
        if (!rootNodeExist) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR,
                        "Documentation root chapter does not exists: " + docuRootNode.getLanguage() + ", "
                        + docuRootNode.getNr() + "," + docuRootNode.getVer());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prüft ob es den eingestellten Wurzelknoten für Schemartica in der DB existiert.
     *
     * @param rootNodes {@link ProjectRootNode} also der Warzelknoten mit all seiner Daten
     * @return Ture > Wurzelknoten sind noch korrekt und da; False > Die Wurzelknoten sind nicht mehr valide
     */
    private boolean checkEDocuRootNode(ProjectRootNode rootNodes) {
        EDocuPositionId schematicsRootNode = rootNodes.getEdocu();

        if (schematicsRootNode.isRootNode()) {
            return true;
        }

        boolean edocuRoot;

        // A single element must exist itself. A whole position counts when its entry with empty
        // running number has schematics attributes.
        if (schematicsRootNode.isElement()) {
            edocuRoot = EtkDataObjectFactory.getStructEntry(this, new EDocuPositionElement(schematicsRootNode.getKey(), schematicsRootNode.getKeyVer(),
                                                                                           schematicsRootNode.getLfdNr())).existsInDB();
        } else {
            edocuRoot = !EtkDataObjectFactory.getStructEntry(this, new EDocuPositionElement(schematicsRootNode.getKey(), schematicsRootNode.getKeyVer(),
                                                                                            "")).getSchematicsAttributesList().isEmpty();
        }

        if (!edocuRoot) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR,
                        "Schematics root node does not exists: " + schematicsRootNode.getKey() + ", " + schematicsRootNode.getKeyVer() + ", "
                        + schematicsRootNode.getLfdNr());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Die Wurzelknotenüberprüfung für die erweiterte Navigation.
     *
     * @return true > die eingestellten Branches existieren in der DB, False > Die Wurzelknoten existieren nicht
     */
    public boolean checkExtendedNavigationRoot() {
        T2DStringArray rootNodeList = EtkStructureHelper.getRootNodeList(getProjectConfig(), getActiveConfig());

        // An empty root list fails at once.
        if (rootNodeList.getRowCount() < 1) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "Root nodes for extended navigation don't exist");
            return false;
        }

        // Cells (0, 0) and (1, 0) are used as node key and version of the extended navigation
        // root.
        StructureByVNodeId parentVId = new StructureByVNodeId(rootNodeList.getCell(0, 0), rootNodeList.getCell(1, 0));

        if (parentVId.isRootNode()) {
            return true;
        }

        EtkStructureEntryDataObjectList rootNodesFromDB = EtkDataObjectFactory.getStructureEntryList();
        // The root is valid when at least one structure entry loads below it.
        rootNodesFromDB.loadAllStructureEntriesFor(this, parentVId, false);

        if (rootNodesFromDB.getAsList().size() < 1) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR,
                        "Extened navigation root node does not exists: " + rootNodeList.getCell(0, 0) + ", " + rootNodeList.getCell(1, 0));
            return false;
        }
        return true;
    }

    /**
     * Icon für Baugruppen: ein konfiguriertes Icon, falls nicht der Standard eingestellt ist und die Datei existiert,
     * sonst das Standard-Icon
     */
    public ImageResource2 getAssemblyIcon() {
        // The configured file is used only when IsStandard is explicitly false and the file
        // exists; every other case gives the built-in module image.
        if (!getProjectConfig().getBooleanAttribute("REDSYS/DefaultIcons/Baugruppe", "IsStandard",
                                                    true)) {
            DWFile assemblyFile = DWFile.get(getProjectConfig().getFileName("REDSYS/DefaultIcons/Baugruppe", ""));
            if (assemblyFile.isFile()) {
                return ImageResource2.fromFile(assemblyFile);
            }
        }
        return DefaultImages.MODULE.getImage();
    }

    /**
     * Icon für Bauteile: ein konfiguriertes Icon, falls nicht der Standard eingestellt ist und die Datei existiert,
     * sonst das Standard-Icon
     */
    public ImageResource2 getPartIcon() {
        // Same rule as getAssemblyIcon, falling back to the built-in part image.
        if (!getProjectConfig().getBooleanAttribute("REDSYS/DefaultIcons/Bauteil", "IsStandard", true)) {
            DWFile partFile = DWFile.get(getProjectConfig().getFileName("REDSYS/DefaultIcons/Bauteil", ""));
            if (partFile.isFile()) {
                return ImageResource2.fromFile(partFile);
            }
        }
        return DefaultImages.PART.getImage();
    }

    /**
     * Soll denn entschlüsselt werden
     */
    @Override
    public boolean isDecryptionEnabled() {
        // Enabled only when the MAIN database domain has security entries.
        return getDatabase2().hasSecurityEntries(DBDatabaseDomain.MAIN);
    }

    /**
     * Entschlüsselt die übergebenen Daten mit dem Schlüssel der MAIN-Datenbankverbindung. Wenn der Key leer ist
     * oder keine Systemeinstellungen vorliegen, werden die Daten unverändert zurückgegeben.
     *
     * @return null, wenn beim Entschlüsseln ein Fehler auftritt
     */
    public byte[] decrypt(byte[] encryptedData) {
        String keyStr = getDatabase2().getSecurityDomainInfo(DBDatabaseDomain.MAIN).getValue();
        if (!keyStr.isEmpty()) {
            try {
                // determine keyPass
                char[] defaultPass = new char[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};

                SystemSettings cfg = SystemSettings.getSystemSettingsForSession();
                if (cfg != null) {
                    // The normalized key is filled up with '0' to 16 characters before the cipher
                    // is created with the session's crypto provider and the default algorithm.
                    keyStr = StringUtil.fillUp(StringUtil.normalize(keyStr), '0', 16);

                    CipherWrapper wrapper = CipherWrapper.create(cfg.getCryptoProvider(), CipherConstants.DEFAULT_ALGORITHM.getValue(), String.valueOf(defaultPass),
                                                                 keyStr);
                    return wrapper.decryptBytes(encryptedData);
                } else {
                    return encryptedData;
                }
            } catch (RuntimeException e) {
                Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
                return null;
            }
        }
        // ungeschützt
        return encryptedData;
    }

    @Override
    public CachedResource decrypt(DWFile encryptedDWFile) {
        // Only files inside the PDF directory are decrypted, and others are wrapped unchanged with
        // their MIME type. A read error is logged and gives null.
        try {
            // Verschlüsselt sind nur die Dateien im Dokumentenverzeichnis (wie EtkDataDocument.getDocumentType)
            if (!encryptedDWFile.isInDirectory(DocuSettings.getPdfDir())) {
                return CachedResource.fromFile(encryptedDWFile, FileMimeUtils.getMimeType(encryptedDWFile));
            } else {
                return CachedResource.fromBytes(decrypt(encryptedDWFile.readBytes()), FileMimeUtils.getMimeType(encryptedDWFile), null);
            }
        } catch (IOException e) {
            Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
        }
        return null;
    }

    /**
     * Darf der Preis im Viewer angezeigt werden
     * <p> Lizenz aktiv </p>
     * <p> Preis in der Konfiguration aktiv </p>
     * <p> Preis per Startparameter ausgeschaltet -> <code>isPriceEnabled == false</code> </p>
     *
     * @see #isPriceEnabled
     */
    public boolean isPriceVisible() {
        // With the Price-Base license, prices show only when VIEWER/Preis/aktiv is on and
        // setPriceEnabled has not switched them off.
        if (isLicensed("Price-Base")) {
            String temp = "";
            if (temp.isEmpty()) {
                return getProjectConfig().getBoolean("VIEWER/Preis/aktiv", false)
                       && isPriceEnabled();
            } else {
                return SQLUtils.toBoolean(temp);
            }
        }
        return false;
    }

    public StructureIdSet<AssemblyId> getAssemblyIdCache() {
        return assemblyIdCache;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Einstellungen der Dokumentation dieses Projekts (beim Start über {@link DocuSettings#install} eingerichtet)
     */
    public DocuSettings getDocuSettings() {
        return DocuSettings.getInstance();
    }

    /**
     * Räumt im lokalen Betrieb die Dateien auf, die frühere Läufe für den Druck im gemeinsamen Druckverzeichnis
     * hinterlassen haben.
     */
    public void cleanupLocalFiles() {
        // A missing print directory is left alone; a failed deletion is only logged.
        DWFile printDir = ApplicationDirs.getPrintDir(false);
        if (printDir.exists() && !printDir.deleteContents()) {
            Logger2.log(LogCategory.DEFAULT, LogType.INFO, "Print files in '" + printDir.getAbsolutePath() + "' could not be deleted.");
        }
    }

    /**
     * Ist das Projekt geladen, d.h. die Datenbankverbindung aktiv?
     */
    public boolean isProjectLoaded() {
        // False when no database exists as well as when it is disconnected.
        return (getDatabase2() != null) && getDatabase2().isConnected();
    }

    /**
     * Werden Dokumente außerhalb des Viewers geöffnet (Einstellung ippsettings/documentation/downloadExternalDocu des
     * Pakets, wie DocumentHelper und RelatedInfoDocuForm sie lesen)?
     */
    public boolean isExternalViewerEnabled() {
        ConfigBase packageConfig = getActiveConfig();
        // False when no package configuration is available.
        return (packageConfig != null) && packageConfig.getBoolean("ippsettings/documentation/downloadExternalDocu", false);
    }

    public ConfigDataEntry getColumnDef(String table, String field) {
        return getProjectConfig().getFieldDescription(table, field);
    }

    public ConfigDataEntry getTableDef(String table) {
        return getProjectConfig().findFieldDescription(table);
    }

    /**
     * Anzeigewert eines Rohwerts für ein Feld "Tabelle.Feld" (Aufrufer: WSEnumDataType)
     *
     * @param table        Feld als "Tabelle.Feld"
     * @param feld         Rohwert (z.B. Enum-Schlüssel)
     * @param value        Sprache
     * @param appendSachNr HTML-Ausgabe erlaubt
     */
    public String getDisplayValue(String table, String feld, String value, boolean appendSachNr) {
        // table holds "Tabelle.Feld" and is split into table and field name, e.g. "T.F" gives T
        // and F. feld and value go into the attribute, and value is also handed to formatValue.
        String tableName = SqlNameUtils.getTableName(table);
        String fieldName = SqlNameUtils.getFieldName(table);
        DBDataObjectAttribute attribute = FieldValueAccess.buildAttribute(this, tableName, fieldName, feld, value);
        return getDbConfig().formatValue(tableName, fieldName, attribute, value, appendSachNr);
    }

    public PartlistFieldList getPartListConfig(String partListField) {
        // Returns null and logs an error for an unknown table. Otherwise it adds one column per
        // field in the database's sorted field order, with multi-language and array flags from the
        // field descriptions.
        PartlistFieldList result = new PartlistFieldList();

        if (getProjectConfig().getDatabaseDescription().findTable(partListField) != null) {
            List<String> sortedFields = getDatabase2().getSortedFieldNames(partListField);
            for (String sortedColumn : sortedFields) {
                ConfigDataEntry entry = getColumnDef(partListField, sortedColumn);
                result.addField(new SingleFieldColumn(partListField, sortedColumn, entry.isMultiLanguage(), entry.isArray()));
            }
            return result;
        }
        Logger2.getLogger().logError("No table definition for '" + partListField + "'");
        return null;
    }

    @Override
    public List<String> getFallbackLanguages() {
        return projectHelper.getLanguages();
    }

    public void setDocuTableNames(List<String> docuTableNames) {
        // Pending configuration writes are flushed before the override list is handed to the
        // helper.
        getProjectConfig().flushBatch();
        projectHelper.setOverrides(docuTableNames);
    }

    public List<String> getAvailableDocuNames() {
        // A null filter asks the helper for all names in its order.
        return projectHelper.getOrderedLanguages(null);
    }

    public List<String> getFilteredValues(@Nullable String filteredValue) {
        return nodeHelper.getOrderedLanguages(filteredValue);
    }

    public String getDefaultValue() {
        return projectHelper.getDefaultLanguage();
    }

    /**
     * The change-set methods below delegate to the database's revisions helper and return null,
     * false or an empty value when none exists.
     */
    public ChangeSetManager getRevisionsHelper() {
        return getDatabase2().getRevisionsHelper();
    }

    public SerializedChangeSet getActiveChangeSet() {
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            return revisionsHelper.getActiveChangeSet();
        }
        return null;
    }

    /**
     * Gibt die GUID eines aktiven Change Sets zurück (oder leer, falls kein Change Set gesetzt ist)
     */
    public String getActiveChangeSetGuid() {
        // Gives an empty string, not null, when no change set is active.
        SerializedChangeSet activeChangeSet = getActiveChangeSet();
        if (activeChangeSet != null) {
            return activeChangeSet.getChangeSetId().getGUID();
        }
        return "";
    }

    /**
     * Startet für das aktuell aktive Change Set eine Pseudo-Transaktion, sofern ein {@link ChangeSetManager} vorhanden ist.
     *
     * @param runInChangeSetScope wird an den {@link ChangeSetManager} weitergereicht
     */
    public void startPseudoTransactionForActiveChangeSet(boolean runInChangeSetScope) {
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            revisionsHelper.beginPseudoTransaction(this, runInChangeSetScope);
        }
    }

    /**
     * Beendet für dieses Projekt die mit {@link #startPseudoTransactionForActiveChangeSet(boolean)} gestartete
     * Pseudo-Transaktion, sofern ein {@link ChangeSetManager} vorhanden ist.
     */
    public void stopPseudoTransactionForActiveChangeSet() {
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            revisionsHelper.endPseudoTransaction(this);
        }
    }

    /**
     * Prüft, ob im Revisionsmodus ein aktives Change Set für das Editieren eingestellt ist
     *
     * @return true > eine Revision ist aktiv; false > es ist keine Revision aktiv
     */
    public boolean isRevisionChangeSetActiveForEdit() {
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            return revisionsHelper.isRevisionChangeSetActiveForEdit();
        }
        return false;
    }

    public boolean isRevisionChangeSetActive() {
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            return revisionsHelper.isRevisionChangeSetActive();
        }
        return false;
    }

    public SerializedDBDataObject serializeObject(EtkDataObject object) {
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            return revisionsHelper.serializeObject(object);
        }
        return null;
    }

    /**
     * Führt den Code {@code runner} über den {@link ChangeSetManager} aus.
     * Gibt es für dieses {@link EtkProject} keinen {@link ChangeSetManager}, so wird {@code runner} direkt
     * in diesem Thread ausgeführt.
     *
     * @param runner
     * @param revision wird an den {@link ChangeSetManager} weitergereicht
     */
    @Deprecated
    public void runInRevision(Runnable runner, boolean revision) {
        // Without a change-set manager the runner runs directly in this thread and the revision
        // flag is ignored.
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            revisionsHelper.runInRevision(runner, revision, this);
        } else {
            runner.run();
        }
    }

    public boolean runInProjectContext(de.cyvelix.apps.etk.base.project.base.SessionProjectAction projectFactoryCallback) {
        // Without a change-set manager the callback runs directly with the current session and
        // this project.
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            return revisionsHelper.runInProjectContext(projectFactoryCallback, this);
        } else {
            return projectFactoryCallback.run(Session2.getCurrent(), this);
        }
    }

    /**
     * Liefert die zugehörigen Tabellen des {@link ChangeSetManager}.
     *
     * @return null, falls kein {@link ChangeSetManager} vorhanden ist
     */
    @Override
    public Set<String> getRelatedTables(String table, AbstractDatabaseConfig projectDef) {
        ChangeSetManager revisionsHelper = getRevisionsHelper();
        if (revisionsHelper != null) {
            return revisionsHelper.getAdditionalKeys(table, projectDef);
        }
        return null;
    }

    /**
     * Lädt die assemblyIds nur bei Bedarf und cached sie.
     */
    public Set<AssemblyId> getAssemblyIds() {
        // Loaded once from the structure root given by s_knoten_top (default 0) and s_ver_top, so
        // it needs a current session. The set is unmodifiable, and clearCaches resets it to force
        // a reload.
        if (assemblyIds == null) {
            synchronized (this) {
                String s_knoten_top = Session2.getCurrent().getStartParameters().getString("s_knoten_top", "0");
                String s_ver_top = Session2.getCurrent().getStartParameters().getString("s_ver_top", "");
                assemblyIds = Collections.unmodifiableSet(StructureAssemblies.collectAssemblyIds(new StructureId(s_knoten_top, s_ver_top), this));
            }
        }
        return assemblyIds;
    }

    public ViewerSettingsHolder getNavigation() {
        return navigationCache;
    }

    private void initNavigation() {
        navigationCache = new ViewerSettingsHolder(getProjectConfig());
    }

    /**
     * Replaces the holder with a new one built from the current project configuration.
     */
    public void resetNavigation() {
        navigationCache = null;
        initNavigation();
    }

    /**
     * Startet bzw. stoppt einen Thread, der alle 5 Sekunden prüft, ob die Datenbankverbindung noch besteht,
     * und sie bei Bedarf neu aufbaut.
     *
     * @param active true -> Watchdog starten, falls nicht bereits aktiv,
     *               false -> inaktiv schalten falls aktiv
     */
    public void setDbWatchdog(boolean active, LogCategory watchdogLogCat) {
        // Starting and stopping are serialized on dbLock. A start is skipped while an earlier
        // watchdog thread is alive, and it needs a current session; without one only an error is
        // logged.
        synchronized (dbLock) {
            if (active) {
                if ((watchdogThread == null) || (!watchdogThread.isAlive())) {

                    // Solange die Anwendung läuft, die Verbindung prüfen
                    String connAlias = getDatabase().getDatabase(DBDatabaseDomain.MAIN).getAlias();
                    final String watchDbName;
                    // The MAIN connection alias names the thread in logs; "project" is used when
                    // the alias is empty.
                    if (StringUtil.isNotEmpty(connAlias)) {
                        watchDbName = connAlias;
                    } else {
                        watchDbName = "project";
                    }
                    Session2 session = Session2.getCurrent();
                    if (session != null) {
                        watchdogThread = session.startDefaultThread(new ExecutionTask() {
                            @Override
                            public void run(ExecutionResult executionResult) {
                                Logger2.log(watchdogLogCat, LogType.DEBUG, "Database connection watchdog thread for " + watchDbName + " started...");
                                AbstractApplication uiapp = AbstractApplication.getCurrentApplication();
                                // The loop ends when the application stops or when the sleep call
                                // returns true; between checks it waits 5000 ms.
                                while (uiapp.isStarted()) {
                                    checkDbConnection(watchDbName, watchdogLogCat);

                                    if (de.cyvelix.util.misc.CharsetCodec.sleep(5000L)) {
                                        break;
                                    }
                                }
                                Logger2.log(watchdogLogCat, LogType.DEBUG, "Database connection watchdog thread for " + watchDbName + " stopped");
                            }
                        });
                        watchdogThread.setName("Database connection watchdog thread for " + watchDbName);
                    } else {
                        Logger2.log(watchdogLogCat, LogType.ERROR, "Session is null for database connection watchdog thread for " + watchDbName);
                    }
                }
            } else {
                if (watchdogThread != null) {
                    // The reference is cleared, so a later start creates a new thread.
                    watchdogThread.cancel(false);
                    watchdogThread = null;
                }
            }
        }
    }

    public void checkDbConnection(String watchDbName, LogCategory watchdogLogCat) {
        // Checked once without the lock and again under dbLock, so concurrent callers that saw a
        // lost connection reconnect only once. No reconnect happens after the application has
        // stopped.
        if (!getDatabase().isConnected()) {
            synchronized (dbLock) {
                if (!getDatabase().isConnected()) {
                    if (AbstractApplication.getCurrentApplication().isStarted()) {
                        Logger2.log(watchdogLogCat, LogType.ERROR, "Database connection for " + watchDbName + " is closed. Reconnecting "
                                                                   + "database...");
                        reconnectDatabase(true, true);
                    }
                }
            }
        }
    }

    public void checkDbChanged(String watchDbName, LogCategory watchdogLogCat) {
        // Compares the package's default setting with the one of the current MAIN connection. On a
        // difference the project first switches to working without a connection, then reconnects
        // with the new setting while the application runs. Without a default setting nothing
        // happens.
        DBConnectionSetting secondDBSetting = getDefaultDbSetting();
        if (secondDBSetting != null) {
            DBConnectionSetting connectedDBSetting = getDatabase().getDatabase(DBDatabaseDomain.MAIN).getConnectionSetting();
            if (!secondDBSetting.equalContent(connectedDBSetting)) {
                reconnectDatabase(false, false);
                if (AbstractApplication.getCurrentApplication().isStarted()) {
                    Logger2.log(watchdogLogCat, LogType.INFO, "Database connection for " + watchDbName + " has changed. Reconnecting "
                                                              + "database...");
                    reconnectDatabase(true, true);
                }
            }
        }
    }

    @Override
    public ConfigBase getConfig() {
        // Returns the same object as getProjectConfig, typed, for callers of the base class
        // getter.
        return getProjectConfig();
    }

    /**
     * Checked exception thrown by the two license-checking constructors, carrying only a message.
     */
    public static class ProjectException extends Exception {

        public ProjectException(String message) {
            super(message);
        }
    }
}
