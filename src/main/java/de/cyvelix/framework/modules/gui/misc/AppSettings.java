package de.cyvelix.framework.modules.gui.misc;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.sql.SQLFlags;

public class AppSettings {

    public static String productPrefix = "";
    public static String productName = "Unknown";
    public static String productEdition = "Unknown";
    public static String companyName = "Examplesoft";
    public static String viewerAppName = "javaviewer";
    public static String catalogueAppName = "Catalogue";
    public static String guideDesignerAppName = "guidesigner";
    public static String buildFlavor = "Unknown";
    public static String defaultLanguageName = "עברית";
    public static final PrintingStyle printingStyle = PrintingStyle.transmission;
    /**
     * Read once when the class loads; changing the start parameter afterwards has no effect.
     */
    public static final boolean stressTestEnabled = StartParameters.getBooleanProperty("dw_stresstest", false);
    public static final boolean stressTestMode = stressTestEnabled;
    public static final boolean reservedFlagA = false;
    public static final boolean reservedFlagB = false;
    /**
     * Turned on by stress test mode or by either start flag, so the tutorial flag alone also turns
     * it on.
     */
    public static final boolean qfTestEnabled = stressTestEnabled || StartParameters.getBooleanProperty("dw_qftest", false)
            || StartParameters.getBooleanProperty("dw_tutorial", false);
    public static final boolean tutorialEnabled = StartParameters.getBooleanProperty("dw_tutorial", false);
    public static final boolean reservedFlagE = false;
    /**
     * Unless the start flag sets it, this follows qfTestEnabled.
     */
    public static final boolean exceptionThreadDumpEnabled = StartParameters.getBooleanProperty("dw_exception_thread_dump", qfTestEnabled);
    public static final boolean jsDevelHintsEnabled = StartParameters.getBooleanProperty("dw_jsdevelhints", false);
    /**
     * Same as qfTestEnabled.
     */
    public static final boolean isQfTestEnabled = qfTestEnabled;
    /**
     * Native name of Hebrew, also the default language name.
     */
    public static final String HEBREW_NATIVE_NAME = "\u05e2\u05d1\u05e8\u05d9\u05ea";
    /**
     * Title of the running application; set by the application at start.
     */
    public static String appTitle = "";
    /**
     * Identifier of the application, e.g. in resource names; the viewer application name unless set otherwise.
     */
    public static String appId = viewerAppName;
    /**
     * The viewer application name for version strings, see viewerAppName.
     */
    public static String viewerApplicationName = viewerAppName;
    /**
     * Type of the output ("swing" or "j2ee"); set by the application at start, "" until then.
     */
    public static String outputType = "";
    /**
     * Labels of tree nodes are shown unless an application switches them off.
     */
    public static boolean labelsEnabled = true;
    /**
     * Set by an application whose themes and web resources are to be initialised with the first request instead
     * of at start.
     */
    public static boolean initThemesOnRequest = false;
    public static boolean initWebResourcesOnRequest = false;

    static {
        try {
            SQLFlags.debugEnabled = false;
        } catch (Throwable t) {
            CharsetCodec.handleIgnoredThrowable();
        }
    }
}
