/*
 * Starts the catalog viewer and sets up each user session, and declares the design colors and
 * images the viewer uses. start creates the single shared instance, whose constructor migrates an
 * old search setting, retries pending transfers when online, applies the image scaling mode,
 * detects the image converters and sets the JVM XML entity limit. startSession then runs for every
 * session. It picks and opens the DWK project file, chooses the design, builds the app config and
 * project, and runs the license, session-limit, expiry and security checks before connecting the
 * database and showing the main form. The firstStart and reloadPending flags are shared by all
 * sessions and guarded by the instance monitor, and reload sets reloadPending so the next session
 * checks the database tables again.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.LocalFilesPaths;
import de.cyvelix.apps.etk.base.config.SecurityPluginConfig;
import de.cyvelix.apps.etk.base.config.UserConfigManager;
import de.cyvelix.apps.etk.base.config.XMLDBConfigContainer;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.DbTableConverter;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.login.LoginHandler;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.RepeatTransferManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkProjectFiles;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.apps.etk.base.session.startscreen.ShowModalDialogOnStartHelper;
import de.cyvelix.apps.etk.base.session.startscreen.forms.StartScreenForm;
import de.cyvelix.apps.etk.base.session.startscreen.forms.StartScreenPanel;
import de.cyvelix.apps.etk.base.session.startscreen.forms.StartScreenWindow;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.ShowStartWindowInterface;
import de.cyvelix.apps.etk.util.CacheUtils;
import de.cyvelix.apps.etk.util.LanguageResolver;
import de.cyvelix.apps.etk.viewer.imagetilingcache.JavaviewerImageTilingCacheWorker;
import de.cyvelix.apps.etk.viewer.imagetilingcache.ShutdownListener;
import de.cyvelix.apps.etk.viewer.misc.images.ViewerImages;
import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.ViewerConfigurationPanels;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.usersettings.UserSettingsConfigPanel;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.system.PdfViewerType;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.db.ConnectionPoolManager;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DBH2Database;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageDisplayMode;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionLimitException;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.d.XmlParseException;
import de.cyvelix.framework.utils.password.PasswordDialog;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageMagickConverter;
import de.cyvelix.util.imageconverter.JavaConverter;
import de.cyvelix.util.imageconverter.NativeConverterScaleMode;
import de.cyvelix.util.imageconverter.SeparateProcessConverter;
import de.cyvelix.util.runtime.LocaleContext;
import de.cyvelix.util.thread.ThreadUtils;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.schema.SchemaException;
import de.cyvelix.util.system.SystemUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds static design colors and images, plus one starter instance that every session reaches
 * through getInstance; its fields therefore hold state shared by all sessions, not per-session
 * data.
 */
public class ViewerStarter {

    /**
     * Each design color takes a category, a key name, a default color and a true flag. Defaults
     * taken from another design color's getColor() are evaluated once, when this class is
     * initialised, so they hold whatever that color returned at that moment.
     */
    public static final DesignColor thumbnailsBackground = new DesignColor(DesignCategory.APPLICATION, "ThumbnailsBackground", DesignColor.generalBackground.getColor(), true);
    public static final DesignColor thumbnailsBorderHasHotspot = new DesignColor(DesignCategory.APPLICATION, "ThumbnailsBorderHasHotspot", Color.BLUE, true);
    public static final DesignColor thumbnailsBorderSelected = new DesignColor(DesignCategory.APPLICATION, "ThumbnailsBorderSelected", Color.RED, true);
    /**
     * Theme style of a thumbnail whose drawing is still to be worked through (neither the current one nor done yet)
     */
    public static final ThemeKey THUMBNAIL_PENDING = ThemeKey.register(new ThemeKey("thumbnailPending"));
    public static final DesignColor aboutDialogBorder = new DesignColor(DesignCategory.APPLICATION, "AboutDialogBorder", DesignColor.generalBackground.getColor(), true);
    /**
     * Built from a fixed RGB int, so this default does not follow any other design color.
     */
    public static final DesignColor aboutLicenceInfoForeground = new DesignColor(DesignCategory.APPLICATION, "AboutLicenceInfoForeground", new Color(3368601), true);
    public static final DesignColor splashScreenBorder = new DesignColor(DesignCategory.APPLICATION, "SplashScreenBorder", DesignColor.transparent.getColor(), true);
    public static final DesignColor partsListHighlightSearchResultBackground = new DesignColor(DesignCategory.APPLICATION, "PartsListHighlightSearchResultBackground", new Color(16377716), true);
    public static final DesignColor partsListHighlightSearchResultForeground = new DesignColor(DesignCategory.APPLICATION, "PartsListHighlightSearchResultForeground", DesignColor.foreground.getColor(), true);
    public static final DesignColor partsListHotspotNotOnImage = new DesignColor(DesignCategory.APPLICATION, "PartsListHotspotNotOnImage", DesignColor.tooltipBackground.getColor(), true);
    public static final DesignColor partsListHotspotNotOnImageForeground = new DesignColor(DesignCategory.APPLICATION, "PartsListHotspotNotOnImageForeground", DesignColor.defaultColor.resolveColor(), true);
    public static final DesignColor substitutionBackground = new DesignColor(DesignCategory.APPLICATION, "SubstitutionBackground", DesignColor.generalBackground.getColor(), true);
    public static final DesignColor substitutionBorder = new DesignColor(DesignCategory.APPLICATION, "SubstitutionBorder", DesignColor.windowFrame.getColor(), true);
    public static final DesignColor substitutionDivider = new DesignColor(DesignCategory.APPLICATION, "SubstitutionDivider", DesignColor.btnShadow.getColor(), true);
    public static final DesignColor substitutionHighlightText = new DesignColor(DesignCategory.APPLICATION, "SubstitutionHighlightText", DesignColor.dkGray.getColor(), true);
    public static final DesignColor substitutionHighlightShadow = new DesignColor(DesignCategory.APPLICATION, "SubstitutionHighlightShadow", DesignColor.threeDDkShadow.getColor(), true);
    public static final DesignColor substitutionHotLight = new DesignColor(DesignCategory.APPLICATION, "SubstitutionHotLight", DesignColor.hotlight.getColor(), true);

    /**
     * Split pane color defaults to the general background, like the thumbnail background and the
     * about-dialog border.
     */
    public static final DesignColor splitPaneFlatColor = new DesignColor(DesignCategory.APPLICATION, "SplitPaneFlatColor", DesignColor.generalBackground.getColor(), true);

    /**
     * Header groups come in threes: a foreground plus two gradient stops. For related info and
     * order headers, the stops come from the menu bar gradient colors.
     */
    public static final DesignColor relatedinfoHeaderForeground = new DesignColor(DesignCategory.APPLICATION, "RelatedinfoHeaderForeground", DesignColor.themeMain.getColor(), true);
    public static final DesignColor relatedinfoHeaderBackgroundGradient1 = new DesignColor(DesignCategory.APPLICATION, "RelatedinfoHeaderBackgroundGradient1", DesignColor.menuBarGradient1.getColor(), true);
    public static final DesignColor relatedinfoHeaderBackgroundGradient2 = new DesignColor(DesignCategory.APPLICATION, "RelatedinfoHeaderBackgroundGradient2", DesignColor.menuBarGradient2.getColor(), true);

    public static final DesignColor orderHeaderForeground = new DesignColor(DesignCategory.APPLICATION, "OrderHeaderForeground", DesignColor.themeMain.getColor(), true);
    public static final DesignColor orderHeaderBackgroundGradient1 = new DesignColor(DesignCategory.APPLICATION, "OrderHeaderBackgroundGradient1", DesignColor.menuBarGradient1.getColor(), true);
    public static final DesignColor orderHeaderBackgroundGradient2 = new DesignColor(DesignCategory.APPLICATION, "OrderHeaderBackgroundGradient2", DesignColor.menuBarGradient2.getColor(), true);

    public static final DesignColor searchHeaderForeground = new DesignColor(DesignCategory.APPLICATION, "SearchHeaderForeground", DesignColor.hotlight.getColor(), true);
    /**
     * Both gradient stops default to the same general background, so by default the search header
     * shows a flat background with no visible gradient; the same holds for the part list heading
     * and the status bar.
     */
    public static final DesignColor searchHeaderBackgroundGradient1 = new DesignColor(DesignCategory.APPLICATION, "SearchHeaderBackgroundGradient1", DesignColor.generalBackground.getColor(), true);
    public static final DesignColor searchHeaderBackgroundGradient2 = new DesignColor(DesignCategory.APPLICATION, "SearchHeaderBackgroundGradient2", DesignColor.generalBackground.getColor(), true);

    public static final DesignColor imagePartlistHeadingForeground = new DesignColor(DesignCategory.APPLICATION, "ImagePartlistHeadingForeground", DesignColor.foreground.getColor(), true);
    public static final DesignColor imagePartlistHeadingBackgroundGradient1 = new DesignColor(DesignCategory.APPLICATION, "ImagePartlistHeadingBackgroundGradient1", DesignColor.generalBackground.getColor(), true);
    public static final DesignColor imagePartlistHeadingBackgroundGradient2 = new DesignColor(DesignCategory.APPLICATION, "ImagePartlistHeadingBackgroundGradient2", DesignColor.generalBackground.getColor(), true);

    public static final DesignColor statusForeground = new DesignColor(DesignCategory.APPLICATION, "StatusForeground", DesignColor.foreground.getColor(), true);
    public static final DesignColor statusBackgroundGradient1 = new DesignColor(DesignCategory.APPLICATION, "StatusBackgroundGradient1", DesignColor.generalBackground.getColor(), true);
    public static final DesignColor statusBackgroundGradient2 = new DesignColor(DesignCategory.APPLICATION, "StatusBackgroundGradient2", DesignColor.generalBackground.getColor(), true);

    /**
     * Favorite popup colors use fixed RGB values rather than design-derived defaults, so a design
     * must override them explicitly to change them.
     */
    public static final DesignColor favoritePopupMenuItemBackground = new DesignColor(DesignCategory.APPLICATION, "FavoritePopupMenuItemBackground", new Color(16777215), true);
    public static final DesignColor favoritePopupMenuItemBackgroundHover = new DesignColor(DesignCategory.APPLICATION, "FavoritePopupMenuItemBackgroundHover", new Color(15658734), true);
    public static final DesignColor favoritePopupMenuBorder = new DesignColor(DesignCategory.APPLICATION, "FavoritePopupMenuBorder", new Color(0), true);

    /**
     * Design images load their default picture from resources beside ViewerImages. The last
     * argument is the description shown for the entry; online icons use the .ico file and offline
     * icons the .png.
     */
    public static final DesignImage viewerOnlineIcon = new DesignImage(DesignCategory.APPLICATION, "ViewerOnlineIcon",
            ImageResource2.getImage(ViewerImages.class, "cdviewer.ico"), true, "Anwendung allgemein->Dieses Bild fehlt!");
    public static final DesignImage viewerOfflineIcon = new DesignImage(DesignCategory.APPLICATION, "ViewerOfflineIcon",
            ImageResource2.getImage(ViewerImages.class, "cdviewer.png"), true, "Anwendung allgemein->Offline Icon, Struktuereinstieg");

    /**
     * Tablet variant of the viewer icons, registered the same way as the desktop viewer icons
     * above.
     */
    public static final DesignImage tabletviewerOnlineIcon = new DesignImage(DesignCategory.APPLICATION, "TabletviewerOnlineIcon",
            ImageResource2.getImage(ViewerImages.class, "tabletviewer.ico"), true, "Anwendung allgemein->Dieses Bild fehlt!");
    public static final DesignImage tabletviewerOfflineIcon = new DesignImage(DesignCategory.APPLICATION, "TabletviewerOfflineIcon",
            ImageResource2.getImage(ViewerImages.class, "tabletviewer.png"), true, "Anwendung allgemein->Tablet Offline Icon");

