/*
 * Starts a web application inside an embedded HTTP server and shows it in a local browser process,
 * keeping the JVM running until the browser ends or the application raises an exit flag.
 * startWithRetries is the entry point: it resolves the browser paths under the executable
 * directory, calls initialize once, then calls runEmbeddedServer for up to ten attempts.
 * initialize picks the port, parses the arguments, redirects the output streams, shows the splash
 * screen and prepares the Firefox profile. Subclasses provide the server and the application
 * through the abstract hooks. Boolean StartParameters flags link the launcher and the application:
 * a started semaphore closes the splash, and a per-context exit semaphore ends the browser wait.
 */
package de.cyvelix.framework.modules.gui.misc.embeddedserver;

import com.jniwrapper.win32.shell.ShellFolder;

import de.cyvelix.framework.modules.config.defaultconfig.logger.LoggerConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.http.client.HttpClient;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.system.os.OsVersion;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Holds the launch state in instance fields filled step by step: initialize sets port, the
 * arguments and the browser flags, and runEmbeddedServer later sets host and url from them.
 */
public abstract class AbstractEmbeddedLauncher {

    /**
     * Chosen with the embeddedWebAppBrowserMode argument, which must match a constant name
     * exactly, and fullscreen when the argument is absent; none skips the splash and the browser
     * and only waits for the exit semaphore.
     */
    public static enum EmbeddedWebAppBrowserMode {
        fullscreen, window, none
    }

    /**
     * These paths resolve against the base directory; startWithRetries sets them after setting the
     * base directory.
     */
    protected static DWFile firefoxProfileDir;
    /**
     * Read-only source for the working profile, which is copied from it when the working profile
     * folder is missing, and edited directly in edittemplate mode.
     */
    protected static DWFile firefoxProfileTemplate;
    /**
     * Resolved to an absolute path under the base directory; showSplashAndOpenBrowser sets
     * firefoxFound only when a file exists at this path.
     */
    protected static String firefoxPath;
    protected static String chromiumPath;
    /**
     * Stays null until parseParameters runs, which replaces null with fullscreen, so later code
     * can rely on a value being set.
     */
    protected EmbeddedWebAppBrowserMode browserMode;
    /**
     * Both flags are set in showSplashAndOpenBrowser and choose the browser in runEmbeddedServer,
     * with Firefox taking priority over Chromium.
     */
    protected boolean firefoxFound;
    protected boolean chromeFound;
    /**
     * In this class host is only assigned, to localhost, in runEmbeddedServer, which runs after
     * initialize has already used it for the port checks.
     */
    protected String host;
    /**
     * -1 means not chosen yet; initialize replaces it with a parsed or free port before the server
     * starts.
     */
    protected int port = -1;
    /**
     * Must survive URL encoding unchanged, because it becomes a path segment of url and part of
     * the exit semaphore's key; a random id is used when none is given.
     */
    protected String contextName;
    protected String url;
    /**
     * Encoded query string built from the non-special arguments, ending with j2ee_offline_app_id,
     * and appended to url after /app.
     */
    protected String startParameter;
    protected String mainClassName = "";
    protected Translator translator;
    /**
     * Written by the splash text's click listener on the event thread and polled by the splash
     * thread, which closes the dialog early when it sees true.
     */
    protected boolean splashClicked;

