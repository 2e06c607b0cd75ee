/*
 * Boots an application from its working directory and serves its Swing or web sessions. The
 * constructor sets the shared current application, then startup loads the XML configuration,
 * checks the jars in the lib directory, and initialises logging, plugins, designs, translations
 * and system settings. After that it runs the subclass hooks, plugin start, the database
 * migration, tracking, endpoints, web APIs, SOAP services and data bindings inside one
 * configuration batch. createSession then builds each session from start parameters, and shutdown
 * or detach release the resources. Static state (current application, translations, lib directory,
 * jar hash list, mode flags) is shared by every session, and loadSignedJarHashes must run before
 * verifyJarEntry.
 */
package de.cyvelix.framework.modules.gui.app;

import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.APPLICATION;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.DB_MIGRATION;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.GENERAL;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.IAC_REGISTRY;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.IAC_WEBSERVICE;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.IAC_PING;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.IAC_CLIENT;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.SESSION_MANAGER;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.APPLICATION_START;
import static de.cyvelix.framework.modules.gui.misc.logger.LogCategory.START_PARAMETER;
import static de.cyvelix.framework.modules.gui.misc.logger.LogType.DEBUG;
import static de.cyvelix.framework.modules.gui.misc.logger.LogType.ERROR;
import static de.cyvelix.framework.modules.gui.misc.logger.LogType.INFO;

import com.jniwrapper.DefaultLibraryLoader;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.forwardparams.ForwardParamsProcessor;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.CustomTranslationPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.system.SystemSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.Tracker;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingConfig;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingState;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminProvider;
import de.cyvelix.framework.combimodules.useradmin.login.LoginHelper;
import de.cyvelix.framework.combimodules.useradmin.login.UserLoginManager;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinSetting;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinConfig;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.usercheck.ActiveSessionCheckCallback;
import de.cyvelix.framework.modules.binding.data.DataBindingConfig;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.data.connection.DataConnectionInfo;
import de.cyvelix.framework.modules.binding.data.connection.DataConnectionHolder;
import de.cyvelix.framework.modules.binding.data.handles.DataHandle;
import de.cyvelix.framework.modules.binding.data.handles.DataHandleHolder;
import de.cyvelix.framework.modules.binding.listener.ListenerHolder;
import de.cyvelix.framework.modules.binding.rest.RestBasketUpdater;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.ContainerConfig;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig2;
import de.cyvelix.framework.modules.config.defaultconfig.logger.LoggerConfig;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecurityConfig;
import de.cyvelix.framework.modules.config.defaultconfig.system.PdfViewerType;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.db.DBMySQLDatabase;
import de.cyvelix.framework.modules.db.DBOracleDatabase;
import de.cyvelix.framework.modules.gui.app.verification.JarClassPathDotError;
import de.cyvelix.framework.modules.gui.app.verification.JarCustomError;
import de.cyvelix.framework.modules.gui.app.verification.JarEmptyError;
import de.cyvelix.framework.modules.gui.app.verification.JarHashReadError;
import de.cyvelix.framework.modules.gui.app.verification.JarInvalidCertificateError;
import de.cyvelix.framework.modules.gui.app.verification.JarInvalidSubjectError;
import de.cyvelix.framework.modules.gui.app.verification.JarMissingSignedFilesError;
import de.cyvelix.framework.modules.gui.app.verification.JarNotInLibError;
import de.cyvelix.framework.modules.gui.app.verification.JarUnexpectedContentError;
import de.cyvelix.framework.modules.gui.app.verification.JarUnsignedFilesError;
import de.cyvelix.framework.modules.gui.app.verification.JarVerifyError;
import de.cyvelix.framework.modules.gui.app.verification.VerifyError;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.termsofuse.TermsOfUsePanel;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageDisplayMode;
import de.cyvelix.framework.modules.gui.controls.viewer.RedirectListener;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.EventListeners;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.appstatus.app.AppStatusApplication;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.embeddedserver.AbstractEmbeddedLauncher;
import de.cyvelix.framework.modules.gui.misc.embeddedserver.JettyEmbeddedLauncher;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapiconfig.WebApiConfig;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapiconfig.WebApiConfigSettings;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.BaseWebApi;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.EndpointRegistry;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobScheduler;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerManager;
import de.cyvelix.framework.modules.gui.misc.js.JavascriptCache;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.gui.misc.soap.SoapEndpoint;
import de.cyvelix.framework.modules.gui.misc.soap.SoapEndpointRegistry;
import de.cyvelix.framework.modules.gui.misc.soap.SoapWebservices;
import de.cyvelix.framework.modules.gui.misc.startparameter.CommandLineParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.HttpRequestParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translation;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2EEServlet;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.webresources.WebResourceCache;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.ServerInfo;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.BaseSessionException;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.framework.modules.interappcom.InterAppComHandler;
import de.cyvelix.framework.modules.interappcom.InterAppComImpl;
import de.cyvelix.framework.modules.interappcom.InterAppComUtil;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.modules.plugins.interfaces.ItemListProvider;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.HexCodec;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;
import de.cyvelix.util.stream.ProcessStreamPumper;
import de.cyvelix.util.runtime.RuntimeUtils;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.system.SystemUtils;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.avalon.framework.ExceptionUtil;

/**
 * Allgemeine Tätigkeiten der Hauptklasse, wie z.B. Laden der Konfiguration und Starten der Ober-GUI
 * Diese Basisklasse wird von der Anwendung implementiert und beinhaltet anwendungsspezifische Tätigkeiten
 */
public abstract class AbstractApplication implements Serializable {

    /**
     * Built once when the class loads, from the algorithm, key and IV values that getCipherValue
     * returns for 'a', 'k' and 'i'. decodeValue uses it to decrypt the hash list that
     * readSignedJarHashes reads, so a change to those values changes which hash lists can be read.
     */
    public static CipherWrapper autoKey = CipherWrapper.create("Auto", getCipherValue('a'), getCipherValue('k'), getCipherValue('i'));

    /**
     * When true, initEndpoints creates and registers endpoints even though the web output is not
     * active; otherwise endpoints exist only in web mode.
     */
    public static boolean endpointsForced;

    /**
     * Arbeiten, die sonst in einem eigenen Thread der Session laufen (z.B. das Erzeugen einer Download-Datei), im
     * aufrufenden Thread ausführen; wie {@link #endpointsForced} nur von außen gesetzt (z.B. für Tests).
     */
    public static boolean runSynchronously;

    /**
     * Set by createSession when a web session starts in offline mode; a later non-forced shutdown
     * then calls signalOfflineAppExit so the launcher notices the exit.
     */
    private static boolean offlineAppStarted = false;

    /**
     * Set by createSession once the Swing session exists; only then does shutdown dispose the
     * windows and arrange the VM exit.
     */
    private static boolean swingSessionStarted = false;

    /**
     * When set, a new application instance returns from its constructor before startup, and
     * shutdown logs a forced shutdown instead of calling disposeResources.
     */
    private static boolean shutdownForced = false;

    /**
     * Shared translation data for all sessions; reloadTranslations replaces it, and
     * createTranslationHandler hands the value current at that moment to each new session's
     * Translator.
     */
    private static TranslationManager translationEntries = new TranslationManager();

    /**
     * Maps a file name in the lib directory to its accepted SHA-256 values; loadSignedJarHashes
     * fills it in verifyLibraries before verifyJarEntry reads it, so it is null until the first
     * library check.
     */
    private static Map<String, List<String>> signedJarHashes;

    // Diese App führt gerade nur die AppStatus-Funktionalitäten aus
    public static boolean isAppStatusMode() {
        // An instanceof test on the current instance, so it is false while no application has been
        // constructed.
        return getCurrentApplication() instanceof AppStatusApplication;
    }

    // Diese App führt gerade nur eine Datenbank-Migration aus
    private static boolean databaseMigrationMode = false;

    /**
     * Only startSwing sets this, to true when both the "databasemigration" and "admin" start
     * parameters are true; then the constructor skips its automatic migration and
     * initNativeLibraries adds no native paths.
     */
    public static boolean isDatabaseMigrationMode() {
        return databaseMigrationMode;
    }

    private static String getOfflineAppId(Session2 session) {
        // With a session the id comes from its start parameters, otherwise from the system
        // property of the same name; null means the process was not started as an offline app.
        String j2ee_offline_app_id = null;
        if (session != null) {
            j2ee_offline_app_id = session.getStartParameters().getString("j2ee_offline_app_id", null);
        } else {
            j2ee_offline_app_id = StartParameters.getSystemProperty("j2ee_offline_app_id", null);
        }
        return j2ee_offline_app_id;
    }

    /**
     * Signals that an offline app ends, in one of three ways: with an offline id it sets a system
     * property flag named after that id, for example id 7 gives
     * "dw_j2ee_offline_app_exit_semaphore_7"; a session without an id closes its browser window
     * and hides its root window; without a session the id comes from the system property.
     */
    public static void signalOfflineAppExit() {
        Session2 Control = Session2.getCurrent();
        if (Control != null) {
            String jSON_application_id = getOfflineAppId(Control);
            if (jSON_application_id != null) {
                StartParameters.setBooleanProperty("dw_j2ee_offline_app_exit_semaphore_" + jSON_application_id, true);
            } else {
                GuiWindow GuiWindow = Control.getRootWindow();
                if (GuiWindow != null) {
                    try {
                        BrowserCommandBuffer browserBuffer = GuiWindow.getHtmlWriter();
                        if (browserBuffer != null) {
                            browserBuffer.executeJavascript("window.close();");
                        }
                        // The hide runs through the session so it happens in that session's
                        // context; any error while closing is swallowed, so an exit signal never
                        // throws.
                        Control.runInSession(() -> GuiWindow.setVisible(false));
                    } catch (Throwable t) {
                        // Bei Fehler nichts tun
                    }
                }
            }
        } else {
            // The default here is the empty string rather than null, so the isNotEmpty check below
            // covers both a missing and an empty property.
            String jSON_application_id = StartParameters.getSystemProperty("j2ee_offline_app_id", "");
            if (StringUtil.isNotEmpty(jSON_application_id)) {
                StartParameters.setBooleanProperty("dw_j2ee_offline_app_exit_semaphore_" + jSON_application_id, true);
            }
        }
    }

    private final String appName;

    /**
     * Verwaltung aller globalen Listener
     */
    private final EventListeners eventDispatcher = new EventListeners();
    /**
     * Registry built by createEndpoint; initEndpoints unregisters the old one before replacing it,
     * and disposeResources unregisters it on shutdown.
     */
    private EndpointRegistry endpoints;
    /**
     * Endpoints created by the configured web API; initWebApis unregisters them before building
     * new ones, and getWebApiPaths reports their paths.
     */
    private List<ServiceEndpoint> webApis;
    /**
     * Holds the first error of the constructor or of verifyPlugins; createSession for Swing shows
     * it and exits, and verifyPlugins does nothing once it is set.
     */
    protected Throwable startupError = null;
    /**
     * Assigned by loadConfiguration during startup; it stays null when the constructor returns
     * before startup.
     */
    protected ConfigBase configuration;
    /**
     * True only after the constructor ran every init step; shutdown acts only while it is true,
     * and createSession returns null when it is false after startSession.
     */
    private boolean started;

    /**
     * Hook for subclasses; the base class accepts every session.
     */
    public boolean isSessionValid(Session2 session) {
        return true;
    }

    public AbstractApplication(File appdir, String productName, String productEdition, String appName, String version) {
        // Delegates with a full start, so plugins, endpoints and services are initialised.
        this(appdir, productName, productEdition, appName, version, false);
    }