    // Sprachen mit case sensitiven Zeichen (siehe String.toUpperCase(Locale)), bei denen auf Locale.ROOT umgeschaltet wird
    public static String[] localeTags = new String[]{ "tr" };

    /**
     * Set by the constructor and cleared by clearInstance; getInstance and isStarted read it, and
     * the code reaches it from every session.
     */
    private static ViewerStarter instance;
    /**
     * Application-level configuration that supplies every ippsettings and dwsettings key read
     * here; copyConfigSetting also writes to it.
     */
    private ConfigBase config;
    /**
     * Replaced on each startSession with a manager built from that session's app config.
     * loadAppConfig, initUserDbLocation, loadUserSettings and cleanupImageCache use whichever
     * manager the latest session created.
     */
    private UserConfigManager dbSetup;
    /**
     * Image tiling cache worker. It is replaced when tiling is forced or no worker is active, and
     * disposeTilingCache and reload (online) set it back to null.
     */
    private JavaviewerImageTilingCacheWorker imageTilingCacheWorker;
    /**
     * Set once by detectConverters in the constructor and read by checkImageConverter on every
     * session start.
     */
    private boolean hasImageConverter = false;
    private boolean hasJavaInPath = false;
    /**
     * True until the first session runs the database table checks. Online, an application dispose
     * listener sets it back to true so a restarted application checks again.
     */
    private boolean firstStart = true;
    /**
     * Set by reload so the next session start repeats the table checks; startSession clears it
     * together with firstStart.
     */
    private boolean reloadPending = false;
    /**
     * Last table-check error shown at startup; reload and the application dispose listener clear
     * it.
     */
    private String startupErrorMessage;
    /**
     * DWK path chosen through start parameters or the file dialog. When null, applyScalingMode and
     * initializeDatabaseCache fall back to getDwkPath.
     */
    private String dwkFilePath;
    /**
     * Only assigned in the offline version, so getSessionDbSetup returns null online.
     */
    private CachedEtkDb sessionDbSetup;
    /**
     * Connection setting seen by the last updateDbConfig call. It is compared with the newly read
     * one to decide whether the old connection pool must be released.
     */
    private DBConnectionSetting dbConnectionConfig;

    /**
     * The instance is published before any other step, so getInstance already returns it during
     * the remaining constructor work. dwkFilePath is still null here, so applyScalingMode reads
     * the DWK from getDwkPath.
     */
    protected ViewerStarter(ConfigBase config) {
        instance = this;
        this.config = config;
        JavaviewerTrackingEvent.ensureLoaded();
        // Falls die alten SearchResults Konfigurationsitems gesetzt sind, werden sie per Migration in die neuen
        // geschrieben und die alten gelöscht
        if (config.hasKey("dwsettings/searchSettings/numberOfSearchResults")) {
            // Copies the old value (-1 if it cannot be read) to the new key, then removes the old
            // searchSettings section. Because the old key is gone afterwards, hasKey fails on
            // later starts and the migration runs only once.
            config.setIntValue("dwsettings/performanceSettings/numberOfSearchResults",
                               config.getIntValue("dwsettings/searchSettings/numberOfSearchResults", -1));
            config.removeKey("dwsettings/searchSettings");
        }
        // Online only: resends transfers left pending, passing the configured mail alias, or an
        // empty string when none is set.
        if (AbstractApplication.isOnline()) {
            RepeatTransferManager.retryPendingTransfers(config, config.getValue("ippsettings/shoppingbasket/internal/mailAlias", ""));
        }

        // The scaling mode is applied to the shared image converter before the converters are
        // probed; configureXmlLimit runs again on every reload.
        applyScalingMode();
        detectConverters();

        configureXmlLimit();
    }

    /**
     * The constructor stores the new object in instance, so the created value needs no further
     * handling; callers use getInstance.
     */
    public static void start(ConfigBase config) {
        new ViewerStarter(config);
    }

    /**
     * After this call getInstance returns null and isStarted reports false until start runs again.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public static ViewerStarter getInstance() {
        return instance;
    }

    /**
     * Ermittelt, ob der Viewer über {@link #start(ConfigBase)} gestartet wurde und noch nicht per
     * {@link #clearInstance()} zurückgesetzt ist.
     *
     * @return {@code true} wenn eine Instanz existiert, sonst {@code false}.
     */
    public static boolean isStarted() {
        return instance != null;
    }

    /**
     * Es wird geprüft, ob für das aktuelle Projekt die Lizenz "PP-TabletOfflinePlus" gesetzt ist
     * und der Offline-Viewer läuft.
     *
     * @return {@code true} wenn die Lizenz gefunden wurde und der Offline-Viewer aktiv ist, sonst {@code false}.
     */
    public static boolean isTabletOfflinePlus() {
        // Prefers the project of the current session and falls back to the default project; with
        // neither available the answer is false.
        EtkProject project = ViewerStarter.getInstance().getProject();
        if (project == null) {
            project = EtkMiscHelper.getDefaultProject(false);
        }
        if (project == null) {
            return false;
        }
        boolean licensed = project.isLicensed("PP-TabletOfflinePlus");
        // Both conditions must hold: for example, a project licensed for the tablet feature still
        // yields false when the output is not in offline mode.
        return J2eeOutput.isOfflineMode() && licensed;
    }

    /**
     * Reads the project that startSession stores in the session after the edit license check. It
     * returns null without a current session or before that point.
     */
    public EtkProject getProject() {
        Session2 session = Session2.getCurrentSession();
        if (session != null) {
            return (EtkProject)session.getAttribute("session_project");
        } else {
            return null;
        }
    }

    /**
     * Stored by startSession right after the EtkSession is created; null outside a session.
     */
    public AbstractFormConnector getMainConnector() {
        Session2 session = Session2.getCurrentSession();
        if (session != null) {
            return (AbstractFormConnector)session.getAttribute("session_main_connector");
        } else {
            return null;
        }
    }

    /**
     * Null when the current session has no project yet.
     */
    public EtkAppConfig getDatabaseConfig() {
        EtkProject project = getProject();
        if (project != null) {
            return project.getProjectConfig();
        } else {
            return null;
        }
    }

    public ConfigBase getConfig() {
        return config;
    }

    /**
     * Normal exit with code 0; startSession calls this on every regular abort, while hard failures
     * use shutdown(-1).
     */
    public void exit() {
        shutdown(0);
    }

    /**
     * Delegates to the framework main object; the false flag is passed unchanged.
     */
    public void shutdown(int exitCode) {
        FrameworkMain.getInstance().shutdown(exitCode, false);
    }

    /**
     * Projects without the Security license pass at once. Otherwise the checks run in order:
     * active security plug-ins, then the checksum of the Security container, then the display
     * filter (only with the AnzeigeFilter license). Only the first error found is kept, because
     * each later check requires errorMessage to be still null. Any error shows one dialog and
     * returns false, before a password is asked.
     */
    private boolean checkSecurity(EtkProject project) {
        if (!project.isLicensed("Security")) {
            return true;
        }
        String errorMessage = null;
        List<String> activeSecurityPluginNames = SecurityPluginConfig.getActiveViewerPluginNames(project.getProjectConfig());
        // Any name this call returns is reported as an error; for example, names A and B are
        // joined to "A, B" in the message.
        if (!activeSecurityPluginNames.isEmpty()) {
            String allSecurityPluginsNames = "";
            for (String securityPluginName : activeSecurityPluginNames) {
                if (!allSecurityPluginsNames.isEmpty()) {
                    allSecurityPluginsNames += ", ";
                }
                allSecurityPluginsNames += securityPluginName;
            }
            errorMessage = Translator.translate("!!Plug-in Sicherheit %s nicht vorhanden oder konnte nicht geladen werden oder Lizenz fehlt.", allSecurityPluginsNames);
        }
        // The checksum is checked only when the plug-in check found nothing.
        if ((errorMessage == null) && (!project.getProjectConfig().getContainer("Security").verifyChecksum("Security"))) {
            errorMessage = Translator.translate("!!Die Prüfsumme ist fehlerhaft!");
        }
        if ((errorMessage == null) && project.isLicensed("AnzeigeFilter")
            && !project.getFilter().isUnchanged(project)) {
            errorMessage = Translator.translate("!!Filterbereich wurde verändert.");
        }

        if (errorMessage != null) {
            MessageDialogs.showError(Translator.translate("!!Sicherheitsverletzung!") + "\n" +
                                     errorMessage + "\n" + Translator.translate(
                    "!!Programm kann nicht gestartet werden"));
            return false;
        }

        // Passwortabfrage
        SecureString password = project.getProjectConfig().getSecureString("Security/Password",
                                                                       SecureString.EMPTY);
        // An empty stored password skips the prompt; a wrong entry in the dialog makes the start
        // fail.
        if (!password.isEmpty()) {
            if (!new PasswordDialog(password).checkPassword()) {
                // Falsches Passwort eingegeben
                return false;
            }
        }
        // After all local checks pass, the plug-in API makes the final decision.
        return EtkPluginApi.isAllowedToStart();
    }

    /**
     * Picks the connection setting named by dbAlias from the settings under
     * dwsettings/dbconnections, or an empty setting when no alias is configured. On the first call
     * the previous setting is null and nothing is released; later calls release the pool of the
     * previous setting only when its content differs from the new one.
     */
    private void updateDbConfig() {
        String selectedDbConfigKey = config.getValue("ippsettings/base/dbAlias", "");
        DBConnectionSetting dbConnectionSetting = new DBConnectionSettingConfig().getEmptyConfig();
        if (!selectedDbConfigKey.isEmpty()) {
            DBConnectionSettingConfig dbConnectionSettingsConfig = new DBConnectionSettingConfig();
            dbConnectionSettingsConfig.read(config, "dwsettings/dbconnections");
            dbConnectionSetting = dbConnectionSettingsConfig.getSetting(selectedDbConfigKey);
        }
        if ((dbConnectionConfig != null) && !dbConnectionConfig.equalContent(dbConnectionSetting)) {
            // DBConnectionSetting der Session haben sich geändert, also auch gleich den Datenbankverbindungspool wieder freigeben
            ConnectionPoolManager.releaseConnections(dbConnectionConfig.getHashString(false, true, false));
        }
        dbConnectionConfig = dbConnectionSetting;
    }