    /**
     * Sets the static paths first because they resolve against the base directory. A false result
     * from initialize ends the launch without starting any server.
     */
    protected static void startWithRetries(AbstractEmbeddedLauncher launcherInstance, String[] args) {
        DWFile.setBaseDir(SystemUtils.getExeDir());
        firefoxProfileDir = DWFile.get("firefox/ffembeddedprofile");
        firefoxProfileTemplate = DWFile.get("firefox/ffembeddedprofiletemplate");
        firefoxPath = DWFile.get("firefox/firefox.exe").getAbsolutePath();
        chromiumPath = DWFile.get("chromium/chrome.exe").getAbsolutePath();
        if (!launcherInstance.initialize(args)) {
            return;
        }
        // retries is incremented before each attempt, so the loop makes at most ten attempts. For
        // example, after the first failure retries is 2 and the log shows "Retrying 2/10"; after
        // the tenth failure retries is 11, which shows the dialog and shuts down.
        int retries = 1;
        int maxRetries = 10;
        boolean finished = false;
        while (!finished && (retries <= maxRetries)) {
            retries++;
            try {
                launcherInstance.runEmbeddedServer(args);
                finished = true;
            } catch (Throwable t) {
                Logger2.logException(LogCategory.LAUNCHER, LogType.ERROR, t);
                if (retries <= maxRetries) {
                    Logger2.log(LogCategory.LAUNCHER, LogType.ERROR, "Starting the embedded launcher failed. Retrying " + retries + "/" + maxRetries + "...");
                    // Stops any partly started application before the next attempt; its own
                    // failures are swallowed so they cannot stop the retry loop.
                    try {
                        launcherInstance.stopApplication();
                    } catch (Throwable e) {
                        // ignore
                    }
                    // A true result from CharsetCodec.sleep is taken as a signal to stop, so the
                    // launcher shuts down instead of retrying.
                    if (CharsetCodec.sleep(1000)) {
                        launcherInstance.shutdown();
                        return;
                    }
                } else {
                    Logger2.log(LogCategory.LAUNCHER, LogType.ERROR, "Starting the embedded launcher failed even after " + maxRetries + " retries. Shutting down...");
                    // shutdown ends in System.exit, so the loop never sees this iteration
                    // complete.
                    JOptionPane.showMessageDialog(null, launcherInstance.translator.translate("!!Bitte starten Sie die Anwendung neu."), launcherInstance.translator.translate("!!Fehler"), JOptionPane.ERROR_MESSAGE);
                    launcherInstance.shutdown();
                }
            }
        }
    }

    @SuppressWarnings("Duplicates")
    protected boolean initialize(String[] args) {
        // Parse the custom http port
        port = parsePort(args);
        if (port <= 0) {
            port = Utils.findFreePort(host, 1030);
            Logger2.log(LogCategory.LAUNCHER, LogType.DEBUG, "Using the automatically detected free embedded web app port number '" + port + "'");
        } else if (Utils.isPortFree(host, port)) {
            Logger2.log(LogCategory.LAUNCHER, LogType.INFO, "Using the explicit embedded web app port number '" + port + "'");
        } else {
            // showErrorAndExit terminates the JVM, so a busy explicit port never reaches the code
            // below.
            showErrorAndExit("The explicit embedded web app port number '" + port + "' is already in use.", "Port number is already in use");
        }
        // Remember a port that differs from the default port
        if (port != 1030) {
            StartParameters.setIntProperty("internalEmbeddedWebappPort", port);
        }
        // Parsing runs only after prepareEnvironment succeeds; if it fails, initialize returns
        // false without touching mainClassName, contextName or browserMode.
        boolean errorFree = prepareEnvironment();
        if (errorFree) {
            try {
                // Must run before createMainApplication and before the semaphore reset, because it
                // sets mainClassName and contextName, which both of those use.
                parseParameters(args);
                // Set the product prefix
                AppSettings.productPrefix = "j2ee";
                // Set the general HMI settings
                J2eeOutput.setHmiMode(true);
                StartParameters.setBooleanProperty("dw_j2eeoffline", true);
                // Redirect the system output and error stream to automatically named log files in the log directory
                String logFileNameSuffix = port == 1030 ? "" : "-" + port;
                try {
                    // An application instance is created here only to ask it for its configuration
                    // and name, which give the log directory.
                    AbstractApplication mainApp = createMainApplication();
                    DWFile logDir = LoggerConfig.getLogDirInAppData(mainApp.getConfiguration(), mainApp.getAppName());
                    DWFile outLog = FrameworkUtils.createUniqueFile(logDir, "launcher-output" + logFileNameSuffix, "log");
                    if (outLog != null) {
                        // The stream flushes on each println or newline and writes UTF-8; release
                        // is then called on the file right after the stream opens it.
                        System.setOut(new PrintStream(new BufferedOutputStream(new FileOutputStream(outLog)), true, StandardCharsets.UTF_8.toString()));
                        SystemUtils.release(outLog);
                    }
                    DWFile errorLog = FrameworkUtils.createUniqueFile(logDir, "launcher-error" + logFileNameSuffix, "log");
                    if (errorLog != null) {
                        System.setErr(new PrintStream(new BufferedOutputStream(new FileOutputStream(errorLog)), true, StandardCharsets.UTF_8.toString()));
                        SystemUtils.release(errorLog);
                    }
                } catch (Exception e) {
                    Logger2.logException(LogCategory.LAUNCHER, LogType.ERROR, e);
                }
                // Reset the semaphores
                StartParameters.setBooleanProperty("dw_j2ee_offline_app_exit_semaphore_" + contextName, false);
                StartParameters.setBooleanProperty("dw_j2ee_offline_app_started_semaphore", false);

                // Show the splash screen unless no browser is used
                if (browserMode != EmbeddedWebAppBrowserMode.none) {
                    // Its result decides whether startWithRetries goes on to start the server; in
                    // none mode initialize returns the true value of errorFree instead.
                    return showSplashAndOpenBrowser(args);
                }
            } catch (Exception e) {
                Logger2.logException(LogCategory.LAUNCHER, LogType.ERROR, e);
                return false;
            }
        }
        return errorFree;
    }

