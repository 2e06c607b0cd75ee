/*
 * Starts and runs the catalogue viewer on top of AbstractApplication: main either launches the
 * application or only shows a localized hint, and the lifecycle overrides hand the real work to
 * ViewerStarter, the user admin database, the language tables and the plugin API. One
 * RestWebserviceManager, built lazily under a lock, is shared by the constructor,
 * reloadConfiguration, detach and the endpoint registry. Configuration changes travel as
 * ConfigurationChangedEvent through ClusterEventDispatcher to subscribers registered in
 * initApplication. The remaining methods fill the flat, contrast and material designs with colours
 * and icons, picking image files by a state character.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.LocalFilesPaths;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.EtkDbMigrationHelper;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyPartListForm;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.RepeatTransferManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.ClusterEventDispatcher;
import de.cyvelix.apps.etk.base.project.events.HistoryEvent;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.updatemanager.logging.UpdateManagerLog;
import de.cyvelix.apps.etk.base.useradmin.EtkUserAdminDbProvider;
import de.cyvelix.apps.etk.base.webservice.JavaviewerWebservice;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.cataloginfo.CatalogInfoEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.catalogs.CatalogsEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforcatalog.CreatePDFForCatalogService;
import de.cyvelix.apps.etk.base.webservice.endpoints.createpdfforpartslist.CreatePDFForPartsListService;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.DownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.getfilefordocument.GetFileForDocumentEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.getnotes.GetNotesEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.login.LoginEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.PartsListEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.partslistentry.WSPartsListEntryEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.requestdownloadpartslist.RequestDownloadPartsListEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.searchPartsHierarchically.SearchPartsHierarchicallyEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.searchcombined.CombinedSearchEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.searchdocuments.DocumentSearchEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.searchparts.SearchPartsEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.subassemblies.SubAssembliesEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.subchapters.SubChaptersEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.subproductstructures.SubProductStructuresEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.version.VersionEndpoint;
import de.cyvelix.apps.etk.link.EtkLinkHttpHandler;
import de.cyvelix.apps.etk.link.EtkLinkNavigator;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.CacheUtils;
import de.cyvelix.apps.etk.util.session.ClusterEventBridge;
import de.cyvelix.apps.etk.viewer.licence.LicenceProvider;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingConfig;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminProvider;
import de.cyvelix.framework.combimodules.useradmin.login.LoginHelper;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.usercheck.ActiveSessionCheckCallback;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.system.PdfViewerType;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.db.DatabaseMigrationHelper;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageDisplayMode;
import de.cyvelix.framework.modules.gui.controls.viewer.RedirectListener;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.EndpointRegistry;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.StatusEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.startparameter.CommandLineParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.command.RedirectCommand;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.responsive.base.theme.MaterialTheme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDesignSet;
import de.cyvelix.framework.modules.gui.session.BaseSessionException;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.framework.modules.interappcom.InterAppComUtil;
import de.cyvelix.framework.modules.interappcom.masterslave.MasterSlaveHelper;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Init für das Framework
 */
public class FrameworkMain extends AbstractApplication {

    // Arbeitsmodus der Datenbankmigration, wenn diese über ippsettings/base/dbMigrateExecuteOnStart beim Start ausgeführt wird
    public static DatabaseMigrationHelper.WorkMode migrationWorkMode = DatabaseMigrationHelper.WorkMode.MIGRATE;

    /**
     * Set by every constructor call, so it holds the most recently constructed application. Before
     * any constructor has run, getInstance returns null. Static callers use it to reach this
     * object without a reference being passed around.
     */
    private static FrameworkMain instance = null;
    /**
     * Created in initApplication and used as the owner of both subscribers below. shutdown passes
     * it to ClusterEventDispatcher.removeLogListener, so it must be assigned before a full or
     * web-app shutdown runs.
     */
    private ObserverRegistrations eventHub;
    /**
     * Receives ClearAllCachesEvent instances through eventHub and tells each event to clear the
     * caches. It is kept in a field while registered and set to null on shutdown.
     */
    private ObserverCallback clearCachesSubscriber;
    /**
     * Receives ConfigurationChangedEvent instances, which configurationChanged(boolean) sends
     * through the cluster, and lets each event object do its own handling.
     */
    private ObserverCallback configChangedSubscriber;
    /**
     * Created on the first getAppContext call that passes the licence check and then reused for
     * later calls. It stays null until that happens.
     */
    private RedirectListener pdfDisplayer;
    /**
     * Written only inside the synchronized block of getWebserviceEndpoints. The volatile modifier
     * lets the unlocked first read there see a fully constructed manager that another thread
     * published.
     */
    private volatile RestWebserviceManager webserviceEndpoints;

    /**
     * Convenience constructor: same as the two-argument form with the catalogueKillerClient flag
     * set to false.
     */
    public FrameworkMain(File configFile) {
        this(configFile, false);
    }

    /**
     * Passes fixed application identifiers and the flag to AbstractApplication, then registers
     * this object as the static instance before the cache timeout and web service settings are
     * initialised.
     */
    public FrameworkMain(File configFile, Boolean catalogueKillerClient) {
        super(configFile, "cyvelix", "Example Vendor", "javaviewer", "Catalogue", catalogueKillerClient);
        // Assigned before the calls below, so any of them that reach getInstance already get this
        // object rather than null or an older instance.
        instance = this;

        EtkAppConfig.initCacheTimeout();

        // On this first call the manager is created from getConfiguration() as it stands after the
        // super constructor, and its settings are read once. createEndpoints later skips a reload
        // while the application is not yet started, relying on this.
        getWebserviceEndpoints().reloadSettings();
    }

    /**
     * Entry point. The application is launched only when the dw_forceWebApp flag or the
     * databasemigration parameter is true. Example: no parameters give false and false, so only
     * the message is shown. With databasemigration=true the second value is true and launch runs.
     */
    public static void main(String... cmdParams) throws BaseSessionException {
        StartParameters parameters = new CommandLineParameters(cmdParams);
        boolean forceWebApp = readFlag(parameters, "dw_forceWebApp", false);
        // Despite the variable name, this reads the databasemigration start parameter with false
        // as its default.
        boolean startInWorkingDirectory = parameters.getBoolean("databasemigration", false);

        if (!forceWebApp && !startInWorkingDirectory) {
            // Candidate languages for the message, most preferred first. Both entries are
            // lowercased before adding, so the list holds codes such as de or en.
            List<String> languages = new ArrayList<String>();
            String javaLoginLanguage = StartParameters.getSystemOrEnvValue("user.language", null);
            // The system or environment value may be missing; then only the program parameter, if
            // any, ends up in the list.
            if (javaLoginLanguage != null) {
                languages.add(javaLoginLanguage.toLowerCase());
            }
            String programLanguage = parameters.getParameter("language", null);
            if (programLanguage != null) {
                // Inserting at index 0 puts an explicit language parameter ahead of the system
                // language. Example: user.language DE and language=en give the list en, de.
                languages.add(0, programLanguage.toLowerCase());
            }
            // Both strings are translation keys and are passed unchanged together with the ordered
            // language list; nothing else happens in this branch, so the process never reaches
            // launch.
            showLocalizedMessage("!!Fehler", "!!Bitte starten Sie die PPCatalog.exe, um den Katalog zu öffnen.", languages);
        }
        else {
            // Hands the parsed parameters to the framework launcher, which builds this class and
            // drives the lifecycle methods below.
            launch(FrameworkMain.class, parameters);
        }
    }

    /**
     * Returns the last constructed application, or null if none has been constructed yet; callers
     * must handle the null case.
     */
    public static FrameworkMain getInstance() {
        return instance;
    }

    @Override
    protected DWFile getDefaultConfigFile() {
        // Default configuration file name used by the framework when no file is given; it is a
        // relative name resolved by DWFile.get.
        return DWFile.get("etk_viewer.config");
    }

    /**
     * Instead of applying the change locally, this sends a ConfigurationChangedEvent carrying
     * sessionReinit through ClusterEventDispatcher with the fixed flags shown. The local reload
     * logic lives in reloadConfiguration, which calls the super implementation directly.
     */
    @Override
    public void configurationChanged(boolean sessionReinit) {
        ClusterEventDispatcher.distributeEvent(new ConfigurationChangedEvent(sessionReinit), true, true, true, null, null, false);
    }

    /**
     * Applies a configuration change on this node in a fixed order: framework configuration first,
     * then the viewer backend, then user admin, languages and finally the web service manager. The
     * flag is passed both to the super method and to ViewerStarter.reload.
     */
    public void reloadConfiguration(boolean afterDatabaseMigration) {
        super.configurationChanged(afterDatabaseMigration);
        // ViewerStarter may not exist yet, for example before initApplication; then only the
        // remaining steps run.
        ViewerStarter app = ViewerStarter.getInstance();
        if (app != null) {
            app.reload(afterDatabaseMigration);
        }
        // The cached user admin instance is dropped first, so initIfNeeded() sets it up again
        // from the reloaded configuration.
        UserAdminDatabase2.shutdown();
        initUserAdmin();
        // Languages are rebuilt after the backend reload so that EtkProject.getAvailableLanguages
        // reflects the new configuration.
        initLanguages();
        RestWebserviceManager endpoints = getWebserviceEndpoints();
        // The keystore held for the old configuration is dropped before the settings are read
        // again, so the manager does not keep one built under the previous settings.
        endpoints.disposeJwtKeystore();
        endpoints.reloadSettings();
    }

    /**
     * Releases the JWT keystore of the shared web service manager before the framework detaches.
     * getWebserviceEndpoints creates a manager here if none exists yet.
     */
    @Override
    public void detach() {
        getWebserviceEndpoints().disposeJwtKeystore();
        super.detach();
    }