    /**
     * Runs once per new session and ends it with exit or shutdown at each failed step. The order
     * matters: the DWK must be open before the design and app config are built, the project must
     * be stored in the session before plug-ins and getProject are used, and the database must be
     * connected before the table checks, the tiling cache and the main form.
     */
    public void startSession(Session2 session, StartParameters startParams) {
        // By default edit mode is on only offline and outside tablet offline plus; the configured
        // value overrides that default.
        boolean editMode = config.getBoolValue("ippsettings/editMode/editModeActive", AbstractApplication.isOffline() && !isTabletOfflinePlus());
        BrowserInfo browserInfo = BrowserInfo.getCurrent();

        // Chooses the application title. In offline mode the edit title also needs the editMode
        // start parameter, whose default is isOnline(); offline that default is false, so without
        // editMode=true the plain offline title is used.
        if (J2eeOutput.isOfflineMode()) {
            if (isTabletOfflinePlus()) {
                AppSettings.appTitle = Translator.translate("!!Tablet Katalog Offline Plus");
            } else {
                if (editMode && startParams.getBoolean("editMode", AbstractApplication.isOnline())) {
                    AppSettings.appTitle = "Examplesoft CatalogStudio Offline";
                } else {
                    AppSettings.appTitle = Translator.translate("!!Katalog Offline");
                }
            }

            // In offline mode, a browser that isModernBrowser2 rejects ends the session before any
            // file is opened.
            if ((browserInfo != null) && (!browserInfo.isModernBrowser2())) {
                exit();
                return;
            }
        } else if (AbstractApplication.isOnline()) {
            // Online, edit mode alone selects the edit title; no start parameter is consulted
            // here.
            if (editMode) {
                AppSettings.appTitle = "Examplesoft CatalogStudio Online";
            } else {
                AppSettings.appTitle = Translator.translate("!!Katalog Online");
            }
        }

        // Root Locale beim Start erzwingen um case sensitive Locales zu deaktivieren
        forceRootLocale();

        // A language parameter fills only the language keys not already given. For example,
        // language=en with locale=de keeps locale de and sets partLang and docuLang to en.
        String langParam = startParams.getValue("language", "");
        if (!langParam.isEmpty()) {
            if (!startParams.containsKey("locale")) {
                startParams.setValue("locale", langParam);
            }
            if (!startParams.containsKey("partLang")) {
                startParams.setValue("partLang", langParam);
            }
            if (!startParams.containsKey("docuLang")) {
                startParams.setValue("docuLang", langParam);
            }
        }

        // A design from the current theme wins. When it is set, every later design step that reads
        // the start parameter or the DWK is skipped.
        Design sessionDesign = ThemeManager.getCurrentTheme().getDesign();
        boolean designFromLogoComponentSet = false;
        if (sessionDesign != null) {
            designFromLogoComponentSet = true;
            Design.setCurrentDesign(sessionDesign);
        }
        boolean checkDesignDWK = false;
        boolean designUseDwk = false;
        // The design name comes from the design parameter, then the config, defaulting to UseDWK.
        // An empty name restores the original design and Automatic2017 selects that design; both
        // set checkDesignDWK. UseDWK defers to the DWK, and any other name is resolved later
        // against the DWK's design.
        String designName = startParams.getValue("design", config.getValue("dwsettings/custom/design", "UseDWK"));
        if (!designFromLogoComponentSet) {
            if (designName.equals("")) {
                // Ursprungsdesign wiederherstellen
                checkDesignDWK = true;
                Design.setCurrentDesign(DesignRegistry.getOriginalDesign());
            }
            if (designName.equals("Automatic2017")) {
                checkDesignDWK = true;
                Design.setCurrentDesign(DesignRegistry.getAutomatic2017Design());
            }
            designUseDwk = designName.equals("UseDWK");
        }

        String configPath = null;
        boolean configPathLoaded = false;

        // forcePreConvert counts as active when it parses as true or equals autoClose. In offline
        // mode the DWK file dialog is allowed unless admin and pre-convert-only are both
        // requested.
        boolean isAdminWithDwkConfig = startParams.getBoolean("admin", false);
        String forcePreConvertParam = startParams.getValue("forcePreConvert",
                                                           String.valueOf(Boolean.FALSE));
        boolean activatePreConvertOnly = (StringUtil.toBoolean(forcePreConvertParam)) || (forcePreConvertParam.equals("autoClose"));
        boolean showDwkFileSelection = (AbstractApplication.isOffline())
                                       && ((!isAdminWithDwkConfig) || (!activatePreConvertOnly));
        /*
         * Der configPath kann über den Startparameter "dwk" überschrieben werden.
         * Desktop Version: es wird ein Dateiauswahl Dialog angezeigt, in dem der Benutzer eine dwk Datei auswählen kann.
         * Der Startparameter "openconfig" kann das Anzeigen des Dateiauswahl Dialogs erzwingen.
         */
        if (AbstractApplication.isOffline()) {
            // A dwk parameter is used only if it names an existing file with a DWK extension,
            // compared case-insensitively; any other value is dropped.
            String startParamConfigPath = null;
            if (startParams.containsKey("dwk")) {
                startParamConfigPath = startParams.getValue("dwk", "");
                if (!(DWFile.get(startParamConfigPath).isFile()
                      && DWFile.get(startParamConfigPath).getExtension().equalsIgnoreCase("DWK"))) {
                    startParamConfigPath = null;
                }
            }
            // The openconfig flag forces the file dialog. If no valid dwk parameter was given and
            // the flag's value names an existing file, that file is used and the dialog is
            // suppressed; no extension check applies here.
            boolean showDwkSelectionOnStart = startParams.isFlagSet("openconfig"); //erzwingen
            if (startParamConfigPath == null) {
                String startParamConfigOpen = startParams.getFlagValue("openconfig", "");
                if (!startParamConfigOpen.isEmpty()) {
                    if (DWFile.get(startParamConfigOpen).isFile()) {
                        startParamConfigPath = startParamConfigOpen;
                        showDwkSelectionOnStart = false; //wenn eine gültige Datei angegeben ist, Dialog nicht Anzeigen
                    }
                }
            }
            // The dialog also opens on its own when no path came from the parameters, selection is
            // allowed and isDwkConfigured finds no usable DWK.
            boolean showAutoDwkSelection = (startParamConfigPath == null) && (showDwkFileSelection) && (!isDwkConfigured());
            // Since && binds tighter than ||, an admin start never opens the dialog. For example,
            // openconfig set with admin=true skips the dialog and keeps any path taken from the
            // parameters.
            if (!showDwkSelectionOnStart && !showAutoDwkSelection || isAdminWithDwkConfig) {
                if (startParamConfigPath != null) {
                    configPath = startParamConfigPath;
                    configPathLoaded = true;
                }
            } else {
                // A path given by the parameters only preselects its folder. In J2EE offline mode
                // a temporary window is shown as the dialog's parent and hidden again after the
                // dialog closes.
                FileSelectionBox fsCfg = new FileSelectionBox();
                if (startParamConfigPath != null) {
                    DWFile preselectedConfigFile = DWFile.get(startParamConfigPath);
                    DWFile preselectedConfigDir = preselectedConfigFile.getParentDWFile();
                    if (preselectedConfigDir != null) {
                        fsCfg.setCurrentDirectory2(preselectedConfigDir);
                    }
                }
                fsCfg.addFilter(Translator.translate(DWFileFilterEnum.DWKFILES.getDescription()),
                                DWFileFilterEnum.DWKFILES.getPatternString());
                GuiWindow openFileParent = null;
                if (J2eeOutput.isOfflineMode()) {
                    fsCfg.setJeeMode(true);
                    openFileParent = new GuiWindow();
                    openFileParent.setVisible(true);
                }
                fsCfg.setVisible(true);
                if (openFileParent != null) {
                    openFileParent.setVisible(false);
                }
                DWFile configFile = fsCfg.getSelectedSingleFile();
                // Cancelling the dialog ends the session.
                if (configFile == null) {
                    exit();
                    return;
                }
                configPath = configFile.getPath();
                // A path picked in the dialog counts as not loaded, so offline the user config is
                // loaded through loadAppConfig further down.
                configPathLoaded = false;
            }
        }
        // Without a chosen path the configured dwkPath (default Etk.dwk) is used. A chosen path is
        // stored on the shared instance, where applyScalingMode and initializeDatabaseCache pick
        // it up.
        if (configPath == null) {
            configPath = getDwkPath();
        } else {
            dwkFilePath = configPath;
        }
        DWFile configFile = DWFile.get(configPath);
        session.setAttribute("session_dwk_file", configFile);

        // The default translation language is the viewer language resolved from the application
        // config, upper-cased, and is set before any dialog below is translated.
        String language = LanguageResolver.resolveLanguageOrDefault(LanguageType.LANGUAGE_VIEWER, getConfig()).getCode().toUpperCase();
        Translator.getInstance().setDefaultLanguage(language);

        boolean configFileInvalid = false;
        ConfigContainer dwkConfig = null;

        String readOnlyParam = startParams.getValue("DWKREADONLY", null);
        boolean openReadWriteDone = false;
        boolean openReadOnlyDone = false;
        // Read-write access is tried only offline; otherwise, or if that fails, read-only access
        // is tried. A DWKREADONLY parameter equal to true, in any letter case, forces read-only
        // opening even when the file is writable.
        openReadWriteDone = AbstractApplication.isOffline()
                            && (XmlConfigContainer.canOpen(configFile, false, false, "DWK project file"));
        openReadOnlyDone = openReadWriteDone;
        if (!openReadWriteDone) {
            openReadOnlyDone = XmlConfigContainer.canOpen(configFile, false, true, "DWK project file");
            if (AbstractApplication.isOffline() && openReadOnlyDone) {
                Logger2.log(LogCategory.DEFAULT, LogType.INFO, "DWK project file is used readonly: " + configFile.getAbsolutePath());
            }
        }
        if (openReadWriteDone || openReadOnlyDone) {
            if ((readOnlyParam != null) && readOnlyParam.equalsIgnoreCase(Boolean.toString(Boolean.TRUE))) {
                openReadWriteDone = false;
            }
            try {
                // If opening fails, an admin start outside the offline version is only marked
                // invalid so the admin tool can still open. Every other case reports the error and
                // shuts down with -1.
                dwkConfig = XmlConfigContainer.open(configFile, false, !openReadWriteDone);
            } catch (Exception e) {
                if (isAdminWithDwkConfig && !AbstractApplication.isOffline()) {
                    configFileInvalid = true;
                } else {
                    MessageDialogs.showError(Translator.translate("!!Kann die Datei %1 nicht öffnen.", configFile.getName())
                                             + "\n" + e.getMessage());
                    shutdown(-1);
                    return;
                }
            }
        }
        // A missing or invalid DWK is replaced by an empty container so later reads still work.
        // Online, the default license is also loaded from LicJavaViewer, and a failure there is
        // only logged.
        if (!openReadWriteDone && !openReadOnlyDone || configFileInvalid) { // nicht vorhanden oder ungültig
            configFileInvalid = true;
            dwkConfig = XmlConfigContainer.createEmpty();
            if (AbstractApplication.isOnline()) {
                try {
                    LicenseInfo.load(LicenseInfo.getDefault(), "LicJavaViewer");
                } catch (Exception e) {
                    Logger2.getInstance().handleThrowable(e);
                }
            }
        }

        // checkImageConverter returns true only when a non-admin user must stop; admins only get a
        // warning and continue.
        if (checkImageConverter(startParams, isAdminWithDwkConfig)) { // Image Converter nicht gefunden!
            exit();
            return;
        }

        // A design name other than UseDWK still counts as UseDWK when it equals the non-empty
        // design configured in the DWK. With UseDWK, a missing DWK design key falls back to
        // Automatic2017.
        boolean designFromDwkSet = false;
        if (!designFromLogoComponentSet) {
            if (!designUseDwk) {
                String themeDefault = "";
                String dwkDesignName = dwkConfig.getValue("VIEWER/Optic/Design", themeDefault);
                if (!dwkDesignName.isEmpty() && designName.equals(dwkDesignName)) {
                    designUseDwk = true;
                }
            }
            if (designUseDwk) {
                String dwkDesignName = dwkConfig.getValue("VIEWER/Optic/Design", "Automatic2017");
                boolean dwkDesignSet = true;
                if (dwkDesignName.equals("")) {
                    // Ursprungsdesign wiederherstellen
                    Design.setCurrentDesign(DesignRegistry.getOriginalDesign());
                } else if (dwkDesignName.equals("Automatic2017")) {
                    Design.setCurrentDesign(DesignRegistry.getAutomatic2017Design());
                } else {
                    // An unknown DWK design falls back to the Automatic2017 design if it is
                    // registered and logs an error. A found custom design sets designFromDwkSet so
                    // the second design pass applies it again.
                    dwkDesignSet = false;
                    Design dwkDesign = DesignRegistry.findDesign(dwkDesignName);
                    if (dwkDesign == null) {
                        Design automaticDesign = DesignRegistry.findDesign("Automatic2017"); // Standard-Default-Design!
                        if (automaticDesign != null) {
                            Design.setCurrentDesign(automaticDesign);
                            checkDesignDWK = true;
                        }
                        Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "Design configured in DWK not found: " + dwkDesignName);
                    } else {
                        Design.setCurrentDesign(dwkDesign);
                        designFromDwkSet = true;
                    }
                }
                if (dwkDesignSet) {
                    checkDesignDWK = true;
                    designFromDwkSet = true;
                }
            }
        }