    /**
     * Builds the main class by reflection through a constructor taking a File and a Boolean,
     * passing the working directory and true. A missing class name or a failed construction ends
     * the JVM through showErrorAndExit, so a null result is never returned in practice.
     */
    private AbstractApplication createMainApplication() {
        if (StringUtil.isAnyEmpty(new String[]{ mainClassName })) {

            String message = "Main class is not specified.";
            Logger2.log(LogCategory.LAUNCHER, LogType.ERROR, message);
            showErrorAndExit(message, "Invalid parameters");
        }
        AbstractApplication mainApp = null;

        String currentDirStr = System.getProperty("user.dir");
        try {
            mainApp = (AbstractApplication)ReflectionUtils.createInstanceByName(mainClassName,
                                                                                new Class[]{ File.class, Boolean.class },
                                                                                new Object[]{ new File(currentDirStr), true });
        } catch (ReflectionException e) {
            String message = "Error while creating an instance of the main class \"" + mainClassName + "\"\n:";
            Logger2.log(LogCategory.LAUNCHER, LogType.ERROR, message);
            Logger2.logException(LogCategory.LAUNCHER, LogType.ERROR, e);
            showErrorAndExit(message + e.getMessage(), "Invalid main class");
        }
        return mainApp;
    }

    /**
     * Returns the value of the first embeddedWebAppPort=... argument, with leading dashes ignored,
     * so "--embeddedWebAppPort=8080" gives 8080. Arguments without "=" and -D arguments are
     * skipped, and -1 means the argument is absent.
     */
    private int parsePort(String[] args) {
        int result = -1;
        if (args != null) {
            for (String singleParameterWithPrefix : args) {
                int startIndexOfDelimiter = singleParameterWithPrefix.indexOf("=");
                if (startIndexOfDelimiter < 0) {
                    continue;
                }
                String singleParameterValue = singleParameterWithPrefix.substring(startIndexOfDelimiter + 1);
                if (!singleParameterWithPrefix.startsWith("-D")) {
                    String singleParameterName = singleParameterWithPrefix.substring(0, startIndexOfDelimiter);
                    singleParameterName = StringUtil.trimLeading(singleParameterName, "-");
                    if (singleParameterName.equals("embeddedWebAppPort")) {
                        try {
                            result = Integer.valueOf(singleParameterValue);
                        } catch (NumberFormatException e) {
                            result = -1;
                        }
                        // Catches both text that is not a number and values like 0 or -5; both
                        // leave the JVM through showErrorAndExit, so the break runs only after a
                        // valid port is parsed.
                        if (result <= 0) {
                            showErrorAndExit("The parameter value '" + singleParameterValue + "' for 'embeddedWebAppPort' is not a valid port number (must be an integer > 0).", "Invalid parameter value");
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Splits the arguments into three kinds: -Dname=value becomes a system property;
     * embeddedWebAppContext and embeddedWebAppBrowserMode set fields; every other name=value,
     * including mainClass and embeddedWebAppPort, is URL-encoded into startParameter. The system
     * or environment value dw_exe_mainclass is the starting mainClassName, and a later
     * -Ddw_exe_mainclass or mainClass argument overrides it.
     */
    private void parseParameters(String[] args) {
        // First parse the main class as system property if already set
        mainClassName = StartParameters.getSystemOrEnvValue("dw_exe_mainclass", "");
        // Parse j2ee start parameters
        startParameter = "";
        if (args != null) {
            for (String singleParameterWithPrefix : args) {
                int startIndexOfDelimiter = singleParameterWithPrefix.indexOf("=");
                if (startIndexOfDelimiter >= 0) {
                    String singleParameterValue = singleParameterWithPrefix.substring(startIndexOfDelimiter + 1);
                    if (singleParameterWithPrefix.startsWith("-D")) {
                        // substring(2) drops the "-D" prefix, so "-Dfoo=bar" sets property foo to
                        // bar.
                        String singleParameterName = singleParameterWithPrefix.substring(2, startIndexOfDelimiter);
                        StartParameters.setSystemProperty(singleParameterName, singleParameterValue);
                        if (singleParameterName.equals("dw_exe_mainclass")) {
                            mainClassName = singleParameterValue;
                        }
                    } else {
                        String singleParameterName = singleParameterWithPrefix.substring(0, startIndexOfDelimiter);
                        singleParameterName = StringUtil.trimLeading(singleParameterName, "-");
                        boolean appendParameter = true;
                        if (singleParameterName.equals("embeddedWebAppContext")) {
                            appendParameter = false;
                            contextName = singleParameterValue;
                            try {
                                // A name is accepted only when URL encoding leaves it unchanged;
                                // "myapp" passes, while "my app" fails because the space is
                                // encoded.
                                if (!WebTextUtils.urlEncode(contextName).equals(contextName)) {
                                    contextName = null;
                                }
                            } catch (Exception e) {
                                contextName = null;
                            }
                            if (contextName == null) {
                                showErrorAndExit("The parameter value '" + singleParameterValue + "' for 'embeddedWebAppContext' is not a valid URL context name.", "Invalid parameter value");
                            }
                        } else if (singleParameterName.equals("embeddedWebAppBrowserMode")) {
                            appendParameter = false;
                            try {
                                // valueOf needs the exact constant name, so "Window" is rejected
                                // and exits the JVM just like an unknown name.
                                browserMode = EmbeddedWebAppBrowserMode.valueOf(singleParameterValue);
                            } catch (Exception e) {
                                browserMode = null;
                            }
                            if (browserMode == null) {
                                showErrorAndExit("The parameter value '" + singleParameterValue + "' for 'embeddedWebAppBrowserMode' is not a valid browser mode (" + EmbeddedWebAppBrowserMode.fullscreen.name() + ", " + EmbeddedWebAppBrowserMode.window.name() + " or " + EmbeddedWebAppBrowserMode.none.name() + ").", "Invalid parameter value");
                            }
                        } else if (singleParameterName.equals("mainClass")) {
                            mainClassName = singleParameterValue;
                        }
                        if (appendParameter) {
                            startParameter = ServletUtil.appendEncodedParameter(startParameter, singleParameterName, singleParameterValue);
                        }
                    }
                } else if (singleParameterWithPrefix.startsWith("-D")) {
                    // Parameters without value are also used as keys
                    StartParameters.setSystemProperty(singleParameterWithPrefix.substring(2), "");
                } else {
                    String singleParameterName = StringUtil.trimLeading(singleParameterWithPrefix, "-");
                    // A bare argument such as "debug" or "-debug" is passed on as debug with the
                    // placeholder value, so the application can see that the flag is present.
                    startParameter = ServletUtil.appendEncodedParameter(startParameter, singleParameterName, "<dw_no_value_given>");
                }
            }
        }
        // Set browser start mode
        if (browserMode == null) {
            browserMode = EmbeddedWebAppBrowserMode.fullscreen;
            Logger2.log(LogCategory.LAUNCHER, LogType.DEBUG, "Using the default embedded web app browser mode '" + browserMode.name() + "'");
        } else {
            Logger2.log(LogCategory.LAUNCHER, LogType.INFO, "Using the explicit embedded web app browser mode '" + browserMode.name() + "'");
            // In none mode the start parameters are published as dw_hmi_initial_startparameter,
            // before j2ee_offline_app_id is added below, because no browser will open the url.
            if (browserMode == EmbeddedWebAppBrowserMode.none) {
                StartParameters.setBooleanProperty("dw_hmi", true);
                StartParameters.setSystemProperty("dw_hmi_initial_startparameter", startParameter);
            }
        }
        StartParameters.setSystemProperty("internalEmbeddedWebappBrowserMode", browserMode.name());
        // Set context name
        if (contextName == null) {
            // The random id makes the context path and the exit semaphore key unique to this
            // launch when no context is given.
            contextName = FrameworkUtils.randomUniqueId(true);
            Logger2.log(LogCategory.LAUNCHER, LogType.DEBUG, "Using the automatically created embedded web app context name '" + contextName + "'");
        } else {
            Logger2.log(LogCategory.LAUNCHER, LogType.INFO, "Using the explicit embedded web app context name '" + contextName + "'");
        }
        // Added last so the application id is always part of the url query, whatever the other
        // arguments were.
        startParameter = ServletUtil.appendEncodedParameter(startParameter, "j2ee_offline_app_id", contextName);
        // Store the context name and the start parameters as system properties
        StartParameters.setSystemProperty("j2ee_offline_app_id", contextName);
        StartParameters.setSystemProperty("dw_initial_url_startparameter", startParameter);
    }

    /**
     * Returns false to end the launch after editing the template or when Firefox profile setup
     * fails; otherwise it returns true, even when the splash could not be shown.
     */
    private boolean showSplashAndOpenBrowser(String[] args) {
        // Show splash/alert and wait for app start
        try {
            // invokeAndWait builds the dialog on the event thread and blocks until it is visible;
            // the wait for the app start runs on a separate thread so the launcher can go on
            // starting the server.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // The one-minute timeout is counted from here, before the dialog is built.
                    long startTime = System.currentTimeMillis();
                    String splashText = getPleaseWaitText(args);
                    final JDialog dialog = new JDialog((JDialog)null, splashText, false);
                    dialog.setLayout(new BorderLayout());
                    String splashFileName = StartParameters.getSystemOrEnvValue("dw_splashfile", null);
                    DWFile splashFile = null;
                    if (splashFileName != null) {
                        splashFile = DWFile.get(splashFileName);
                    }
                    // The splash image falls back from dw_splashfile to splash.png and then to
                    // splash.jpg under the base directory; only the first two choices are checked
                    // for existence.
                    if ((splashFile == null) || !splashFile.isFile()) {
                        splashFile = DWFile.get("splash.png");
                        if (!splashFile.isFile()) {
                            splashFile = DWFile.get("splash.jpg");
                        }
                    }
                    JLabel label = new JLabel(new ImageIcon(splashFile.getAbsolutePath()));
                    label.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, Color.BLACK));
                    label.setBackground(Color.WHITE);
                    label.setOpaque(true);
                    dialog.add(label, BorderLayout.CENTER);
                    JLabel text = new JLabel(splashText);
                    text.setFont(text.getFont().deriveFont(Font.BOLD, 14f));
                    text.setOpaque(true);
                    text.setBackground(Color.WHITE);
                    text.setPreferredSize(new Dimension(200, 30));
                    text.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                    text.setHorizontalAlignment(SwingConstants.CENTER);
                    dialog.add(text, BorderLayout.SOUTH);
                    text.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            splashClicked = true;
                        }
                    });
                    dialog.setBackground(Color.WHITE);
                    dialog.setIconImage(new ImageIcon(AbstractGuiControl.class.getResource("images/Quanos-SISone-Logo-blue-red_32px.png")).getImage());
                    dialog.setUndecorated(true);
                    dialog.pack();
                    GeometryUtils.centerOnScreen(dialog);
                    dialog.setAlwaysOnTop(true);
                    dialog.setVisible(true);
                    // Reset after the dialog is shown; the click listener also runs on the event
                    // thread, so no click can be lost between this reset and the start of the
                    // polling thread.
                    splashClicked = false;
                    new Thread(new Runnable() {
                        @SuppressWarnings("SequenceOfStatements")
                        @Override
                        public void run() {
                            // Wait for a click, the app start or a timeout of one minute
                            while (!splashClicked
                                   && !StartParameters.getBooleanProperty("dw_j2ee_offline_app_started_semaphore", false)
                                   && ((System.currentTimeMillis() - startTime) < 60000)) {
                                if (CharsetCodec.sleep(100)) {
                                    return;
                                }
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears the started semaphore again, so a later splash does
                                    // not treat the application as already started.
                                    StartParameters.setBooleanProperty("dw_j2ee_offline_app_started_semaphore", false);
                                    dialog.setAlwaysOnTop(false);
                                    dialog.setVisible(false);
                                    dialog.dispose();
                                }
                            });
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            Logger2.logException(LogCategory.GUI, LogType.ERROR, e);
        }
        // Detect the available browsers
        chromeFound = false;
        // Detection only checks that the executables exist; runEmbeddedServer uses the flags to
        // prefer Firefox, then Chromium, then its fallback browser.
        File chromeExe = new File(chromiumPath);
        if (chromeExe.exists() && chromeExe.isFile()) {
            chromeFound = true;
        }
        firefoxFound = false;
        File firefoxExe = new File(firefoxPath);
        if (firefoxExe.exists() && firefoxExe.isFile()) {
            firefoxFound = true;
        }
        if (firefoxFound) {
            try {
                // Edit mode is recognised only when the first argument equals edittemplate=true,
                // ignoring case; the argument is still passed on as a start parameter.
                boolean editTemplateMode = (args.length > 0) && args[0].equalsIgnoreCase("edittemplate=true");
                if (!editTemplateMode) {
                    // The working profile is copied only when it is missing, so any changes the
                    // browser makes to it are kept between launches.
                    if (!firefoxProfileDir.exists()) {
                        copyProfileTemplate(firefoxProfileTemplate, firefoxProfileDir);
                    }
                } else {
                    // Edit mode opens Firefox on the template itself with no url, then deletes the
                    // working profile so the next normal launch copies the changed template. The
                    // false result stops the launch before any server starts.
                    if (!firefoxProfileTemplate.exists()) {
                        createFirefoxProfile(firefoxProfileTemplate);
                    }
                    startFirefox(firefoxProfileTemplate, null);
                    deleteProfile(firefoxProfileDir);
                    return false;
                }
            } catch (Exception e) {
                Logger2.logException(LogCategory.LAUNCHER, LogType.ERROR, e);
                return false;
            }
        } else if (chromeFound) {

        }
        return true;
    }

    /**
     * Candidate keys are tried in order: each locale= argument, then each language= argument, then
     * the default locale's language. The first key found in the table wins, and English is the
     * fallback. A key is cut at its first underscore and lowercased, so "de_DE" gives "de" and
     * "PT" gives "pt". Only arguments starting exactly with "locale=" or "language=" count, so a
     * leading dash prevents a match.
     */
    private String getPleaseWaitText(String[] args) {
        Map<String, String> homeLangugaeMap = new HashMap();
        homeLangugaeMap.put("de", "Bitte warten...");
        homeLangugaeMap.put("en", "Please wait...");
        homeLangugaeMap.put("fr", "Veuillez patienter");
        homeLangugaeMap.put("es", "Espere...");
        homeLangugaeMap.put("it", "Attendere, prego...");
        homeLangugaeMap.put("pt", "Por favor, aguarde...");
        homeLangugaeMap.put("nl", "Even geduld a.u.b. ...");
        homeLangugaeMap.put("da", "Vent...");
        homeLangugaeMap.put("fi", "Odota...");
        homeLangugaeMap.put("no", "Vennligst vent...");
        homeLangugaeMap.put("sv", "Var vänlig vänta...");
        homeLangugaeMap.put("us", "Please wait...");
        homeLangugaeMap.put("pl", "Proszę czekać");
        homeLangugaeMap.put("ru", "Пожалуйста, подождите…");
        homeLangugaeMap.put("bs", "Molimo sačekajte...");
        homeLangugaeMap.put("ja", "お待ち下さい…");
        homeLangugaeMap.put("zh", "请稍候...");
        List<String> possibleLangKeys = new ArrayList<String>();

        if (args.length > 0) {
            for (String arg : args) {
                if (arg.startsWith("locale=")) {
                    possibleLangKeys.add(arg.substring("locale=".length()));
                }
            }
            for (String arg : args) {
                if (arg.startsWith("language=")) {
                    possibleLangKeys.add(arg.substring("language=".length()));
                }
            }
        }
        possibleLangKeys.add(Locale.getDefault().getLanguage());
        for (String langKey : possibleLangKeys) {
            if (StringUtil.containsChar(langKey, '_')) {
                langKey = StringUtil.substringBeforeChar(langKey, '_');
            }
            langKey = langKey.toLowerCase();
            if (homeLangugaeMap.containsKey(langKey)) {
                return homeLangugaeMap.get(langKey);
            }
        }
        return homeLangugaeMap.get("en");
    }

    @SuppressWarnings("Duplicates")
    protected void runEmbeddedServer(String[] args) throws Exception {
        // Start embedded server
        host = "localhost";
        startHttpServer(host, port, contextName);
        // Load offline application
        loadApplication();
        // Connect with application
        String baseUrl = "http://" + host + ":" + port;
        url = baseUrl + (!contextName.isEmpty() ? "/" : "") + contextName + "/app" + startParameter;
        logStartup();
        // Wait until the server uses the port
        while (Utils.isPortFree(host, port)) {
            Thread.sleep(100);
        }
        final HttpClient client = new HttpClient(baseUrl);
        boolean finished = false;
        // Repeats a request to "/" every 100 ms until it succeeds, so the browser opens only once
        // the application answers. The connection is closed on a separate thread so the launcher
        // does not wait for it, and all sessions are then destroyed. An exception other than
        // IOException leaves this method and lets startWithRetries retry.
        while (!finished) {
            try {
                client.connect("/");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.closeConnection(false);
                    }
                }).start();
                SessionManager.getInstance().destroyAllSessions();
                finished = true;
            } catch (IOException e) {
                if (CharsetCodec.sleep(100)) {
                    shutdown();
                    return;
                }
            }
        }
        // Opens a browser
        if (browserMode != EmbeddedWebAppBrowserMode.none) {
            final com.jniwrapper.win32.process.Process process;
            // A RuntimeException from startInternetExplorer when no browser is found also leaves
            // this method, so startWithRetries counts it as a failed attempt.
            if (firefoxFound) {
                process = startFirefox(firefoxProfileDir, url);
            } else if (chromeFound) {
                process = startChromium(url);
            } else {
                process = startInternetExplorer(url);
            }
            // Wait process termination
            Thread processWatchdogThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The watchdog thread watches for changes of the exit semaphore or the interrupt done after the main browser thread has finished
                    while (!StartParameters.getBooleanProperty("dw_j2ee_offline_app_exit_semaphore_" + contextName, false)
                           && !CharsetCodec.sleep(100)) {
                    }
                    // Forcevely terminate the browser/process
                    if (SystemUtils.isWindows()) {
                        // Kill the whole process tree
                        long processID = process.getProcessID();
                        try {
                            Utils.execCommand(new String[]{ "taskkill", "/F", "/T", "/PID", String.valueOf(processID) }, false);
                        } catch (Exception ex) {
                            // As fallback try termination with com.jniwrapper.win32.process.Process.terminate(0)
                            process.terminate(0);
                        }
                    } else {
                        process.terminate(0);
                    }
                }
            });
            processWatchdogThread.start();
            // Wait for the browser/process to finish
            process.waitFor();
            // Interrupt the watchdog
            processWatchdogThread.interrupt();
        } else {
            // In "none" mode there is no window to close -> just wait for the exit semaphore
            while (!StartParameters.getBooleanProperty("dw_j2ee_offline_app_exit_semaphore_" + contextName, false)
                   && !CharsetCodec.sleep(100)) {
            }
        }
        // Quit and free resources
        shutdown();
    }

    /**
     * Always ends the JVM; failures while stopping are printed to the error stream so System.exit
     * still runs. The exit code comes from SystemPropertyInitExceptionErrorCode and defaults to 0.
     */
    protected void shutdown() {
        try {
            stopApplication();
            disposeResources();
        } catch (Throwable e) {
            System.err.println(e.getMessage());
        }
        System.exit(StartParameters.getIntProperty("SystemPropertyInitExceptionErrorCode", 0));
    }

    /**
     * Setting the started semaphore lets the splash thread close its dialog; the JVM then exits
     * with -1, so callers never continue after this call.
     */
    protected void showErrorAndExit(String message, String title) {
        Logger2.log(LogCategory.LAUNCHER, LogType.ERROR, message);
        // Mark the app as started so that the splash screen closes
        StartParameters.setBooleanProperty("dw_j2ee_offline_app_started_semaphore", true);
        // Show the error and exit
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
        System.exit(-1);
    }

    /**
     * Hooks for subclasses, called in this order: prepareEnvironment in initialize;
     * startHttpServer and then loadApplication in runEmbeddedServer; stopApplication before each
     * retry and in shutdown; disposeResources only in shutdown, after stopApplication.
     */
    protected abstract String getAppName();

    protected abstract boolean prepareEnvironment();

    protected abstract void startHttpServer(String host, int port, final String base) throws ClassNotFoundException, de.cyvelix.util.misc.reflection.ReflectionException;

    protected abstract void loadApplication() throws de.cyvelix.util.misc.reflection.ReflectionException;

    protected abstract void stopApplication() throws de.cyvelix.util.misc.reflection.ReflectionException;

    protected abstract void disposeResources() throws de.cyvelix.util.misc.reflection.ReflectionException;

    /**
     * Stops at the first class that cannot be loaded, shows one dialog naming the application and
     * returns false; true means all the given classes are present, which includes an empty list.
     */
    protected boolean checkLibraries(String... classes) {
        // Check the required libraries
        for (String clazz : classes) {
            if (!ReflectionUtils.isClassPresent(clazz)) {
                JOptionPane.showMessageDialog(null, getAppName() + " libraries not in classpath.");
                return false;
            }
        }
        return true;
    }

    protected void logStartup() {
        Logger2.log(LogCategory.LAUNCHER, LogType.DEBUG, getAppName() + " started on: " + url);
        Logger2.log(LogCategory.LAUNCHER, LogType.DEBUG, getAppName() + " http port: " + port);
    }

    protected void deleteProfile(DWFile profileDir) {
        profileDir.deleteRecursively();
    }

    /**
     * Uses the folder name as the profile name; Firefox expects the name and the directory
     * together in one argument, for example "ffembeddedprofiletemplate <absolute path>". The
     * command is run with the second execCommand argument set to true.
     */
    protected void createFirefoxProfile(DWFile profileDir) throws IOException, InterruptedException {
        String profileName = profileDir.getName();
        List<String> cmd = new ArrayList<String>();
        cmd.add(firefoxPath);
        cmd.add("-no-remote");
        cmd.add("-CreateProfile");
        cmd.add(profileName + " " + profileDir.getAbsolutePath());
        Utils.execCommand(ArrayUtil.toStringArray(cmd), true);
    }

    /**
     * The target is deleted first so files from an old working profile do not remain next to the
     * copied template.
     */
    protected void copyProfileTemplate(DWFile templateProfileDir, DWFile targetProfileDir) throws IOException, InterruptedException {
        deleteProfile(targetProfileDir);
        templateProfileDir.copyTo(targetProfileDir);
    }

    /**
     * -no-remote starts a separate Firefox instance instead of handing the url to one already
     * running, so the returned process is the one that shows this application. When url is null,
     * Firefox opens with the profile only, as in edittemplate mode.
     */
    protected com.jniwrapper.win32.process.Process startFirefox(DWFile profileDir, String url) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(firefoxPath);
        cmd.add("-no-remote");
        cmd.add("-profile");
        cmd.add("\"" + profileDir.getAbsolutePath() + "\"");
        if (url != null) {
            cmd.add(url);
        }
        // The command is joined with spaces, so the profile path is quoted to stay a single
        // argument.
        return new com.jniwrapper.win32.process.Process(StringUtil.join(cmd, " "));
    }

    protected com.jniwrapper.win32.process.Process startChromium(String url) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(chromiumPath);
        if (url != null) {
            // --app opens the url in its own window; without a url only the executable is started.
            cmd.add("--app=" + url);
        }
        return new com.jniwrapper.win32.process.Process(StringUtil.join(cmd, " "));
    }

    /**
     * Tries a fixed msedge.exe path first. If that file is missing, it looks for iexplore.exe
     * under the 64-bit program files folder on Windows 10 or later, then under the program files
     * folder. It throws when none of them exists.
     */
    protected com.jniwrapper.win32.process.Process startInternetExplorer(String url) throws Exception {
        // Open a browser
        String path;
        path = "C:\\Program Files (x86)\\Microsoft\\Edge\\Application\\msedge.exe";
        if (!DWFile.get(path).isFile()) {
            path = null;
        }
        if ((path == null) && (OsVersion.getMajorVersion() >= 10)) {
            // attempt to find the browser in the 64-bit program files folder
            String w6432 = System.getenv("ProgramW6432");
            if (w6432 != null) {
                DWFile f = DWFile.fromParent(w6432, "Internet Explorer/iexplore.exe");
                if (f.isFile()) {
                    path = f.getAbsolutePath();
                }
            }
        }
        if (path == null) {
            // attempt to find the browser in the program files folder
            DWFile f = DWFile.fromParent(ShellFolder.PROGRAM_FILES.getAbsolutePath(), "Internet Explorer/iexplore.exe");
            if (f.isFile()) {
                path = f.getAbsolutePath();
            }
        }
        if (path == null) {
            throw new RuntimeException("No Internet Explorer found in the program files folder!");
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add(path);
        // -k is added only in fullscreen mode; window mode opens a normal browser window.
        if (browserMode == EmbeddedWebAppBrowserMode.fullscreen) {
            cmd.add("-k");
        }
        cmd.add("-noframemerging");
        if (url != null) {
            cmd.add(url);
        }
        return new com.jniwrapper.win32.process.Process(StringUtil.join(cmd, " "));
    }

}