    /**
     * Builds the registry of HTTP endpoints. The keystore is disposed each time a registry is
     * created, and the manager is captured in a final local so the anonymous class can use it
     * later.
     */
    @Override
    protected EndpointRegistry createEndpoint() {
        final RestWebserviceManager endpoints = getWebserviceEndpoints();
        endpoints.disposeJwtKeystore();
        // Anonymous registry: createEndpoints decides which endpoints exist, createStateEndpoint
        // supplies the status endpoint.
        return new EndpointRegistry() {
            @Override
            protected List<ServiceEndpoint> createEndpoints() {
                // Starts from the framework's own endpoints; everything below is appended to that
                // list in the order shown.
                List<ServiceEndpoint> endpointList = super.createEndpoints();
                // Settings are read from the current configuration at dwsettings/webservices on
                // every call, so a changed configuration takes effect the next time the list is
                // built.
                WebserviceSettings settings = new WebserviceSettings();
                settings.read(FrameworkMain.this.getConfiguration(), "dwsettings/webservices");
                // When the default REST web service is switched off, none of the REST endpoints
                // are added and the manager keeps whatever resource and download endpoints it had;
                // only the two fixed endpoints further down are registered.
                if (settings.isDefaultRESTWebserviceActive()) {
                    // Before start the constructor has already read the settings once; once
                    // started, the list is rebuilt after a change, so the manager must pick up the
                    // new settings here.
                    if (FrameworkMain.this.isStarted()) {
                        endpoints.reloadSettings();
                    }

                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new VersionEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new LoginEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new SubProductStructuresEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new CatalogsEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new CatalogInfoEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new SubAssembliesEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new PartsListEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new SearchPartsHierarchicallyEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new WSPartsListEntryEndpoint()));
                    // Kept in a local because the same instance is registered here and later
                    // handed to the manager with setResourceEndpoint; a second instance would
                    // leave the manager pointing at an unregistered endpoint.
                    ResourceEndpoint resourceEndpoint = new ResourceEndpoint();
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(resourceEndpoint));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new RequestDownloadPartsListEndpoint()));
                    // Same pattern as the resource endpoint: the registered instance is also
                    // passed to setDownloadEndpoint at the end of this block.
                    DownloadEndpoint downloadEndpoint = new DownloadEndpoint();
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(downloadEndpoint));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new SearchPartsEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new CombinedSearchEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new SubChaptersEndpoint()));
                    // The application configuration is loaded from the framework configuration
                    // only to ask RestrictionRegistry whether printing is allowed.
                    EtkAppConfig appConfig = EtkAppConfig.loadFromDwkFile(FrameworkMain.this.configuration);
                    // The parts-list PDF service is registered only when printing is allowed for
                    // this configuration; otherwise that endpoint simply does not exist in the
                    // list.
                    if (RestrictionRegistry.getInstance().allowPrint(appConfig)) {
                        endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new CreatePDFForPartsListService()));
                    }
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new DocumentSearchEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new GetNotesEndpoint()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new CreatePDFForCatalogService()));
                    endpointList.add(ServiceEndpoint.fromRestfulEndpoint(new GetFileForDocumentEndpoint()));
                    // Done after all endpoints are created, so the manager refers to exactly the
                    // instances just added to endpointList.
                    endpoints.setResourceEndpoint(resourceEndpoint);
                    endpoints.setDownloadEndpoint(downloadEndpoint);
                }

                // Added regardless of the REST setting; requests to /etklink go to
                // EtkLinkHttpHandler. The boolean argument is passed as shown for both endpoints.
                ServiceEndpoint etkLinkEndpoint = ServiceEndpoint.create("/etklink", true, new EtkLinkHttpHandler());
                // Also independent of the REST setting; /activeSessionCheck is served by
                // ActiveSessionCheckCallback.
                ServiceEndpoint activeSessionCheckEndpoint = ServiceEndpoint.create("/activeSessionCheck", true,
                                                                                    new ActiveSessionCheckCallback());

                endpointList.add(etkLinkEndpoint);
                endpointList.add(activeSessionCheckEndpoint);

                // Returns the framework endpoints, then the REST endpoints if enabled, then the
                // two fixed endpoints.
                return endpointList;
            }

            @Override
            protected StatusEndpoint createStateEndpoint() {
                // The status endpoint is a LicenceProvider built from the configuration current at
                // the time the registry asks for it.
                return new LicenceProvider(FrameworkMain.this.getConfiguration());
            }
        };
    }

    /**
     * Lazily creates the shared manager with double-checked locking: the unlocked read covers the
     * common case, and the second read inside synchronized(this) stops two threads from both
     * creating one. The local variable avoids a second volatile read on return.
     */
    public RestWebserviceManager getWebserviceEndpoints() {
        RestWebserviceManager endpoints = this.webserviceEndpoints;
        if (endpoints == null) {
            synchronized (this) {
                endpoints = this.webserviceEndpoints;
                if (endpoints == null) {
                    // Built from getConfiguration() at the time of the first call; later
                    // configuration changes reach the existing manager through reloadSettings
                    // rather than a new instance.
                    endpoints = new RestWebserviceManager(getConfiguration());
                    webserviceEndpoints = endpoints;
                }
            }
        }
        return endpoints;
    }

    /**
     * Liefert den {@link RedirectListener} für den Viewer.
     * Wenn eine Lizenz für PDF-Plus vorhanden ist, übergibt er an {@link de.cyvelix.apps.etk.link.EtkLinkNavigator},
     * ansonsten ist er {@code null}.
     *
     * @return der konfigurierte {@link RedirectListener}
     */
    @Override
    public RedirectListener getAppContext() {
        // The licence instance may be null, in which case the check fails and no listener is
        // returned. Only a licence holding the named feature produces a RedirectListener.
        if ((LicenseInfo.getInstance() != null) && LicenseInfo.getInstance().hasFeature("PDF-Plus")) {
            if (pdfDisplayer == null) {
                // The lambda forwards both arguments unchanged to EtkLinkNavigator.handleLink. The
                // check-then-assign is not synchronized, so concurrent first calls may each create
                // a lambda; either one behaves the same.
                pdfDisplayer = (str, data) -> EtkLinkNavigator.handleLink(str, data);
            }
            return pdfDisplayer;
        }

        return null;
    }

    /**
     * The application runs as single session exactly when the plugin API reports that custom
     * editing is not allowed.
     */
    @Override
    public boolean isSingleSession() {
        return !EtkPluginApi.isCustomEditAllowed();
    }

    /**
     * Wires the application-level listeners first and starts the viewer backend last, so the
     * dispose handler and both cluster subscribers exist before ViewerStarter begins work.
     */
    @Override
    public void initApplication() {
        // Event, wenn die Session beendet wird
        addEventListener(new BaseEventListener("disposeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // ViewerStarter may already be gone when the dispose event arrives, so its session
                // database is touched only if the instance still exists.
                ViewerStarter app = ViewerStarter.getInstance();
                if (app != null) {
                    CachedEtkDb db = app.getSessionDbSetup();
                    // Only a connected database is marked inactive; a null or disconnected one is
                    // left alone.
                    if ((db != null) && db.isConnected()) {
                        db.setActive(false);
                    }

                }
                // These resets run even when no ViewerStarter exists, so the transfer manager and
                // the static parts-list cache are cleared in every case.
                RepeatTransferManager.reset();
                CachedEtkDb.clearPartListCache();
            }
        });
        // Fresh registrations object; both subscribers below are bound to it, and shutdown
        // unregisters it as a whole.
        eventHub = new ObserverRegistrations();
        // Zum Löschen aller Caches
        clearCachesSubscriber = new ObserverCallback(eventHub, ClearAllCachesEvent.class) {
            @Override
            public void onEvent(de.cyvelix.util.misc.observer.ObserverEvent event) {
                ((ClearAllCachesEvent)event).clearAllCaches();
            }
        };
        // Registered with ClusterEventDispatcher so events from other cluster nodes also reach
        // this node.
        ClusterEventDispatcher.addLogListener(clearCachesSubscriber);
        // Zum Übernehmen von Konfigurationsänderungen
        configChangedSubscriber = new ObserverCallback(eventHub, ConfigurationChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                ((ConfigurationChangedEvent)event).configurationChanged();
            }
        };
        ClusterEventDispatcher.addLogListener(configChangedSubscriber);

        // Called last so that ViewerStarter starts with all listeners already registered;
        // subclasses may replace the backend start through initAppBackend.
        initAppBackend();
    }

    /**
     * Protected hook: starts the viewer backend with the current configuration. Overriding it
     * changes what initApplication starts.
     */
    protected void initAppBackend() {
        ViewerStarter.start(getConfiguration());
    }

    /**
     * Fills a newly created configuration with a secure start entry and a proxy header setting.
     */
    @Override
    protected void onNewConfigFile(XmlConfigContainer config) {
        // The same alias is written as the secure start admin and as the alias of the single
        // SecureStartSetting, which ties the two entries together.
        String alias = "initial secure start";
        config.setStringValue("dwsettings/system/secureStartAdmin", alias);
        SecureStartSetting setting = new SecureStartSetting();
        setting.setAlias(alias);
        setting.setAlgorithm("Blowfish/CFB/PKCS5Padding");
        // Key and IV come from getCipherValue with different arguments, so the two values are
        // obtained separately.
        setting.setKey(getCipherValue('d'));
        setting.setIv(getCipherValue('e'));
        setting.setTrustedIPs("127.0.0.1");
        SecureStartConfigs secureStarts = new SecureStartConfigs();
        secureStarts.add(setting);
        // The list holding the one setting is written under dwsettings/secureStarts through a
        // ConfigBase wrapper around the new container.
        secureStarts.write(new ConfigBase(config), "dwsettings/secureStarts");
        // Sets the header name from which the client address is taken when requests pass through a
        // proxy.
        config.setStringValue("dwsettings/system/proxyHeader", "x-forwarded-for");
    }


    @Override
    public void initTracking() {
        // Lizenz wird nur in der J2EE-Umgebung gesetzt, falls noch keine vorhanden ist
        if (isJ2EE() && (LicenseInfo.getInstance() == null)) {
            // The licence path is resolved from ippsettings/base/licencePath with an empty
            // default; an empty or inaccessible path leads to the in-memory branch below.
            DWFile licencePath = DWFile.get(getConfiguration().getResolvedString("ippsettings/base/licencePath", ""));
            XmlConfigContainer configConfigContainer;
            // The file is opened only if the accessibility check passes; otherwise an empty
            // in-memory container is used, so createDefault always receives a configuration
            // object.
            if (XmlConfigContainer.isFileAccessible(licencePath, false, true, "License file")) {
                configConfigContainer = XmlConfigContainer.openFile(licencePath, false, true);
            } else {
                configConfigContainer = XmlConfigContainer.newInMemoryContainer();
            }
            EtkAppConfig licenceInfo = new EtkAppConfig(configConfigContainer, null);
            // Builds the default licence from that configuration under the fixed licence key;
            // afterwards LicenseInfo.getInstance is no longer null on the next check.
            LicenseInfo.createDefault(licenceInfo, "LicJavaViewer");
        }

        // The super implementation runs in every case, after the licence has possibly been created
        // here.
        super.initTracking();
    }

    /**
     * Does nothing once a startup error has been recorded. Any Throwable from the steps below is
     * stored in startupError and logged, so a failure here also blocks later calls.
     */
    @Override
    public void initPlugins(boolean forceReinitiallize) {
        if (startupError != null) {
            return;
        }

        try {
            if (!forceReinitiallize) {
                // On a normal initialisation all caches are cleared first, through the
                // ClearAllCachesEvent subscribed in initApplication; a forced reinitialisation
                // skips this.
                CacheUtils.fireClearAllCachesEvent();
            }
            super.initPlugins(forceReinitiallize);
            // In database migration mode the user admin database is not initialised, while
            // languages still are.
            if (!isDatabaseMigrationMode()) {
                initUserAdmin();
            }
            initLanguages();
            // Only in a J2EE environment is the database cache built here;
            // ViewerStarter.getInstance must exist at this point or the resulting exception is
            // caught and stored as the startup error.
            if (isJ2EE()) {
                ViewerStarter.getInstance().initializeDatabaseCache();
            }
        } catch (Throwable e) {
            startupError = e;
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }

    /**
     * User-Admin Datenbank ggf. neu initialisieren.
     */
    private void initUserAdmin() {
        if (!UserAdminDatabase2.isDbAvailable()) {
            return;
        }

        UserAdminDatabase2.initIfNeeded(getConfiguration());
    }

    /**
     * Puts the viewer language chosen on the start screen ahead of the browser languages of the
     * session: it becomes the "language" start parameter, which getLanguages(session) reads first,
     * and the language of the session's translator. Without a start screen choice nothing changes.
     */
    public static void prepareSessionLanguage(Session2 session) {
        // A null session or a session without the start screen attribute leaves the start
        // parameters and the translator untouched.
        if ((session == null) || !session.hasAttribute("localeFromStartScreen")) {
            return;
        }
        // The attribute holds a locale tag; a tag that matches no Language gives null and the
        // method returns without changes.
        Language language = Language.findByLocaleTag((String)session.getAttribute("localeFromStartScreen"));
        if (language == null) {
            return;
        }
        // Stored in lowercase, for example a language with code DE becomes de, the same form main
        // uses for its language list.
        session.getStartParameters().setValue("language", language.getCode().toLowerCase());
        Translator translator = (Translator)session.getAttribute("session_translation_handler");
        // The translator is optional; if the session has none, only the start parameter is
        // changed.
        if (translator != null) {
            translator.setLanguage(language.getCode());
        }
    }

    /**
     * Rebuilds two tables: PropertyType gets a Java locale for every Language value, while the
     * available languages come from the project, in project order without duplicates.
     */
    private void initLanguages() {
        List<Locale> properties = new ArrayList<Locale>();
        for (Language lang : Language.values()) {
            properties.add(lang.getJavaLocale());
        }
        PropertyType.setLocales(properties);

        List<Language> languages = new ArrayList<Language>();
        // Example: project languages de, en, de give the list DE, EN; the second de maps to a
        // Language already present and is skipped.
        for (String lang : EtkProject.getAvailableLanguages()) {
            Language language = Language.fromCode(lang);
            if (!languages.contains(language)) {
                languages.add(language);
            }
        }
        // The same deduplicated list is set as the available languages and as the PropertyType
        // languages, so both stay in step.
        Language.setAvailableLanguages(languages);
        PropertyType.setLanguages(languages);
    }

    @Override
    public UserAdminProvider getUserAdminDb() {
        // Returns a new provider on every call; nothing is cached here.
        return new EtkUserAdminDbProvider();
    }

    @Override
    public void exit() {
        // The framework exit runs first and the user admin database is shut down afterwards.
        super.exit();
        UserAdminDatabase2.shutdown();
    }

    @Override
    public void startSession(Session2 session, StartParameters startParameters) {
        // Delegates the session start entirely to ViewerStarter, so ViewerStarter.getInstance must
        // not be null when sessions start.
        ViewerStarter.getInstance().startSession(session, startParameters);
    }

    @Override
    public void applyBookmarks(Session2 session, Bookmarks bookmarks) {
        // Restores a session by redirecting to the application with the stored start parameters.
        // With no stored parameters or no current browser info, nothing happens.
        String queryParams = bookmarks.find("sessionStartParam");
        if (StringUtil.allEmpty(queryParams)) {
            return;
        }
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        if (browserInfo == null) {
            return;
        }
        // The URL is the browser base URL followed by /app? and the stored query; for a stored
        // value a=1 the redirect ends in /app?a=1.
        String url = browserInfo.getBaseUrl() + "/app?" + queryParams;
        RedirectCommand.createTemporary(url, true, true, false);
    }

    /**
     * Moves one step back in the project history by firing a HistoryEvent; the bookmarks argument
     * is not used, and without a project nothing happens.
     */
    public void goBack(Bookmarks bookmarks) {
        EtkProject project = ViewerStarter.getInstance().getProject();
        if (project != null) {
            project.fireEvent(new HistoryEvent(HistoryEvent.Direction.Back));
        }
    }

    /**
     * Counterpart of goBack: fires a forward HistoryEvent on the current project, if there is one.
     */
    public void goForward(Bookmarks bookmarks) {
        EtkProject project = ViewerStarter.getInstance().getProject();
        if (project != null) {
            project.fireEvent(new HistoryEvent(HistoryEvent.Direction.Forward));
        }

    }

    @Override
    public void shutdown(int status, boolean fullShutdown) {
        // The image cache is cleaned on every shutdown; the remaining cleanup runs only for a web
        // app or a full shutdown.
        ViewerStarter.getInstance().cleanupImageCache();
        if (isWebApp() || fullShutdown) {
            // All slave connections from MasterSlaveHelper are marked inactive before the
            // listeners and caches are torn down.
            for (InterAppComUtil slave : MasterSlaveHelper.getSlaves()) {
                slave.setActive(false);
            }
            // Unregistrierung beim ClusterEventDispatcher
            ClusterEventDispatcher.removeLogListener(eventHub);
            // Dropping the references after unregistering eventHub leaves no live subscriber
            // objects reachable from this application.
            clearCachesSubscriber = null;
            configChangedSubscriber = null;

            EtkPluginApi.onPluginsStopped();

            // Caches are cleared and disabled after the plugins are told they have stopped, and
            // before the framework shutdown runs.
            CachedEtkDb.clearAndDisableCaches();
        }
        // The framework shutdown always runs last, whichever branch was taken.
        super.shutdown(status, fullShutdown);
    }

    @Override
    protected void disposeResources() {
        // Framework resources are released first, then the user admin database, non-design images
        // and the ViewerStarter instance.
        super.disposeResources();
        UserAdminDatabase2.shutdown();
        DesignImage.removeNonDesignImages();
        ViewerStarter.clearInstance();
    }

    @Override
    public LogCategory[] getLogChannels() {
        // Adds the viewer's own five log categories in a fixed order and returns them as an array
        // of exactly that size.
        List<LogCategory> list = new ArrayList<>();

        list.add(RepeatTransferManager.MAIL_LOG);
        list.add(AssemblyPartListForm.PART_LIST_LOG);
        list.add(AssemblyImageForm.LOG_ASSEMBLY_IMAGES);
        list.add(OrderConst.ORDER_LOG);
        list.add(UpdateManagerLog.logger);
        return list.toArray(new LogCategory[list.size()]);
    }

    /**
     * After the framework settings, the flat design gets the viewer colours and icons, then the
     * contrast design gets its colours.
     */
    @Override
    public void initDesignPluginSettings() {
        super.initDesignPluginSettings();

        // Colorize theme
        applyDesignColors();
        applyDesignColorsSecondary();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The framework handles the theme change first; viewer resources are then layered on top
        // of it.
        super.onThemeChanged(theme);

        // Viewer colours and icons are applied only to MaterialTheme; other theme types keep the
        // base behaviour.
        if (theme instanceof MaterialTheme) {
            applyThemeResources((MaterialTheme)theme);
        }
    }

    /**
     * Fills the flat design with viewer colours and icons. If no flat design is registered, the
     * method changes nothing.
     */
    private void applyDesignColors() {
        Design design = DesignRegistry.getFlatDesign();
        if (design != null) {
            Color white = new Color(0xFFFFFF);
            Color black = new Color(0x000000);
            Color lightGray = new Color(0xC9CCD8);
            Color darkBlue = new Color(0x00519E);
            Color lightBlue = new Color(0xC4E3FF);
            new Color(0xE0F0FF);
            Color paleBlue = new Color(0xEEF1F8);
            Color red = new Color(0xFF0000);
            // Thumbnails with hotspots get a dark blue border and selected thumbnails a red one.
            design.setColor(ViewerStarter.thumbnailsBorderHasHotspot, darkBlue);
            design.setColor(ViewerStarter.thumbnailsBorderSelected, red);
            // Order view
            design.setColor(ViewerStarter.orderHeaderForeground, design.getColor(DesignColor.themeMain));
            design.setColor(ViewerStarter.orderHeaderBackgroundGradient1, design.getColor(DesignColor.generalBackground));
            design.setColor(ViewerStarter.orderHeaderBackgroundGradient2, design.getColor(DesignColor.generalBackground));
            // Search view
            design.setColor(ViewerStarter.searchHeaderForeground, design.getColor(DesignColor.hotlight));
            design.setColor(ViewerStarter.searchHeaderBackgroundGradient1, design.getColor(DesignColor.generalBackground));
            design.setColor(ViewerStarter.searchHeaderBackgroundGradient2, design.getColor(DesignColor.generalBackground));
            // Image and Parts list
            design.setColor(ViewerStarter.imagePartlistHeadingForeground, darkBlue);
            design.setColor(ViewerStarter.imagePartlistHeadingBackgroundGradient1, white);
            design.setColor(ViewerStarter.imagePartlistHeadingBackgroundGradient2, white);
            // Related info
            design.setColor(ViewerStarter.relatedinfoHeaderBackgroundGradient1, lightGray);
            design.setColor(ViewerStarter.relatedinfoHeaderBackgroundGradient2, lightGray);
            design.setColor(ViewerStarter.relatedinfoHeaderForeground, darkBlue);
            design.setColor(ViewerStarter.splitPaneFlatColor, paleBlue);
            // Status bar
            design.setColor(ViewerStarter.statusForeground, white);
            design.setColor(ViewerStarter.statusBackgroundGradient1, darkBlue);
            design.setColor(ViewerStarter.statusBackgroundGradient2, darkBlue);
            // Thumbnails
            design.setColor(ViewerStarter.thumbnailsBackground, white);
            // Favorite Popup Menu
            design.setColor(ViewerStarter.favoritePopupMenuBorder, black);
            // Popup menu items are dark blue, turning light blue under the mouse, with a black
            // border.
            design.setColor(ViewerStarter.favoritePopupMenuItemBackgroundHover, lightBlue);
            design.setColor(ViewerStarter.favoritePopupMenuItemBackground, darkBlue);

            //Toolbar
            setDesignImageInverted(design, DefaultImages.SHOW_TREE, "imgApp_javaviewer_ShowTree", 'n');
            setDesignImageInverted(design, DefaultImages.SHOW_TREE_SELECTED, "imgApp_javaviewer_ShowTree", 's');
            setDesignImageInverted(design, DefaultImages.SHOW_TREE_HOVER, "imgApp_javaviewer_ShowTree", 'h');
            setDesignImageInverted(design, DefaultImages.PARTLIST_DOWN, "imgApp_javaviewer_PartlistDown", 'n');
            setDesignImageInverted(design, DefaultImages.PARTLIST_DOWN_HOVER, "imgApp_javaviewer_PartlistDown", 'h');
            setDesignImageInverted(design, DefaultImages.PARTLIST_RIGHT, "imgApp_javaviewer_PartlistRight", 'n');
            setDesignImageInverted(design, DefaultImages.PARTLIST_RIGHT_HOVER, "imgApp_javaviewer_PartlistRight", 'h');
            setDesignImageInverted(design, DefaultImages.RELATED_INFO_RIGHT, "imgApp_javaviewer_RelatedInfoRight", 'n');
            setDesignImageInverted(design, DefaultImages.RELATED_INFO_RIGHT_HOVER, "imgApp_javaviewer_RelatedInfoRight", 'h');
            setDesignImageInverted(design, DefaultImages.RELATED_INFO_RIGHT_SELECTED, "imgApp_javaviewer_RelatedInfoRight", 's');
            setDesignImageInverted(design, DefaultImages.OVERVIEW, "imgApp_javaviewer_Overview", 'n');
            setDesignImageInverted(design, DefaultImages.OVERVIEW_HOVER, "imgApp_javaviewer_Overview", 'h');
            setDesignImageInverted(design, DefaultImages.OVERVIEW_SELECTED, "imgApp_javaviewer_Overview", 's');
            setDesignImageInverted(design, DefaultImages.OVERVIEW_DISABLED, "imgApp_javaviewer_Overview", 'd');
            setDesignImageInverted(design, DefaultImages.MODULE_UP, "imgApp_javaviewer_ModuleUp", 'n');
            setDesignImageInverted(design, DefaultImages.MODULE_UP_HOVER, "imgApp_javaviewer_ModuleUp", 'h');
            setDesignImageInverted(design, DefaultImages.MODULE_UP_SELECTED, "imgApp_javaviewer_ModuleUp", 's');
            setDesignImageInverted(design, DefaultImages.MODULE_UP_DISABLED, "imgApp_javaviewer_ModuleUp", 'd');
            setDesignImageInverted(design, DefaultImages.MODULE_NEXT, "imgApp_javaviewer_ModuleNext", 'n');
            setDesignImageInverted(design, DefaultImages.MODULE_NEXT_HOVER, "imgApp_javaviewer_ModuleNext", 'h');
            setDesignImageInverted(design, DefaultImages.MODULE_NEXT_DISABLED, "imgApp_javaviewer_ModuleNext", 'd');
            setDesignImageInverted(design, DefaultImages.MODULE_PREVIOUS, "imgApp_javaviewer_ModulePrevious", 'n');
            setDesignImageInverted(design, DefaultImages.MODULE_PREVIOUS_HOVER, "imgApp_javaviewer_ModulePrevious", 'h');
            setDesignImageInverted(design, DefaultImages.MODULE_PREVIOUS_DISABLED, "imgApp_javaviewer_ModulePrevious", 'd');
            setDesignImageInverted(design, DefaultImages.TOOLBAR_FAVORITE, "imgApp_javaviewer_Favorite", 'n');
            setDesignImageInverted(design, DefaultImages.TOOLBAR_FAVORITE_HOVER, "imgApp_javaviewer_Favorite", 'h');
            setDesignImageInverted(design, DefaultImages.TOOLBAR_FAVORITE_EXISTS, "imgApp_javaviewer_FavoriteExists", 'n');
            setDesignImageInverted(design, DefaultImages.TOOLBAR_FAVORITE_EXISTS_HOVER, "imgApp_javaviewer_FavoriteExists", 'h');
            setDesignImageInverted(design, DefaultImages.TOOLBAR_FAVORITES, "imgApp_javaviewer_Favorites", 'n');
            setDesignImageInverted(design, DefaultImages.TOOLBAR_FAVORITES_HOVER, "imgApp_javaviewer_Favorites", 'h');
            // Example of the inverted mapping: FILTER_T2 with n loads
            // defaultimages/flat/imgDesignFilter_w.png, and FILTER_T2_HOVER with h loads
            // imgDesignFilter.png.
            setDesignImageInverted(design, DefaultImages.FILTER_T2, "imgDesignFilter", 'n');
            setDesignImageInverted(design, DefaultImages.FILTER_T2_HOVER, "imgDesignFilter", 'h');
            setDesignImageInverted(design, DefaultImages.LAST_PAGE, "imgApp_javaviewer_ImageViewerLastPage", 'n');
            setDesignImageInverted(design, DefaultImages.LAST_PAGE_HOVER, "imgApp_javaviewer_ImageViewerLastPage", 'h');
            setDesignImageInverted(design, DefaultImages.LAST_PAGE_DISABLED, "imgApp_javaviewer_ImageViewerLastPage", 'd');
            setDesignImageInverted(design, DefaultImages.NEXT_PAGE, "imgApp_javaviewer_ImageViewerNextPage", 'n');
            setDesignImageInverted(design, DefaultImages.PAGE_HOVER, "imgApp_javaviewer_ImageViewerNextPage", 'h');
            setDesignImageInverted(design, DefaultImages.PAGE_DISABLED, "imgApp_javaviewer_ImageViewerNextPage", 'd');
            setDesignImageInverted(design, DefaultImages.JUMP_TO_MODULE, "imgApp_javaviewer_jumpToModule", 'n');
            setDesignImageInverted(design, DefaultImages.JUMP_TO_MODULE_HOVER, "imgApp_javaviewer_jumpToModule", 'h');
            setDesignImageInverted(design, DefaultImages.JUMP_TO_MODULE_DISABLED, "imgApp_javaviewer_jumpToModule", 'd');
            setDesignImageInverted(design, DefaultImages.ALL_PAGES, "imgApp_javaviewer_ImageViewerAllPages", 'n');
            setDesignImageInverted(design, DefaultImages.ALL_PAGES_HOVER, "imgApp_javaviewer_ImageViewerAllPages", 'h');
            setDesignImageInverted(design, DefaultImages.ALL_PAGES_SELECTED, "imgApp_javaviewer_ImageViewerAllPages", 's');
            setDesignImageInverted(design, DefaultImages.NEXT_LEVEL, "imgApp_javaviewer_ImageViewerImagesNextLevel", 'n');
            setDesignImageInverted(design, DefaultImages.NEXT_LEVEL_HOVER, "imgApp_javaviewer_ImageViewerImagesNextLevel", 'h');
            setDesignImageInverted(design, DefaultImages.NEXT_LEVEL_SELECTED, "imgApp_javaviewer_ImageViewerImagesNextLevel", 's');
            setDesignImageInverted(design, DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE, "imgApp_javaviewer_ImageViewerShowOnlyPartsOfImage", 'n');
            setDesignImageInverted(design, DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_HOVER, "imgApp_javaviewer_ImageViewerShowOnlyPartsOfImage", 'h');
            setDesignImageInverted(design, DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_SELECTED, "imgApp_javaviewer_ImageViewerShowOnlyPartsOfImage", 's');
            setDesignImageInverted(design, DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_DISABLED, "imgApp_javaviewer_ImageViewerShowOnlyPartsOfImage", 'd');
            setDesignImageInverted(design, DefaultImages.SHOW_HOTSPOTS, "imgApp_javaviewer_ImageViewerShowHotspots", 'n');
            setDesignImageInverted(design, DefaultImages.SHOW_HOTSPOTS_HOVER, "imgApp_javaviewer_ImageViewerShowHotspots", 'h');
            setDesignImageInverted(design, DefaultImages.SHOW_HOTSPOTS_SELECTED, "imgApp_javaviewer_ImageViewerShowHotspots", 's');
            setDesignImageInverted(design, DefaultImages.TOGGLE_2D_VIEW, "imgApp_javaviewer_Viewer3dToggle2dView", 'n');
            setDesignImageInverted(design, DefaultImages.TOGGLE_2D_VIEW_HOVER, "imgApp_javaviewer_Viewer3dToggle2dView", 'h');
            setDesignImageInverted(design, DefaultImages.TOGGLE_3D_VIEW, "imgApp_javaviewer_Viewer3dToggle3dView", 'n');
            setDesignImageInverted(design, DefaultImages.TOGGLE_3D_VIEW_HOVER, "imgApp_javaviewer_Viewer3dToggle3dView", 'h');
            setDesignImageInverted(design, DefaultImages.LAST_PAGE, "imgApp_javaviewer_ImageViewerLastPage", 'n');
            setDesignImageInverted(design, DefaultImages.LAST_PAGE_HOVER, "imgApp_javaviewer_ImageViewerLastPage", 'h');
            setDesignImageInverted(design, DefaultImages.LAST_PAGE_DISABLED, "imgApp_javaviewer_ImageViewerLastPage", 'd');
            setDesignImageInverted(design, DefaultImages.NEXT_PAGE, "imgApp_javaviewer_ImageViewerNextPage", 'n');
            setDesignImageInverted(design, DefaultImages.PAGE_HOVER, "imgApp_javaviewer_ImageViewerNextPage", 'h');
            setDesignImageInverted(design, DefaultImages.PAGE_DISABLED, "imgApp_javaviewer_ImageViewerNextPage", 'd');
            setDesignImageInverted(design, DefaultImages.PRINTER_T2, "imgDesignGuiViewerPrinter", 'n');
            setDesignImageInverted(design, DefaultImages.PRINTER_T2_HOVER, "imgDesignGuiViewerPrinter", 'h');
            setDesignImageInverted(design, DefaultImages.PRINTER_T2_DISABLED, "imgDesignGuiViewerPrinter", 'd');
            setDesignImageInverted(design, DefaultImages.FILTER_T2, "imgDesignFilter", 'n');
            setDesignImageInverted(design, DefaultImages.FILTER_T2_HOVER, "imgDesignFilter", 'h');
            setDesignImageInverted(design, DefaultImages.PARTLIST_RIGHT, "imgApp_javaviewer_PartlistRight", 'n');
            setDesignImageInverted(design, DefaultImages.PARTLIST_RIGHT_HOVER, "imgApp_javaviewer_PartlistRight", 'h');
            setDesignImageInverted(design, DefaultImages.RELATED_INFO_T2, "imgApp_javaviewer_RelatedInfo", 'n');
            setDesignImageInverted(design, DefaultImages.RELATED_INFO_T2_HOVER, "imgApp_javaviewer_RelatedInfo", 'h');
            setDesignImageInverted(design, DefaultImages.DOKU_T2, "imgApp_javaviewer_BookClose", 'n');
            setDesignImageInverted(design, DefaultImages.DOKU_T2_HOVER, "imgApp_javaviewer_BookClose", 'h');
            setDesignImageInverted(design, DefaultImages.DOKU_T2_SELECTED, "imgApp_javaviewer_BookClose", 's');
            setDesignImageInverted(design, DefaultImages.DOKU_T2_DISABLED, "imgApp_javaviewer_BookClose", 'd');
            setDesignImageInverted(design, DefaultImages.IMAGE_RELATED_INFO, "imgApp_javaviewer_ImageRelatedInfo", 'n');
            setDesignImageInverted(design, DefaultImages.IMAGE_RELATED_INFO_HOVER, "imgApp_javaviewer_ImageRelatedInfo", 'h');
            setDesignImageInverted(design, DefaultImages.IMAGE_RELATED_INFO_EXISTS, "imgApp_javaviewer_ImageRelatedInfoExists", 'n');
            setDesignImageInverted(design, DefaultImages.IMAGE_RELATED_INFO_EXISTS_HOVER, "imgApp_javaviewer_ImageRelatedInfoExists", 'h');
            setDesignImageInverted(design, DefaultImages.IMAGE_RELATED_INFO, "imgApp_javaviewer_ImageRelatedInfoExists", 'n');
            setDesignImageInverted(design, DefaultImages.IMAGE_RELATED_INFO_HOVER, "imgApp_javaviewer_ImageRelatedInfoExists", 'h');

            // Fast search icons follow the same inverted mapping; each control has a normal, hover
            // and disabled image where the calls provide them.
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_CANCEL, "imgApp_javaviewer_Cancel", 'n');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_CANCEL_HOVER, "imgApp_javaviewer_Cancel", 'h');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST, "imgApp_javaviewer_SearchFast", 'n');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_HOVER, "imgApp_javaviewer_SearchFast", 'h');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_DISABLED, "imgApp_javaviewer_SearchFast", 'd');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_NEXT, "imgApp_javaviewer_SearchFastNext", 'n');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_NEXT_HOVER, "imgApp_javaviewer_SearchFastNext", 'h');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_NEXT_DISABLED, "imgApp_javaviewer_SearchFastNext", 'd');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_PREVIOUS, "imgApp_javaviewer_SearchFastPrevious", 'n');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_PREVIOUS_HOVER, "imgApp_javaviewer_SearchFastPrevious", 'h');
            setDesignImageInverted(design, DefaultImages.SEARCH_FAST_PREVIOUS_DISABLED, "imgApp_javaviewer_SearchFastPrevious", 'd');

            // Context-Icons
            setDesignImage(design, DefaultImages.ASSEMBLY_TREE_DELETE_FAVORITE_MENU_ITEM, "imgApp_javaviewer_favorites_delete_context_menu_item", 'n');
            setDesignImage(design, DefaultImages.ASSEMBLY_TREE_NEW_FAVORITE_MENU_ITEM, "imgApp_javaviewer_favorites_new_context_menu_item", 'n');
            //3D-Viewer
            setDesignImageInverted(design, DesignImage.viewer3dAnimBackImage, "imgDesignViewer3dAnimBackImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dAnimBackImageHover, "imgDesignViewer3dAnimBackImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dAnimBackImageDisabled, "imgDesignViewer3dAnimBackImage", 'd');
            setDesignImageInverted(design, DesignImage.viewer3dAnimPauseImage, "imgDesignViewer3dAnimPauseImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dAnimPauseImageHover, "imgDesignViewer3dAnimPauseImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dAnimPlayImage, "imgDesignViewer3dAnimPlayImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dAnimPlayImageHover, "imgDesignViewer3dAnimPlayImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dAnimPlayImageDisabled, "imgDesignViewer3dAnimPlayImage", 'd');
            setDesignImageInverted(design, DesignImage.viewer3dAnimStopImage, "imgDesignViewer3dAnimStopImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dAnimStopImageHover, "imgDesignViewer3dAnimStopImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dAnimStopImage, "imgDesignViewer3dAnimStopImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dAnimStopImageHover, "imgDesignViewer3dAnimStopImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dToggleSemiTransparencyImage, "imgDesignViewer3dToggleSemiTransparencyImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dToggleSemiTransparencyImageHover, "imgDesignViewer3dToggleSemiTransparencyImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dToggleSemiTransparencyImageSelected, "imgDesignViewer3dToggleSemiTransparencyImage", 's');
            setDesignImageInverted(design, DesignImage.viewer3dShowAllImage, "imgDesignViewer3dShowAllImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dShowAllImageHover, "imgDesignViewer3dShowAllImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dShowHideImage, "imgDesignViewer3dShowHideImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dShowHideImageHover, "imgDesignViewer3dShowHideImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dShowHideImageSelected, "imgDesignViewer3dShowHideImage", 's');
            setDesignImageInverted(design, DesignImage.viewer3dToggleFocusImage, "imgDesignViewer3dToggleFocusImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dToggleFocusImageHover, "imgDesignViewer3dToggleFocusImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dToggleFocusImageSelected, "imgDesignViewer3dToggleFocusImage", 's');
            setDesignImageInverted(design, DesignImage.viewer3dTogglePanImage, "imgDesignViewer3dTogglePanImage", 'n');
            setDesignImageInverted(design, DesignImage.viewer3dTogglePanImageHover, "imgDesignViewer3dTogglePanImage", 'h');
            setDesignImageInverted(design, DesignImage.viewer3dTogglePanImageSelected, "imgDesignViewer3dTogglePanImage", 's');
            //Webgl-Viewer
            setDesignImage(design, DesignImage.webglViewerAnimBackImage, "imgDesignWebglViewerAnimBackImage", 'n');
            setDesignImage(design, DesignImage.webglViewerAnimBackImageHover, "imgDesignWebglViewerAnimBackImage", 'h');
            setDesignImage(design, DesignImage.webglViewerAnimBackImageDisabled, "imgDesignWebglViewerAnimBackImage", 'd');
            setDesignImage(design, DesignImage.webglViewerAnimPauseImage, "imgDesignWebglViewerAnimPauseImage", 'n');
            setDesignImage(design, DesignImage.webglViewerAnimPauseImageHover, "imgDesignWebglViewerAnimPauseImage", 'h');
            setDesignImage(design, DesignImage.webglViewerAnimPlayImage, "imgDesignWebglViewerAnimPlayImage", 'n');
            setDesignImage(design, DesignImage.webglViewerAnimPlayImageHover, "imgDesignWebglViewerAnimPlayImage", 'h');
            setDesignImage(design, DesignImage.webglViewerAnimPlayImageDisabled, "imgDesignWebglViewerAnimPlayImage", 'd');
            setDesignImage(design, DesignImage.webglViewerAnimGotoStartImage, "imgDesignWebglViewerAnimGotoStartImage", 'n');
            setDesignImage(design, DesignImage.webglViewerAnimGotoStartImageHover, "imgDesignWebglViewerAnimGotoStartImage", 'h');
            setDesignImage(design, DesignImage.webglViewerAnimGotoStartImageDisabled, "imgDesignWebglViewerAnimGotoStartImage", 'd');
            setDesignImage(design, DesignImage.webglViewerAnimGotoEndImage, "imgDesignWebglViewerAnimGotoEndImage", 'n');
            setDesignImage(design, DesignImage.webglViewerAnimGotoEndImageHover, "imgDesignWebglViewerAnimGotoEndImage", 'h');
            setDesignImage(design, DesignImage.webglViewerAnimGotoEndImageDisabled, "imgDesignWebglViewerAnimGotoEndImage", 'd');
            setDesignImage(design, DesignImage.webglViewerAnimStopImage, "imgDesignWebglViewerAnimStopImage", 'n');
            setDesignImage(design, DesignImage.webglViewerAnimStopImageHover, "imgDesignWebglViewerAnimStopImage", 'h');
            setDesignImage(design, DesignImage.webglViewerAnimStopImage, "imgDesignWebglViewerAnimStopImage", 'n');
            setDesignImage(design, DesignImage.webglViewerAnimStopImageHover, "imgDesignWebglViewerAnimStopImage", 'h');
            // Example: webglViewerRotateImageSelected with s loads
            // defaultimages/flat/imgDesignWebglViewerRotateImage_w.png, the same file as the hover
            // image.
            setDesignImage(design, DesignImage.webglViewerRotateImage, "imgDesignWebglViewerRotateImage", 'n');
            setDesignImage(design, DesignImage.webglViewerRotateImageHover, "imgDesignWebglViewerRotateImage", 'h');
            setDesignImage(design, DesignImage.webglViewerRotateImageSelected, "imgDesignWebglViewerRotateImage", 's');
            setDesignImage(design, DesignImage.webglViewerRotateModuleImage, "imgDesignWebglViewerRotateModuleImage", 'n');
            setDesignImage(design, DesignImage.webglViewerRotateModuleImageHover, "imgDesignWebglViewerRotateModuleImage", 'h');
            setDesignImage(design, DesignImage.webglViewerRotateModuleImageSelected, "imgDesignWebglViewerRotateModuleImage", 's');
            setDesignImage(design, DesignImage.webglViewerRotateModuleImageDisabled, "imgDesignWebglViewerRotateModuleImage", 'd');
            setDesignImage(design, DesignImage.webglViewerHandImage, "imgDesignWebglViewerHandImage", 'n');
            setDesignImage(design, DesignImage.webglViewerHandImageHover, "imgDesignWebglViewerHandImage", 'h');
            setDesignImage(design, DesignImage.webglViewerHandImageSelected, "imgDesignWebglViewerHandImage", 's');
            setDesignImage(design, DesignImage.webglViewerModuleImage, "imgDesignWebglViewerModuleImage", 'n');
            setDesignImage(design, DesignImage.webglViewerModuleImageHover, "imgDesignWebglViewerModuleImage", 'h');
            setDesignImage(design, DesignImage.webglViewerModuleImageSelected, "imgDesignWebglViewerModuleImage", 's');
            setDesignImage(design, DesignImage.webglViewerRubberBandImage, "imgDesignWebglViewerRubberBandImage", 'n');
            setDesignImage(design, DesignImage.webglViewerRubberBandImageHover, "imgDesignWebglViewerRubberBandImage", 'h');
            setDesignImage(design, DesignImage.webglViewerRubberBandImageSelected, "imgDesignWebglViewerRubberBandImage", 's');
            setDesignImage(design, DesignImage.webglViewerSectionImage, "imgDesignWebglViewerSectionImage", 'n');
            setDesignImage(design, DesignImage.webglViewerSectionImageHover, "imgDesignWebglViewerSectionImage", 'h');
            setDesignImage(design, DesignImage.webglViewerSectionImageSelected, "imgDesignWebglViewerSectionImage", 's');
            setDesignImage(design, DesignImage.webglViewerMeasureImage, "imgDesignWebglViewerMeasureImage", 'n');
            setDesignImage(design, DesignImage.webglViewerMeasureImageHover, "imgDesignWebglViewerMeasureImage", 'h');
            setDesignImage(design, DesignImage.webglViewerMeasureImageSelected, "imgDesignWebglViewerMeasureImage", 's');
            setDesignImage(design, DesignImage.webglViewerShowFlyerImage, "imgDesignWebglViewerShowFlyerImage", 'n');
            setDesignImage(design, DesignImage.webglViewerShowFlyerImageHover, "imgDesignWebglViewerShowFlyerImage", 'h');
            setDesignImage(design, DesignImage.webglViewerShowFlyerImageSelected, "imgDesignWebglViewerShowFlyerImage", 's');
            setDesignImage(design, DesignImage.webglViewerHomeImage, "imgDesignWebglViewerHomeImage", 'n');
            setDesignImage(design, DesignImage.webglViewerHomeImageHover, "imgDesignWebglViewerHomeImage", 'h');
            setDesignImage(design, DesignImage.webglViewerToggleFocusImage, "imgDesignWebglViewerToggleFocusImage", 'n');
            setDesignImage(design, DesignImage.webglViewerToggleFocusImageHover, "imgDesignWebglViewerToggleFocusImage", 'h');
            setDesignImage(design, DesignImage.webglViewerToggleFocusImageSelected, "imgDesignWebglViewerToggleFocusImage", 's');
            setDesignImage(design, DesignImage.webglViewerTogglePanImage, "imgDesignWebglViewerTogglePanImage", 'n');
            setDesignImage(design, DesignImage.webglViewerTogglePanImageHover, "imgDesignWebglViewerTogglePanImage", 'h');
            setDesignImage(design, DesignImage.webglViewerTogglePanImageSelected, "imgDesignWebglViewerTogglePanImage", 's');
            setDesignImage(design, DesignImage.webglViewerRedoImage, "imgDesignWebglViewerRedoImage", 'n');
            setDesignImage(design, DesignImage.webglViewerRedoImageHover, "imgDesignWebglViewerRedoImage", 'h');
            setDesignImage(design, DesignImage.webglViewerRedoImageDisabled, "imgDesignWebglViewerRedoImage", 'd');
            setDesignImage(design, DesignImage.webglViewerUndoImage, "imgDesignWebglViewerUndoImage", 'n');
            setDesignImage(design, DesignImage.webglViewerUndoImageHover, "imgDesignWebglViewerUndoImage", 'h');
            setDesignImage(design, DesignImage.webglViewerUndoImageDisabled, "imgDesignWebglViewerUndoImage", 'd');
            setDesignImage(design, DesignImage.webglViewerToggleTreeViewImage, "imgDesignWebglViewerToggleTreeViewImage", 'n');
            setDesignImage(design, DesignImage.webglViewerToggleTreeViewImageHover, "imgDesignWebglViewerToggleTreeViewImage", 'h');
            setDesignImage(design, DesignImage.webglViewerToggleTreeViewImageSelected, "imgDesignWebglViewerToggleTreeViewImage", 's');
            setDesignImage(design, DesignImage.WebglViewerZoomInImage, "imgDesignWebglViewerZoomInImage", 'n');
            setDesignImage(design, DesignImage.WebglViewerZoomInImageHover, "imgDesignWebglViewerZoomInImage", 'h');
            setDesignImage(design, DesignImage.WebglViewerZoomOutImage, "imgDesignWebglViewerZoomOutImage", 'n');
            setDesignImage(design, DesignImage.WebglViewerZoomOutImageHover, "imgDesignWebglViewerZoomOutImage", 'h');
            setDesignImage(design, DesignImage.WebglViewerZoomToFitImage, "imgDesignWebglViewerZoomToFitImage", 'n');
            setDesignImage(design, DesignImage.WebglViewerZoomToFitImageHover, "imgDesignWebglViewerZoomToFitImage", 'h');
            setDesignImage(design, DesignImage.webglViewerToggleSemiTransparencyImage, "imgDesignWebglViewerToggleSemiTransparencyImage", 'n');
            setDesignImage(design, DesignImage.webglViewerToggleSemiTransparencyImageHover, "imgDesignWebglViewerToggleSemiTransparencyImage", 'h');
            setDesignImage(design, DesignImage.webglViewerToggleSemiTransparencyImageSelected, "imgDesignWebglViewerToggleSemiTransparencyImage", 's');
            setDesignImage(design, DesignImage.webglViewerShowAllImage, "imgDesignWebglViewerShowAllImage", 'n');
            setDesignImage(design, DesignImage.webglViewerShowAllImageHover, "imgDesignWebglViewerShowAllImage", 'h');
            setDesignImage(design, DesignImage.webglViewerShowHideImage, "imgDesignWebglViewerShowHideImage", 'n');
            setDesignImage(design, DesignImage.webglViewerShowHideImageHover, "imgDesignWebglViewerShowHideImage", 'h');
            setDesignImage(design, DesignImage.webglViewerShowHideImageSelected, "imgDesignWebglViewerShowHideImage", 's');
            setDesignImage(design, DesignImage.webglViewerShowSelectedOnlyImage, "imgDesignWebglViewerShowSelectedOnlyImage", 'n');
            setDesignImage(design, DesignImage.webglViewerShowSelectedOnlyImageHover, "imgDesignWebglViewerShowSelectedOnlyImage", 'h');
            setDesignImage(design, DesignImage.webglViewerShowSelectedOnlyImageSelected, "imgDesignWebglViewerShowSelectedOnlyImage", 's');
            setDesignImage(design, DesignImage.webglViewerOutlinesImage, "imgDesignWebglViewerOutlinesImage", 'n');
            setDesignImage(design, DesignImage.webglViewerOutlinesImageHover, "imgDesignWebglViewerOutlinesImage", 'h');
            setDesignImage(design, DesignImage.webglViewerOutlinesImageSelected, "imgDesignWebglViewerOutlinesImage", 's');
            setDesignImage(design, DesignImage.webglViewerPMIImage, "imgDesignWebglViewerPMIImage", 'n');
            setDesignImage(design, DesignImage.webglViewerPMIImageHover, "imgDesignWebglViewerPMIImage", 'h');
            setDesignImage(design, DesignImage.webglViewerPMIImageSelected, "imgDesignWebglViewerPMIImage", 's');
            setDesignImage(design, DesignImage.webglViewerPMIImageDisabled, "imgDesignWebglViewerPMIImage", 'd');
            setDesignImage(design, DesignImage.webglViewerPrintImage, "imgDesignWebglViewerPrintImage", 'n');
            setDesignImage(design, DesignImage.webglViewerPrintImageHover, "imgDesignWebglViewerPrintImage", 'h');
            setDesignImage(design, DesignImage.webglViewerCubeLeftOpenViewsImage, "imgDesignWebglViewerCubeLeftOpenViewsImage", 'n');
            setDesignImage(design, DesignImage.webglViewerCubeLeftOpenViewsImageHover, "imgDesignWebglViewerCubeLeftOpenViewsImage", 'h');
            setDesignImage(design, DesignImage.webglViewerCubeLeftOpenViewsImageSelected, "imgDesignWebglViewerCubeLeftOpenViewsImage", 's');
            // Webgl Toolbar-Icons
            setDesignImageByName(design, DesignImage.webglViewerDefaultViewImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerDefaultViewImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerCubeBackImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerCubeBackImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerCubeFrontImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerCubeFrontImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerCubeTopImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerCubeTopImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerCubeBottomImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerCubeBottomImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerCubeLeftImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerCubeLeftImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerCubeRightImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerCubeRightImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerCameraImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerCameraImageHover, 'h');
            // RotateCenter-Icons
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterWorldImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterWorldImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterWorldImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterPointImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterPointImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterPointImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterMouseImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterMouseImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerRotateCenterMouseImageSelected, 's');
            // 3D-Cube Achsen
            setDesignImageByName(design, DesignImage.webglViewerXAxisImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerXAxisImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerXAxisImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerYAxisImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerYAxisImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerYAxisImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerZAxisImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerZAxisImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerZAxisImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerMoveAlongEdgeImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerMoveAlongEdgeImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerMoveAlongEdgeImageSelected, 's');
            setDesignImageByName(design, DesignImage.WebglViewerMoveAlongPlaneImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerMoveAlongPlaneImageHover, 'h');
            setDesignImageByName(design, DesignImage.WebglViewerMoveAlongPlaneImageSelected, 's');
            // Section
            setDesignImageByName(design, DesignImage.webglViewerSectionAImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerSectionAImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerSectionAImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerSectionBImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerSectionBImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerSectionBImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerSectionCImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerSectionCImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerSectionCImageSelected, 's');
            // Measurement Toolbar
            setDesignImageByName(design, DesignImage.webglViewerAddMeasureImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerAddMeasureImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerAddMeasureImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerRemoveMeasureImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerRemoveMeasureImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerRemoveMeasureImageDisabled, 'd');
            setDesignImageByName(design, DesignImage.WebglViewerToggleAdvancedModeImage, 'n');
            setDesignImageByName(design, DesignImage.WebglViewerToggleAdvancedModeImageHover, 'h');
            setDesignImageByName(design, DesignImage.WebglViewerToggleAdvancedModeImageSelected, 's');
            // Environment
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentVisibleImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentVisibleImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentVisibleImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentSemitransparentImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentSemitransparentImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentSemitransparentImageSelected, 's');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentInvisibleImage, 'n');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentInvisibleImageHover, 'h');
            setDesignImageByName(design, DesignImage.webglViewerEnvironmentInvisibleImageSelected, 's');
            // Hauptmenü-Toolbar
            setDesignImageVariant(design, DefaultImages.TOOLBAR_PREVIOUS, "imgApp_javaviewer_ToolbarPrevious", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_PREVIOUS_HOVER, "imgApp_javaviewer_ToolbarPrevious", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_PREVIOUS_DISABLED, "imgApp_javaviewer_ToolbarPrevious", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_NEXT, "imgApp_javaviewer_ToolbarNext", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_NEXT_HOVER, "imgApp_javaviewer_ToolbarNext", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_NEXT_DISABLED, "imgApp_javaviewer_ToolbarNext", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_BASKET, "imgApp_javaviewer_ToolbarBasket", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_BASKET_HOVER, "imgApp_javaviewer_ToolbarBasket", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_BASKET_SELECTED, "imgApp_javaviewer_ToolbarBasket", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_BASKET_DISABLED, "imgApp_javaviewer_ToolbarBasket", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_SEARCH, "imgApp_javaviewer_ToolbarSearch", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_SEARCH_HOVER, "imgApp_javaviewer_ToolbarSearch", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_SEARCH_SELECTED, "imgApp_javaviewer_ToolbarSearch", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_SEARCH_DISABLED, "imgApp_javaviewer_ToolbarSearch", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_CATALOGUE, "imgApp_javaviewer_ToolbarCatalogue", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_CATALOGUE_HOVER, "imgApp_javaviewer_ToolbarCatalogue", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_CATALOGUE_SELECTED, "imgApp_javaviewer_ToolbarCatalogue", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_CATALOGUE_DISABLED, "imgApp_javaviewer_ToolbarCatalogue", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_LOGIN, "imgApp_javaviewer_ToolbarLogin", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_LOGIN_HOVER, "imgApp_javaviewer_ToolbarLogin", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_LOGIN_SELECTED, "imgApp_javaviewer_ToolbarLogin", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_LOGIN_DISABLED, "imgApp_javaviewer_ToolbarLogin", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_DOCU, "imgApp_javaviewer_ToolbarDocu", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_DOCU_HOVER, "imgApp_javaviewer_ToolbarDocu", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_DOCU_SELECTED, "imgApp_javaviewer_ToolbarDocu", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_DOCU_DISABLED, "imgApp_javaviewer_ToolbarDocu", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_EDOCU, "imgApp_javaviewer_ToolbarEDocu", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_EDOCU_HOVER, "imgApp_javaviewer_ToolbarEDocu", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_EDOCU_SELECTED, "imgApp_javaviewer_ToolbarEDocu", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_EDOCU_DISABLED, "imgApp_javaviewer_ToolbarEDocu", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_HELP, "imgApp_javaviewer_ToolbarHelp", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_HELP_HOVER, "imgApp_javaviewer_ToolbarHelp", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_HELP_SELECTED, "imgApp_javaviewer_ToolbarHelp", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_HELP_DISABLED, "imgApp_javaviewer_ToolbarHelp", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_PROFILE, "imgApp_javaviewer_ToolbarProfile", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_PROFILE_HOVER, "imgApp_javaviewer_ToolbarProfile", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_PROFILE_SELECTED, "imgApp_javaviewer_ToolbarProfile", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_PROFILE_DISABLED, "imgApp_javaviewer_ToolbarProfile", 'd');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_STRUCTURE, "imgApp_javaviewer_ToolbarStructure", 'n');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_STRUCTURE_HOVER, "imgApp_javaviewer_ToolbarStructure", 'h');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_STRUCTURE_SELECTED, "imgApp_javaviewer_ToolbarStructure", 's');
            setDesignImageVariant(design, DefaultImages.TOOLBAR_STRUCTURE_DISABLED, "imgApp_javaviewer_ToolbarStructure", 'd');

            // These images are loaded directly with fixed file names, bypassing the state helpers.
            design.setImage(DesignImage.fileChooserDialogAddFile16, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgDesignFileChooserDialogAddFile16.png"));
            design.setImage(DesignImage.fileChooserDialogRemoveFile16, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgDesignFileChooserDialogRemoveFile16.png"));
            design.setImage(DesignImage.fileChooserDialogSelectFile16, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgDesignFileChooserDialogSelectFile16.png"));
            // FilterColumnActive is given the _w file and FilterColumnValue the plain file of the
            // same base name.
            design.setImage(DefaultImages.FilterColumnActive, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgDesignFilterColumnActive_w.png"));
            design.setImage(DefaultImages.FilterColumnValue, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgDesignFilterColumnActive.png"));

            // Note and attachment icons for the parts list are set from fixed flat image files.
            design.setImage(DefaultImages.PRIVATE_NOTE, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_PrivateNote.png"));
            design.setImage(DefaultImages.PUBLIC_NOTE, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_PublicNote.png"));
            design.setImage(DefaultImages.NOTE_ATTACHMENT, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_NoteAttachment.png"));
            design.setImage(DefaultImages.NOTE_ATTACHMENT_TABLE_HEADER, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_NoteAttachmentTableHeader.png"));

            design.setImage(DesignImage.Save, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_Save.png"));
            design.setImage(DesignImage.Search, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_Search.png"));

            // Link and usage icons; USAGE and USAGE_REVERSE get the assembly-to-part and
            // part-to-assembly images respectively.
            design.setImage(DefaultImages.BROKEN_LINK, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_broken_link.png"));
            design.setImage(DefaultImages.USAGE, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_UsageAssemblyToPart.png"));
            design.setImage(DefaultImages.USAGE_REVERSE, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_UsagePartToAssembly.png"));
            design.setImage(DefaultImages.SAVE, ImageResource2.load(DesignImage.class, "defaultimages/flat/imgApp_javaviewer_Save.png"));
        }
    }

    /**
     * Plain mapping from state character to file suffix: n gives .png, h and s give _w.png, d
     * gives _g.png. Any other character sets no image. All files come from defaultimages/flat/
     * next to DesignImage.
     */
    private void setDesignImage(Design design, DesignImage image, String basefilename, char codestate) {
        if (codestate == 'n') {
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + ".png"));
        } else if (codestate == 'h') {
            //Mouseover
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + "_w.png"));
        } else if (codestate == 's') {
            //Selected
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + "_w.png"));
        } else if (codestate == 'd') {
            //Disabled
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + "_g.png"));
        }
    }

    /**
     * Uses the parent image's name when there is a parent, otherwise the image's own name, then
     * applies the plain mapping. Example: a hover image whose parent is named imgX loads
     * imgX_w.png.
     */
    private void setDesignImageByName(Design design, DesignImage image, char codestate) {
        String name = image.getName();
        if (image.getParent() != null) {
            name = image.getParent().getName();
        }
        setDesignImage(design, image, name, codestate);
    }

    /**
     * Variant mapping: n and h both load the plain file, s loads _w, d loads _g; other characters
     * set nothing. Used for the main menu toolbar.
     */
    private void setDesignImageVariant(Design design, DesignImage image, String basefilename, char codestate) {
        if (codestate == 'n') {
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + ".png"));
        } else if (codestate == 'h') {
            //Mouseover
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + ".png"));
        } else if (codestate == 's') {
            //Selected
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + "_w.png"));
        } else if (codestate == 'd') {
            //Disabled
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + "_g.png"));
        }
    }

    /**
     * Inverted mapping: n loads the _w file, h and s load the plain file, d loads _g; other
     * characters set nothing. It swaps normal and hover compared with setDesignImage.
     */
    private void setDesignImageInverted(Design design, DesignImage image, String basefilename, char codestate) {
        if (codestate == 'n') {
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + "_w.png"));
        } else if (codestate == 'h') {
            //Mouseover
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + ".png"));
        } else if (codestate == 's') {
            //Selected
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + ".png"));
        } else if (codestate == 'd') {
            //Disabled
            design.setImage(image, ImageResource2.load(DesignImage.class, "defaultimages/flat/" + basefilename + "_g.png"));
        }
    }

    /**
     * Applies the theme colors and icons
     */
    private void applyThemeResources(MaterialTheme theme) {
        // A null theme leaves everything unchanged; onThemeChanged only passes MaterialTheme
        // instances.
        if (theme == null) {
            return;
        }

        // All colours and icons below go into the theme's own design object.
        Design designDark = theme.getDesign();
        Color white = new Color(0xFFFFFF);
        Color black = new Color(0x000000);
        Color lightGray = new Color(0xC9CCD8);
        Color paleBlue = new Color(0xEEF1F8);

        // The viewer's main and highlight colours are taken from the theme's list selection
        // background and toolbar hover border, so they follow the active theme instead of fixed
        // values.
        Color themeMainColor = designDark.getColor(DesignColor.listSelectionBackground);
        Color hotlightColor = designDark.getColor(DesignColor.toolbarBigButtonHoverBorder);

        // Thumbnails with hotspots use the theme main colour and selected thumbnails the highlight
        // colour.
        designDark.setColor(ViewerStarter.thumbnailsBorderHasHotspot, themeMainColor);
        designDark.setColor(ViewerStarter.thumbnailsBorderSelected, hotlightColor);

        // Order view
        designDark.setColor(ViewerStarter.orderHeaderForeground, designDark.getColor(DesignColor.themeMain));
        designDark.setColor(ViewerStarter.orderHeaderBackgroundGradient1, designDark.getColor(DesignColor.generalBackground));
        designDark.setColor(ViewerStarter.orderHeaderBackgroundGradient2, designDark.getColor(DesignColor.generalBackground));
        // Search view
        designDark.setColor(ViewerStarter.searchHeaderForeground, designDark.getColor(DesignColor.hotlight));
        designDark.setColor(ViewerStarter.searchHeaderBackgroundGradient1, designDark.getColor(DesignColor.generalBackground));
        designDark.setColor(ViewerStarter.searchHeaderBackgroundGradient2, designDark.getColor(DesignColor.generalBackground));
        // Image and Parts list
        designDark.setColor(ViewerStarter.imagePartlistHeadingForeground, themeMainColor);
        designDark.setColor(ViewerStarter.imagePartlistHeadingBackgroundGradient1, white);
        designDark.setColor(ViewerStarter.imagePartlistHeadingBackgroundGradient2, white);
        // Related info
        designDark.setColor(ViewerStarter.relatedinfoHeaderBackgroundGradient1, lightGray);
        designDark.setColor(ViewerStarter.relatedinfoHeaderBackgroundGradient2, lightGray);
        designDark.setColor(ViewerStarter.relatedinfoHeaderForeground, themeMainColor);
        designDark.setColor(ViewerStarter.splitPaneFlatColor, paleBlue);
        // Status bar
        designDark.setColor(ViewerStarter.statusForeground, black);
        designDark.setColor(ViewerStarter.statusBackgroundGradient1, themeMainColor);
        designDark.setColor(ViewerStarter.statusBackgroundGradient2, themeMainColor);
        // Thumbnails
        designDark.setColor(ViewerStarter.thumbnailsBackground, new Color(0xEFEFEF));
        // Favorite Popup Menu
        designDark.setColor(ViewerStarter.favoritePopupMenuBorder, black);
        designDark.setColor(ViewerStarter.favoritePopupMenuItemBackgroundHover, hotlightColor);
        designDark.setColor(ViewerStarter.favoritePopupMenuItemBackground, themeMainColor);

        // Overrides the theme's disabled foreground with the light grey used elsewhere in this
        // method.
        designDark.setColor(DesignColor.disabledForeground, lightGray);

        // Highlighting
        designDark.setColor(ViewerStarter.partsListHighlightSearchResultBackground, DesignColor.defaultColor.resolveColor());
        designDark.setColor(ViewerStarter.partsListHighlightSearchResultForeground, DesignColor.defaultColor.resolveColor());
        designDark.setColor(ViewerStarter.partsListHotspotNotOnImage, new Color(0xF5F5F5));
        designDark.setColor(ViewerStarter.partsListHotspotNotOnImageForeground, DesignColor.defaultColor.resolveColor());

        // The ThemeDesignSet arguments follow the order normal, hover, selected, disabled, as the image
        // names passed show. Several icon names are added more than once below. What a repeated
        // name does is up to registerIconStates, so keep the order when editing.
        theme.registerIconStates("Folder_16px", new ThemeDesignSet(DesignImage.fileChooserDialogFolder16, null, null, null));
        theme.registerIconStates("Folder_add_16px", new ThemeDesignSet(DesignImage.fileChooserDialogFolderCreate16, null, null, null));
        theme.registerIconStates("Folder_up_16px", new ThemeDesignSet(DesignImage.fileChooserDialogUpFolder16, null, null, null));
        theme.registerIconStates("FileChooserDialogAddFile_16px", new ThemeDesignSet(DesignImage.fileChooserDialogAddFile16, null, null, null));
        theme.registerIconStates("FileChooserDialogRemoveFile_16px", new ThemeDesignSet(DesignImage.fileChooserDialogRemoveFile16, null, null, null));
        theme.registerIconStates("FileChooserDialogSelectFile_16px", new ThemeDesignSet(DesignImage.fileChooserDialogSelectFile16, null, null, null));

        // A null entry means that state has no own image in the set; Save, for example, only has a
        // normal image.
        theme.registerIconStates("Save_16px", new ThemeDesignSet(DefaultImages.SAVE, null, null, null));
        theme.registerIconStates("Edit_16px", new ThemeDesignSet(DefaultImages.EDIT, null, null, DefaultImages.EDIT_GRAY));
        theme.registerIconStates("Delete_16px", new ThemeDesignSet(DefaultImages.DELETE, null, null, DefaultImages.DELETE_GRAY));

        theme.registerIconStates("Part_16px", new ThemeDesignSet(DefaultImages.PART, null, null, null));
        theme.registerIconStates("Module_16px", new ThemeDesignSet(DefaultImages.MODULE, null, null, null));
        theme.registerIconStates("Image_16px", new ThemeDesignSet(DefaultImages.IMAGE, null, null, null));

        // Overview is one of the few sets with all four states filled.
        theme.registerIconStates("Overview_16px", new ThemeDesignSet(DefaultImages.OVERVIEW, DefaultImages.OVERVIEW_HOVER, DefaultImages.OVERVIEW_SELECTED, DefaultImages.OVERVIEW_DISABLED));
        theme.registerIconStates("RelatedInfo_16px", new ThemeDesignSet(DefaultImages.RELATED_INFO, DefaultImages.RELATED_INFO_HOVER, null, null));
        theme.registerIconStates("RelatedInfo_Context_Menue_16px", new ThemeDesignSet(DefaultImages.RELATED_INFO_CONTEXT_MENU, DefaultImages.RELATED_INFO_HOVER, null, null));
        theme.registerIconStates("RelatedInfo_16px", new ThemeDesignSet(DefaultImages.RELATED_INFO_SUBSTITUTION, DefaultImages.RELATED_INFO_HOVER, null, null));
        theme.registerIconStates("RelatedInfo_16px", new ThemeDesignSet(DefaultImages.RESPONSIVE_RELATED_INFO_MECHANIC_FORM, DefaultImages.RELATED_INFO_HOVER, null, null));
        theme.registerIconStates("ShoppingCart_16px", new ThemeDesignSet(DefaultImages.SHOP_BASKET, null, null, DefaultImages.SHOP_BASKET_GRAY));
        theme.registerIconStates("ShoppingCart_Context_Menue_16px", new ThemeDesignSet(DefaultImages.SHOP_BASKET_CONTEXT_MENU, null, null, DefaultImages.SHOP_BASKET_GRAY));
        theme.registerIconStates("ShoppingCart_16px", new ThemeDesignSet(DefaultImages.SHOP_BASKET_SUBSTITUTION, null, null, DefaultImages.SHOP_BASKET_GRAY));
        theme.registerIconStates("Searchpartslist_16px", new ThemeDesignSet(DefaultImages.SEARCH_PARTLIST, null, null, null));

        theme.registerIconStates("PartListConfig_16px", new ThemeDesignSet(DefaultImages.PART_LIST_CONFIG, null, null, null));
        theme.registerIconStates("Print_16px", new ThemeDesignSet(DefaultImages.PRINTER, null, null, null));

        theme.registerIconStates("Add_16px", new ThemeDesignSet(DefaultImages.NEW, null, null, DefaultImages.NEW_GRAY));
        theme.registerIconStates("Copy_16px", new ThemeDesignSet(DesignImage.ToClipboard, null, null, null));
        theme.registerIconStates("Copy_16px", new ThemeDesignSet(DefaultImages.COPY, null, null, DefaultImages.COPY_GRAY));
        theme.registerIconStates("Refresh_16px", new ThemeDesignSet(DefaultImages.TOOLBAR_REFRESH, null, null, null));

        theme.registerIconStates("Home_16px", new ThemeDesignSet(DefaultImages.HOME, null, null, null));

        theme.registerIconStates("Note_16px", new ThemeDesignSet(DefaultImages.NOTE_EDIT, null, DefaultImages.NOTE_EDIT_SELECTED, null));
        theme.registerIconStates("Note_16px", new ThemeDesignSet(DefaultImages.NOTE, null, null, null));
        theme.registerIconStates("Attachment_16px", new ThemeDesignSet(DefaultImages.NOTE_ATTACHMENT, null, null, null));
        theme.registerIconStates("AttachmentTableHeader_16px", new ThemeDesignSet(DefaultImages.NOTE_ATTACHMENT_TABLE_HEADER, null, null, null));

        theme.registerIconStates("Substitution_16px", new ThemeDesignSet(DefaultImages.SUBSTITUTION, null, null, null));
        theme.registerIconStates("Documentation_16px", new ThemeDesignSet(DefaultImages.DOKU, null, null, null));
        theme.registerIconStates("Schematics_16px", new ThemeDesignSet(DefaultImages.EDOCU, null, null, null));

        // The tree icon has normal, hover and selected images but no disabled one.
        theme.registerIconStates("Tree_16px", new ThemeDesignSet(DefaultImages.SHOW_TREE, DefaultImages.SHOW_TREE_HOVER, DefaultImages.SHOW_TREE_SELECTED, null));

        theme.registerIconStates("Partlistbottom_16px", new ThemeDesignSet(DefaultImages.responsiveTablePartlistBottom, null, null, null));
        theme.registerIconStates("Partlistright_16px", new ThemeDesignSet(DefaultImages.responsiveTablePartslistRight, null, null, null));
        theme.registerIconStates("Partslistminimize_16px_bottom", new ThemeDesignSet(DefaultImages.responsiveTablePartsListMinimizeBottom, null, null, null));
        theme.registerIconStates("Partslistminimize_16px_right", new ThemeDesignSet(DefaultImages.responsiveTablePartsListMinimizeRight, null, null, null));


        theme.registerIconStates("RelatedInfoRight_16px", new ThemeDesignSet(DefaultImages.RELATED_INFO_RIGHT, DefaultImages.RELATED_INFO_RIGHT_HOVER, DefaultImages.RELATED_INFO_RIGHT_SELECTED, null));

        theme.registerIconStates("ModuleNext_16px", new ThemeDesignSet(DefaultImages.MODULE_NEXT, DefaultImages.MODULE_NEXT_HOVER, null, DefaultImages.MODULE_NEXT_DISABLED));
        theme.registerIconStates("ModulePrevious_16px", new ThemeDesignSet(DefaultImages.MODULE_PREVIOUS, DefaultImages.MODULE_PREVIOUS_HOVER, null, DefaultImages.MODULE_PREVIOUS_DISABLED));
        theme.registerIconStates("AddFavorite_16px", new ThemeDesignSet(DefaultImages.TOOLBAR_FAVORITE, DefaultImages.TOOLBAR_FAVORITE_HOVER, null, null));
        theme.registerIconStates("AddedFavorite_16px", new ThemeDesignSet(DefaultImages.TOOLBAR_FAVORITE_EXISTS, DefaultImages.TOOLBAR_FAVORITE_EXISTS_HOVER, null, null));
        theme.registerIconStates("FavoriteList_16px", new ThemeDesignSet(DefaultImages.TOOLBAR_FAVORITES, DefaultImages.TOOLBAR_FAVORITES_HOVER, null, null));
        theme.registerIconStates("Settings_16px", new ThemeDesignSet(DefaultImages.TOOLBAR_SETTINGS, DefaultImages.TOOLBAR_SETTINGS_HOVER, DefaultImages.TOOLBAR_SETTINGS_SELECTED, null));

        theme.registerIconStates("Filter_16px", new ThemeDesignSet(DefaultImages.FILTER_T2, DefaultImages.FILTER_T2_HOVER, null, null));
        theme.registerIconStates("filter_active_16px", new ThemeDesignSet(DefaultImages.FILTER_T2_ACTIVE, DefaultImages.FILTER_T2_ACTIVE_HOVER, null, null));

        theme.registerIconStates("ArrowLeft_16px", new ThemeDesignSet(DefaultImages.LAST_PAGE, DefaultImages.LAST_PAGE_HOVER, null, DefaultImages.LAST_PAGE_DISABLED));
        theme.registerIconStates("ArrowRight_16px", new ThemeDesignSet(DefaultImages.NEXT_PAGE, DefaultImages.PAGE_HOVER, null, DefaultImages.PAGE_DISABLED));
        theme.registerIconStates("ModuleLink_16px", new ThemeDesignSet(DefaultImages.JUMP_TO_MODULE, DefaultImages.JUMP_TO_MODULE_HOVER, null, DefaultImages.JUMP_TO_MODULE_DISABLED));

        theme.registerIconStates("ShowAllImages_16px", new ThemeDesignSet(DefaultImages.ALL_PAGES, DefaultImages.ALL_PAGES_HOVER, DefaultImages.ALL_PAGES_SELECTED, null));
        theme.registerIconStates("NextLevel_16px", new ThemeDesignSet(DefaultImages.NEXT_LEVEL, DefaultImages.NEXT_LEVEL_HOVER, DefaultImages.NEXT_LEVEL_SELECTED, null));
        theme.registerIconStates("PreviousLevel_16px", new ThemeDesignSet(DefaultImages.PREVIOUS_LEVEL, null, null, null));
        theme.registerIconStates("ShowOnlyPartsOfImage_16px", new ThemeDesignSet(DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE, null, DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_SELECTED, null));
        theme.registerIconStates("Hotspots_16px", new ThemeDesignSet(DefaultImages.SHOW_HOTSPOTS, DefaultImages.SHOW_HOTSPOTS_HOVER, DefaultImages.SHOW_HOTSPOTS_SELECTED, null));

        theme.registerIconStates("2D_16px", new ThemeDesignSet(DefaultImages.TOGGLE_2D_VIEW, DefaultImages.TOGGLE_2D_VIEW_HOVER, null, null));
        theme.registerIconStates("3D_16px", new ThemeDesignSet(DefaultImages.TOGGLE_2D_VIEW, DefaultImages.TOGGLE_2D_VIEW_HOVER, null, null));
        theme.registerIconStates("3D_16px", new ThemeDesignSet(DefaultImages.TO_3D, null, null, null));
        theme.registerIconStates("2D_16px", new ThemeDesignSet(DefaultImages.TO_2D, null, null, null));

        // Multi-selection uses the off image as normal and the on image as the selected state.
        theme.registerIconStates("MultiSelection_16px", new ThemeDesignSet(DefaultImages.MULTISELECTION_OFF, null, DefaultImages.MULTISELECTION_ON, null));

        theme.registerIconStates("ArrowLeft_16px", new ThemeDesignSet(DefaultImages.LAST_PAGE, DefaultImages.LAST_PAGE_HOVER, null, DefaultImages.LAST_PAGE_DISABLED));
        theme.registerIconStates("ArrowRight_16px", new ThemeDesignSet(DefaultImages.NEXT_PAGE, DefaultImages.PAGE_HOVER, null, DefaultImages.PAGE_DISABLED));
        theme.registerIconStates("Print_16px", new ThemeDesignSet(DefaultImages.PRINTER_T2, DefaultImages.PRINTER_T2_HOVER, null, DefaultImages.PRINTER_T2_DISABLED));

        theme.registerIconStates("RelatedInfo_16px", new ThemeDesignSet(DefaultImages.RELATED_INFO_T2, DefaultImages.RELATED_INFO_T2_HOVER, null, null));
        theme.registerIconStates("Documentation_16px", new ThemeDesignSet(DefaultImages.DOKU_T2, DefaultImages.DOKU_T2_HOVER, DefaultImages.DOKU_T2_SELECTED, DefaultImages.DOKU_T2_DISABLED));

        theme.registerIconStates("ImageInfo_16px", new ThemeDesignSet(DefaultImages.IMAGE_RELATED_INFO, DefaultImages.IMAGE_RELATED_INFO_HOVER, null, null));
        theme.registerIconStates("ImageInfo_16px", new ThemeDesignSet(DefaultImages.IMAGE_RELATED_INFO, null, DefaultImages.IMAGE_RELATED_INFO_EXISTS, null));

        theme.registerIconStates("Xmark_16px", new ThemeDesignSet(DefaultImages.SEARCH_FAST_CANCEL, DefaultImages.SEARCH_FAST_CANCEL_HOVER, null, null));
        theme.registerIconStates("Search_16px", new ThemeDesignSet(DefaultImages.SEARCH_FAST, DefaultImages.SEARCH_FAST_HOVER, null, DefaultImages.SEARCH_FAST_DISABLED));
        theme.registerIconStates("ArrowRight_16px", new ThemeDesignSet(DefaultImages.SEARCH_FAST_NEXT, DefaultImages.SEARCH_FAST_NEXT_HOVER, null, DefaultImages.SEARCH_FAST_NEXT_DISABLED));
        theme.registerIconStates("ArrowLeft_16px", new ThemeDesignSet(DefaultImages.SEARCH_FAST_PREVIOUS, DefaultImages.SEARCH_FAST_PREVIOUS_HOVER, null, DefaultImages.SEARCH_FAST_PREVIOUS_DISABLED));

        theme.registerIconStates("AddedFavorite_16px", new ThemeDesignSet(DefaultImages.ASSEMBLY_TREE_DELETE_FAVORITE_MENU_ITEM, null, null, null));
        theme.registerIconStates("AddFavorite_16px", new ThemeDesignSet(DefaultImages.ASSEMBLY_TREE_NEW_FAVORITE_MENU_ITEM, null, null, null));

        //3D Viewer
        theme.registerIconStates("Pause_16px", new ThemeDesignSet(DefaultImages.viewer3dAnimPauseImage, DefaultImages.viewer3dAnimPauseImageHover, null, null));
        theme.registerIconStates("Play_16px", new ThemeDesignSet(DefaultImages.viewer3dAnimPlayImage, DefaultImages.viewer3dAnimPlayImageHover, null, DefaultImages.viewer3dAnimPlayImageDisabled));
        theme.registerIconStates("Stop_16px", new ThemeDesignSet(DefaultImages.viewer3dAnimStopImage, DefaultImages.viewer3dAnimStopImageHover, null, null));

        theme.registerIconStates("Transparency_16px", new ThemeDesignSet(DefaultImages.viewer3dToggleSemiTransparencyImage, DefaultImages.viewer3dToggleSemiTransparencyImageHover, DefaultImages.viewer3dToggleSemiTransparencyImageSelected, null));
        theme.registerIconStates("ShowAll_16px", new ThemeDesignSet(DefaultImages.viewer3dShowAllImage, DefaultImages.viewer3dShowAllImageHover, null, null));

        //Image Viewer Toolbar
        theme.registerIconStates("ZoomIn_Image_16px", new ThemeDesignSet(DesignImage.ImageViewerZoomInImage, null, null, DesignImage.ImageViewerZoomInImageDisabled));
        theme.registerIconStates("ZoomOut_Image_16px", new ThemeDesignSet(DesignImage.ImageViewerZoomOutImage, null, null, DesignImage.ImageViewerZoomOutImageDisabled));
        theme.registerIconStates("Fullwidth_16px", new ThemeDesignSet(DesignImage.ImageViewerZoomFitImage, null, DesignImage.ImageViewerZoomFitImageSelected, DesignImage.ImageViewerZoomFitImageDisabled));
        theme.registerIconStates("Selection_16px", new ThemeDesignSet(DesignImage.ImageViewerZoomRubberbandImage, null, DesignImage.ImageViewerZoomRubberbandImageSelected, null));

        // Collapse and expand icons for navigation menus on all four sides, normal state only.
        theme.registerIconStates("CollapseNavigationMenuWest_16px", new ThemeDesignSet(DesignImage.responsiveCollapseNavigationMenuWest, null, null, null));
        theme.registerIconStates("ExpandNavigationMenuWest_16px", new ThemeDesignSet(DesignImage.responsiveExpandNavigationMenuWest, null, null, null));

        theme.registerIconStates("CollapseNavigationMenuEast_16px", new ThemeDesignSet(DesignImage.responsiveCollapseNavigationMenuEast, null, null, null));
        theme.registerIconStates("ExpandNavigationMenuEast_16px", new ThemeDesignSet(DesignImage.responsiveExpandNavigationMenuEast, null, null, null));

        theme.registerIconStates("CollapseNavigationMenuNorth_16px", new ThemeDesignSet(DesignImage.responsiveCollapseNavigationMenuNorth, null, null, null));
        theme.registerIconStates("ExpandNavigationMenuNorth_16px", new ThemeDesignSet(DesignImage.responsiveExpandNavigationMenuNorth, null, null, null));

        theme.registerIconStates("CollapseNavigationMenuSouth_16px", new ThemeDesignSet(DesignImage.responsiveCollapseNavigationMenuSouth, null, null, null));
        theme.registerIconStates("ExpandNavigationMenuSouth_16px", new ThemeDesignSet(DesignImage.responsiveExpandNavigationMenuSouth, null, null, null));

        theme.registerIconStates("Transparency_16px", new ThemeDesignSet(DefaultImages.webglViewerToggleSemiTransparencyImage, DefaultImages.webglViewerToggleSemiTransparencyImageHover, DefaultImages.webglViewerToggleSemiTransparencyImageSelected, null));
        theme.registerIconStates("PrintView_16px", new ThemeDesignSet(DefaultImages.webglViewerPrintImage, DefaultImages.webglViewerPrintImageHover, null, null));

        //Menu Icons
        theme.registerIconStates("Catalogue_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_CATALOGUE, DefaultImages.TOOLBAR_CATALOGUE_HOVER, DefaultImages.TOOLBAR_CATALOGUE_SELECTED, DefaultImages.TOOLBAR_CATALOGUE_DISABLED));
        theme.registerIconStates("ShoppingCart_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_BASKET, DefaultImages.TOOLBAR_BASKET_HOVER, DefaultImages.TOOLBAR_BASKET_SELECTED, DefaultImages.TOOLBAR_BASKET_DISABLED));
        theme.registerIconStates("Search_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_SEARCH, DefaultImages.TOOLBAR_SEARCH_HOVER, DefaultImages.TOOLBAR_SEARCH_SELECTED, DefaultImages.TOOLBAR_SEARCH_DISABLED));
        theme.registerIconStates("Login_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_LOGIN, DefaultImages.TOOLBAR_LOGIN_HOVER, DefaultImages.TOOLBAR_LOGIN_SELECTED, DefaultImages.TOOLBAR_LOGIN_DISABLED));
        theme.registerIconStates("Documentation_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_DOCU, DefaultImages.TOOLBAR_DOCU_HOVER, DefaultImages.TOOLBAR_DOCU_SELECTED, DefaultImages.TOOLBAR_DOCU_DISABLED));
        theme.registerIconStates("Schematics_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_EDOCU, DefaultImages.TOOLBAR_EDOCU_HOVER, DefaultImages.TOOLBAR_EDOCU_SELECTED, DefaultImages.TOOLBAR_EDOCU_DISABLED));
        theme.registerIconStates("Settings_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_PROFILE, DefaultImages.TOOLBAR_PROFILE_HOVER, DefaultImages.TOOLBAR_PROFILE_SELECTED, DefaultImages.TOOLBAR_PROFILE_DISABLED));
        theme.registerIconStates("Navigation_32px", new ThemeDesignSet(DefaultImages.TOOLBAR_STRUCTURE, DefaultImages.TOOLBAR_STRUCTURE_HOVER, DefaultImages.TOOLBAR_STRUCTURE_SELECTED, DefaultImages.TOOLBAR_STRUCTURE_DISABLED));
        theme.registerIconStates("FilterColumnActive_16px", new ThemeDesignSet(DefaultImages.FilterColumnActive, null, null, null));
        theme.registerIconStates("filter_active_16px", new ThemeDesignSet(DefaultImages.FilterColumnValue, null, null, null));

        theme.registerIconStates("Private_16px", new ThemeDesignSet(DefaultImages.PRIVATE_NOTE, null, null, null));
        theme.registerIconStates("Public_16px", new ThemeDesignSet(DefaultImages.PUBLIC_NOTE, null, null, null));
        theme.registerIconStates("Link_16px", new ThemeDesignSet(DefaultImages.LINK, null, null, null));
        // This set fills only the disabled slot, with the broken link image, leaving normal empty.
        theme.registerIconStates("Link_16px", new ThemeDesignSet(null, null, null, DefaultImages.BROKEN_LINK));
        theme.registerIconStates("TopDown_16px", new ThemeDesignSet(DefaultImages.USAGE, null, null, null));
        theme.registerIconStates("DownTop_16px", new ThemeDesignSet(DefaultImages.USAGE_REVERSE, null, null, null));

        // The date picker uses the same selected image for both hover and selected states.
        theme.registerIconStates("Date_16px", new ThemeDesignSet(DesignImage.DatePicker, DesignImage.DatePickerSelected, DesignImage.DatePickerSelected, DesignImage.DatePickerDisabled));

        // 64px file-type icons for responsive views, normal state only.
        theme.registerIconStates("Folder_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_OPEN_FOLDER, null, null, null));
        theme.registerIconStates("AppPDF_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_PDF, null, null, null));
        theme.registerIconStates("AppWord_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_WORD, null, null, null));
        theme.registerIconStates("AppXML_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_XML, null, null, null));
        theme.registerIconStates("AppExcel_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_EXCEL, null, null, null));
        theme.registerIconStates("AppExe_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_EXE, null, null, null));
        theme.registerIconStates("AppHTML_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_HTML, null, null, null));
        theme.registerIconStates("AppImage_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_IMAGE, null, null, null));
        theme.registerIconStates("AppLink_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_LINK, null, null, null));
        theme.registerIconStates("AppDocument_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_DOCUMENT, null, null, null));
        theme.registerIconStates("AppPowerpoint_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_POWERPOINT, null, null, null));
        theme.registerIconStates("AppRTF_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_RTF, null, null, null));
        theme.registerIconStates("AppVideo_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_VIDEO, null, null, null));
        theme.registerIconStates("AppBroken_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_BROKEN, null, null, null));
        theme.registerIconStates("AppZip_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_ZIP, null, null, null));
        theme.registerIconStates("App3D_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_3D, null, null, null));
        theme.registerIconStates("AppMusic_64px", new ThemeDesignSet(DefaultImages.RESPONSIVE_APP_MUSIC, null, null, null));
        theme.registerIconStates("WebAppFavIcon_16px", new ThemeDesignSet(DesignImage.webAppFavIcon, null, null, null));
        theme.registerIconStates("responsive_new_order", new ThemeDesignSet(DefaultImages.RESPONSIVE_NEW_ORDER, null, null, null));

        // The search placeholder uses BoolFalseGray as its disabled image, as does the no-results
        // placeholder.
        theme.registerIconStates("Search_32px", new ThemeDesignSet(DesignImage.responsiveSearchPlaceholderIcon, null, null, DesignImage.BoolFalseGray));
        theme.registerIconStates("SearchNoResults_32px", new ThemeDesignSet(DesignImage.responsiveSearchNoResultsPlaceholderIcon, null, null, DesignImage.BoolFalseGray));

        theme.registerIconStates("Imageviewer_boxes", new ThemeDesignSet(DefaultImages.ALL_PAGES_RESPONSIVE, null, null, null));
        theme.registerIconStates("Imageviewer_single", new ThemeDesignSet(DefaultImages.SINGLE_PAGES_RESPONSIVE, null, null, null));



        //Double ListSelection
        theme.registerIconStates("DoubleListSelectionAdd_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_ADD, null, null, null));
        theme.registerIconStates("DoubleListSelectionRemove_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_REMOVE, null, null, null));
        theme.registerIconStates("DoubleListSelectionAddAll_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_ADD_ALL, null, null, null));
        theme.registerIconStates("DoubleListSelectionRemoveAll_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_REMOVE_ALL, null, null, null));

        theme.registerIconStates("DoubleListSelectionTop_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_TOP, null, null, null));
        theme.registerIconStates("DoubleListSelectionUp_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_UP, null, null, null));
        theme.registerIconStates("DoubleListSelectionDown_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_DOWN, null, null, null));
        theme.registerIconStates("DoubleListSelectionBottom_16px", new ThemeDesignSet(DefaultImages.DOUBLE_LIST_SELECTION_BOTTOM, null, null, null));



    }

    /**
     * Setzt die Farben für das Contrast-Design.
     */
    private void applyDesignColorsSecondary() {
        // Colours for the contrast design are all taken from that design's own foreground and
        // general background, so no fixed colours are used.
        Design design = DesignRegistry.getContrastDesign();

        // Related info
        design.setColor(ViewerStarter.relatedinfoHeaderForeground, design.getColor(DesignColor.foreground));
        design.setColor(ViewerStarter.relatedinfoHeaderBackgroundGradient1, design.getColor(DesignColor.generalBackground));
        design.setColor(ViewerStarter.relatedinfoHeaderBackgroundGradient2, design.getColor(DesignColor.generalBackground));

        // Order view
        design.setColor(ViewerStarter.orderHeaderForeground, design.getColor(DesignColor.foreground));
        design.setColor(ViewerStarter.orderHeaderBackgroundGradient1, design.getColor(DesignColor.generalBackground));
        design.setColor(ViewerStarter.orderHeaderBackgroundGradient2, design.getColor(DesignColor.generalBackground));

        // Search view
        design.setColor(ViewerStarter.searchHeaderForeground, design.getColor(DesignColor.foreground));
        design.setColor(ViewerStarter.searchHeaderBackgroundGradient1, design.getColor(DesignColor.generalBackground));
        design.setColor(ViewerStarter.searchHeaderBackgroundGradient2, design.getColor(DesignColor.generalBackground));

        // Image and Parts list
        design.setColor(ViewerStarter.imagePartlistHeadingForeground, design.getColor(DesignColor.foreground));
        design.setColor(ViewerStarter.imagePartlistHeadingBackgroundGradient1, design.getColor(DesignColor.generalBackground));
        design.setColor(ViewerStarter.imagePartlistHeadingBackgroundGradient2, design.getColor(DesignColor.generalBackground));

        // Status bar
        design.setColor(ViewerStarter.statusForeground, design.getColor(DesignColor.foreground));
        design.setColor(ViewerStarter.statusBackgroundGradient1, design.getColor(DesignColor.generalBackground));
        design.setColor(ViewerStarter.statusBackgroundGradient2, design.getColor(DesignColor.generalBackground));

        // Favorite Popup Menu
        design.setColor(ViewerStarter.favoritePopupMenuBorder, design.getColor(DesignColor.generalBackground));
        design.setColor(ViewerStarter.favoritePopupMenuItemBackground, design.getColor(DesignColor.generalBackground));
        design.setColor(ViewerStarter.favoritePopupMenuItemBackgroundHover, design.getColor(DesignColor.generalBackground));
    }

    /**
     * Lists the viewer colours the framework should know about, including about dialog and splash
     * screen colours that are not set in this class.
     */
    @Override
    public DesignColor[] getColors() {
        return new DesignColor[]{ViewerStarter.aboutDialogBorder, ViewerStarter.aboutLicenceInfoForeground, ViewerStarter.splashScreenBorder,
                ViewerStarter.thumbnailsBackground,
                ViewerStarter.thumbnailsBorderHasHotspot,
                ViewerStarter.thumbnailsBorderSelected,
                ViewerStarter.partsListHighlightSearchResultBackground,
                ViewerStarter.partsListHighlightSearchResultForeground,
                ViewerStarter.partsListHotspotNotOnImage,
                ViewerStarter.splitPaneFlatColor,
                ViewerStarter.relatedinfoHeaderForeground,
                ViewerStarter.relatedinfoHeaderBackgroundGradient1,
                ViewerStarter.relatedinfoHeaderBackgroundGradient2,
                ViewerStarter.orderHeaderForeground,
                ViewerStarter.orderHeaderBackgroundGradient1,
                ViewerStarter.orderHeaderBackgroundGradient2,
                ViewerStarter.searchHeaderForeground,
                ViewerStarter.searchHeaderBackgroundGradient1,
                ViewerStarter.searchHeaderBackgroundGradient2,
                ViewerStarter.imagePartlistHeadingForeground,
                ViewerStarter.imagePartlistHeadingBackgroundGradient1,
                ViewerStarter.imagePartlistHeadingBackgroundGradient2,
                ViewerStarter.statusForeground,
                ViewerStarter.statusBackgroundGradient1,
                ViewerStarter.statusBackgroundGradient2,
                ViewerStarter.favoritePopupMenuBorder,
                ViewerStarter.favoritePopupMenuItemBackground,
                ViewerStarter.favoritePopupMenuItemBackgroundHover
        };
    }

    @Override
    public DesignImage[] getImages() {
        // Copies the framework's default image list into a new list, so adding the four viewer
        // icons does not change the source list.
        List<DesignImage> defaultImages = new ArrayList<>(DefaultImages.getAllImages());
        defaultImages.add(ViewerStarter.viewerOnlineIcon);
        defaultImages.add(ViewerStarter.viewerOfflineIcon);
        defaultImages.add(ViewerStarter.tabletviewerOnlineIcon);
        defaultImages.add(ViewerStarter.tabletviewerOfflineIcon);
        return defaultImages.toArray(new DesignImage[defaultImages.size()]);
    }

    /**
     * Names the class that provides the SOAP web service.
     */
    @Override
    public Class<? extends Object> getSoapWebserviceClass() {
        return JavaviewerWebservice.class;
    }

    @Override
    public String getDisplayName() {
        // Legacy tracking mode reports the short name; every other case reports the viewer name.
        if (TrackingConfig.isLegacyMode(getConfiguration(), TrackingConfig.getConfigPath())) {
            return "ipp";
        }
        return "JavaViewer";
    }

    @Override
    protected void applyDefaultDesign(XmlConfigContainer config, boolean startup) {
        // The default design is applied only in a J2EE environment; elsewhere this override does
        // nothing.
        if (isJ2EE()) {
            super.applyDefaultDesign(config, startup);
        }
    }

    @Override
    public ImageResource2 getDesignProvider() {
        // Without a ViewerStarter instance there is no logo and null is returned.
        if (ViewerStarter.getInstance() != null) {
            return ViewerStarter.getInstance().getDesktopLogo();
        } else {
            return null;
        }
    }

    @Override
    public PdfViewerType getPdfViewerType() {
        // Falls back to the framework's PDF viewer type until ViewerStarter exists.
        if (ViewerStarter.getInstance() != null) {
            return ViewerStarter.getInstance().getPdfViewerType();
        } else {
            return super.getPdfViewerType();
        }
    }

    @Override
    public void onUserSessionDisposing(Session2 session) {
        // Benutzer beim Beenden der Session ausloggen
        session.addEventListener(new BaseEventListener("disposeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                LoginHelper.logoutSession(session, UserAdministrationEvent.LOGOUT);
            }
        });
    }

    @Override
    public String getLoggerIdentifier() {
        // Builds the logger name from the configured identifier. Example: identifier ABC gives
        // CatalogViewer-ABC; a missing configuration or empty identifier gives CatalogViewer.
        EtkAppConfig appConfig = EtkAppConfig.loadFromDwkFile(configuration);
        String identifier = "";
        if (appConfig != null) {
            identifier = LocalFilesPaths.getIdentifierWithAuxCodes(appConfig, false);
        }
        // Für PSS soll kein Code hinter dem Titel stehen
        if (identifier.equals("PSS")) {
            identifier = "";
        }
        // After the special case above maps to empty, that identifier also ends up with the bare
        // name.
        if (identifier.isEmpty()) {
            return "CatalogViewer";
        } else {
            return "CatalogViewer-" + identifier;
        }
    }

    /**
     * Always reports that designs are not supported by this application.
     */
    @Override
    public boolean supportsDesigns() {
        return false;
    }

    @Override
    public boolean hasActiveSession() {
        // Any non-null slave counts as an active session; only when there is none does the
        // framework decide.
        for (InterAppComUtil slave : MasterSlaveHelper.getSlaves()) {
            if (slave != null) {
                return true;
            }
        }
        return super.hasActiveSession();
    }

    @Override
    public InterAppComUtil createInterAppCom() {
        // The same bridge is registered as ClusterEventDispatcher's cluster manager and returned
        // to the framework, so both use one object.
        ClusterEventBridge bridge = new ClusterEventBridge();
        ClusterEventDispatcher.setClusterManager(bridge);
        return bridge;
    }

    @Override
    public ImageDisplayMode getImageDisplayMode() {
        // Only web apps read a project setting; desktop use and web apps without a project use the
        // framework mode.
        if (isWebApp()) {
            // Im Web ggf. projektspezifische Einstellung prüfen
            EtkProject project = ViewerStarter.getInstance().getProject();
            if (project != null) {
                // The project key VIEWER/ImageDisplayMode defaults to the value of
                // useOriginalOnlyPng; only an explicitly empty value falls through to the
                // framework mode.
                String modeString = project.getProjectConfig().getStringOrDefault("VIEWER/ImageDisplayMode", ImageDisplayMode.useOriginalOnlyPng.getValue());
                if (!modeString.isEmpty()) {
                    return ImageDisplayMode.fromValue(modeString);
                }
            }
        }
        return super.getImageDisplayMode();
    }

    @Override
    public boolean handleEmbeddedRequest(HttpResponse response, Properties headers, String query, boolean isHead) {
        // Only queries that EtkLinkNavigator handles are answered here; others return false and
        // stay with the framework.
        if (EtkLinkNavigator.handleQuery(headers, query)) {
            // A HEAD request gets 304 and any other method 404, after the navigator has already
            // acted on the query.
            if (isHead) {
                response.setResponseCode(304);
            } else {
                response.setResponseCode(404);
            }
            // Pending events of the current session are confirmed before reporting the request as
            // handled.
            EventHelper.confirmAll(Session2.getCurrentSession());
            return true;
        }
        return false;
    }

    /**
     * Runs a database migration. With explicit parameters they are used directly; without them,
     * migration happens only if ippsettings/base/dbMigrateExecuteOnStart is true.
     */
    @Override
    protected boolean runDatabaseMigration(StartParameters startParameters) {
        Session2 session = null;
        if (startParameters == null) {
            if (!configuration.getBoolean("ippsettings/base/dbMigrateExecuteOnStart", false)) {
                return true; // default behavior -> migration on start is not desired if not explicitly configured
            }
            // Builds synthetic parameters; the work mode name is lowercased, so MIGRATE becomes
            // migrate.
            startParameters = new CommandLineParameters(
                    new String[]{ "databasemigration=true", "admin=true", migrationWorkMode.name().toLowerCase() });
            // Only the synthetic start path opens a cache session; the finally block destroys it
            // even when the migration throws.
            session = EtkMiscHelper.openSession(SessionType.CACHE);
        }

        boolean success = true;
        try {
            // The result of the migration helper is returned; if it throws, the exception
            // propagates after the session cleanup.
            success = new EtkDbMigrationHelper().runFromParameters(startParameters);
        } finally {
            if (session != null) {
                SessionManager.getInstance().destroySession(session);
            }
        }
        return success;
    }

    @Override
    public String getAppTitle() {
        // Takes the title from ViewerStarter, so an instance must exist when the framework asks
        // for it.
        return ViewerStarter.getInstance().getApplicationTitle();
    }
}