        // Copies the DWK's thumbnail setting (default false) into the system settings only if the
        // viewer config does not already hold deactivateViewerFunctionsThumbnails, then refreshes
        // this session's system settings.
        copyConfigSetting("VIEWER/DisableViewerOnThumbs",
                          "dwsettings/system", "/deactivateViewerFunctionsThumbnails", true, true, false,
                          dwkConfig, SystemSettings.getSystemSettingsForSession());

        // The admin tool runs even with an invalid DWK. A locale parameter such as de_DE is cut at
        // the underscore and upper-cased to DE for the tool's initial language. The session then
        // ends after the tool returns.
        if (isAdminWithDwkConfig && !activatePreConvertOnly) { // Admintool hat Vorrang
            String startParamLocale = startParams.getValue("locale", null);
            if (startParamLocale != null) {
                if (StringUtil.contains(startParamLocale, "_")) {
                    startParamLocale = StringUtil.substringBefore(startParamLocale, "_");
                }
                String initialTranslationLang = startParamLocale.toUpperCase();
                Translator.getInstance().setInitialLanguage(initialTranslationLang);
            }
            openAdminTool();
            exit();
            return;
        } else if (configFileInvalid) { // nicht vorhanden oder ungültig
            try {
                MessageDialogs.showError(Translator.translate("!!Datei nicht gefunden:") + "\n" + configFile.getCanonicalPath());
            } catch (IOException e) {
                Logger2.getInstance().handleThrowable(e);
            }
            exit();
            return;
        }
        EtkAppConfig appConfig = createAppConfig(dwkConfig, null);
        // Databases older than version 5.2 are rejected; for example, 5.1 shows a message built
        // from the version, a line break as %2 and 5.2 as %3.
        if (appConfig.getDatabaseVersion() < 5.2) { // Datenbankversion zu alt
            MessageDialogs.showError(Translator.translate("!!Die aktuelle Datenbank-Version ist %1.%2Die minimal unterstützte Version ist allerdings %3.%2Bitte konvertieren Sie die Datenbank daher mindestens auf Version %3.",
                                                          String.valueOf(appConfig.getDatabaseVersion()), "\n", String.valueOf(5.2)));
            exit();
            return;
        }
        ConfigContainer userConfig = null;

        // The user config manager is built from the first app config, which has no user config
        // yet.
        dbSetup = new UserConfigManager(appConfig);

        // Offline, when the path did not come directly from the parameters, the user config file
        // is loaded and merged; a failure there shuts down with -1.
        if (AbstractApplication.isOffline() && (!configPathLoaded)) {
            appConfig = loadAppConfig(dwkConfig, true);
            if (appConfig == null) {
                shutdown(-1);
                return;
            }
            userConfig = appConfig.getSubConfig("USER");
        }
        // In every other case the app config is rebuilt with an empty user container that the
        // manager fills with its user settings.
        if (userConfig == null) {
            XmlConfigContainer userConfig2 = XmlConfigContainer.createEmpty();
            dbSetup.copyUserSettings(userConfig2);
            appConfig = createAppConfig(dwkConfig, userConfig2);
        }

        // Final edit mode: outside online mode it needs offline and no tablet offline plus, and in
        // all cases it needs the editMode parameter, whose default is true only online.
        if (!AbstractApplication.isOnline()) {
            editMode &= AbstractApplication.isOffline() && !isTabletOfflinePlus();
        }
        editMode = editMode & startParams.getBoolean("editMode", AbstractApplication.isOnline());

        CachedEtkDb cachedEtkDbSetup = new CachedEtkDb(getConfig());
        EtkProject project;
        // Online, the project is built with the configured licence path; offline, edit mode uses
        // the variant with a null path and true flag. Project errors in these two variants end the
        // session after showing their message.
        if (AbstractApplication.isOnline()) {
            String licencePath = getConfig().getPathValue("ippsettings/base/licencePath", "");
            try {
                project = new EtkProject(appConfig, getConfig(), cachedEtkDbSetup, licencePath);
            } catch (EtkProject.ProjectException e) {
                MessageDialogs.showError(e.getMessage());
                exit();
                return;
            }
        } else {
            if (editMode) {
                try {
                    project = new EtkProject(appConfig, getConfig(), cachedEtkDbSetup, null, true);
                } catch (EtkProject.ProjectException e) {
                    MessageDialogs.showError(e.getMessage());
                    exit();
                    return;
                }
            } else {
                project = new EtkProject(appConfig, getConfig(), cachedEtkDbSetup);
            }
        }

        // Edit mode also requires a license that allows editing; the message names the required
        // module.
        if (editMode && !EtkProject.isEditAllowed(project.getLicense())) {
            MessageDialogs.showError(Translator.translate("!!Keine Lizenz zum Ausführen der Anwendung \"%1\" gefunden!",
                                                          "PARTS EDIT (00900)"));
            exit();
            return;
        }
        // From here on, getProject and getDatabaseConfig return this project for the session.
        session.setAttribute("session_project", project);