    public AbstractApplication(File appdir, String productName, String productEdition, String appName, String version, boolean onlyLoadConfiguration) {
        // Set before anything else, so getCurrentApplication returns this instance during startup
        // and even when the constructor returns early or fails.
        currentApplication = this;
        this.appName = appName;
        // When the viewer and designer names are equal and this is not the designer, the
        // constructor returns with no configuration loaded and started still false.
        if (AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName) && !appName.equals(AppSettings.guideDesignerAppName)) {
            return;
        }
        if (shutdownForced) {
            return;
        }
        try {
            // startup loads the configuration and the environment; with onlyLoadConfiguration it
            // stops after the configuration and the method returns next, again leaving started
            // false.
            startup(appdir, productName, productEdition, appName, version, onlyLoadConfiguration);
            if (onlyLoadConfiguration) {
                return;
            }
            Logger2.log(APPLICATION_START, DEBUG, "Initializing application ...");
            // initApplication runs inside this constructor, so fields that a subclass initialises
            // in its own declarations are not yet set when it runs.
            initApplication();
            Logger2.log(APPLICATION_START, DEBUG, "Clearing configuration locks ...");
            ConfigPanelBase.resetRestartLocks(getConfiguration());
            // All configuration writes from plugin start up to the bindings are grouped in one
            // batch, closed by endBatch on success or abortBatch in the catch below.
            getConfiguration().beginBatch();
            initRegisteredPlugins();
            if (!isDatabaseMigrationMode()) {
                boolean Administration = false;
                try {
                    // The automatic migration runs with null parameters; an exception counts the
                    // same as a false result.
                    Administration = runDatabaseMigration(null);
                } catch (Exception e) {
                    Administration = false;
                    Logger2.log(APPLICATION_START, ERROR, e);
                }
                if (!Administration) {
                    Logger2.log(APPLICATION_START, ERROR, "Error during automatic database migration or validation");
                    // started is set so that shutdown passes its started check; the forced
                    // shutdown disposes resources, and halt then ends the VM with code 10 without
                    // running shutdown hooks.
                    started = true;
                    shutdown(10, true);
                    Runtime.getRuntime().halt(10);
                    return;
                }
            }
            // Tracking is initialised before the start event is tracked, and endpoints, web APIs
            // and SOAP services come before the onAfterInit hook and the bindings.
            initTracking();
            TrackingFacade.track(null, null, TrackingEvent.APPLICATION_START);
            initEndpoints();
            initWebApis();
            initWebservices();
            onAfterInit();
            initBindings();
            // Reached only if every step above succeeded; any failure leaves started false.
            started = true;
            getConfiguration().endBatch();
        } catch (Throwable e) {
            // The constructor never rethrows, so callers find a failed start only through
            // getStartupError or isStarted.
            startupError = e;
            Logger2.log(APPLICATION, ERROR, e);
            getConfiguration().abortBatch();
        }
    }

    private void initBindings() {
        // Runs only with web output; it is called from the constructor and again from
        // configurationChanged, so listeners are reset and the registry entries are written again
        // each time.
        if (isJ2EE()) {
            ListenerHolder.reset();

            Logger2.log(APPLICATION_START, DEBUG, "Initializing registered bindings ...");
            // Only a subclass that implements the holder interface registers its handle or
            // connection; a null value is logged by registerBinding instead of registered.
            if (this instanceof DataHandleHolder) {
                DataHandle bindingHandle = ((DataHandleHolder)this).getHandle();
                registerBinding(DataHandleHolder.class, DataHandle.class, bindingHandle);
            }
            if (this instanceof DataConnectionHolder) {
                DataConnectionInfo connectionInfo = ((DataConnectionHolder)this).getConnectionInfo();
                registerBinding(DataConnectionHolder.class, DataConnectionInfo.class, connectionInfo);
            }

            ObjectRegistry objectRegistry = ObjectRegistry.getInstance();
            // The binding configuration is loaded after the registry entries exist, and the REST
            // basket is then updated from the configuration and that registry.
            DataBindingConfig.getInstance().load();
            RestBasketUpdater.getInstance().updateBasket(getConfiguration(), objectRegistry);
        }
    }

    private <T> void registerBinding(Class<?> binding, Class<T> registryClass, T obj) {
        // The binding class is only used in the log text; the registry key is registryClass, so a
        // second call for the same class replaces the entry.
        if (obj != null) {
            Logger2.log(APPLICATION_START, DEBUG, "Initializing " + binding.getSimpleName());
            ObjectRegistry.getInstance().put(registryClass, obj);
        } else {
            Logger2.log(APPLICATION_START, ERROR, "Cannot Initialize " + binding.getSimpleName() + " (Could be deactivated)");
        }
    }

    /**
     * Diese Methode prüft, ob ein gegebenes Flag gesetzt ist. Konkret ist die Reihenfolge:
     * <p>
     * System-Property -> Startparameter (mit Präfix "-D") -> Default
     * <p>
     * Ist ein Flag bereits durch die Property gesetzt, werden die Startparameter ignoriert.
     */
    public static boolean readFlag(StartParameters startParameters, String driverRunOptionFlag, boolean defaultVolume) {
        // Example: with the system property "dw_forceWebApp" set to false, a start parameter
        // "-Ddw_forceWebApp=true" is ignored and the result is false; without the property that
        // parameter decides.
        if (StartParameters.hasSystemProperty(driverRunOptionFlag)) {
            return StartParameters.getSystemPropertyBoolean(driverRunOptionFlag, defaultVolume);
        } else {
            return startParameters.getBoolean("-D" + driverRunOptionFlag, defaultVolume);
        }
    }

    /**
     * Diese Methode startet eine neue Anwendung
     * <p>
     * Ist das Flag "dw_forceWebApp" gesetzt, wird die Webapp als embedded Webapp gestartet, sonst als Swing-Anwendung
     */
    public static void startApplication(Class clazz, StartParameters switches) throws BaseSessionException {
        if (readFlag(switches, "dw_forceWebApp", false)) {
            try {
                // The embedded launcher receives the main class as the start parameter
                // "mainClass"; any launch exception becomes a BaseSessionException carrying only
                // its message.
                switches.setString("mainClass", clazz.getName());
                JettyEmbeddedLauncher.main(switches.toArgs());
            } catch (Exception ex) {
                throw new BaseSessionException(ex.getMessage());
            }
        } else {
            // Without the flag the application runs as a desktop Swing process.
            startSwing(clazz, switches.toArgs());
        }
    }

    /**
     * Startet die Anwendung, gleichbedeutend mit {@link #startApplication(Class, StartParameters)}.
     */
    public static void launch(Class clazz, StartParameters switches) throws BaseSessionException {
        startApplication(clazz, switches);
    }

    public static void startSwing(Class clazz, String[] args) throws BaseSessionException {
        // The output type is set before the instance is created, because the constructor's startup
        // path checks SwingOutputHandler.isSwingActive().
        AppSettings.outputType = "swing";
        // One-element array so the lambda on the event thread can hand an exception back;
        // invokeAndWait blocks until the lambda has finished.
        final Exception[] ex = new Exception[1];
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    StartParameters startParameters = new CommandLineParameters(args);
                    // Migration mode must be known before the instance is created, because the
                    // constructor skips its automatic migration in this mode.
                    AbstractApplication.databaseMigrationMode = startParameters.getBoolean("databasemigration", false) && startParameters.getBoolean("admin", false);
                    String appDir = SystemUtils.getAppDirectory();
                    File dir = new File(appDir);
                    // The subclass must offer a constructor taking only the application directory;
                    // the whole startup runs inside this call on the event thread.
                    AbstractApplication application = (AbstractApplication)ReflectionUtils.createInstance(clazz, new Class[] { File.class }, new Object[] { dir });
                    // Plugin verification comes before the session, so a verification error is
                    // stored as startupError and createSession shows it and exits.
                    application.verifyPlugins(true);
                    Session2 session = application.createSession("swing", startParameters, null, null);
                    SessionManager.getInstance().registerThread(session, Thread.currentThread());
                } catch (BaseSessionException e) {
                    ex[0] = e;
                } catch (ReflectionException e) {
                    ex[0] = e;
                }
            });
        } catch (InterruptedException e) {
            Logger2.getInstance().logException(e);
        } catch (InvocationTargetException e) {
            Logger2.getInstance().logException(e);
        }
        // A BaseSessionException reaches the caller; a ReflectionException is only logged, so
        // startSwing then returns normally with no session.
        if (ex[0] != null) {
            if (ex[0] instanceof BaseSessionException) {
                throw (BaseSessionException)ex[0];
            } else {
                Logger2.getInstance().logException(ex[0]);
            }
        }
    }

    public static boolean isShutdownForced() {
        return shutdownForced;
    }

    public static void setShutdownForced(boolean shutdownForced) {
        // Affects instances constructed later and any later shutdown call.
        AbstractApplication.shutdownForced = shutdownForced;
    }

    /**
     * Listener für globale Events hinzufügen
     *
     * @param eventListener
     */
    public void addEventListener(BaseEventListener eventListener) {
        eventDispatcher.addListener(eventListener);
    }

    /**
     * Listener für globale Events entfernen
     *
     * @param eventListener
     */
    public void removeEventListener(BaseEventListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    /**
     * Alle Listener für den Typ von <code>event</code> benachrichtigen
     *
     * @param event
     */
    protected void fireEvent(ControlEvent event) {
        // The listeners are copied into an array first, so changes made to the returned list while
        // listeners run don't alter this dispatch.
        List<BaseEventListener> eventListeners = eventDispatcher.copyListeners(event.getType());
        BaseEventListener[] listeners = eventListeners.toArray(new BaseEventListener[eventListeners.size()]);
        for (BaseEventListener listener : listeners) {
            listener.handleEvent(event);
        }
    }

    /**
     * @param onlyLoadConfiguration Hauptkomponenten nicht initialisieren, sondern nur Konfiguration laden
     */
    protected void startup(File appdir, String productName, String productEdition, String appName, String version, boolean onlyLoadConfiguration) {
        String wd = appdir.getAbsolutePath();
        // The working directory is set first so relative files such as the configuration, the lib
        // directory and its resources resolve against appdir.
        DWFile.setWorkingDirectory(wd);
        initLogging();
        onProductInfo(productName, productEdition, appName, version);
        Logger2.log(APPLICATION_START, INFO, "STARTUP");

        Logger2.log(APPLICATION_START, DEBUG, "Initializing configuration ...");
        // Log channels from the system property are enabled before this, so the configuration load
        // is already logged with them.
        loadConfiguration();

        if (onlyLoadConfiguration) {
            Logger2.log(APPLICATION_START, INFO, "STARTUP (only configuration) FINISHED");
            return;
        }
        Logger2.log(APPLICATION_START, DEBUG, "Initializing logger ...");

        // The logger is configured from "dwsettings/logger" only after the configuration exists,
        // using the identifier from getLoggerIdentifier.
        LoggerConfig.reinit(configuration, "dwsettings/logger", getLoggerIdentifier());

        // The lib directory must be known before the plugin class loader and the jar check that
        // follow.
        initLibDir();

        Logger2.log(APPLICATION_START, DEBUG, "Initializing class loader ...");
        PluginRegistry2.initClassLoader();
        // A failed library check is only logged; startup goes on, and an empty error message makes
        // the stack trace get logged as well.
        try {
            verifyLibraries();
        } catch (VerifyError e) {
            if (StringUtil.isEmpty(e.getMessage())) {
                Logger2.getInstance().logError("message was null, therefore stacktrace:" + ExceptionUtil.printStackTrace(e));
            }
            Logger2.getInstance().logError(e.getMessage());
        }
        // These Java2D flags turn off DirectDraw, Direct3D and OpenGL rendering; the pixel format
        // flag is added only for local apps.
        StartParameters.setBooleanProperty("sun.java2d.noddraw", true);
        StartParameters.setBooleanProperty("sun.java2d.d3d", false);
        StartParameters.setBooleanProperty("sun.java2d.opengl", false);
        if (isLocalApp()) {
            StartParameters.setBooleanProperty("sun.awt.nopixfmt", true);
        }
        if (SwingOutputHandler.isSwingActive()) {
            StartParameters.setBooleanProperty("sun.awt.noerasebackground", true);
        }
        // Swing only: tooltips and popup menus are shown in heavyweight windows instead of
        // lightweight ones.
        if (SwingOutputHandler.isSwingActive()) {
            ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
            JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        }
        String msg = "Path: '" + wd + "'";
        Logger2.log(APPLICATION_START, DEBUG, msg);
        Logger2.log(APPLICATION_START, INFO, AppSettings.buildFlavor);
        // This build line is logged for every local start outside migration mode.
        if (isLocalApp() && !isDatabaseMigrationMode()) {
            Logger2.log(APPLICATION_START, INFO, "Build Info: 64 Bit");
        }
        if (isJ2EE()) {
            Logger2.log(APPLICATION_START, INFO, "Server Info: '" + ServerInfo.getInstance().getServerInfo()
                         + "'");
        }
        // One builder is reused for three messages and cleared with setLength(0) between them; the
        // Java details go to INFO in web mode and DEBUG otherwise.
        StringBuilder sb = new StringBuilder();
        sb.append("Java Environment (Java): '");
        sb.append(StartParameters.getSystemProperty("java.vendor", ""));
        sb.append(' ');
        sb.append(StartParameters.getSystemProperty("java.runtime.name", ""));
        sb.append(' ');
        sb.append(StartParameters.getSystemProperty("java.runtime.version", ""));
        sb.append(' ');
        sb.append(StartParameters.getSystemProperty("os.arch", ""));
        sb.append("' Version '");
        sb.append(StartParameters.getSystemProperty("java.version", ""));
        sb.append("' LibraryPath '");
        sb.append(StartParameters.getSystemProperty("java.library.path", ""));
        sb.append("'");
        Logger2.log(APPLICATION_START, isJ2EE() ? INFO : DEBUG, sb.toString());
        sb.setLength(0);
        sb.append("Java Environment (Acmeware): ");
        // Lists every system property whose name starts with "dw_", for example dw_logging
        // 'GENERAL' followed by a space.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("dw_")) {
                sb.append(key + " '");
                sb.append(System.getProperty(key));
                sb.append("' ");
            }
        }
        Logger2.log(APPLICATION_START, INFO, sb.toString());
        sb.setLength(0);
        sb.append("Max memory: " + RuntimeUtils.formatBytes(Runtime.getRuntime().maxMemory()));
        Logger2.log(APPLICATION_START, isJ2EE() ? INFO : DEBUG, sb.toString());

        // A hook that returns null gives a count of 0 in the log and registers nothing; channels,
        // colors and images are all registered under this application's name.
        LogCategory[] logChannels = getLogChannels();
        Logger2.log(APPLICATION_START, DEBUG, "Initializing application log channels ... [" + (logChannels != null ? logChannels.length : 0) + "]");
        if (logChannels != null) {
            for (LogCategory channel : logChannels) {
                LogCategory.registerApp(appName, channel);
            }
        }

        // ApplicationDirs needs the configuration before checkTempDirPrivileges asks it for the
        // temp directory at the end of startup.
        ApplicationDirs.getInstance().setConfig(configuration);

        DesignColor[] colors = getColors();
        Logger2.log(APPLICATION_START, DEBUG, "Initializing application colors ... [" + (colors != null ? colors.length : 0) + "]");
        if (colors != null) {
            for (DesignColor color : colors) {
                DesignColor.forApp(appName, color);
            }
        }

        DesignImage[] images = getImages();
        Logger2.log(APPLICATION_START, DEBUG, "Initializing application images ... [" + (images != null ? images.length : 0) + "]");
        if (images != null) {
            for (DesignImage image : images) {
                DesignImage.registerAppImage(appName, image);
            }
        }

        ThemeManager.init();

        Logger2.log(APPLICATION_START, DEBUG, "Initializing plugins ...");
        // Plugin log channels can be configured only after the plugins are loaded, hence the
        // second logger pass.
        initPlugins();
        Logger2.log(APPLICATION_START, DEBUG, "Initializing plugin log channels ...");
        LoggerConfig.reinitChannels(configuration, "dwsettings/logger");
        Logger2.log(APPLICATION_START, DEBUG, "Initializing base designs ...");
        // Base designs must exist before the custom designs from the configuration and the plugin
        // design settings are applied on top of them.
        DesignRegistry.init(false);
        initNativeLibraries();
        Logger2.log(APPLICATION_START, DEBUG, "Initializing system settings ...");
        SystemSettings.initFromConfig(configuration, "dwsettings/system");
        Logger2.log(APPLICATION_START, DEBUG, "Initializing custom designs ...");
        DesignConfig2.initDesigns(configuration);
        Logger2.log(APPLICATION_START, DEBUG, "Initializing plugin design settings ...");
        initDesignPluginSettings();
        Logger2.log(APPLICATION_START, DEBUG, "Initializing translations ...");
        // Translations are loaded after plugins and designs; the cookie banner at the end of
        // startup depends on them.
        reloadTranslations(true, false);

        initSessionDestroyTimeout();

        Logger2.log(APPLICATION_START, DEBUG, "Verifying access privileges ... ");
        checkTempDirPrivileges();

        // Writes the cookie banner settings only when prepareConfiguration flagged a new web
        // configuration file.
        showCookieBanner();
    }

    private void initLogging() {
        String loggingParam = StartParameters.getSystemProperty("dw_logging", "");
        // Example: dw_logging set to "general,session_manager" enables GENERAL and
        // SESSION_MANAGER; names are upper-cased and unknown names are skipped.
        if (!loggingParam.isEmpty()) {
            // Logging
            StringSplitter sp = new StringSplitter(loggingParam, ",", false, false);
            while (sp.hasMoreTokens()) {
                LogCategory lc = LogCategory.getByName(sp.nextToken().toUpperCase());
                if (lc != null) {
                    lc.setEnabled(true);
                }
            }
        }
    }

    private void initSessionDestroyTimeout() {
        int softTimeout = -1;
        // With no "sessionHardDestroy" value the session manager gets -1 minutes;
        // configurationChanged calls this again so a new value takes effect.
        softTimeout = getConfiguration().getInteger("dwsettings/system/sessionHardDestroy", softTimeout);
        SessionManager.getInstance().setInactivityTimeoutMinutes(softTimeout);
    }

    public static void initNativeLibraries() {
        // Windows only and not in migration mode: the lib directory is added to the native library
        // loader's search path and exported as "proxy_vole_lib_dir".
        if (SystemUtils.isWindows()) {
            File libDir = getLibDir();
            if (!isDatabaseMigrationMode()) {
                DefaultLibraryLoader.getInstance().addPath(libDir);
                System.setProperty("proxy_vole_lib_dir", libDir.getAbsolutePath());
            }
        }
    }

    /**
     * Speichert Produktname und Edition in den {@link AppSettings} und setzt daraus die Versionsinformation zusammen.
     */
    protected void onProductInfo(String productName, String productEdition, String appName, String version) {
        AppSettings.productName = productName;
        AppSettings.productEdition = productEdition;
        // Startup logs this line, and createSession shows it when the "version" start parameter is
        // present; appName and version are not used here.
        AppSettings.buildFlavor = "Application: '" + AppSettings.catalogueAppName + "', Version: '7.24.2.13"
                                  + "', Date: '05.12.2024" + "', Copyright: '" + AppSettings.productEdition + " 1999-2024" + "'";
    }

    protected void loadConfiguration() {
        DWFile configFile = findConfigFile();
        boolean isConfigFileValid = false;
        if (configFile != null) {
            // The existence check waits at most 2000 ms, so a slow file share counts as a missing
            // file instead of blocking the start.
            isConfigFileValid = configFile.existsWithTimeout(2000L);
        }
        // Only web apps log a missing or read-only file; the message says whether a new file can
        // be written.
        if (isJ2EE() && configFile != null) {
            if (!isConfigFileValid) {
                String writableInfo;
                if (configFile.isWritable()) {
                    writableInfo = "A new configuration file will be created.";
                } else {
                    writableInfo = "Creating a new configuration file failed. Therefore all settings will only be temporary.";
                }
                Logger2.log(APPLICATION_START, ERROR, "Configuration file \"" + configFile.getAbsolutePath() + "\" does not exist! " + writableInfo);
            } else if (!configFile.isWritable()) {
                Logger2.log(APPLICATION_START, ERROR, "Configuration file \"" + configFile.getAbsolutePath() + "\" is not writable!");
            }
        }
        XmlConfigContainer configContainer;
        // Three outcomes: a writable file is opened for writing, an existing read-only file is
        // opened without write access, and anything else, including a null file from
        // findConfigFile, uses an in-memory container that is never saved.
        if (configFile != null && configFile.isWritable()) {
            configContainer = XmlConfigContainer.openFile(configFile, true, false);
        } else if (configFile != null && configFile.isFile()) {
            configContainer = XmlConfigContainer.openFileContainer(configFile);
        } else {
            if (configFile != null) {
                Logger2.log(APPLICATION_START, ERROR, "Configuration file \"" + configFile.getAbsolutePath() + "\" does not exist!");
            }
            configContainer = XmlConfigContainer.newInMemoryContainer();
        }
        // Defaults are written to the raw container before it is wrapped, so the wrapper already
        // sees them.
        prepareConfiguration(configContainer, isConfigFileValid);
        configuration = new ContainerConfig(configContainer);
        configuration.setLocalMode(isLocalApp());
    }

    protected void prepareConfiguration(XmlConfigContainer configuration, boolean isConfigFileValid) {
        // All default writes form one batch that endBatch closes even when a step throws; a
        // read-only container gets no defaults at all.
        configuration.beginBatch();
        try {
            if (!configuration.isReadOnly()) {
                // isConfigFileValid is false for a new or missing file, so only then the version
                // key and the onNewConfigFile hook apply.
                if (!isConfigFileValid) {
                    // Neue Konfigurationsdatei
                    configuration.setInteger("configVersion", 1);
                    onNewConfigFile(configuration);
                }
                applyDefaultDesign(configuration, isConfigFileValid);
                String xFrameOptionSetting = "dwsettings/system/xFrameOptions";
                // A missing X-Frame-Options key gets the allow value in an existing file and the
                // default value in a new one.
                if (!configuration.hasKey(xFrameOptionSetting)) {
                    configuration.setString(xFrameOptionSetting, isConfigFileValid ? HttpConstants.XFrameOptions.getAllow().getName() : HttpConstants.XFrameOptions.getDefault().getName());
                }

                // Each secure-start entry whose onlyCipher value is empty gets an explicit false,
                // so later reads find a stored value.
                if (configuration.hasKey("dwsettings/secureStarts")) {
                    for (String secureStartKey : configuration.getChildNames("dwsettings/secureStarts")) {
                        String onlyCipherStr = configuration.getString("dwsettings/secureStarts/" + secureStartKey + "/onlyCipher");
                        if (StringUtil.isEmpty(onlyCipherStr)) {
                            configuration.setBoolean("dwsettings/secureStarts/" + secureStartKey + "/onlyCipher", false);
                        }
                    }
                }

                // Cookie-Banner nur bei neuer Konfigurationsdatei einer Webanwendung erzeugen
                if ((!isConfigFileValid) && isJ2EE()) {
                    // Only a flag is set here; showCookieBanner acts on it at the end of startup,
                    // after the translations are loaded.
                    cookieBannerNeeded = true;
                }
            }
        } finally {
            configuration.endBatch();
        }
    }

    // Hook für Anwendungscode, um initiale Erstellung der Konfigurationsdatei anzupassen
    protected void onNewConfigFile(XmlConfigContainer configContainer) {
    }

    /**
     * Written by prepareConfiguration and cleared by showCookieBanner, so the banner settings are
     * written at most once per instance.
     */
    private boolean cookieBannerNeeded = false;

    private void showCookieBanner() {
        if (cookieBannerNeeded) {
            cookieBannerNeeded = false;
            ToSSettings tosSettings = new ToSSettings();

            String germanText = "!!Diese Anwendung verwendet Cookies. "
                                + "Konfigurieren Sie die Hinweise zur Cookie Nutzung (Konfiguration | Systemeinstellungen, Verbindliche Zustimmung bei Sessionstart).";
            // The German translation serves as reference: another language gets its own text only
            // when its translation differs, so a language without a translation gets no entry.
            String translKey = Translator.translateForLanguage(germanText, Language.DE.getCode());
            for (Language l : Language.values()) {
                String text = Translator.translateForLanguage(germanText, l.getCode());
                if (l == Language.DE || !text.equals(translKey)) {
                    // A leading "!!" or "??" marker is removed from the text, for example "!!Diese
                    // ..." becomes "Diese ...".
                    if (StringUtil.startsWith(text, "!!", false)) {
                        text = StringUtil.removePrefix(text, "!!");
                    } else if (StringUtil.startsWith(text, "??", false)) {
                        text = StringUtil.removePrefix(text, "??");
                    }
                    tosSettings.getTexts().setText(l, text);
                }
            }
            // Whether the banner is active comes from isCookieBannerActive; cookies are enabled
            // and consent is mandatory.
            tosSettings.setActive(isCookieBannerActive());
            tosSettings.setCookieEnabled(true);
            tosSettings.setMandatory(true);
            // The settings are written in one batch; on any error the batch is aborted and the
            // error passed on, so no half-written banner remains.
            configuration.beginBatch();
            try {
                tosSettings.write(configuration, "dwsettings/system/startBanner");
                configuration.endBatch();
            } catch (Throwable ex) {
                configuration.abortBatch();
                throw ex;
            }
        }
    }

    protected boolean isCookieBannerActive() {
        return true;
    }

    protected void applyDefaultDesign(XmlConfigContainer configuration, boolean isConfigFileValid) {
        String designBase = "dwsettings/custom/design";
        // Both the design and the theme key are set only when the design key is missing: a new
        // file gets "Automatic2017" and "Material", an existing file gets empty values, and an
        // existing theme key is overwritten.
        if (!configuration.hasKey(designBase)) {
            // bei bestehenden Konfigurationsdateien wird kein Default-Design gesetzt
            configuration.setString(designBase, isConfigFileValid ? "" : "Automatic2017");
            designBase = "dwsettings/custom/theme";
            configuration.setString(designBase, isConfigFileValid ? "" : "Material");
        }
    }

    protected void initPlugins() {
        // Plugins are loaded and then activated during startup; starting them follows later in
        // initRegisteredPlugins.
        PluginRegistry2.getInstance().loadPlugins();
        PluginRegistry2.getInstance().activatePlugins();
    }

    /**
     * Called by the host when the application becomes active (after a start or restart). The plugins
     * loaded and started during start-up stay registered; only plugins whose active state changed
     * since then are started (see {@link PluginRegistry2#refreshActivePlugins()}). Subclasses add
     * their own plugin-dependent initialisation and decide what a forced reinitialisation means
     * for them.
     *
     * @param forceReinitialize true on the first start of the host, see the subclasses
     */
    public void initPlugins(boolean forceReinitialize) {
        PluginRegistry2.getInstance().refreshActivePlugins();
    }

    protected void initRegisteredPlugins() {
        Logger2.log(APPLICATION_START, DEBUG, "Initializing registered plugins ...");
        // The plugins get the configuration before they start, so they can read their settings in
        // their start code.
        PluginRegistry2.getInstance().setConfiguration(getConfiguration());
        PluginRegistry2.getInstance().startPlugins();
    }

    private void initWebApis() {
        // Endpoints from an earlier call are unregistered and dropped before new ones are built;
        // an empty list is kept as it is.
        if (webApis != null) {
            if (!webApis.isEmpty()) {
                for (ServiceEndpoint api : webApis) {
                    api.unregister();
                }
                webApis = null;
            }
        }
        // The settings list is read only when at least one web API class is registered.
        if (BaseWebApi.getRegisteredWebApis().size() > 0) { // Ohne aktive Webapis nicht die Konfiguration auslesen
            WebApiConfigSettings configurableWebApiSettings = new WebApiConfigSettings();
            configurableWebApiSettings.read(getConfiguration(), "dwsettings/system/configurableWebApi");
            for (WebApiConfig setting : configurableWebApiSettings.getSettingsList()) {
                BaseWebApi api = setting.getConfigurableWebApi();
                if (api != null) {
                    api.init();
                    // The field is overwritten for each setting with an API, so afterwards it
                    // holds the endpoints of the last such API.
                    webApis = api.createEndpoints();
                    if (webApis != null) {
                        for (ServiceEndpoint webApi : webApis) {
                            webApi.register();
                        }
                    }
                }
            }
        }
    }

    /**
     * Alle Webapi Pfade zurückgeben
     *
     * @return
     */
    public List<String> getWebApiPaths() {
        List<String> result;
        // Always returns a fresh list, empty when no web API endpoints exist.
        if (webApis == null) {
            return new ArrayList<>();
        }
        result = new ArrayList<>();
        for (ServiceEndpoint webApi : webApis) {
            result.add(webApi.getPath());
        }
        return result;
    }

    public void initEndpoints() {
        // Without web output and without endpointsForced, no endpoint registry is created.
        if (!J2eeOutput.isJ2eeActive() && !endpointsForced) {
            return;
        }
        Logger2.log(APPLICATION_START, DEBUG, "Initializing registered endpoints ...");
        if (endpoints != null) {
            endpoints.unregister(); // Bestehende Endpoints entfernen
        }
        // The old registry is unregistered first so paths are not registered twice; a null result
        // from createEndpoint leaves no endpoints.
        endpoints = createEndpoint();
        if (endpoints != null) {
            endpoints.register();
        }
    }

    public void initWebservices() {
        Logger2.log(APPLICATION_START, DEBUG, "Reading webservice configuration ...");
        // The registry and the service state are cleared first, so calling this again does not
        // register an endpoint twice.
        SoapEndpointRegistry.getInstance().destroy();
        SoapWebservices.reset();
        WebserviceSettings settings = new WebserviceSettings();
        settings.read(configuration, "dwsettings/webservices");
        // With SOAP turned off nothing is registered, since the registry was already cleared
        // above.
        if (settings.isSoapWebserviceActive()) {
            Logger2.log(APPLICATION_START, DEBUG, "Initializing webservices ...");
            SoapWebservices.setSessionTimeout(settings.getSoapWebserviceSessionTimeoutMs());
            // The default service needs both the setting and a non-null class from
            // getSoapWebserviceClass.
            if (settings.isDefaultSoapWebserviceActive()) {
                // Default Webservice hinzufügen
                Class<? extends Object> soapWebserviceClass = getSoapWebserviceClass();
                if (soapWebserviceClass != null) {
                    String endpointUrl = buildSoapPath(settings, "");
                    SoapEndpoint endpoint = new SoapEndpoint(endpointUrl, soapWebserviceClass);
                    SoapEndpointRegistry.getInstance().register(endpoint);
                }
            }
            // Each endpoint that an item list plugin provides is registered again under a path
            // built from the settings.
            for (AbstractPlugin plugin : PluginRegistry2.getInstance().getPlugins(ItemListProvider.class)) {
                List<SoapEndpoint> endpoints = ((ItemListProvider)plugin).getSoapEndpoints();
                for (SoapEndpoint endpoint : endpoints) {
                    Class<? extends Object> endpointClass = endpoint.getWebserviceClass();
                    String endpointUrl = buildSoapPath(settings, endpoint.getPath());
                    SoapEndpoint newEndpoint = new SoapEndpoint(endpointUrl, endpointClass);
                    SoapEndpointRegistry.getInstance().register(newEndpoint);
                }
            }
        }
    }

    private String buildSoapPath(WebserviceSettings settings, String basePath) {
        // Example: for the Tomcat type a path "orders" stays "orders"; otherwise a server address
        // "srv" becomes "srv/" and the result is "srv/orders".
        if (settings.getSoapWebserviceType() == WebserviceSettings.SoapEndpointType.Tomcat) {
            return basePath;
        } else {
            return StringUtil.appendIfMissing(settings.getSoapHttpServerAddress(), '/') + basePath;
        }
    }

    public void reloadDesigns() {
        try {
            // Web resource caching is turned off and emptied before the designs are rebuilt; this
            // method does not turn it back on.
            WebResourceCache.setCachingEnabled(false);
            WebResourceCache.clear();
            DesignRegistry.init(true);
            initDesignPluginSettings();
        } catch (IOException e) {
            Logger2.log(APPLICATION, ERROR, e);
        }
    }

    public void configurationChanged(boolean wasLicenseAdded) {
        PluginRegistry2.getInstance().configurationChanged();
        // The name of the current design is saved first, so the same design can be chosen again
        // from the rebuilt registry; if it no longer exists the default is used.
        String currentDesign = Design.getCurrent().getName();
        Logger2.log(APPLICATION, DEBUG, "Reinitializing custom designs...");
        DesignConfig2.initDesigns(configuration);
        Logger2.log(APPLICATION, DEBUG, "Reinitializing plugin design settings...");
        initDesignPluginSettings();
        // vorheriges Design wieder setzen
        Design newDesign = DesignRegistry.findDesignOrDefault(currentDesign, true);
        Design.setCurrent(newDesign);
        newDesign.refresh();
        ThemeManager.reload();
        // Translations, system settings, security cache, session timeout, local mode and bindings
        // are reloaded after the designs, in this order.
        Translator.getCurrent().reload(true);
        SystemSettings.initFromConfig(getConfiguration(), "dwsettings/system");
        SecurityConfig.invalidateCache();
        initSessionDestroyTimeout();
        getConfiguration().setLocalMode(isLocalApp());
        initBindings();
    }

    /**
     * Name der Anwendung.
     *
     * @return
     */
    public String getAppName() {
        return appName;
    }

    public String getAppTitle() {
        // The display name defaults to this title unless a subclass overrides one of them.
        return AppSettings.catalogueAppName;
    }

    public String getDisplayName() {
        return getAppTitle();
    }

    /**
     * Ermittelt die Konfigurationsdatei der Anwendung.<br>
     * Wenn es keine Konfigurationsdatei geben soll, dann wird null zurückgegeben
     *
     * @return
     */
    protected DWFile findConfigFile() {
        // Zuerst prüfen, ob die Referenz-Datei existiert. Falls ja, steht der Dateiname in ihrem Inhalt
        DWFile configFile = readRefConfigFile();
        // First source: a reference file that names the configuration file, used only if the named
        // file exists.
        if ((configFile != null) && configFile.exists()) {
            Logger2.log(APPLICATION_START, INFO, "Ref file with valid default config file found: " + getRefConfigFile().getAbsolutePath() + " -> " + configFile.getAbsolutePath());
            return configFile;
        }

        // Prüfen, ob es eine System-Property mit einer Konfigurationsdatei gibt
        String filename = StartParameters.getSystemProperty("dw_configfile", null);

        // Example: without the property "<viewer>.config" in the working directory is used; an
        // empty property gives null, which means an in-memory configuration; any other value names
        // the file.
        if (filename == null) {

            configFile = getDefaultConfigFile();

            if (configFile != null) {
                Logger2.log(APPLICATION_START, INFO, "Default config file will be used: " + configFile.getAbsolutePath());
            }
        } else if (filename.isEmpty()) {
            Logger2.log(APPLICATION_START, INFO, "VM parameter for default config file is empty: no config file will be written");
            configFile = null;
        } else {
            configFile = DWFile.get(filename);
            Logger2.log(APPLICATION_START, INFO, "VM parameter for default config file found: " + configFile.getAbsolutePath());
        }
        return configFile;
    }

    protected DWFile readRefConfigFile() {
        DWFile mainConfigFile = getRefConfigFile();
        if ((mainConfigFile != null) && mainConfigFile.exists()) {
            try {
                // Only the first line counts; an empty file or a blank first line gives null, and
                // a read error is logged and also gives null.
                List<String> lines = Utils.readLines(mainConfigFile.getAbsolutePath());
                if (lines.isEmpty()) {
                    return null;
                }
                String tmp = lines.get(0);
                tmp = tmp.trim();
                if (!StringUtil.isNotEmpty(tmp)) {
                    return null;
                }
                // Spaces around the name are removed first, for example "  a.config " gives
                // "a.config".
                return DWFile.get(tmp);
            } catch (IOException e) {
                Logger2.log(GENERAL, ERROR, e);
            }
        }
        return null;
    }

    protected DWFile getDefaultConfigFile() {
        // Resolved against the working directory set in startup.
        return DWFile.get(AppSettings.viewerAppName + ".config");
    }

    protected DWFile getRefConfigFile() {
        DWFile defaultConfigFile = getDefaultConfigFile();
        if (defaultConfigFile != null) {
            // The reference file is the default file's path plus "ref", for example "x.config"
            // becomes "x.configref".
            return DWFile.get(defaultConfigFile.getAbsolutePath() + "ref");
        }
        return null;
    }

    protected EndpointRegistry createEndpoint() {
        // Hook: subclasses return their own registry, or null for none.
        return new EndpointRegistry();
    }

    protected EndpointRegistry getEndpoints() {
        return endpoints;
    }

    public void clearEndpointCaches() {
        // Without a registry there is nothing to clear.
        if (endpoints != null) {
            List<ServiceEndpoint> endpoints = this.endpoints.getEndpoints();
            for (ServiceEndpoint endpoint : endpoints) {
                endpoint.clearCaches();
            }
        }
    }

    public boolean isSingleSession() {
        // Hook; the base class allows many sessions.
        return false;
    }

    /**
     * Modi zum aktiven Prüfen des Session Status
     *
     * @return
     */
    public ActiveSessionCheckCallback.SessionCheckMode getSessionCheckMode() {
        // Local apps never check sessions; a web app needs the "/activeSessionCheck" endpoint and
        // a modern browser.
        if (isLocalApp()) {
            return ActiveSessionCheckCallback.SessionCheckMode.NONE;
        }
        // Der Endpoint zum aktiven Prüfen des Session Status muss da sein
        if (endpoints == null) {
            return ActiveSessionCheckCallback.SessionCheckMode.NONE;
        }
        boolean hasActiveSessionEndpoint = endpoints.getEndpoints().stream().anyMatch(endpoint -> endpoint.getPath().equals("/activeSessionCheck"));
        if (!hasActiveSessionEndpoint) {
            return ActiveSessionCheckCallback.SessionCheckMode.NONE;
        }
        // Browser muss dies unterstützen.
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        if (browserInfo == null) {
            return ActiveSessionCheckCallback.SessionCheckMode.NONE;
        }
        if (!browserInfo.isModernBrowser()) {
            return ActiveSessionCheckCallback.SessionCheckMode.NONE;
        }
        // Example: with user administration active and a session started with "autodestroysession"
        // the result is BOTH; without user administration it is SESSION; without the parameter it
        // is USER_ID or NONE.
        ActiveSessionCheckCallback.SessionCheckMode mode = ActiveSessionCheckCallback.SessionCheckMode.NONE;
        if (UserAdminDatabase2.isActive()) {
            mode = ActiveSessionCheckCallback.SessionCheckMode.USER_ID;
        }
        // Über URL Parameter wird die Überprüfung bei der Session Erstellung zugewiesen
        boolean closeBrowserTabEnabled = false;
        Session2 session = Session2.getCurrent();
        if (session != null) {
            Object autoDestroyEnabled = session.getAttribute("auto_destroy_session_on_browser_tab_close");
            if (autoDestroyEnabled != null) {
                // createSession stores this attribute only as true, when the "autodestroysession"
                // parameter was given.
                closeBrowserTabEnabled = (boolean)autoDestroyEnabled;
            }
        }
        if (closeBrowserTabEnabled) {
            if (mode == ActiveSessionCheckCallback.SessionCheckMode.USER_ID) {
                mode = ActiveSessionCheckCallback.SessionCheckMode.BOTH;
            } else {
                mode = ActiveSessionCheckCallback.SessionCheckMode.SESSION;
            }
        }
        return mode;
    }

    public void exit() {
        // A normal, unforced shutdown, so it takes effect only for local apps.
        shutdown(0, false);
    }

    public boolean isStarted() {
        return started;
    }

    public void shutdown(int exitcode, boolean force) {
        // The stop event is tracked on every call, even when the application never started; a
        // tracking error is only logged.
        try {
            TrackingFacade.track(null, null, TrackingEvent.APPLICATION_STOP);
        } catch (Throwable e) {
            Logger2.log(GENERAL, ERROR, e);
        }
        // Web apps on a server shut down here only when forced; a local app always does once
        // started.
        if (started && (isLocalApp() || force)) {
            boolean isOfflineApp = false;
            // In offline mode, a current session without an offline id marks this as the offline
            // app itself: started stays true and resources are not disposed.
            if (J2eeOutput.isOfflineMode()) {
                Session2 Control = Session2.getCurrent();
                if (Control != null && getOfflineAppId(Control) == null) {
                    isOfflineApp = true;
                }
            }
            if (!isOfflineApp) {
                started = false;
            }
            // An offline web session started by this instance gets the exit signal, unless the
            // shutdown is forced.
            if (offlineAppStarted && !force) {
                signalOfflineAppExit();
            }
            if (!isOfflineApp) {
                Logger2.log(APPLICATION, INFO, "SHUTDOWN STARTED WITH EXIT CODE " + exitcode);
                // With shutdownForced only a log line is written and disposeResources is skipped.
                if (!shutdownForced) {
                    this.disposeResources();
                    Logger2.log(APPLICATION, INFO, "SHUTDOWN FINISHED WITH EXIT CODE " + exitcode);
                } else {
                    Logger2.log(APPLICATION, INFO, "SHUTDOWN FORCED WITH EXIT CODE " + exitcode);
                }
            }
            if (swingSessionStarted) {
                // Once the VM begins shutting down, this hook halts it with the same exit code.
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    Runtime.getRuntime().halt(exitcode);
                }));
                // Frames, ownerless windows and all remaining windows are hidden and disposed, so
                // none keep the event thread busy.
                if (isLocalApp()) {
                    for (Frame frame : Frame.getFrames()) {
                        frame.setVisible(false);
                        frame.dispose();
                    }

                    for (Window window : Window.getOwnerlessWindows()) {
                        window.setVisible(false);
                        window.dispose();
                    }

                    for (Window window : Window.getWindows()) {
                        window.setVisible(false);
                        window.dispose();
                    }
                }

                // System.exit after the wait starts the shutdown hooks, including the halt hook
                // registered above.
                Thread timeOutThread = new Thread("DW Framework VM Shutdown Waiter Thread") {
                    @Override
                    public void run() {
                        // nach 10 Sekunden wird die VM beendet
                        RuntimeUtils.sleep(10 * 1000L);
                        System.exit(exitcode);
                    }
                };

                timeOutThread.setDaemon(true); // damit die VM beendet werden kann
                timeOutThread.start();
            }
        }
    }

    public void detach() {
        // Releases the resources like shutdown but without the started or local checks and without
        // ending the VM; started is not changed.
        Logger2.log(APPLICATION, INFO, "DETACH");
        this.disposeResources();
        Logger2.log(APPLICATION, INFO, "DETACH FINISHED");
    }

    /**
     * Alle Resourcen freigeben
     */
    protected void disposeResources() {
        // Global listeners get disposingEvent before sessions, plugins, services and HTTP servers
        // go, and disposeEvent after that, before cron jobs, caches and pools stop.
        fireEvent(new ControlEvent("disposingEvent"));
        SessionManager.getInstance().destroyAllSessions();
        PluginRegistry2.getInstance().disposePlugins();
        SoapEndpointRegistry.getInstance().destroy();
        SoapWebservices.reset();
        if (endpoints != null) {
            endpoints.unregister();
        }
        HttpServerManager.getInstance().destroy();
        fireEvent(new ControlEvent("disposeEvent"));
        CronjobScheduler.getInstance().shutdown();
        ResourceCache.getInstance().destroy();
        JavascriptCache.clearCache();
        ProcessStreamPumper.shutdown();
        // The logging manager is shut down by reflection only if its class is on the class path;
        // any error is ignored.
        try {
            if (ReflectionUtils.isClassAvailable("apache.log4j.LogManager")) {
                ReflectionUtils.invokeStaticMethod("apache.log4j.LogManager", "shutdown");
            }
        } catch (Throwable e1) {
            // ignorieren
        }
        // Connection pools close last, after everything that might still use a database
        // connection.
        ConnectionPool.closeAll();
    }

    public Session2 createSession(String sOutputType, StartParameters switches, String sessionId, Hashtable<String, Object> session_objects) throws BaseSessionException {
        // The configuration container is unlocked for each new session, but only when it is backed
        // by a named file.
        if (this.configuration != null && StringUtil.isNotEmpty(this.configuration.getFileName())) {
            this.configuration.getContainer().setLocked(false);
        }
        // Forward parameters, if available
        ForwardParamsProcessor processor = new ForwardParamsProcessor(configuration);
        // Forwarded parameters may replace the start parameters; every later step reads the
        // returned object.
        switches = processor.applyForwardParams(switches);
        // Output type
        AppSettings.outputType = sOutputType;
        Session2 session;
        // Web sessions are admin sessions when the "admin" parameter is true; building the output
        // object ties the session to this application.
        if (sOutputType.equals("j2ee")) {
            SessionType sessionType;
            if (switches.getBoolean("admin", false)) {
                sessionType = SessionType.ADMIN;
            } else {
                sessionType = SessionType.STANDARD;
            }
            session = SessionManager.getInstance().createSession(sessionId, sessionType, true);
            new J2eeOutput(this, session);
            if (J2eeOutput.isOfflineMode()) {
                offlineAppStarted = true;
            }
        } else if (sOutputType.equals("swing")) {
            Logger2.log(START_PARAMETER, INFO, switches.toString());
            // Es gibt bei Swing immer nur eine Session
            session = SessionManager.getInstance().createSession("swingSessionId", SessionType.STANDARD, true);
            // Swing has a single fixed session id; a startup error is shown in a dialog and the VM
            // ends with code 1 before any output is built.
            SwingEventBinder.setSession(session);
            if (getStartupError() != null) {
                Logger2.log(APPLICATION, ERROR, getStartupError());
                JOptionPane.showMessageDialog(null, getStartupError().getMessage(), "An error occured", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            new SwingOutputHandler(this, session);
            swingSessionStarted = true;
        } else {
            // Only "j2ee" and "swing" are supported output types.
            throw new BaseSessionException("No valid GUI type: " + sOutputType);
        }
        // Extra objects are stored before the standard attributes, so a key equal to one of those
        // names is overwritten below.
        if (session_objects != null) {
            for (String key : session_objects.keySet()) {
                session.setAttribute(key, session_objects.get(key));
            }
        }
        // A copy of the parameters is kept as the original; logSessionStartParams later reads that
        // copy.
        session.setAttribute("session_start_parameters_original", switches.copy());
        session.setAttribute("session_start_parameters", switches);
        session.setAttribute("session_application", this);
        session.setAttribute("session_configuration", configuration);

        // Theme or design parameters are stored before the translation handler and design
        // activation below.
        applyThemeParameter(session, switches);

        session.setAttribute("session_translation_handler", createTranslationHandler(getLanguages(session)));
        // A design stored under the old key moves to the new key; since the old key is removed,
        // this happens only once.
        String useOldDesign = "dwsettings/system/design";
        String oldDesignValue = configuration.getString(useOldDesign, "");
        if (!oldDesignValue.isEmpty()) { // alte Konfigurationen übernehmen
            String newDesign = "dwsettings/custom/design";
            configuration.setString(newDesign, oldDesignValue);
            configuration.removeKey(useOldDesign);
        }
        DesignConfig2.activateSelectedThemeOrDesign(this.configuration, "dwsettings/custom", false);
        Design.getCurrent();
        // The current theme's design, when it has one, replaces the design that was just
        // activated.
        Design currentDesign = ThemeManager.getCurrentTheme().getDesign();
        if (currentDesign != null) {
            Design.setCurrent(currentDesign);
        }
        boolean isAdmin = session.getStartParameters().getBoolean("admin", false);
        // A non-admin start with missing forwarded parameters ends here: the session is finished
        // and returned without further setup.
        if (!isAdmin && processor.reportMissingParams()) {
            session.finishStart();
            return session;
        }
        if (sOutputType.equals("j2ee")) {
            // A web session whose initialize returns false makes createSession return null.
            if (!session.initialize(true)) {
                return null;
            }
        }

        final ConfigBase trackerConfig = UserAdminTracker.getTracker().getConfig();
        final String trackerConfigPath = UserAdminTracker.getTracker().getPath();
        final boolean useGlobalTrackerId = TrackingConfig.isActive(trackerConfig, trackerConfigPath);
        final boolean anonymizeGlobalTrackerId = TrackingConfig.isAnonymousTrackingActive(trackerConfig, trackerConfigPath);
        // A copy of the parameters is tracked, so anonymising changes neither the session
        // parameters nor the copies stored above.
        Map<String, String> tempData = new HashMap<>(switches.getParameterMap());
        // The user id is replaced by its anonymous name only when both global and anonymous
        // tracking are on and an id exists.
        if (useGlobalTrackerId && anonymizeGlobalTrackerId) {
            String userId = tempData.get("userId");
            if (!StringUtil.isEmpty(userId)) { // Nur bei vorhandener Nutzerkennung anonymisieren
                tempData.put("userId", Tracker.getAnonymousName(userId));
            }
        }
        Object trackingData;
        // Legacy mode expects the map wrapped in a one-element list.
        if (TrackingState.getInstance().isLegacyMode()) {
            trackingData = Collections.singletonList(tempData);
        } else {
            trackingData = tempData;
        }

        // The current and the peak session counts are sent with the start event and written to the
        // session log.
        int count = SessionManager.getInstance().countActiveSessions();
        int max = SessionManager.getInstance().getPeakSessionCount();
        TrackingFacade.track(session.getId(), null, TrackingEvent.SESSION_START, count, max, null, trackingData);
        if (Logger2.getInstance().isEnabled(SESSION_MANAGER)) {
            // Anzahl der Sessions loggen
            String msg = "New amount of sessions: " + count + ", Maximum amount of sessions since web-app restart: " + max + ", Current memory usage: " + Utils.getMemoryUsage();
            Logger2.log(SESSION_MANAGER, DEBUG, msg);
        }

        try {
            Boolean secureStartOk = (Boolean)session.getAttribute("session_secure_start_ok");
            // A null value means no secure start check ran; only an explicit false ends the start
            // with an error.
            if (secureStartOk != null && !secureStartOk) {
                Logger2.log(APPLICATION, INFO, "Login control: wrong start-URL requested");
                MessageDialogs.showError("!!Ungültige Start-URL!");
                if (sOutputType.equals("j2ee")) {
                    session.finishStart();
                }
                return session;
            }

            if (switches.hasParameter("version")) {
                MessageDialogs.showInfo(AppSettings.buildFlavor);
            }
            Set<String> logging = new HashSet<>(0);
            String st;
            st = switches.getString("logging", "");
            // Logging
            if (!st.isEmpty()) {
                // Example: "logging=sql,general" gives the set {SQL, GENERAL}, stored per session.
                StringSplitter sp = new StringSplitter(st, ",", false, false);
                while (sp.hasMoreTokens()) {
                    logging.add(sp.nextToken().toUpperCase());
                }
            }
            // Logging aktivieren
            session.setAttribute("session_logging", logging);
            // Anzahl der dargestellten Datensätze pro Tabelle
            if (J2eeOutput.isJ2eeActive()) {
                // The default comes from the system settings; a value that isn't a number, such as
                // "abc", keeps it, while "50" gives 50.
                int rowParam = SystemSettings.getSystemSettingsForSession().getTableSplitNumberOfEntries();
                st = switches.getString("rowsPerPage", "");
                if (!st.isEmpty()) {
                    try {
                        rowParam = Integer.parseInt(st);
                    } catch (NumberFormatException ex) {
                        // Fehlerhafter Wert wird ignoriert
                    }
                }
                session.setAttribute("rowsPerPage", rowParam);
            }
            if (isJ2EE()) {
                // Read back by getSessionCheckMode to close the session when its browser tab
                // closes.
                if (switches.hasParameter("autodestroysession")) {
                    session.setAttribute("auto_destroy_session_on_browser_tab_close", true);
                }
            }
            boolean customizing = switches.getBoolean("customizing", false);
            boolean customTranslation = switches.getBoolean("customtranslationsandhelp", false);
            boolean databaseMigration = switches.getBoolean("databasemigration", false);

            // Three branches: customizing or translation editing, database migration, and the
            // normal start; the first two require admin=true and otherwise show an error and exit.
            if (customizing || customTranslation) {
                DesignRegistry.useServerDesign();
                if (isAdmin) {
                    String windowTitle = session.getStartParameters().getString("rootwindowtitle", "!!Customizing");
                    if (customizing) {
                        ThemePanel.showThemeSelectionDialog(configuration, "dwsettings/custom", windowTitle);
                    } else {
                        CustomTranslationPanel.openTranslations(configuration, "dwsettings/custom", windowTitle);
                    }
                } else {
                    MessageDialogs.showError(Translator.translate("!!Der Startparameter \"%1\" muss immer zusammen mit \"%2\" verwendet werden.", "customizing", "admin=true"));
                    exit();
                }
            } else if (databaseMigration) {
                DesignRegistry.useServerDesign();
                if (isAdmin) {
                    // Exit codes: 0 when the migration succeeds, 1 when it reports failure, 2 when
                    // it throws.
                    int ret = 2;
                    try {
                        if (runDatabaseMigration(switches)) {
                            ret = 0;
                        } else {
                            ret = 1;
                        }
                    } catch (Throwable t) {
                        System.err.println("Error during automatic database migration:\n");
                        System.err.println(Utils.getStackTrace(t));
                    }
                    // An unforced shutdown, so on a server web app the process keeps running.
                    shutdown(ret, false);
                } else {
                    MessageDialogs.showError(Translator.translate("!!Der Startparameter \"%1\" muss immer zusammen mit \"%2\" verwendet werden.", "databasemigration", "admin=true"));
                    exit();
                }
            } else {

                // An invalid user name ends the start with an error message before any plugin or
                // application code runs.
                if (!StringUtil.isValidUserName(FrameworkUtils.getUserName())) {
                    // ungültigen Benutzernamen ablehnen
                    Logger2.log(APPLICATION, DEBUG, "Invalid username '" + FrameworkUtils.getUserName() + "' has been rejected.");
                    MessageDialogs.showError(Translator.translate("!!Der angegebene Benutzername '%1' ist nicht erlaubt.", FrameworkUtils.getUserName()));
                    exit();
                    if (sOutputType.equals("j2ee")) {
                        session.finishStart();
                    }
                    return session;
                }

                // Hook für Plugins
                if (PluginRegistry.isSessionAllowed(session)) {
                    // When the plugin check returns true, the session is finished and returned
                    // before startSession runs.
                    if (sOutputType.equals("j2ee")) {
                        session.finishStart();
                    }
                    return session;
                }

                if (J2eeOutput.isJ2eeActive()) {
                    // UserID dem BrowserInfo-Objekt hinzufügen
                    BrowserInfo browserInfo = BrowserInfo.getCurrent();
                    // In web mode the user name is stored in the browser info, and a browser with
                    // the "legacy" feature gets the unsupported-browser message.
                    if (browserInfo != null) {
                        browserInfo.setUserId(FrameworkUtils.getUserName());
                        if (browserInfo.hasFeature("legacy")) {
                            showUnsupportedBrowserMessage();
                        }
                    }
                }

                // On disposingEvent this listener calls onUserSessionDisposing only if a user is
                // logged in for this session id; it passes Session2.getCurrent(), not the captured
                // session.
                BaseEventListener eControl = new BaseEventListener("disposingEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        if (UserLoginManager.getInstance().getUsernameBySession(session.getId()) != null) {
                            Session2 sessionControl = Session2.getCurrent();
                            if (sessionControl != null) {
                                AbstractApplication.this.onUserSessionDisposing(sessionControl);
                            }
                        }
                    }
                };
                session.addEventListener(eControl);

                BaseEventListener eControl2 = new BaseEventListener("disposeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                    }
                };
                session.addEventListener(eControl2);

                // The subclass sets up its session objects; if the application is not started by
                // then, the caller gets null.
                startSession(session, switches);

                if (!started) {
                    return null;
                }

                logSessionStartParams();

                // Plugins see the session only after the start parameters have been saved as a
                // bookmark.
                PluginRegistry.onSessionStarted(session);

                if (isJ2EE()) {
                    // Web only: the start banner from the configuration and the browser AJAX flags
                    // follow the rest of the setup.
                    TermsOfUsePanel.showStartBanner(configuration);
                    applyAjaxSettings(session);
                }
            }

            // Web sessions are finished on each path, including every early return above, so the
            // start never stays open.
            if (sOutputType.equals("j2ee")) {
                session.finishStart();
            }
        } catch (Throwable ex) {
            // Errors are not rethrown: the session is still returned, interrupted channel errors
            // are dropped silently, and a plugin may handle the error before the logger does.
            if (sOutputType.equals("j2ee")) {
                session.finishStart();
            }
            if (!(ex instanceof ClosedByInterruptException) && !(ex.getCause() instanceof ClosedByInterruptException)
                && !PluginRegistry.handleException(ex)) {
                Logger2.getInstance().handleThrowable(ex);
            }
        } finally {
            // Offline mode flags a finished start through a system property, whatever the outcome.
            if (J2eeOutput.isOfflineMode()) {
                StartParameters.setBooleanProperty("dw_j2ee_offline_app_started_semaphore", true);
            }
            if (isLocalApp()) {
                // With both profiling properties set, the session's default thread waits and then
                // exits, so createSession returns first.
                boolean doExeProfiling = StartParameters.getSystemPropertyBoolean("dw_exe_profiling_shutdown", false);
                boolean isExeInProfilingMode = StartParameters.getSystemPropertyBoolean("dw_exemode", false);
                if (doExeProfiling && isExeInProfilingMode) {
                    session.startDefaultThread(new ExecutionTask() {
                        @Override
                        public void run(ExecutionResult executionResult) {
                            RuntimeUtils.sleep(20000L); // 20 Sekunden verzögern
                            AbstractApplication.this.exit();
                        }
                    });
                }
            }
        }
        return session;
    }

    private void applyAjaxSettings(Session2 session) {
        GuiWindow GuiWindow = session.getRootWindow();
        if (GuiWindow != null) {
            // A false repeat setting and a true logging setting match the browser defaults, so
            // JavaScript is sent only when the configuration differs.
            boolean repeatAjaxError = getConfiguration().getBoolean("dwsettings/system/repeatAjax502", false);
            if (repeatAjaxError) {
                GuiWindow.getHtmlWriter().executeJavascript("isRepeatAjaxError = true");
            }
            boolean ajaxErrorLogging = getConfiguration().getBoolean("dwsettings/system/ajaxErrorLogging", true);
            if (!ajaxErrorLogging) {
                GuiWindow.getHtmlWriter().executeJavascript("DWAJAX_LOG_ERRORS = false");
            }
        }
    }

    /**
     * Hook, um zusätzliche Schritte beim Beenden einer Session mit angemeldetem Benutzer zu ermöglichen
     *
     * @param session
     */
    public void onUserSessionDisposing(Session2 session) {

    }

    public void onSessionLogout(Session2 session) {
        // Logs the session out and records the LOGOUT user administration event.
        LoginHelper.logoutSession(session, UserAdministrationEvent.LOGOUT);
    }

    /**
     * Der Startparameter überschreibt die Konfigurationseinstellungen
     *
     * @param session
     * @param switches
     */
    private void applyThemeParameter(Session2 session, StartParameters switches) {
        String theme = switches.getString("theme", "");
        // A theme parameter wins; a design parameter counts only when there is no theme and
        // designs are allowed.
        if (StringUtil.isEmpty(theme)) {
            // Wenn es kein Theme gibt, wird das Design ausgewertet
            String design = switches.getString("design", "");
            if (!StringUtil.isEmpty(design)) {
                if (ThemeManager.isDesignAllowed(configuration)) {
                    applyWantedDesign(design, session);
                }
            }
        } else {
            if (ThemeManager.isThemeAllowed(configuration, theme)) {
                applyWantedTheme(theme, session);
            }
        }
    }

    private void applyWantedTheme(String theme, Session2 session) {
        boolean found = false;
        // Names match without regard to case and the stored name comes from the registry, for
        // example "material" is stored as "Material".
        for (Theme theme2 : ThemeManager.getThemes()) {
            if (theme2.getName().equalsIgnoreCase(theme)) {
                session.setAttribute("session_wanted_theme", theme2.getName());
                found = true;
                break;
            }
        }
        // For an unknown theme the configured theme applies unless it names no existing theme;
        // then "Material" is used.
        if (!found) {
            String config_theme = configuration.getString("dwsettings/custom/theme", "");
            if (!StringUtil.isEmpty(config_theme)) {
                // unbekanntes Theme in der Konfiguration: Default-Theme verwenden
                if (ThemeManager.getTheme(config_theme) == null) {
                    session.setAttribute("session_wanted_theme", "Material");
                }
            }
        }
    }

    /**
     * Der Startparameter überschreibt die Konfigurationseinstellungen
     *
     * @param design
     * @param session
     */
    private void applyWantedDesign(String design, Session2 session) {
        boolean found = false;
        // Same rules as for themes: a case-insensitive match stores the registered name.
        for (Design design2 : DesignRegistry.listDesigns(false, false, false, false)) {
            if (design2.getName().equalsIgnoreCase(design)) {
                session.setAttribute("session_wanted_design", design2.getName());
                found = true;
                break;
            }
        }
        // For an unknown design the configured design applies; if it doesn't exist the default
        // design is used, and an empty setting leaves no attribute.
        if (!found) {
            String config_design = configuration.getString("dwsettings/custom/design", "");
            if (!StringUtil.isEmpty(config_design)) {
                Design design2 = DesignRegistry.findDesign(config_design);
                if (design2 == null) {
                    // unbekanntes Design in der Konfiguration: Default-Design verwenden
                    session.setAttribute("session_wanted_design", DesignRegistry.getDefaultDesign().getName());
                } else {
                    session.setAttribute("session_wanted_design", design2.getName());
                }
            }
        }
    }

    // Speichert die Startparameter der aktuellen Session als Bookmark
    protected void logSessionStartParams() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        StartParameters startParameters = (StartParameters)session.getAttribute("session_start_parameters_original");
        // Starts with any "__bk_" parameter, and starts whose secure-start-inactive attribute is
        // false, are never stored as bookmarks.
        if (startParameters.hasParameterWithPrefix("__bk_")) { // nicht protokollieren!
            return;
        }
        boolean inactive = false;
        inactive = session.getAttribute("session_secure_start_inactive") == Boolean.FALSE;
        if (inactive) { // nicht protokollieren!
            return;
        }
        // Local apps and localhost browsers are skipped; otherwise the parameters are stored as
        // one query string such as "a=1&b=2" under "sessionStartParam".
        if (!isLocalApp() && !BrowserInfo.getCurrent().isLocalhost()) {
            Bookmarks gb = Bookmarks.fromSession(session);
            Map<String, String> params = startParameters.getParameterMap();
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(Utils.urlEncode(key)).append("=").append(Utils.urlEncode(params.get(key)));
            }
            gb.add("sessionStartParam", sb.toString());
            gb.store();
        }
    }

    private void showUnsupportedBrowserMessage() {
        ConfigBase config = getConfiguration();
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(getConfiguration(), "dwsettings/system");
        // The system setting decides: ALWAYS shows the warning each time, UNIQUE asks the user
        // each time until they answer no, and any other value shows nothing.
        SystemSettingsPanel.ShowUnsupportedBrowserMessage showUnsupportedBrowserMessage = SystemSettingsPanel.ShowUnsupportedBrowserMessage.fromValue(systemSettings.getShowUnsupportedBrowserMessage());
        String ieMessage = Translator.translate("!!Internet Explorer ist im nicht unterst\u00fctzten Kompatibilit\u00e4tsmodus (kompatibel zu Internet Explorer 7). Bitte kontaktieren Sie Ihren Administrator.");
        switch (showUnsupportedBrowserMessage) {
            case ALWAYS:
                MessageDialogButtons okButton = MessageDialogButtons.OK;
                // setHotkey is called on the shared enum constants, so the shortcuts stay set
                // for later uses of these buttons.
                okButton.setHotkey("ESC|ENTER");
                MessageDialogButtons[] buttons = new MessageDialogButtons[]{
                        okButton
                };
                MessageDialogs messageDialogs = new MessageDialogs(ieMessage, "!!Warnung", null, MessageDialogIcon.CONFIRMATION.getIcon(), buttons, false);
                messageDialogs.setDefaultButton(okButton.getText());
                messageDialogs.showModal();
                break;
            case UNIQUE:
                config.beginBatch();
                try {
                    // The user's answer is saved: yes keeps the message on, no stores false so it
                    // is not shown again.
                    if (config.getBoolean("USER/showUnsupportedBrowserMessage", true)) {
                        String message = ieMessage + "\n" + Translator.translate("!!Meldung erneut anzeigen?");
                        MessageDialogButtons yesButton = MessageDialogButtons.YES;
                        MessageDialogButtons noButton = MessageDialogButtons.NO;
                        yesButton.setHotkey("J|Y|ENTER");
                        noButton.setHotkey("ESC|N");
                        buttons = new MessageDialogButtons[]{
                                yesButton, noButton
                        };
                        messageDialogs = new MessageDialogs(message, "!!Warnung", null, MessageDialogIcon.CONFIRMATION.getIcon(), buttons, false);
                        messageDialogs.setDefaultButton(yesButton.getText());
                        config.setBoolean("USER/showUnsupportedBrowserMessage", messageDialogs.showModal() == ModalResult.YES);
                    }
                    config.endBatch();
                } catch (Throwable t) {
                    config.abortBatch();
                    throw t;
                }
                break;
            default:
                break;
        }
    }

    public static List<String> getLanguages(Session2 session) {
        // The "language" parameter goes first, lower-cased, before the browser's accepted
        // languages; with nothing from the session the JVM's user.language is used.
        List<String> languages = new ArrayList<>();
        if (session != null) {
            BrowserInfo browserInfo = session.getBrowserInfo();
            if (browserInfo != null) {
                languages.addAll(browserInfo.getAcceptLanguages());
            }
            String language = session.getStartParameters().getString("language", null);
            if (language != null) {
                // Example: language=DE with browser languages en and fr gives [de, en, fr].
                languages.add(0, language.toLowerCase());
            }
        }
        if (languages.isEmpty()) {
            String language = StartParameters.getSystemProperty("user.language", null);
            if (language != null) {
                languages.add(language.toLowerCase());
            }
        }
        return languages;
    }

    /**
     * @return die Liste der Sprachen aus der aktuellen Session.
     */
    public static List<String> getCurrentLanguages() {
        return (getLanguages(Session2.getCurrent()));
    }

    public Translator createTranslationHandler(List<String> languages) {
        // The Translator gets the shared translation data current at this moment;
        // reloadTranslations can hand newer data to it later.
        Translator translation = new Translator(translationEntries,
                "bundle", languages);
        return translation;
    }

    public static TranslationManager loadTranslations(DWFile translationFileDirName, DWFile pluginDirName,
                                                      ConfigBase configuration, boolean canUseBundlesFromOtherLanguages,
                                                      DWFile filterResourcesForClass) {
        // Delegates without a design, so no design text bundle is added.
        return loadTranslations(translationFileDirName, pluginDirName, configuration, canUseBundlesFromOtherLanguages, filterResourcesForClass, null);
    }

    public static TranslationManager loadTranslations(DWFile translationFileDirName, DWFile pluginDirName,
                                                      ConfigBase configuration, boolean canUseBundlesFromOtherLanguages,
                                                      DWFile filterResourcesForClass, String design) {

        TranslationManager translation = new TranslationManager();
        // A missing translation directory gives an empty manager, and even plugin translations are
        // skipped.
        if (!translationFileDirName.exists()) {
            return translation;
        }
        // The main translations archive is named after the viewer app and added first; plugin
        // archives, configuration bundles and the application's provider follow.
        DWFile frameworkFile = DWFile.get(translationFileDirName, "cyvelix_"
                                                                + AppSettings.viewerAppName
                                                                + "_translations.jar");
        if (frameworkFile.exists()) {
            Logger2.log(GENERAL, DEBUG, "Using main translations file '" + frameworkFile.getAbsolutePath() + "'.");
            translation.addArchiveBundle(frameworkFile, "bundle", canUseBundlesFromOtherLanguages, filterResourcesForClass);
        }
        if (pluginDirName != null) {
            DWFile dir = pluginDirName;
            // Plugin translations are picked up by file name pattern, ignoring case:
            // "cyvelix_plugin_" ... "_translations.jar".
            for (File file : dir.listFiles()) {
                String filename = file.getName().toLowerCase();
                if (StringUtil.startsWith(filename, "cyvelix_plugin_", true)
                    && StringUtil.endsWith(filename, "_translations.jar", true)) {
                    Logger2.log(GENERAL, DEBUG, "Using plugin translations file '" + file.getAbsolutePath() + "'.");
                    translation.addArchiveBundle(DWFile.fromFile(file), "bundle", canUseBundlesFromOtherLanguages, filterResourcesForClass);
                }
            }
        }
        // Configuration texts are added only with a configuration; a design text bundle is added
        // when a design name is given and its configuration exists.
        if (configuration != null) {
            translation.addConfigBundle(configuration, "bundle", canUseBundlesFromOtherLanguages);
            if (design != null && !design.isEmpty()) {
                ConfigBase designConfig = DesignConfig2.getDesignConfig(design);
                if (designConfig != null) {
                    translation.addConfigTextBundle(designConfig, "bundle", canUseBundlesFromOtherLanguages);
                }
            }
        }
        // The current application's provider is added last.
        Translation provider = getCurrentTranslationProvider();
        if (provider != null) {
            translation.addTranslation(provider);
        }
        return translation;
    }

    public static TranslationManager loadTranslations(DWFile translationFileDirName, DWFile pluginDirName,
                                                      ConfigBase configuration, boolean canUseBundlesFromOtherLanguages) {
        return loadTranslations(translationFileDirName, pluginDirName, configuration, canUseBundlesFromOtherLanguages, null);
    }

    /**
     * Zeigt eine übersetzte Fehlermeldung in einem Swing-Dialog an.
     *
     * @param titleKey
     * @param messageKey
     * @param languages  Liste der Sprachen
     */
    protected static void showLocalizedMessage(String titleKey, String messageKey, List<String> languages) {
        // The texts come from the lib and plugin translation archives only, without a
        // configuration, since this may run before one is loaded.
        Translator translation = createMessageTranslationHandler(languages);
        String message = translation.getText(messageKey);
        String title = translation.getText(titleKey);

        // If the Windows look and feel can't be set, the dialog uses the default look.
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception ex) {
            // Default Look and Feel wird verwendet
        }
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static Translator createMessageTranslationHandler(List<String> languages) {
        // Bundles of other languages are not used here.
        TranslationManager translation = loadTranslations(getLibDir(), PluginRegistry2.getPluginDir(), null, false);

        return new Translator(translation, "bundle", languages);
    }

    public Throwable getStartupError() {
        return startupError;
    }

    public ConfigBase getConfiguration() {
        return configuration;
    }

    public String getDefaultName() {
        return "default";
    }

    public String getEnvironmentInfo() {
        // Each call returns a new random id, so two calls never give the same value.
        return FrameworkUtils.randomUniqueId(true);
    }

    /**
     * Liefert alle Logger-Channels der Hauptanwendung
     *
     * @return
     */
    public LogCategory[] getLogChannels() {
        // Hook: null registers no channels; startup logs a count of 0.
        return null;
    }

    /**
     * Liefert alle konstanten DesignColors der Hauptanwendung
     *
     * @return
     */
    public DesignColor[] getColors() {
        return null;
    }

    /**
     * Liefert alle Bilder der Hauptanwendung
     *
     * @return
     */
    public DesignImage[] getImages() {
        return null;
    }

    /**
     * Liefert {@code true}, wenn ein Anwendungskontext existiert, ein Plugin eine aktive Session meldet oder die
     * aktuelle Session aktiv ist.
     */
    public boolean hasActiveSession() {
        if (getAppContext() != null || PluginRegistry.isActiveForOutput()) {
            return true;
        }
        Session2 currentSession = Session2.getCurrent();
        if (currentSession != null) {
            return currentSession.isActive();
        }
        return false;
    }

    public ConfigBase getCurrentConfiguration() {
        // With null here, reloadTranslations loads no configuration texts unless a subclass
        // returns a configuration.
        return null;
    }

    /**
     * Liefert die Webservice Klasse der Anwendung
     *
     * @return
     */
    public Class<? extends Object> getSoapWebserviceClass() {
        // With null the default SOAP service is not registered, even when the settings enable it.
        return null;
    }

    /**
     * Liefert die Konfiguration der Anwendung der aktuellen Session oder null
     *
     * @return
     */
    public static ConfigBase getCurrentConfigurationStatic() {
        // Null when there is no current session or it has no application.
        final Session2 session = Session2.getCurrent();
        if (session != null && session.getApplication() != null) {
            return session.getApplication().getCurrentConfiguration();
        }
        return null;
    }

    public Translation getTranslationProvider() {
        return null;
    }

    public static Translation getCurrentTranslationProvider() {
        // Null before any application exists; loadTranslations then adds no provider.
        if (AbstractApplication.getCurrentApplication() == null) {
            return null;
        }
        return AbstractApplication.getCurrentApplication().getTranslationProvider();
    }

    public void initDesignPluginSettings() {
        // Called after the designs are rebuilt, both at start and on configuration changes.
        PluginRegistry2.getInstance().initDesignSettings();
    }

    public void onThemeChanged(Theme testTheme) {
    }

    private void checkTempDirPrivileges() {
        // The temp directory comes from ApplicationDirs, which got the configuration earlier in
        // startup.
        DWFile appTempDir = ApplicationDirs.getTempDir();
        if (appTempDir == null) {
            Logger2.getInstance().logError("Insufficient temp directory privileges (read/write failed)");
            return;
        }
        // A null temp directory is logged and the delete check is skipped.
        if (!appTempDir.checkDeletable(10)) {
            Logger2.getInstance().logError("Insufficient temp directory privileges (delete failed)");
        }
    }

    /**
     * Cached by initLibDir; getLibDir fills it on demand before startup has set it.
     */
    private static DWFile libDir;

    private static void initLibDir() {
        // A web app layout with "WEB-INF/lib" is preferred; otherwise "lib" in the working
        // directory is used.
        DWFile libDirFile = DWFile.get("WEB-INF/lib");
        if (libDirFile.exists()) {
            libDir = libDirFile;
        } else {
            libDir = DWFile.get("lib");
        }

        // A "RESOURCES" folder inside the lib directory is moved into the working directory with
        // overwrite; errors are logged and startup goes on.
        final DWFile resourcesDir = libDir.getChild("RESOURCES");
        if (resourcesDir.isDirectoryWithTimeout(2000L)) {
            try {
                resourcesDir.moveContentsTo(DWFile.get("."), true);
            } catch (Exception e) {
                Logger2.log(APPLICATION, ERROR, "Error while moving subdir \"RESOURCES\" from lib to base dir: " + Utils.getStackTrace(e));
            }
        }
    }

    public static DWFile getLibDir() {
        // Lazy initialisation, so static callers such as createMessageTranslationHandler work
        // before startup.
        if (libDir == null) {
            initLibDir();
        }
        return libDir;
    }

    protected void verifyLibraries() {
        DWFile libDir = getLibDir();
        // The hash list must be loaded before the check below reads it.
        loadSignedJarHashes(libDir);
        // The whole lib directory tree is checked, starting from its root; the base jar name is
        // given in hex.
        verifyJarEntry(libDir, new String(HexCodec.fromHex("746578656E2E6A6172")));
        // Local apps not started as exe also check the class path: each entry must lie in the lib
        // directory.
        if (isLocalApp() && !StartParameters.getSystemPropertyBoolean("dw_exemode", false)) {
            String classPath = StartParameters.getSystemProperty("java.class.path", "");
            String pathes[] = classPath.split(StartParameters.getSystemProperty("path.separator", ""));
            for (String path : pathes) {
                // Example: "lib/a.jar" with "lib/b.jar" passes, an entry "." throws
                // JarClassPathDotError, and a jar outside the lib directory throws
                // JarNotInLibError.
                if (path.equals(".")) {
                    throw new JarClassPathDotError();
                }
                DWFile classPathFile = DWFile.get(path);
                if (!classPathFile.isInside(libDir)) {
                    throw new JarNotInLibError();
                }
            }
        }
    }

    private static void loadSignedJarHashes(DWFile libDir) {
        // The hash list is read from the base jar in the lib directory.
        signedJarHashes = readSignedJarHashes(new File(libDir, new String(HexCodec.fromHex("746578656E2E6A6172"))));
    }

    private static void verifyJarEntry(DWFile entry, String baseJarName) {
        if (entry.isFile()) {
            // In web mode the two database driver files recognised by hasDatabaseMigration are
            // skipped.
            if (isJ2EE() && hasDatabaseMigration(entry)) {
                return;
            }
            // The base jar always gets the full signature check with its own prefix allowed.
            if (entry.getName().equals(baseJarName)) {
                verifyJarSignature(entry, true);
            } else {
                List<String> signedJarHash = signedJarHashes.get(entry.getName());
                // A file missing from the hash list must be a jar and pass the signature check;
                // any other file throws.
                if (signedJarHash == null || signedJarHash.isEmpty()) {
                    // neu hinzugefügte Dateien müssen signierte JARs sein
                    if (entry.getExtension().equals("jar")) {
                        verifyJarSignature(entry, false);
                        Logger2.log(APPLICATION, DEBUG, "Using new signed JAR: " + entry.getAbsolutePath());
                    } else {
                        throw new VerifyError("Unexpected file in lib directory");
                    }
                } else {
                    // geänderte JARs müssen ebenfalls signiert sein
                    String hash = computeSha256(entry);
                    // A listed file whose hash matches a listed value is accepted without a
                    // signature check; any other content must be signed.
                    if (!signedJarHash.contains(hash)) {
                        verifyJarSignature(entry, false);
                        Logger2.log(APPLICATION, DEBUG, "Using modified signed JAR: " + entry.getAbsolutePath());
                    }
                }
            }
        } else if (entry.isDirectory()) {
            // Directories are checked recursively with the same base name.
            List<DWFile> subdirs = entry.listDWFiles();
            for (DWFile subdir : subdirs) {
                verifyJarEntry(subdir, baseJarName);
            }
        }
    }

    private static void verifyJarSignature(DWFile jarFile, boolean baseJar) {
        try {
            // Open JAR and read manifest
            JarFile jar = new JarFile(jarFile);

            // The manifest is parsed and then discarded; a missing entry makes getInputStream
            // fail, and that error is wrapped as JarVerifyError below.
            ZipEntry zipEntry = jar.getEntry("META-INF/MANIFEST.MF");
            InputStream is = jar.getInputStream(zipEntry);
            try {
                new Manifest(is);
            } finally {
                is.close();
            }

            // Read certificate file
            zipEntry = jar.getEntry("META-INF/QUANOS_S.RSA");
            is = jar.getInputStream(zipEntry);

            try {
                // Check certificate issuer
                byte[] bytes = Utils.readFully(is);
                String cert = new String(bytes, StandardCharsets.UTF_8);
                // The certificate file is read as UTF-8 text and must contain three fixed strings,
                // otherwise JarInvalidCertificateError is thrown.
                if (!cert.contains("Acmeware Corp") || !cert.contains("Sampletown") || !cert.contains("DE")) {
                    throw new JarInvalidCertificateError();
                }
            } finally {
                // Close file stream
                is.close();
            }

            // Verify all files in jar
            String baseJarPrefix = "org/apache/" + DWFile.getBaseName(new String(HexCodec.fromHex("746578656E2E6A6172")), false);
            // Names of entries with a certificate and of all allowed entries, compared after the
            // loop.
            Set<String> signedElements = new HashSet<>();
            Set<String> foundElements = new HashSet<>();
            Enumeration<JarEntry> jarEntries = jar.entries();
            while (jarEntries.hasMoreElements()) {
                JarEntry jarEntry = jarEntries.nextElement();
                // Directory entries are skipped, only files are checked.
                if (!jarEntry.isDirectory()) {
                    // loop through all entries to check if there are only allowed files
                    String name = jarEntry.getName();
                    // Only META-INF, de/cyvelix and bundle_*.properties entries are allowed, plus
                    // the base-jar prefix when baseJar is set. Any other file fails the whole JAR.
                    if (((baseJar && name.startsWith(baseJarPrefix)) || name.startsWith("META-INF/"))
                        || name.startsWith("de/cyvelix")
                        || (name.startsWith("bundle_") && name.endsWith(".properties"))) {
                        // allowed file pattern
                        is = jar.getInputStream(jarEntry);
                        // read and verify stream
                        Utils.readFully(is);
                        // Each entry is read to its end first, because the JDK only provides an
                        // entry's certificates after its content has been read fully.
                        if (jarEntry.getCertificates() != null) {
                            // element was signed - check certificate
                            Certificate certificate = jarEntry.getCertificates()[0];
                            // Only the first certificate is checked: its text must contain the
                            // expected subject.
                            String subject = certificate.toString();
                            if (!subject.contains("Subject: CN=Acmeware Corp, O=Acmeware Corp, L=Sampletown, ST=Samplestate, C=DE")) {
                                throw new JarInvalidSubjectError();
                            }
                            signedElements.add(jarEntry.getName());
                        }
                        foundElements.add(name);
                    } else {
                        // One file outside the allowed patterns fails the whole jar.
                        throw new JarUnexpectedContentError();
                    }
                }
            }
            // A jar without any signed file is rejected.
            if (signedElements.isEmpty()) {
                throw new JarEmptyError();
            }

            // Check if there are any unsigned elements in JAR file
            Set<String> unsignedElements = new HashSet<>(foundElements);
            // The manifest and the signature files aren't signed themselves, so they are removed
            // before the unsigned check.
            unsignedElements.removeAll(signedElements);
            unsignedElements.remove("META-INF/MANIFEST.MF");
            unsignedElements.remove("META-INF/QUANOS_S.RSA");
            unsignedElements.remove("META-INF/QUANOS_S.SF");
            if (!unsignedElements.isEmpty()) {
                throw new JarUnsignedFilesError();
            }
            // Check if there were any signed elements which were not found in JAR file
            Set<String> missingElements = new HashSet<>(signedElements);
            // Both sets are filled in the same loop, so every signed name was also recorded as
            // found.
            missingElements.removeAll(foundElements);
            if (!missingElements.isEmpty()) {
                throw new JarMissingSignedFilesError();
            }
        } catch (JarVerifyError e) {
            throw (e);
        } catch (SecurityException se) {
            // A SecurityException from reading a signed entry whose content doesn't match is
            // wrapped with its message; any other error becomes a plain JarVerifyError.
            throw new JarCustomError(se.getMessage());
        } catch (Throwable t) {
            // All other exceptions are wrapped into a general JarVerifyError
            throw new JarVerifyError(t.getMessage());
        }
    }

    /**
     * Liefert die Bestandteile für {@link #autoKey} ('a' = Verfahren, 'k' = Schlüssel, 'i' = Initialisierungsvektor)
     * bzw. zufällige Hex-Werte ('d' mit 32, 'e' mit 16 Zeichen).
     *
     * @return den Wert oder "" bei unbekanntem Zeichen
     */
    public static String getCipherValue(char kind) {
        int code0 = 48;
        int code1 = 49;
        int code2 = 50;
        int code3 = 51;
        int code4 = 52;
        int code5 = 53;
        int code6 = 54;
        int code7 = 55;
        int code8 = 56;
        int code9 = 57;
        int codeA = 65;
        int codeB = 66;
        int codeC = 67;
        int codeD = 68;
        int codeE = 69;
        int codeF = 70;
        // The random cases draw from this table of 16 uppercase hex digits.
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        switch (kind) {
            case 'a':
                {
                    String prefix = "B" + "low";
                    String letterB = "B";
                    int slash = 47;
                    String letterI = "i";
                    return prefix + "Tisch".replace('T', 'f').replaceFirst("c", "") + (char) slash + "CF" + letterB + (char) slash
                            + "No" + "Pudding".replace('u', 'a');
                }
            case 'd':
                {
                    // Each call creates its own SecureRandom and draws every character on its own:
                    // 32 characters carry 128 bits, the 16 of case 'e' carry 64 bits.
                    SecureRandom random = new SecureRandom();
                    char[] value = new char[32];
                    for (int index = 0; index < value.length; index++) {
                        value[index] = hexDigits[random.nextInt(hexDigits.length)];
                    }
                    return new String(value);
                }
            case 'e':
                {
                    SecureRandom random = new SecureRandom();
                    char[] value = new char[16];
                    for (int index = 0; index < value.length; index++) {
                        value[index] = hexDigits[random.nextInt(hexDigits.length)];
                    }
                    return new String(value);
                }
            case 'i':
                {
                    char[] value = "<iv-placeholder>".toCharArray();
                    return new String(value);
                }
            case 'k':
                {
                    char[] value = "<key-placeholder>".toCharArray();
                    return new String(value);
                }
            default:
                return "";
        }
    }

    // Liefert zu jedem Dateinamen die Liste der gültigen SHA-256-Prüfsummen
    public static Map<String, List<String>> readSignedJarHashes(File encryptedValuesFile) {
        // Example: lines "a.jar=H1" and "a.jar=H2" give a.jar mapped to [H1, H2]; each line is
        // split only at its first "=".
        Map<String, List<String>> hashes = new HashMap<>();

        ByteArrayOutputStream baos = null;
        InputStream is = null;
        String decodedValue = null;
        // The list sits inside the jar under "org/apache/" plus the jar's base name and
        // "/defaults/values.txt".
        String path = "org/apache/" + DWFile.getBaseName(encryptedValuesFile.getName(), false) + "/defaults/values.txt";
        try {
            baos = new ByteArrayOutputStream();
            // Without the jar file the same path is loaded from the context class loader.
            if (encryptedValuesFile.exists()) {
                JarFile encryptedJar = new JarFile(encryptedValuesFile);
                ZipEntry hashFileEntry = encryptedJar.getJarEntry(path);
                is = encryptedJar.getInputStream(hashFileEntry);
            } else {
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
            }
            Utils.copyStream(is, baos, true, false);
            // The bytes are turned into a string with the platform charset before decryption.
            decodedValue = baos.toString();
        } catch (Throwable t) {
            // Any failure while reading becomes JarHashReadError.
            throw new JarHashReadError();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // ignorieren
            }
            // The decrypted text is split on CRLF line breaks.
            for (String zeile : StringUtil.split(decodeValue(decodedValue), "\r\n")) {
                String[] zeilenteile = StringUtil.splitFirst(zeile, "=");
                List<String> hashList = hashes.get(zeilenteile[0]);
                if (hashList == null) {
                    hashList = new ArrayList<>();
                    hashes.put(zeilenteile[0], hashList);
                }
                hashList.add(zeilenteile[1]);
            }
        }

        return hashes;
    }

    public static String decodeValue(String value) {
        // Null or empty input, or no key, gives an empty string instead of calling the cipher.
        if (autoKey != null && value != null && !value.isEmpty()) {
            return autoKey.decrypt(value);
        } else {
            return "";
        }
    }

    public static String computeSha256(File encryptedFile) {
        try {
            // The whole file is read into memory before it is hashed.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            DWFile file = DWFile.fromFile(encryptedFile);
            byte[] data = file.readBytes();
            if (data == null) {
                Logger2.getInstance().logWarning("Could not read file: " + encryptedFile.getAbsolutePath());
            }
            digest.update(data, 0, data.length);
            // verifyJarEntry compares this string with List.contains, so it must match the stored
            // hash text exactly.
            return Utils.toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger2.getInstance().logException(e);
            return null;
        }
    }

    /**
     * The application modes that getApplicationMode reports.
     */
    public static enum ApplicationMode {
        SWING,
        J2EE_ONLINE,
        J2EE_OFFLINE
    }

    public static ApplicationMode getApplicationMode() {
        // Swing wins over offline mode; anything else counts as online web mode.
        if (SwingOutputHandler.isSwingActive()) {
            return ApplicationMode.SWING;
        } else if (J2eeOutput.isOfflineMode()) {
            return ApplicationMode.J2EE_OFFLINE;
        } else {
            return ApplicationMode.J2EE_ONLINE;
        }
    }

    /**
     * Statischer Getter für die aktuelle Anwendung.<br>
     *
     * @return die zuletzt erzeugte Instanz von <code>AbstractApplication</code> oder null
     */
    public static AbstractApplication getCurrentApplication() {
        // The instance last constructed wins, since every constructor sets it first.
        return currentApplication;
    }

    /**
     * Hook called after the web services and before the bindings, still inside the startup
     * configuration batch.
     */
    protected void onAfterInit() {
    }

    /**
     * Static and shared by all sessions; a second instance replaces the first.
     */
    protected static AbstractApplication currentApplication;

    public byte[] getDefaultDesignContent() {
        return DesignImage.appIcon.getImage().getContent();
    }

    /**
     * Called from the constructor after startup and before plugin start, so the configuration is
     * loaded but subclass field initialisers have not run yet.
     */
    public abstract void initApplication();

    /**
     * Initialisiere den Tracker.
     */
    public void initTracking() {
        // The user administration events are initialised before tracking starts.
        UserAdministrationEvent.ensureInitialized();
        TrackingFacade.init(getConfiguration());
    }

    public void verifyPlugins(boolean swingOutput) {
        // After a startup error the check is skipped, so the first error stays in startupError.
        if (startupError != null) {
            return;
        }
        try {
            PluginRegistry2.getInstance().verifyPlugins(swingOutput);
        } catch (VerifyError e) {
            startupError = e;
        }
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Liefert Statusinformationen der Anwendung als key-value Map
     *
     * @return
     */
    public Map<String, Object> getStateInfo() {
        // A LinkedHashMap keeps the insertion order when the entries are shown.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("app state", "OK");
        return result;
    }

    public ExecutionResult getLogChannel() {
        // In web mode this starts the servlet's soft restart thread and returns its result;
        // otherwise null.
        if (isJ2EE()) {
            return J2EEServlet.startSoftRestartThread();
        }
        return null;
    }

    /**
     * Setzt notwendige Session-Objekte
     *
     * @param session
     * @param switches
     */
    public abstract void startSession(Session2 session, StartParameters switches);

    /**
     * Called by both storeBookmarks and loadBookmarks with the current session.
     */
    public abstract void applyBookmarks(Session2 sessionControl, Bookmarks gb);

    public void onRequestParameters(HttpRequestParameters parsableRequest) {
        // Hook für die Applikation
    }

    public void storeBookmarks(Bookmarks gb) {
        applyBookmarks(Session2.getCurrent(), gb);
    }

    public void loadBookmarks(Bookmarks gb) {
        applyBookmarks(Session2.getCurrent(), gb);
    }

    public RedirectListener getAppContext() {
        return null;
    }

    public void reloadTranslations(boolean canUseBundlesFromOtherLanguages, boolean refreshUI) {
        // The shared data is replaced first; open sessions keep their old data unless refreshUI is
        // true.
        translationEntries = loadTranslations(getLibDir(), PluginRegistry2.getPluginDir(), getCurrentConfiguration(), canUseBundlesFromOtherLanguages);
        if (refreshUI) {
            // refresh the UI
            for (String sessionId : SessionManager.getInstance().getSessionIds()) {
                Session2 session = SessionManager.getInstance().getSession(sessionId);
                if (session != null) {
                    // Inactive sessions are skipped; each active one switches on its own default
                    // thread, through invokeLater, to the data current when that code runs.
                    if (session.isActive()) {
                        session.startDefaultThread(executionResult -> {
                            session.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    Translator translator = (Translator)session.getAttribute("session_translation_handler");
                                    translator.setTranslations(AbstractApplication.translationEntries, true);
                                }
                            });
                        });
                    }
                }
            }
        }
    }

    public ImageResource2 getDesignProvider() {
        return null;
    }

    public ImageDisplayMode getImageDisplayMode() {
        // Read from the current session's system settings.
        return SystemSettings.getSystemSettingsForSession().getImageDisplayMode();
    }

    public PdfViewerType getPdfViewerType() {
        return PdfViewerType.Browser;
    }

    public UserAdminProvider getUserAdminDb() {
        return null;
    }

    public boolean handleEmbeddedRequest(HttpResponse embeddedhttpResponse, Properties requestHeaders, String path, boolean isGet) {
        // Hook: false means the embedded request was not handled here.
        return false;
    }

    public static boolean isJ2EE() {
        return J2eeOutput.isJ2eeActive();
    }

    /**
     * Gleichbedeutend mit {@link #isJ2EE()}: die Anwendung läuft mit der Web-Ausgabe.
     */
    public static boolean isWebApp() {
        return isJ2EE();
    }

    /**
     * Gleichbedeutend mit {@link #isJ2EE()}.
     */
    public static boolean isWebApplication() {
        return isJ2EE();
    }

    /**
     * Liefert true, wenn die Anwendung lokal läuft (Swing oder Offline-Webapp), siehe {@link #isLocalApp()}.
     */
    public static boolean isOffline() {
        return isLocalApp();
    }

    /**
     * Liefert true, wenn die Anwendung als Server-Webapp läuft, also nicht lokal (siehe {@link #isLocalApp()}).
     */
    public static boolean isOnline() {
        return !isLocalApp();
    }

    public static boolean isLocalApp() {
        // Local means offline web mode or Swing output; isOffline and isOnline build on this.
        return J2eeOutput.isOfflineMode() || SwingOutputHandler.isSwingActive();
    }

    /**
     * Liefert true, wenn der Desktop-Viewer läuft, also die Anwendung mit der Swing-Ausgabe gestartet wurde
     * (siehe {@link #startSwing(Class, String[])}).
     */
    public static boolean isJavaViewer() {
        return SwingOutputHandler.isSwingActive();
    }

    /**
     * Liefert true, wenn die aktuelle Anwendung der Viewer ist: ihr Anwendungsname ist der Viewer-Name aus
     * {@link AppSettings#viewerAppName}. Ohne gestartete Anwendung false.
     */
    public static boolean isViewerApplication() {
        AbstractApplication application = getCurrentApplication();
        return (application != null) && AppSettings.viewerAppName.equals(application.getAppName());
    }

    /**
     * Ist die Lizenzprüfung eingeschaltet? Sie ist immer eingeschaltet; keine Einstellung, kein Startparameter und
     * keine System-Property schaltet sie ab.
     *
     * @return immer true
     */
    public static boolean isLicenceCheckEnabled() {
        return true;
    }

    public static boolean isStartedWithChromium() {
        String j2eechromium = StartParameters.getSystemProperty("startedWithChromium", "");
        // Case-insensitive: "TRUE" counts as true, while "1" or a missing property count as false.
        return StringUtil.equalsIgnoreCase(j2eechromium, "true");
    }

    public static boolean isFullscreenBrowserMode() {
        String j2eebrowsermode = StartParameters.getSystemProperty("internalEmbeddedWebappBrowserMode", "");
        // Only local apps can be in full-screen browser mode.
        return isLocalApp() && j2eebrowsermode.equals(AbstractEmbeddedLauncher.EmbeddedWebAppBrowserMode.fullscreen.name());
    }

    // Hook für die Anwendung: unterstützt die Anwendung Designs (Auswahl in den Benutzereinstellungen)
    public boolean supportsDesigns() {
        return true;
    }

    // Hook für die Anwendung
    public boolean hasAdditionalContent() {
        return false;
    }

    // Hook für die Anwendung: Kennung für die Logger-Konfiguration
    public String getLoggerIdentifier() {
        return "Unknown";
    }

    /**
     * Liefert true, wenn die Anwendung ohne grafische Umgebung läuft (java.awt.headless). Dann kann der Server
     * nichts selbst rendern und die Seite bringt das Skript für die PDF-Erzeugung im Browser mit.
     */
    public boolean isHeadlessMode() {
        // Follows the java.awt.headless setting of the JVM.
        return GraphicsEnvironment.isHeadless();
    }

    // Hook für die Anwendung
    public boolean isAdditionalFeatureActive() {
        return true;
    }

    public InterAppComUtil createInterAppCom() {
        // Only the keys of these options reach the implementation, together with the four
        // inter-app log categories.
        ConfigOption interAppComPingTime = ConfigOption.create("/interAppComPingTime", 60);
        ConfigOption interAppComReconnectAttempts = ConfigOption.create("/interAppComReconnectAttempts", -1);
        ConfigOption interAppComReconnectTime = ConfigOption.create("/interAppComReconnectTime", 10);

        return new InterAppComImpl(
                getConfiguration(),
                interAppComPingTime.getKey(), interAppComReconnectAttempts.getKey(), interAppComReconnectTime.getKey(),
                IAC_REGISTRY, IAC_CLIENT, IAC_PING, IAC_WEBSERVICE
        );
    }

    public void initInterAppCom(final InterAppComUtil interAppCom) {
        // The handler and the communication object are linked both ways.
        InterAppComHandler interAppComHandler = new InterAppComHandler();
        interAppComHandler.setInterAppCom(interAppCom);
        interAppCom.addHandler(interAppComHandler);
    }

    /**
     * Bei SAML im manuellen Modus wird das automatische Weiterleiten an den IDP verhindert, solange der Parameter
     * "toIDP" fehlt
     *
     * @param req
     * @param resp
     * @param isPostmethod true wenn es sich um eine Post-Methode handelt
     * @return
     */
    public boolean isSamlManualRedirect(HttpServletRequest req, HttpServletResponse resp, boolean isPostmethod) {
        AutologinSetting autologinSetting = AutologinConfig.getSetting(getConfiguration());
        // Only with SAML autologin in manual mode does a request without the "toIDP" parameter
        // stop the redirect to the identity provider.
        if (autologinSetting != null && autologinSetting.getAutologinType().equals(AutologinSetting.AUTOLOGIN_TYPE.SAML) && autologinSetting.isSamlManualMode()) {
            return req.getParameter("toIDP") == null;
        }

        return false;
    }

    /**
     * Prüft, ob die Datei eine Datenbank-Migration für MySQL oder Oracle enthält.
     *
     * @return
     */
    public static boolean hasDatabaseMigration(File startedJar) {
        // True when either database class recognises the file as its driver; verifyJarEntry uses
        // this to skip such files in web mode.
        return DBMySQLDatabase.isMariaDbDriverFile(startedJar) || DBOracleDatabase.isOracleDriverJar(startedJar);
    }

    /**
     * Darf ein Start mit "admin=true" als automatische Administrator-Anmeldung gelten (der Servlet wählt dann das
     * flache Design)? Keine Einstellung der Konfiguration oder der Benutzerverwaltung gibt die automatische
     * Administrator-Anmeldung frei (die Autologin-Einstellungen gelten nur für Benutzer-Anmeldungen); daher ist sie
     * nie erlaubt. Öffnet keinen Weg an der Anmeldung vorbei.
     *
     * @return immer false
     */
    public boolean isAutologinAllowed() {
        return false;
    }

    public boolean useDefaultBehavior() {
        return true;
    }

    public boolean useSpecialBehavior() {
        return false;
    }

    /**
     * @param switches Startparameter oder null, wenn die Migration beim Anwendungsstart ausgeführt wird
     * @return ob die Migration erfolgreich war
     */
    protected boolean runDatabaseMigration(StartParameters switches) {
        // The default has nothing to migrate and reports success, so the constructor's automatic
        // check passes; a subclass returning false at startup ends the VM with code 10.
        Logger2.log(DB_MIGRATION, DEBUG, Translator.translate("!!Keine Datenbank-Migration vorhanden!"));
        return true;
    }

    public String getCatalogueAppName() {
        return AppSettings.catalogueAppName;
    }
}