        GuiViewerFactory.setDocumentDecrypter(project);
        // Design laden, außer es wurde vom Theme bereits eines gesetzt
        if (!designFromLogoComponentSet && checkDesignDWK) {
            boolean designChange = true;
            if (designName.equals("")) {
                // Ursprungsdesign wiederherstellen
                if (Design.getCurrentDesign() == DesignRegistry.getOriginalDesign()) {
                    designChange = false;
                }
            } else {
                if (Design.getCurrentDesign() == DesignRegistry.getAutomatic2017Design()) {
                    designChange = false;
                }
            }
            if (designUseDwk) {
                String dwkDesignName = appConfig.getValue("VIEWER/Optic/Design", "Automatic2017");
                if (designChange || designFromDwkSet || ((!dwkDesignName.equals("")) && (!dwkDesignName.equals("Automatic2017")))) {
                    // Design auf den Wert aus der DWK oder den Default setzen
                    if (dwkDesignName.equals("")) {
                        Design.setCurrentDesign(DesignRegistry.getOriginalDesign());
                    }
                    if (dwkDesignName.equals("Automatic2017")) {
                        Design.setCurrentDesign(DesignRegistry.getAutomatic2017Design());
                    }
                    if (!dwkDesignName.equals("") && (!dwkDesignName.equals("Automatic2017"))) {
                        Design designFromDwk = DesignRegistry.findDesign(dwkDesignName);
                        if (designFromDwk != null) {
                            Design.setCurrentDesign(designFromDwk);
                        } else { // Design konnte nicht geladen werden, Warnung ausgeben
                            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "Design configured in DWK not found: " + dwkDesignName);
                        }
                    }
                }
            }
        }

        // Any non-null value from the license end date is shown as an error and the session ends.
        String propertyEndDate = project.getLicense().getEndDate();
        if (propertyEndDate != null) {
            MessageDialogs.showError(propertyEndDate);
            exit();
            return;
        }

        try {
            SessionManager sessionManager = SessionManager.getInstance();
            // Offline, or when a login handler is active, 0 is passed as the session limit;
            // otherwise the license's maximum is used. Exceeding the limit ends the new session
            // with the exception's message.
            sessionManager.setLicensedSessionLimit(((AbstractApplication.isOffline()) || (LoginHandler.isActive())) ? 0 : project.getLicense().getMaxSessions());
            sessionManager.checkSessionLimit();
        } catch (SessionLimitException e) {
            MessageDialogs.showError(e.getMessage());
            exit();
            return;
        }
        // The session data is stored before plug-ins are told about the new session, so they can
        // read it.
        EtkSession etkSession = new EtkSession(startParams, project);
        session.setAttribute(EtkSession.sessionDataKey, etkSession);

        // Plug-Ins
        EtkPluginApi.onSessionCreated(startParams);

        AbstractFormConnector mainConnector = new AbstractFormConnector(null);
        session.setAttribute("session_main_connector", mainConnector);

        // The dw_forcemobile system property forces the mobile view for this session and marks the
        // browser info as mobile.
        boolean forceMobile = StartParameters.getSystemBoolean("dw_forcemobile", false);
        if (forceMobile) {
            session.setAttribute("session_j2ee_mobile_view", Boolean.TRUE.toString());
            if (browserInfo != null) {
                browserInfo.setMobile(forceMobile);
            }
        }

        // Offline catalogs with WithExpires stop once the current date is no longer before or
        // equal to Expires. An empty Expires never stops the start, and an unparsable date is only
        // logged.
        if (AbstractApplication.isOffline() && project.getProjectConfig().getBoolValue("Security/WithExpires", false)) {
            String expiresS = project.getProjectConfig().getValue("Security/Expires", "");
            try {
                if (!expiresS.isEmpty() && !DateUtils.isBeforeOrEqual(DateUtils.getCurrentDate(),
                                                                      expiresS)) {
                    MessageDialogs.showMessage(Translator.translate("!!Gültigkeitszeitraum überschritten.")
                                               + "\n" + Translator.translate("!!Bitte fordern Sie einen neuen Katalog an."));
                    exit();
                    return;
                }
            } catch (DateFormatException e) {
                Logger2.getInstance().handleThrowable(e);
            }
        }

        boolean securityChecked = false;
        ShowStartWindowInterface.ShowStartWindowMoment showStartWindowMoment = EtkPluginApi.getStartWindowMoment();
        // Pre-convert runs and non-interactive sessions skip these checks. When plug-ins want
        // their start window before language selection, security is checked here, and
        // securityChecked prevents a second check later. If a start window is required, the start
        // stops here, and only offline mode also exits.
        if (!activatePreConvertOnly
            && // Bei reiner Vorkonvertierung werden die folgenden Checks nicht durchgeführt.
            session.isInteractive()) {
            if (showStartWindowMoment == ShowStartWindowInterface.ShowStartWindowMoment.BEFORE_LANGUAGE_SELECTION) {
                if (!checkSecurity(project)) {
                    exit();
                    return;
                }
                securityChecked = true;
                if (EtkPluginApi.isStartWindowRequired()) {
                    if (J2eeOutput.isOfflineMode()) {
                        exit();
                    }
                    return;
                }
            }
            // With the viewer API license, a plug-in that handles the API ends the normal start.
            if (getProject().isLicensed("CD-Viewer-API") && (EtkPluginApi.handleViewerApi())) {
                exit();
                return;
            }
            // With user administration active, no logged-in user after auto-login or the login
            // dialog ends the session.
            if (UserAdminDatabase2.isActive() && !checkLicense(startParams, session)) {
                exit();
                return;
            }
            if (!applyVariant(project, appConfig, startParams)) {
                exit();
                return;
            }
        }
        if (session.isClosing()) {
            exit();
            return;
        }

        // Resource directories are stored before the database connects, so documents opened later
        // are limited to them.
        setPermittedResourcesDirs(session);

        // Refreshes the connection setting and releases the old pool if it changed, before the
        // project reconnects.
        updateDbConfig();

        try {
            // The listener deactivates this project's database when the session is disposed; a
            // connection failure shuts down with -1.
            project.reconnectDatabase(true, true);
            session.addEventListener(new BaseEventListener("disposeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Datenbank beim Schließen der Session deaktivieren
                    project.getDatabase2().setActive(false);
                }
            });
        } catch (Exception e) {
            MessageDialogs.showError(e.getMessage());
            shutdown(-1);
            return;
        }

        EtkPluginApi.onProjectInitialized(startParams);

        // Without a configured database the whole remaining start is skipped and the session
        // exits.
        if (cachedEtkDbSetup.isConfigured()) {
            if (AbstractApplication.isOffline()) {
                sessionDbSetup = cachedEtkDbSetup;
            }

            // Prüfung der Datenbanktabellen nur beim ersten Start, nach einem Reload oder in der Offline-Version
            synchronized (this) {
                // Runs under the instance monitor, so among concurrent session starts only one
                // performs the checks after a first start or reload; offline they run every time.
                // Online, the first start registers an application dispose listener that removes
                // itself and restores firstStart.
                if (firstStart || reloadPending || AbstractApplication.isOffline()) {
                    if (AbstractApplication.isOnline()) {
                        if (firstStart) {
                            FrameworkMain.getInstance().addEventListener(new BaseEventListener("disposeEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    FrameworkMain.getInstance().removeEventListener(this);
                                    firstStart = true;
                                    startupErrorMessage = null;
                                }
                            });
                        }
                    }
                    // The flags are cleared before the checks, so a check that ends this session
                    // is not repeated by the next session online unless reload is called.
                    firstStart = false;
                    reloadPending = false;

                    // For an H2 main database, missing tables first trigger a full reconnect with
                    // a fresh connection setting. Then the tables to create are determined and a
                    // converter built with true converts without asking.
                    boolean isMainDbH2 = cachedEtkDbSetup.getDatabaseType(DBDatabaseDomain.MAIN) == DatabaseType.H2;
                    if (isMainDbH2) {
                        String errorStr = project.getDatabase2().getMissingTablesMessage(true);
                        if (errorStr != null) {
                            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, errorStr);
                            // Hauptdatenbank schliessen
                            project.getDatabase2().closeMainDatabase();
                            project.reconnectDatabase(false, false);
                            updateDbConfig();
                            project.reconnectDatabase(true, true);
                        }
                        project.getDatabase2().getTablesToCreate();
                        DbTableConverter converter = new DbTableConverter(true);
                        if (converter.checkConvertNecessary(project, true)) {
                            converter.convert(project);
                        }
                    }

                    String errorStr = project.getDatabase2().getMissingTablesMessage(false);

                    // Online or on a standalone server, missing tables are fatal: the database
                    // disconnects, the message is kept in startupErrorMessage and the session
                    // exits. Offline in other setups with H2, the user is told empty tables will
                    // be created, and table corrections run only on a writable database after a
                    // yes answer.
                    boolean autoFixTablesStructureOnError = !J2eeOutput.isStandaloneServer();
                    if ((!AbstractApplication.isOffline()) || (!autoFixTablesStructureOnError)) {
                        if (errorStr != null) {
                            project.reconnectDatabase(false, false);
                            startupErrorMessage = errorStr;
                            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, startupErrorMessage);
                            MessageDialogs.showError(startupErrorMessage);
                            exit();
                            return;
                        }
                    } else {
                        if (isMainDbH2) {
                            if (errorStr != null) {
                                startupErrorMessage = errorStr
                                                      + "\n" + Translator.translate("!!Fehlende Datenbanktabellen werden neu und leer erzeugt!");
                                Logger2.log(LogCategory.DEFAULT, LogType.INFO, startupErrorMessage);
                                MessageDialogs.showError(startupErrorMessage);
                            }
                            DbTableConverter converter = new DbTableConverter();
                            if (converter.checkConvertNecessary(project, true)) {
                                if (!cachedEtkDbSetup.getDatabase(DBDatabaseDomain.MAIN).isWritable()) {
                                    Logger2.log(LogCategory.DEFAULT, LogType.INFO, "Configuration mismatch detected. However, cannot fix because of readonly database");
                                } else {
                                    String statusText = Translator.translate("!!Systemtabellen werden korrigiert! Dieser Vorgang kann sehr lange dauern. Trotzdem durchführen?");
                                    Logger2.log(LogCategory.DEFAULT, LogType.INFO, statusText);
                                    if (MessageDialogs.showYesNo(statusText).equals(ModalResult.YES)) {
                                        converter.convert(project);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Pre-convert mode needs admin=true; it runs a forced tiling pass and returns without
            // any user interface. Without admin the misuse is reported and the session ends.
            if (activatePreConvertOnly) {
                if (isAdminWithDwkConfig) {
                    startImageTilingCache(startParams, true); // Nur vorkonvertieren, dann beenden
                    return;
                } else {
                    MessageDialogs.showError(Translator.translate("!!Der Startparameter \"%1\" muss immer zusammen mit \"%2\" verwendet werden.",
                                                                  "forcePreConvert", "admin=true"));
                    exit();
                    return;
                }
            } else {
                // A normal start creates a tiling worker only when the system settings ask for
                // pre-conversion.
                startImageTilingCache(startParams, false);
            }

            if (session.isClosing()) {
                exit();
                return;
            }

            // Interactive sessions load user settings, apply languages and may show the start
            // screen.
            if (session.isInteractive()) {
                handleStartupSession(session, startParams, project, mainConnector);
            }

            // Languages chosen on the start screen are applied once more, so they win over the
            // earlier settings.
            if (hasStartScreenLocale(session)) {
                applyLanguageSettings(session, startParams, project);
            }

            // Security is checked here unless the early check before language selection already
            // ran.
            if ((!securityChecked)
                && // Security already checked before
                (!checkSecurity(project))) {
                exit();
                return;
            }
            // Plug-ins get their startup hook before temp files are removed and before
            // non-interactive sessions return.
            EtkPluginApi.onStartupFinished(startParams);

            getProject().deleteTempFileFromSession();

            if (AbstractApplication.isOffline()) {
                getProject().cleanupLocalFiles();
            }

            // Non-interactive sessions finish after cleanup without building the main window.
            if (!session.isInteractive()) {
                return;
            }

            if (AbstractApplication.isOffline()) {
                ViewerStarter.getInstance().initializeDatabaseCache();
            }
            // When plug-ins show their start window after language selection and require it, the
            // main window is not shown, and only offline mode also exits.
            if (showStartWindowMoment == ShowStartWindowInterface.ShowStartWindowMoment.AFTER_LANGUAGE_SELECTION) {
                if (EtkPluginApi.isStartWindowRequired()) {
                    if (J2eeOutput.isOfflineMode()) {
                        exit();
                    }
                    return;
                }
            }
            // Online needs the PP-JavaViewer feature; offline mode needs either tablet feature.
            // For example, an online session with only PP-JavaViewerOffline gets false for both
            // and sees the license error.
            boolean licenseOk = AbstractApplication.isOnline() && project.getLicense().hasFeature("PP-JavaViewer");
            boolean tabletLicenseOk = project.getLicense().hasFeature("PP-TabletOfflinePlus")
                                      || project.getLicense().hasFeature("PP-JavaViewerOffline");
            boolean isAllowedByOffline = J2eeOutput.isOfflineMode() && tabletLicenseOk;
            if (licenseOk || isAllowedByOffline) {
                showMainConnector(mainConnector, session);
            } else {
                showLicenseError("!!Keine Lizenz zum Ausführen der Anwendung \"%1\" gefunden!");
                return;
            }

            // Hinweisdialog beim Start verzögert anzeigen
            scheduleStartupDialog();
        } else {
            // Reached when the cached database setup is not configured.
            exit();
        }
    }

    /**
     * Stores the allowed document directories in two session attributes, resolving relative
     * entries against the application root. The custom footer directory is always added to the
     * recursive list; for example, a recursive list of docs becomes the root's docs path, a bar,
     * then the footer path.
     */
    private void setPermittedResourcesDirs(Session2 dwSession) {
        String startDir = ApplicationDirs.getRootDirectoryStatic().getAbsolutePath();
        dwSession.setAttribute("session_permitted_resources_dirs_non_recursive",
                               resolvePermittedDirs(getConfig().getValue("ippsettings/documentation/permittedDirsNonRecursive", ""), startDir));
        String recursiveDirs = resolvePermittedDirs(getConfig().getValue("ippsettings/documentation/permittedDirsRecursive", ""), startDir);
        String allRecursiveDirs;
        String footerDir = ApplicationDirs.getCustomDirectoryStatic().getChild("footer").getAbsolutePath();
        if (recursiveDirs.isEmpty()) {
            allRecursiveDirs = footerDir;
        } else {
            allRecursiveDirs = recursiveDirs + "|" + footerDir;
        }
        dwSession.setAttribute("session_permitted_resources_dirs_recursive", allRecursiveDirs);
    }

    /**
     * A variant from the URL is honoured only when dwkVariantByUrlAllowed is set; its default is
     * true only in J2EE offline mode. Otherwise the configured dwkVariant, or an empty string, is
     * used. Only a non-empty invalid name fails; the empty variant is set like any other, and long
     * texts are reset so they reload for the new variant.
     */
    private boolean applyVariant(EtkProject project, EtkAppConfig appConfig, StartParameters startParams) {
        String variant = null;
        if (getConfig().getBoolValue("ippsettings/base/dwkVariantByUrlAllowed", J2eeOutput.isOfflineMode())) {
            variant = startParams.getValue("variant", null);
        }
        if (variant == null) {
            variant = getConfig().getValue("ippsettings/base/dwkVariant", "");
        }
        if ((!variant.isEmpty()) && (!StringUtil.isValidName(variant))) {
            MessageDialogs.showError(Translator.translate("!!Die angegebene Bezeichnung ist nicht erlaubt. Es sind nur die Zeichen \"a..z, A..Z, 0..9\", sowie \".\", \"_\" und \"-\" erlaubt"));
            return false;
        }
        appConfig.setVariant(variant);
        appConfig.setInitialVariant(variant);
        project.resetLongTexts(); // Langtexte zurücksetzen
        return true;
    }

    /**
     * User settings are loaded from the database only online and when they are persistent, then
     * the user-configured values are loaded and attached to the session. Languages are applied
     * here only without user administration.
     */
    private void handleStartupSession(Session2 dwSession, StartParameters startParams, EtkProject project, AbstractFormConnector mainConnector) {
        // Userspezifische Einstellungen vorbelegen
        if (AbstractApplication.isOnline() && isUserSettingsEnabled()) {
            loadUserSettings(project);
        }
        project.getUserSettings().load(EtkUserSettings.LoadingType.USER_CONFIGURED_VALUES);
        dwSession.setUserSettings(project.getUserSettings());

        if (!UserAdminDatabase2.isActive()) {
            applyLanguageSettings(dwSession, startParams, project);
        }
        // Startscreen
        handleStartScreen(dwSession, startParams, mainConnector);
    }

    /**
     * Needs database version 5.9 or newer and persistent user data; for example, version 5.8
     * disables it regardless of the config panel.
     */
    public boolean isUserSettingsEnabled() {
        return (getProject().getProjectConfig().getDatabaseVersion() >= 5.9)
               && UserSettingsConfigPanel.isUserDataPersistent(config);
    }

    /**
     * Replaces the project's USER sub-config with the database-backed container, flushed first,
     * and copies the manager's user settings into it.
     */
    private void loadUserSettings(EtkProject project) {
        XMLDBConfigContainer userSettings = XMLDBConfigContainer.getDefaultInstance(getProject().getDatabase2());
        userSettings.flush();
        project.getProjectConfig().removeConfig("USER");
        project.getProjectConfig().addConfig("USER", userSettings);
        dbSetup.copyUserSettings(userSettings);
    }

    /**
     * True as soon as any one of the three language values was chosen on the start screen.
     */
    private boolean hasStartScreenLocale(Session2 dwSession) {
        return dwSession.hasAttribute("localeFromStartScreen") || dwSession.hasAttribute("partLangFromStartScreen")
               || dwSession.hasAttribute("docuLangFromStartScreen");
    }

    /**
     * With a plug-in start screen handler, the plug-in decides only if it handles the decision;
     * otherwise false is passed. Its first flag is true when any language value is missing from
     * both the parameters and the start screen; the second ignores the parameters. Without a
     * handler, the Immer mode shows the screen when any value was not chosen on it, and the
     * missing-parameter mode when any value is missing from both sources, unless user
     * administration disables the start screen.
     */
    private void handleStartScreen(Session2 dwSession, StartParameters startParams, AbstractFormConnector mainConnector) {
        if (EtkPluginApi.hasStartScreenHandler()) {
            boolean showStartScreen = false;
            if (EtkPluginApi.handlesStartScreenDecision()) {
                boolean allParamsSet = hasMissingParams(startParams, dwSession, false);
                boolean allParamsExceptLanguageSet = hasMissingParams(startParams, dwSession, true);
                showStartScreen = EtkPluginApi.isStartScreenRequired(allParamsSet,
                                                                     allParamsExceptLanguageSet, isStartScreenAlways(),
                                                                     isStartScreenMissingParams());
            }
            showStartScreen(getApplicationTitle(), startParams, dwSession, mainConnector, showStartScreen);
        } else {
            if ((isStartScreenAlways() && hasMissingParams(startParams, dwSession, true))
                || (isStartScreenMissingParams() && hasMissingParams(startParams, dwSession, false))) {
                if (!UserAdminDatabase2.isStartScreenDisabled()) {
                    showStartScreen(getApplicationTitle(), startParams, dwSession, mainConnector, true);
                }
            }
        }
    }

    /**
     * Es wird geprüft, ob ein DWK Konfigurationsfile hinterlegt ist, oder ob das Default DWK verfügbar ist.
     *
     * @return {@code true} wenn das DWK Konfig File bzw. das Default DWK verfügbar ist, sonst {@code false}.
     */
    public boolean isDwkConfigured() {
        // The configured dwkPath is tried, read-only, only when the application config has a file
        // name. If that fails or is not set, the default project file in the working directory is
        // tried.
        String config = this.config.getFileName();
        boolean loaded = false;
        if (StringUtil.isNotEmpty(new String[]{ config })) {
            this.config.getContainer().setDescription("Configuration file");
            String configFileName = this.config.getPathValue("ippsettings/base/dwkPath", "");
            if (!configFileName.isEmpty()) {
                DWFile configFile = DWFile.get(configFileName);
                loaded = XmlConfigContainer.canOpen(configFile, false, true, null);
            }
        }

        if (!loaded) {
            // Wenn das Config File nicht geladen werden kann, wird auf das Default DWK zugegriffen
            loaded = XmlConfigContainer.canOpen(EtkProjectFiles.findProjectFileInWorkDir(),
                                                false, true, null);
        }
        return loaded;
    }

    /**
     * Always false.
     */
    public static boolean isPlaceholder() {
        return false;
    }

    /**
     * The application title fills the first placeholder of the message, and the session exits
     * afterwards.
     */
    private void showLicenseError(String message) {
        MessageDialogs.showError(Translator.translate(message, AppSettings.appTitle));
        exit();
    }

    /**
     * The main form is created and shown on the session's own thread via invokeThreadSafe.
     */
    private void showMainConnector(AbstractFormConnector mainConnector, Session2 dwSession) {
        dwSession.invokeThreadSafe(() -> {
            ViewerMainForm mainForm = getProject().getViewer().createViewerMainForm(mainConnector, null);
            mainForm.getMainWindow().setVisible(true);
        });
    }

    /**
     * Auto-login is tried only when no user is logged in; if it fails, the login dialog appears.
     * onLogin runs only when a user name is present afterwards.
     */
    public boolean checkLicense(StartParameters startParams, Session2 dwSession) {
        if (StringUtil.isEmpty(new String[]{ UserAdminDatabase2.getCurrentUserName() })
            && (!LoginHandler.autoLogin(getConfig(), startParams, dwSession))) {
            LoginHandler.showLoginDialog();
        }

        String userName = UserAdminDatabase2.getCurrentUserName();
        if (!StringUtil.isEmpty(new String[]{ userName })) {
            LoginHandler.onLogin();
        }

        // Success means a user name exists after auto-login or the login dialog (without a login
        // getCurrentUserName gives an empty name).
        return !StringUtil.isEmpty(new String[]{ userName });
    }

    /**
     * Kopiert eine Einstellung aus der DWK Config in die Viewerconfig, falls sie dort noch nicht existiert
     *
     * @param oldKey           alter Schlüssel (in DWK) dessen Wert kopiert werden soll
     * @param newSection       Sektion wohin die Einstellung kopiert werden soll
     * @param newKey           neuer Schlüssel in newSection wohin die Einstellung kopiert werden soll
     * @param newDefaultValue  {@code true}: Wert aus der DWK übernehmen; sonst wird abhängig vom Vorhandensein des alten Schlüssels gesetzt
     * @param initDefaultValue Wert, der gesetzt wird, wenn der alte Schlüssel in der DWK vorhanden ist
     * @param saveDefaultValue Standardwert
     * @param dwkFileContainer DWK Datei Container
     * @param element          ConfigElement, das nach dem Kopieren neu gelesen wird
     */
    private void copyConfigSetting(String oldKey, String newSection, String newKey, boolean newDefaultValue, boolean initDefaultValue, boolean saveDefaultValue,
                                   ConfigContainer dwkFileContainer, ConfigElement element) {
        // Wenn die Konfigurationseinstellung bereits existiert, wird sie nicht nochmal aus der DWK gelesen
        boolean old = dwkFileContainer.hasKey(oldKey);
        // Nothing happens when the viewer config already holds the key. With newDefaultValue the
        // DWK's boolean is copied, with saveDefaultValue as fallback. Otherwise the presence of
        // the old DWK key decides: present gives initDefaultValue, absent gives saveDefaultValue.
        // A failed write is rolled back and logged, and the element is read again from the section
        // in both cases.
        if (!config.hasKey(newSection + newKey)) {
            config.startWriting();

            try {
                if (newDefaultValue) {
                    config.setBoolValue(newSection + newKey, dwkFileContainer.getBoolValue(oldKey, saveDefaultValue));
                } else {
                    config.setBoolValue(newSection + newKey, old ? initDefaultValue : saveDefaultValue);
                }
                config.commitWriting();
            } catch (Exception e1) {
                config.rollbackWriting();
                Logger2.getInstance().handleThrowable(e1);
            }
            element.read(config, newSection);
        }
    }

    /**
     * Waits 2000 ms on the session's default thread, then checks the newsletter on the session
     * thread with the project's config and viewer language. A missing session or project skips the
     * check.
     */
    private void scheduleStartupDialog() {
        Session2 session = Session2.getCurrentSession();
        if (session == null) {
            return;
        }
        session.startDefaultThread(new ExecutionTask() {
            @Override
            public void run(ExecutionResult result) {
                ThreadUtils.sleep(2000L);
                // The session is looked up again from the worker thread, and nothing happens if
                // none is found.
                Session2 session = Session2.getCurrentSession();
                if (session != null) {
                    session.invokeThreadSafe(() -> {
                        EtkProject project = getProject();
                        if (project == null) {
                            return;
                        }
                        ShowModalDialogOnStartHelper.checkNewsletterOnStart(project.getProjectConfig(), project.getViewerLanguage());
                    });
                }
            }
        });
    }

    /**
     * Opens the user config file, merges the manager's user settings into it and builds the app
     * config. An H2 setup without dbAlias also gets a local user database location. If the cause
     * is an XML parse error and the file can be changed, the user may recreate it: yes deletes the
     * file and retries once with canChangePath false, so a second failure only shows the error.
     * Any failure returns null, which the caller treats as fatal.
     */
    private EtkAppConfig loadAppConfig(ConfigContainer dwkConfig, boolean canChangePath) {
        DWFile configFile = null;
        try {
            configFile = dbSetup.getUserConfigFile();

            XmlConfigContainer userConfig = XmlConfigContainer.open(configFile, true, false);
            dbSetup.copyUserSettings(userConfig);

            EtkAppConfig appConfig = createAppConfig(dwkConfig, userConfig);

            if (config.getValue("ippsettings/base/dbAlias", "").isEmpty() && "H2Database".equals(appConfig.getDatabaseType())) {
                initUserDbLocation(appConfig, userConfig);
            }

            return appConfig;
        } catch (Exception e) {
            boolean xmlParseError = e.getCause() instanceof XmlParseException;
            boolean fileModifiable = (configFile != null) && configFile.canBeModified();
            if (xmlParseError && canChangePath && fileModifiable) {
                ModalResult recreateUserFile = MessageDialogs.showYesNo(
                        Translator.translate("!!Die Anwendungseinstellungen können nicht gelesen werden!")
                        + "\n" + e.getMessage() + "\n"
                        + Translator.translate("!!Soll die Datei neu erstellt werden?"));
                if (recreateUserFile == ModalResult.YES) {
                    configFile.delete();
                    return loadAppConfig(dwkConfig, false);
                }
            } else {
                MessageDialogs.showError(Translator.translate("!!Programm kann nicht gestartet werden!") + "\n" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Protected hook through which all app configs here are built, so a subclass can supply its
     * own type.
     */
    protected EtkAppConfig createAppConfig(ConfigContainer dwkConfig, ConfigContainer userConfig) {
        return new EtkAppConfig(dwkConfig, userConfig);
    }

    private void startImageTilingCache(StartParameters startParams, boolean forceTiling) {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(config, "dwsettings/system");
        // A new worker is considered only online when no active worker exists. Pre-conversion also
        // needs the pre-convert setting and tiling or normal display mode.
        boolean workerStarted = AbstractApplication.isOnline() && ((imageTilingCacheWorker == null) || (!imageTilingCacheWorker.isActive()));
        boolean precalculateImages = systemSettings.isImageUsePreConvert() && (systemSettings.getImageDisplayMode().equals(ImageDisplayMode.tiling) ||
                                                                               systemSettings.getImageDisplayMode().equals(ImageDisplayMode.normal));
        if ((workerStarted && precalculateImages) || forceTiling) {
            // A forced run always creates a fresh worker, disposing any previous one first.
            if (forceTiling && (imageTilingCacheWorker != null)) {
                disposeTilingCache();
            }
            // The worker can end the application through this instance's shutdown(int).
            ShutdownListener shutdownListener = this::shutdown;

            imageTilingCacheWorker = new JavaviewerImageTilingCacheWorker(getProject(), startParams, forceTiling, systemSettings, shutdownListener);
            // A start that does not succeed cleans up the worker. Only a non-writable cache
            // directory also shuts down with -1.
            if (imageTilingCacheWorker.start()) {
                JavaviewerImageTilingCacheWorker.ImageTilingCacheResult result = imageTilingCacheWorker.getResult();
                if (!result.equals(JavaviewerImageTilingCacheWorker.ImageTilingCacheResult.SUCCESSFUL)) {
                    imageTilingCacheWorker.cleanup();
                    if (result.equals(JavaviewerImageTilingCacheWorker.ImageTilingCacheResult.CACHE_DIRECTORY_NOT_WRITABLE)) {
                        shutdown(-1);
                    }
                }
            }
        } else {
            // When no worker runs, the global cache directory comes from the globalImageCacheDir
            // parameter (empty by default); offline this branch is always taken unless tiling is
            // forced.
            JavaviewerImageTilingCacheWorker.setGlobalImageCacheDir(startParams.getValue("globalImageCacheDir", ""));
        }
    }

    /**
     * Only with the APP_CONFIGURATION scale mode is the DWK opened read-only. Its
     * GlobalImageCacheScalingMode value, if non-empty, is set on the shared image converter;
     * otherwise the converter keeps its mode.
     */
    private void applyScalingMode() {
        ImageConverter converter = ImageConverterSettings.getImageConverter();

        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(config, "dwsettings/system");
        if (systemSettings.getImageNativeConverterScaleMode() == NativeConverterScaleMode.APP_CONFIGURATION) {
            DWFile configFile;
            if (dwkFilePath != null) {
                configFile = DWFile.get(dwkFilePath);
            } else {
                String configPath = getDwkPath();
                configFile = DWFile.get(configPath);
            }

            ConfigContainer dwkConfig = XmlConfigContainer.open(configFile, false, true);
            if (dwkConfig != null) {
                String scaleMode = dwkConfig.getValue("VIEWER/GlobalImageCacheScalingMode", null);
                if (StringUtil.isNotEmpty(new String[]{ scaleMode })) {
                    converter.setScaleMode(NativeConverterScaleMode.fromString(scaleMode));
                }
            }
        }
    }

    /**
     * Sets the viewer, database and documentation languages in one write transaction; the viewer
     * language also becomes the LocaleContext language. Any failure rolls back all three and is
     * logged. The local config is the project config, while getConfig() still returns the
     * application config.
     */
    private void applyLanguageSettings(Session2 dwSession, StartParameters startParams, EtkProject project) {
        FrameworkMain.prepareSessionLanguage(dwSession);
        EtkAppConfig config = project.getProjectConfig();
        config.startWriting();
        try {
            String language = LanguageResolver.getStartScreenLanguage(LanguageType.LANGUAGE_VIEWER, dwSession, startParams, getConfig(), config);
            LocaleContext.setLanguage(language);
            config.setViewerLanguage(language);
            language = LanguageResolver.getStartScreenLanguage(LanguageType.LANGUAGE_DATABASE, dwSession, startParams, getConfig(), config);
            config.setDatabaseLanguage(language);
            language = LanguageResolver.getStartScreenLanguage(LanguageType.LANGUAGE_DOCU, dwSession, startParams, getConfig(), config);
            config.setDocuLanguage(language);
            config.commitWriting();
        } catch (Exception e) {
            config.rollbackWriting();
            Logger2.getInstance().handleThrowable(e);
        }
    }

    /**
     * Both start screen modes read the same key. An unset key gives the missing-parameter mode,
     * and any value other than the two known strings turns both modes off.
     */
    private boolean isStartScreenAlways() {
        return config.getValue("ippsettings/userInterfaceLocalization/j2eeStartScreen", "!!Für fehlende Parameter")
                .equals("!!Immer");
    }

    private boolean isStartScreenMissingParams() {
        return config.getValue("ippsettings/userInterfaceLocalization/j2eeStartScreen", "!!Für fehlende Parameter")
                .equals("!!Für fehlende Parameter");
    }

    /**
     * Returns true at the first of locale, partLang and docuLang that is neither a start parameter
     * (unless ignored) nor a key+FromStartScreen session attribute. For example, only locale=de
     * and no attributes gives true at partLang; with ignoreStartParams, locale already counts as
     * missing.
     */
    private boolean hasMissingParams(StartParameters startParams, Session2 dwSession, boolean ignoreStartParams) {
        List<String> keys = new ArrayList<>();
        keys.add("locale");
        keys.add("partLang");
        keys.add("docuLang");

        for (String key : keys) {
            boolean isSet = (!ignoreStartParams && startParams.containsKey(key)) || (dwSession.hasAttribute(key + "FromStartScreen"));
            if (!isSet) {
                return true;
            }
        }
        return false;
    }

    /**
     * The admin parameter is read before the runnable is built. The runnable saves the current
     * design and theme and forces the original stylesheet when the session or app context is
     * admin. It sets admin=true while the configuration window runs, and for non-admin starts
     * restores admin=false and, if reset, the saved design, stylesheet and theme. Admin starts run
     * it synchronously in the calling thread, so startSession's following exit waits; others run
     * it in a new thread.
     */
    public void openAdminTool() {
        Session2 dwSession = Session2.getCurrentSession();
        final boolean isAdmin = dwSession.getStartParameters().getBoolean("admin", false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Design oldDesign = Design.getCurrentDesign();
                Theme oldTheme = ThemeManager.getCurrentTheme();
                boolean reset = isAdmin || (AppContext.getInstance().isAdmin());
                if (reset) {
                    // Farben des Originalstylesheets erzwingen
                    DesignRegistry.forceOriginalStylesheet();
                }
                try {
                    dwSession.getStartParameters().setValue("admin", Boolean.TRUE.toString());
                    ViewerConfigurationPanels panels = new ViewerConfigurationPanels();
                    ConfigBase base = ViewerStarter.getInstance().getConfig();
                    ConfigurationWindow configurationWindow = new ConfigurationWindow(null, panels, base);
                    configurationWindow.isApplied();
                } finally {
                    if (!isAdmin) {
                        dwSession.getStartParameters().setValue("admin", Boolean.FALSE.toString());
                        if (reset) {
                            Design.applyDesign(oldDesign, true);
                            BrowserInfo.getCurrent().resetStylesheet();
                            ThemeManager.activateTheme(oldTheme.getName());
                            AbstractApplication.getCurrentApplication().configurationChanged(false);
                        }
                    }
                }
            }
        };
        if (isAdmin) {
            // An inactive but available user administration database is initialised first. A
            // schema error is only logged so the tool still opens.
            if (!UserAdminDatabase2.isActive() && UserAdminDatabase2.isDbAvailable()) {
                UserAdminDatabase2.initIfNeeded(config);
                try {
                    UserAdminDatabase2.getInstance().getConnection(false);
                } catch (SchemaException e) {
                    // Without a working user administration the admin tool still opens, so that its
                    // connection can be set there.
                    Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
                }
            }
            runnable.run();
        } else {
            dwSession.invokeThreadSafeInNewThread(runnable);
        }
    }

    /**
     * Clears caches, optionally all of them, and online retries transfers and drops the tiling
     * worker so a later session can start a new one. reloadPending makes the next session start
     * repeat the table checks. A full flush also rebuilds the database cache, and the XML limit is
     * reapplied from the current config.
     */
    public void reload(boolean flushCaches) {
        // Caches
        if (flushCaches) {
            CacheUtils.onClearAllCaches(null);
        }

        EtkProject project = getProject();
        if (project != null) {
            project.clearCaches();
        }

        if (AbstractApplication.isOnline()) {
            RepeatTransferManager.retryPendingTransfers(config, config.getValue("ippsettings/shoppingbasket/internal/mailAlias", ""));
            disposeTilingCache();
        }

        reloadPending = true;
        startupErrorMessage = null;
        if (flushCaches) {
            initializeDatabaseCache();
        }
        configureXmlLimit();
    }

    /**
     * Loads a separate project from the chosen or configured DWK and installs its documentation
     * settings. Online it fills the database cache and then deactivates that database again. Any
     * Throwable is only logged, so startup continues without the cache.
     */
    public void initializeDatabaseCache() {
        DWFile configFile;
        if (dwkFilePath != null) {
            configFile = DWFile.get(dwkFilePath);
        } else {
            String configPath = getDwkPath();
            configFile = DWFile.get(configPath);
        }
        EtkProject project = EtkMiscHelper.loadProjectFromFile(configFile, true);
        if (project != null) {
            DocuSettings.install(project);
            try {
                if (AbstractApplication.isOnline()) {
                    project.getDatabase2().getCacheElems();
                }
                project.getDatabase2().setActive(false);
            } catch (Throwable e) {
                Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "Failed to create database cache at startup. Please compare your dwk file and database.");
            }
        }
    }

    /**
     * Disposing with true and clearing the field lets startImageTilingCache create a new worker
     * next time.
     */
    private void disposeTilingCache() {
        if (imageTilingCacheWorker != null) {
            imageTilingCacheWorker.dispose(true);
            imageTilingCacheWorker = null;
        }
    }

    /**
     * Sets or removes the JVM-wide jdk.xml.entityExpansionLimit system property, which the JDK's
     * XML parsers read. The change therefore affects every session.
     */
    public void configureXmlLimit() {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(config, "dwsettings/system");
        if (systemSettings.isChangeXmlEntityExpansionLimit()) {
            System.setProperty("jdk.xml.entityExpansionLimit", String.valueOf(systemSettings.getXmlEntityExpansionLimit()));
        } else {
            if (System.getProperty("jdk.xml.entityExpansionLimit") != null) {
                System.getProperties().remove("jdk.xml.entityExpansionLimit");
            }
        }
    }

    /**
     * Falls back to Etk.dwk when no dwkPath is configured.
     */
    public String getDwkPath() {
        return getConfig().getPathValue("ippsettings/base/dwkPath", "Etk.dwk");
    }

    /**
     * Hilfsmethode zum Dekodieren der erlaubten Verzeichnisse. Dabei werden alle erlaubten Verzeichnisse bzw. Dateiendungen,
     * welche durch das Zeichen "|" getrennt sind, einzeln verarbeitet. Dabei wird bei den Verzeichnissen ermittelt, ob diese
     * relativ oder absolut sind. Wenn das Verzeichnis relativ ist, wird es an das Verzeichnis startDir angehängt.
     *
     * @param nativeDirs String mit den erlaubten Dateiendungen bzw. Verzeichnissen
     * @param startDir   Verzeichnis, an das relative Pfadangaben angehängt werden
     * @return String mit den kompletten Pfaden
     */
    protected String resolvePermittedDirs(String nativeDirs, String startDir) {

        // With an empty startDir the list is returned unchanged. Otherwise each bar-separated
        // entry that is not absolute is resolved against startDir and the entries are joined with
        // bars again; for example, a|/b with startDir /app gives the absolute form of /app/a, a
        // bar, then /b.
        if (startDir.isEmpty()) {
            return nativeDirs;
        } else {
            StringBuilder permittedDirs = new StringBuilder(nativeDirs.length());
            StringSplitter tokenizer = new StringSplitter(nativeDirs, "|", false, true);
            while (tokenizer.hasMoreElements()) {
                String curDir = tokenizer.nextToken();
                if (!Utils.isAbsolutePath(curDir)) {
                    curDir = DWFile.resolve(startDir, curDir).getAbsolutePath();
                }
                if (permittedDirs.length() > 0) {
                    permittedDirs.append('|');
                }
                permittedDirs.append(curDir);
            }
            return permittedDirs.toString();
        }
    }

    /**
     * Deletes the local cache only for CD starts configured to delete local data and with a data
     * path set.
     */
    void cleanupImageCache() {
        if ((dbSetup != null) && (dbSetup.getCdStart() && (dbSetup.getDeleteLocal()) && (dbSetup.getDataPath() != null))) {
            cleanLocalCache(dbSetup.getDataPath());
        }
    }

    /**
     * Legt das Verzeichnis der lokalen H2 Benutzerdatenbank fest und initialisiert diese bei Bedarf.
     */
    private void initUserDbLocation(EtkAppConfig appConfig, ConfigContainer userConfig) {
        // Runs only for CD starts or when the user database must always live in the local profile.
        // With delete-local, the first non-existing ETK1, ETK2 and so on directory under the local
        // files path, joined with a backslash, is created, so each run gets a fresh directory and
        // a copy. Otherwise ETK1 is reused and copied into only if it is new or holds no local
        // database.
        boolean copyUserDb = false;
        String localFilesPath = DWFile.normalizePath(LocalFilesPaths.getLocalFilesPath(appConfig));
        if (dbSetup.getCdStart() || appConfig.getBoolValue("VIEWER/UserDBAllwaysInLocaleProfile", false)) {
            if (dbSetup.getDeleteLocal()) {
                int i = 1;
                while (true) {
                    dbSetup.setDataPath(localFilesPath + "\\ETK" + i);
                    DWFile configDir = DWFile.get(dbSetup.getDataPath());
                    if (!configDir.exists()) {
                        configDir.mkdirs();
                        copyUserDb = true;
                        break;
                    }
                    i++;
                }
            } else {
                dbSetup.setDataPath(localFilesPath + "\\ETK1");
                DWFile configDir = DWFile.get(dbSetup.getDataPath());
                if (!configDir.exists()) {
                    configDir.mkdirs();
                    copyUserDb = true;
                }
            }
            if (!copyUserDb) {
                copyUserDb = !dbSetup.hasLocalDatabase();
            }
            // The H2 primary for Data is read before the write transaction, so an empty alias
            // skips the file copy but still switches the type and path.
            String dbAlias = appConfig.getH2Primary("Data");
            if (copyUserDb) {
                appConfig.startWriting();
                try {
                    appConfig.setDatabaseType(DBH2Database.DATABASE_TYPE,
                                              userConfig);

                    appConfig.setH2Secondary(dbSetup.getDataPath());

                    // On the first run, all three languages are reset to the project defaults.
                    if (dbSetup.getFirstRun()) {
                        appConfig.setViewerLanguage(appConfig.getDefaultViewerLanguage());
                        appConfig.setDocuLanguage(appConfig.getDefaultDocuLanguage());
                        appConfig.setDatabaseLanguage(appConfig.getDefaultDatabaseLanguage());
                    }
                    if (!dbAlias.isEmpty()) {
                        dbSetup.copyLocalDatabaseFiles(dbAlias, dbSetup.getDataPath());
                    }
                    appConfig.commitWriting();
                } catch (Exception e) {
                    appConfig.rollbackWriting();
                    Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
                }
            } else {
                // Existing local databases are not copied again; exportDatabase runs instead.
                dbSetup.exportDatabase(appConfig, userConfig, dbAlias, "PREISE");
            }
        }
    }

    /**
     * An empty name does nothing. The directory is deleted recursively only if one of its entries,
     * upper-cased, contains BEST_H or PPLOCAL; a null listing leaves it untouched.
     */
    private void cleanLocalCache(String localCacheName) {
        if (localCacheName.isEmpty()) {
            return;
        }
        boolean isPPLocalCache = false;
        DWFile localCacheDir = DWFile.get(localCacheName);
        File[] subdirs = localCacheDir.listFiles();

        if (subdirs != null) {
            for (File dir : subdirs) {
                String dirName = dir.getName().toUpperCase();
                if (dirName.contains("BEST_H")) {
                    isPPLocalCache = true;
                }
                if (dirName.contains("PPLocal".toUpperCase())) {
                    isPPLocalCache = true;
                }
            }
        }
        if (isPPLocalCache) {
            localCacheDir.deleteRecursively();
        }
    }

    /**
     * Null online, because startSession assigns it only offline.
     */
    CachedEtkDb getSessionDbSetup() {
        return sessionDbSetup;
    }

    /**
     * Looks in the project's viewer language first. Offline admins always get index.html, and
     * online a missing file falls back to index.html. As a last try it looks in the viewer config
     * language under the given name only, with default lookup off.
     */
    public DWFile findHelpFile(String relPath, String helpName) {
        // hasDefault = true bedeutet: versuche das default.htm zu laden
        // hasDefault = false bedeutet: nur index.html wird geprüft
        boolean hasDefault = helpExists(relPath);
        String path;
        // 1. Versuch in der Applikationssprache
        path = buildHelpPath(relPath, Language.fromCode(getDatabaseConfig().getViewerLanguage()));
        if (AbstractApplication.isOffline() && (AppContext.getInstance().isAdmin())) {
            helpName = "index.html";
        }
        DWFile helpFile = ApplicationDirs.findResource(path + helpName, hasDefault);
        if (AbstractApplication.isOnline() && (helpFile == null)) {
            helpFile = ApplicationDirs.findResource(path + "index.html", hasDefault);
        }

        if (helpFile == null) {
            // 2. Versuch in Sprache aus der Viewer-Config
            path = buildHelpPath(relPath, LanguageResolver.resolveLanguageOrDefault(LanguageType.LANGUAGE_VIEWER, getConfig()));
            helpFile = ApplicationDirs.findResource(path + helpName, false);
        }
        if (helpFile != null) {
            return helpFile;
        }
        return null;
    }

    /**
     * Builds help, the relative path and the lower-cased language code, each followed by the
     * platform file separator.
     */
    private String buildHelpPath(String path, Language language) {
        return "help" + SystemUtils.FILE_SEPARATOR + path + SystemUtils.FILE_SEPARATOR + language.getCode().toLowerCase() + SystemUtils.FILE_SEPARATOR;
    }

    /**
     * True when either default.htm or index.html exists for the project's viewer language.
     */
    public boolean helpExists(String path) {
        String fullPath = buildHelpPath(path, Language.fromCode(getDatabaseConfig().getViewerLanguage()));
        DWFile fileDefault = ApplicationDirs.findResource(fullPath + "default.htm", true);
        DWFile fileMain = ApplicationDirs.findResource(fullPath + "index.html", true);
        return (fileMain != null) || (fileDefault != null);
    }

    /**
     * A non-empty plug-in provider name wins. Edit-licensed projects get a fixed edit title plus
     * the project config's file name, when there is one. Otherwise the ProgName text in the viewer
     * language is used if non-empty, and a translated fixed title is the last fallback.
     */
    public String getApplicationTitle() {
        String plugInAppTitle = EtkPluginApi.getProviderName();
        if ((null != plugInAppTitle) && (!plugInAppTitle.isEmpty())) {
            return plugInAppTitle;
        }
        if (null != getProject()) {
            EtkProject project = getProject();
            if (EtkProject.isEditAllowed(project.getLicense())) {
                String externalProgramName = project.getProjectConfig().getFileName();
                return Translator.translate("!!Quanos SIS.one") + " Examplesoft CatalogStudio" + (externalProgramName.isEmpty() ? "" : " - " + DWFile.extractFileName(externalProgramName, true));
            }
        }
        if (getDatabaseConfig() != null) {
            String result = getDatabaseConfig().getMultiLang("VIEWER/ProgName").getText(getDatabaseConfig().getViewerLanguage());
            if (result.length() > 0) {
                return result;
            }
        }
        return Translator.translate("!!Quanos SIS.one") + " " + Translator.translate("!!Katalog Offline");
    }

    /**
     * Null when there is no project or no LogoOben entry; plug-ins may replace the image under the
     * app id plus _app_logo_desktop key.
     */
    public ImageResource2 getDesktopLogo() {
        if (getProject() != null) {
            String logoName = getProject().getProjectConfig().getValue("VIEWER/Logos/LogoOben", "");
            if (!logoName.isEmpty()) {
                return EtkPluginApi.modifyMenuTitle(DefaultImages.getImageByName(logoName), AppSettings.appId + "_app_logo_desktop");
            }
        }
        return null;
    }

    /**
     * The int code is read from the project config and mapped with fromCode; without a project,
     * InternalPdfJs is returned.
     */
    public PdfViewerType getPdfViewerType() {
        PdfViewerType defaultPdfViewer = PdfViewerType.InternalPdfJs;
        if (getProject() != null) {
            return PdfViewerType.fromCode(getProject().getProjectConfig().getIntValue("VIEWER/ViewerVersion/PDF",
                                                                                   defaultPdfViewer.getCode()));
        }
        return defaultPdfViewer;
    }

    /**
     * The last argument carries the show decision from handleStartScreen, which is always true in
     * the non-plug-in path. Non-desktop layouts get the panel, the desktop layout the form.
     */
    private void showStartScreen(String title, StartParameters startParams, Session2 dwSession, AbstractFormConnector mainConnector, boolean allParamsSet) {
        StartScreenWindow startScreen;
        if (AppContext.getInstance().isNotDesktopLayout()) {
            startScreen = new StartScreenPanel(title, startParams, dwSession, mainConnector, allParamsSet);
        } else {
            startScreen = new StartScreenForm(title, startParams, dwSession, mainConnector, allParamsSet);
        }
        startScreen.show();
    }

    /**
     * Either external converter is enough for hasImageConverter; hasJavaInPath needs a Java
     * executable to be found.
     */
    private void detectConverters() {
        hasImageConverter = ImageMagickConverter.isAvailable(SeparateProcessConverter.CONVERTER.GM) ||
                            ImageMagickConverter.isAvailable(SeparateProcessConverter.CONVERTER.IM);
        hasJavaInPath = JavaConverter.findJavaExecutable() != null;
    }


    /**
     * Compares the locale's language code with localeTags; for example, language tr gives true and
     * a null locale gives false.
     */
    private boolean isCaseSensitiveLocale(Locale locale) {
        if (locale != null) {
            for (String sensitiveLang : localeTags) {
                if (sensitiveLang.equals(locale.getLanguage())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Changes the JVM-wide default locale, so all sessions use Locale.ROOT from then on; other
     * locales are left alone.
     */
    private void forceRootLocale() {
        if (isCaseSensitiveLocale(Locale.getDefault())) {
            Logger2.log(LogCategory.DEFAULT, LogType.INFO, String.format("Case sensitive locale found: %s. Switch to Locale.ROOT ", Locale.getDefault().toString()));
            Locale.setDefault(Locale.ROOT);
        }
    }

    /**
     * The dw_suppressCheckImageConverter system property skips the check. A missing converter is
     * reported before a missing Java. Admins only get a warning and continue (false); other users
     * get an error and true, which ends their start.
     */
    private boolean checkImageConverter(StartParameters startParams, boolean isAdminWithDwkConfig) {
        // Image Converter
        if ((!StartParameters.getSystemBoolean("dw_suppressCheckImageConverter", false)) &&
            ((!hasImageConverter) || (!hasJavaInPath))) {
            if (!hasImageConverter) {
                if (isAdminWithDwkConfig) {
                    MessageDialogs.showWarning(
                            Translator.translate("!!Kein Programm zur Konvertierung von Bildern gefunden.")
                            + "\n" + Translator.translate("!!Bitte ImageMagick oder GraphicksMagick installieren.")
                            + "\n" + Translator.translate("!!Ansonsten kann der Benutzer die Anwendung nicht starten.")
                            + "\n" + Translator.translate("!!Nach der Installation ist ein Restart der Web-Anwendung nötig."));
                    return false;
                } else {
                    MessageDialogs.showError(Translator.translate("!!Image Converter (GraphicsMagick/ImageMagick) nicht gefunden.")
                                             + "\n" + Translator.translate("!!Bitte wenden Sie sich an den Administrator."));
                    return true;
                }
            } else if (!hasJavaInPath) {

                if (isAdminWithDwkConfig) {
                    MessageDialogs.showWarning(
                            Translator.translate("!!Java nicht in PATH Umgebungsvariable gefunden (nötig für Bildkonvertierungen).")
                            + "\n" + Translator.translate("!!Bitte Umgebungsvariable setzen.")
                            + "\n" + Translator.translate("!!Ansonsten kann der Benutzer die Anwendung nicht starten.")
                            + "\n" + Translator.translate("!!Nach der Installation ist ein Restart der Web-Anwendung nötig."));
                    return false;
                } else {
                    MessageDialogs.showError(Translator.translate("!!Java nicht in PATH Umgebungsvariable gefunden (nötig für Bildkonvertierungen).")
                                             + "\n" + Translator.translate("!!Bitte wenden Sie sich an den Administrator."));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A design that sets its own application icon wins; otherwise the online viewer icon as
     * resolved by the current design is used.
     */
    public static ImageResource2 getDesignIcon() {
        // Falls im Design ein eigenes Icon hinterlegt ist, wird dieses verwendet
        ImageResource2 plGearIcon = DesignImage.appIcon.resolveIcon();
        if (!plGearIcon.equals(DesignImage.appIcon.getIcon())) {
            return plGearIcon;
        }
        return viewerOnlineIcon.resolveIcon();
    }

    /**
     * Offline, returns the catalog executable in the working directory from user.dir; online there
     * is none, so null is returned.
     */
    public static String getPpCatalogPath() {
        if (AbstractApplication.isOffline()) {
            return System.getProperty("user.dir") + File.separator + "PPCatalog.exe";
        }
        return null;
    }


}
