/*
 * Runs the framework application inside a servlet container and routes every HTTP request by its
 * normalized path. The application is built by reflection in a background thread and kept in
 * static fields that all request threads share. Requests go, in order, to start redirects, custom
 * endpoints, web services, the /app page flow, static and per-session resources, and then, once a
 * framework session is bound to the thread, to AJAX batches, event connections, theme CSS and
 * framework scripts. The /app flow first sends a page that collects browser details, then renews
 * the HTTP session and starts the framework session in a worker thread, coordinating through the
 * session's message queue.
 */
package de.cyvelix.framework.modules.gui.output.j2ee;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.config.defaultconfig.security.JwtSsoConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.JwtSsoSetting;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecurityConfig;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.WindowContext;
import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.ContentTypes;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.appstatus.ApplicationPool;
import de.cyvelix.framework.modules.gui.misc.appstatus.ApplicationPoolHost;
import de.cyvelix.framework.modules.gui.misc.appstatus.app.AppStatusApplication;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.http.multimap.Cookie2;
import de.cyvelix.framework.modules.gui.misc.http.server.CallbackResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpEndpointHandler;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpErrors;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpHeaders;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServer;
import de.cyvelix.framework.modules.gui.misc.js.FrameworkJsFileCollection;
import de.cyvelix.framework.modules.gui.misc.js.FrameworkJsLookup;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.adapter.SecurityLogger;
import de.cyvelix.framework.modules.gui.misc.logger.timing.LogSizeTimer;
import de.cyvelix.framework.modules.gui.misc.logger.timing.LogTimer;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.gui.misc.startparameter.CommandLineParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.HttpRequestParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.webservice.WebServiceRegistry;
import de.cyvelix.framework.modules.gui.output.j2ee.command.CloseWindowCommand;
import de.cyvelix.framework.modules.gui.output.j2ee.command.Command;
import de.cyvelix.framework.modules.gui.output.j2ee.command.EmptyCommand;
import de.cyvelix.framework.modules.gui.output.j2ee.command.RedirectCommand;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.AjaxRequestHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Html;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Paragraph;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.J2EEMessageQueue;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppFinishedMessage;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.Message2;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppRunningMessage;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppWaitingMessage;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.TextSizeCache;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.ServerInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.webresources.ManifestCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.webresources.WebResourceCache;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.CookiesRequiredException;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionLimitException;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.modules.plugins.interfaces.SecureStartValidationInterface;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.j2ee.filter.GzipResponseWrapper;
import de.cyvelix.util.j2ee.filter.saml.SamlFilter;
import de.cyvelix.util.j2ee.filter.sso.SsoFilterChain;
import de.cyvelix.util.j2ee.http.UrlInfo;
import de.cyvelix.util.j2ee.http.RequestHeaderUtil;
import de.cyvelix.util.j2ee.http.WrappedHttpRequest;
import de.cyvelix.util.j2ee.cookie.CookieManager;
import de.cyvelix.util.j2ee.cookie.ServletUtils;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;
import de.cyvelix.util.security.CipherRequestSupport;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

@SuppressWarnings("serial")
public class J2EEServlet extends HttpServlet implements ApplicationPoolHost, HttpSessionListener {

    /**
     * The running application. It is replaced by the init thread and by the soft restart thread.
     * service() polls until it is non-null, so requests that arrive during boot block instead of
     * failing.
     */
    private static AbstractApplication application = null;
    /**
     * Session attributes that renewSession copies from the invalidated HTTP session to its
     * replacement. "samlv2Auth" is copied only under the SAML condition checked there.
     */
    public static final String[] preservedSessionAttributes = new String[]{ "samlv2Auth", "jwtPayload" };
    /**
     * Created once in init. Its status (Starting, Running, Stopping, Stopped) drives the wait
     * loops in service() and in the session creation thread, and makes AJAX calls during shutdown
     * answer "refreshPage".
     */
    private static ApplicationPool applicationPool = null;
    /**
     * Passed to initPlugins so that plugin initialisation can tell the first start apart from
     * later restarts. It is cleared after the first call to startApplication.
     */
    private static boolean firstStart = true;
    /**
     * Lazily read contents of robots.txt. An empty array records that the file was absent, so
     * later requests answer 403 without touching the disk. clearCache resets it to null.
     */
    private static byte[] robotsTxtCache = null;
    /**
     * Maps a session id the browser asked for to the HTTP session created in its place. All access
     * synchronizes on the map itself. updateSessionMapping invalidates a replaced entry, and
     * sessionDestroyed drops entries whose session ended.
     */
    private static final Map<String, HttpSession> pendingSessions = new HashMap<String, HttpSession>();
    /**
     * Refreshed from SecurityConfig on each request by loadSecureStartSettings. applySecureStart,
     * renewSession and the X-Frame-Options step of serveApplication read it, so those paths depend
     * on at least one successful load.
     */
    private static SystemSettings systemSettings = null;
    private static SecureStartConfigs secureStartSettings = null;
    private static long reservedCounter = 0;

    /**
     * Sets the product prefix and records the container's server info as a system property. It
     * chooses HMI mode from the dw_j2eeoffline property, then creates and starts the application
     * pool with this servlet as its ApplicationPoolHost.
     */
    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
        AppSettings.productPrefix = "j2ee";
        StartParameters.setSystemProperty("server.info.dw", config.getServletContext().getServerInfo());
        J2eeOutput.setHmiMode(StartParameters.getBooleanProperty("dw_j2eeoffline", false));
        applicationPool = new ApplicationPool(this);
        applicationPool.start();
    }

    /**
     * Starts the application named by the context parameter "mainClass". With the TOMCAT server
     * type, the init thread calls startApplication itself. Otherwise this method blocks until the
     * init thread ends and calls it here, so the pool only reaches Running after full
     * initialisation.
     */
    @Override
    public void onStart() {
        applicationPool.setStatus(ApplicationPool.ApplicationPoolStatus.Starting);
        String mainClass = getServletConfig().getServletContext().getInitParameter("mainClass");

        boolean isTomcat = ServerInfo.getInstance().getServerType() == ServerInfo.WebApplicationServerType.TOMCAT;

        ExecutionResult initThread = startInitThread(mainClass, true, isTomcat);

        // On server types other than TOMCAT the init thread was told not to start the app, so
        // skipping this call would leave the pool in Starting.
        if (!isTomcat) {
            initThread.await();
            startApplication();
        }
    }

    /**
     * A non-destroy stop: sessions are prepared for disposal and the status application replaces
     * the real one, so requests keep getting answers.
     */
    @Override
    public void onStop() {
        stopApplication(false);
    }

    /**
     * Both the command file and the status file are resolved against the web application's real
     * path on disk, so they sit in the deployed web root.
     */
    @Override
    public DWFile getCommandFile() {
        return DWFile.fromPath(ServletUtil.resolveRealPath(getServletContext(), "appstatuscmd.txt"));
    }

    @Override
    public DWFile getStatusFile() {
        return DWFile.fromPath(ServletUtil.resolveRealPath(getServletContext(), "appstatus.txt"));
    }

    public static ApplicationPool getApplicationPool() {
        return applicationPool;
    }

    /**
     * Checks whether the servlet container already decoded the request URI as UTF-8. The client tests this with the
     * "decoded" parameter; the result is cached in the session.
     *
     * @param request
     * @return true, if the servlet container already decoded the character data in request URIs in UTF-8.
     */
    public static boolean isUriEncodingUtf8(HttpServletRequest request) {
        // Web-app mode always counts as UTF-8 decoded, and the session cache and the "decoded"
        // test are skipped.
        if (AbstractApplication.isWebApp()) {
            return true;
        }
        // getSession(false) so that checking the encoding never creates an HTTP session.
        HttpSession session = request.getSession(false);
        // A cached answer wins over any "decoded" parameter on later requests, so the test result
        // is fixed for the life of the session.
        if ((session != null) && (session.getAttribute("session_server_uri_encoding_utf8") != null)) {
            return (Boolean)session.getAttribute("session_server_uri_encoding_utf8");
        }
        // With no cached value and no "decoded" parameter the answer is false, which makes callers
        // re-decode values as UTF-8 themselves.
        boolean result = false;
        String decoded = request.getParameter("decoded");
        if (decoded != null) {
            // Without an HTTP session the result is not stored, so each request without a session
            // has to carry its own "decoded" parameter.
            result = StringUtil.isTruthy(decoded);
            if (session != null) {
                session.setAttribute("session_server_uri_encoding_utf8", result);
            }
            Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "Result from URI encoding test (decoded=" + result + ")");
        }
        return result;
    }

    /**
     * Determines if the request parameters are already UTF-8 decoded.
     */
    public static boolean isUtf8Request(HttpServletRequest request) {
        // Only GET parameters arrive in the URI, whose decoding depends on the container. Other
        // methods read the body, which service() sets to UTF-8 before any parameter is touched.
        if (request.getMethod().equalsIgnoreCase("GET")) {
            return isUriEncodingUtf8(request);
        }
        else {
            return true;
        }
    }

    /**
     * Copies headers, parameters and request attributes into the framework's own HttpRequest for
     * custom endpoint callbacks and secure start plugins, with the address of the connection's peer
     * as attribute "remoteAddr". When a header name repeats, only the first value is copied.
     */
    private static HttpRequest buildServerRequest(HttpServletRequest request, String path) throws IOException {
        // Header
        Hashtable<String, String> headers = new Hashtable<String, String>();
        // getHeader returns only the first value of a repeated header, so later values of the same
        // name are dropped from the copy.
        Enumeration headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String headerName = (String)headerNames.nextElement();
            String headerValue = request.getHeader(headerName);
            headers.put(headerName, headerValue);
        }

        // Parameter
        Map parameters = request.getParameterMap();

        HttpHeaders httpHeaders = new HttpHeaders(headers);

        // Domain aus der Tomcat Request beziehen und im HttpRequest Objekt verwenden
        String requestUrl = request.getRequestURL().toString();
        int pos1 = requestUrl.indexOf(request.getRequestURI());
        String domain = requestUrl.substring(0, pos1);
        // Leading and trailing slashes are trimmed, so a context path of "/ctx" becomes "ctx" and
        // the root context becomes an empty string.
        String contextPath = StringUtil.trimChar(request.getContextPath(), '/');

        Map<String, Object> attributes = new HashMap<String, Object>();
        Enumeration attributeNames = request.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String attributeName = (String)attributeNames.nextElement();
            Object attributeValue = request.getAttribute(attributeName);
            attributes.put(attributeName, attributeValue);
        }
        // These flags and the peer address travel as attributes, so callbacks and secure start
        // plugins can read them without a servlet request.
        attributes.put("isUriUTF8DecodedByServer", isUriEncodingUtf8(request));
        attributes.put("isUTF8DecodedByServer", isUtf8Request(request));
        attributes.put("remoteAddr", request.getRemoteAddr());

        // The flag is true only when applySecureStart has replaced the request with a
        // WrappedHttpRequest carrying decrypted parameters.
        boolean isUTF8DecodedByServer = request instanceof WrappedHttpRequest;

        // The Content-Length header is parsed first, and getContentLength is passed as the
        // fallback for toNumber.
        return new HttpRequest(domain, contextPath, path, httpHeaders, request.getInputStream(), request.getContentType(),
                               StringUtil.toNumber(request.getHeader("Content-Length"), request.getContentLength()),
                               request.getMethod(), parameters, attributes, isUTF8DecodedByServer);
    }

    /**
     * Returns null when the parameter is absent. If the container did not decode the URI as UTF-8,
     * the value is decoded again. A UTFDataFormatException keeps the raw value, and either way the
     * result passes through Utils.cleanParameter.
     */
    private String getDecodedParameter(HttpServletRequest request, String name) {
        String result = request.getParameter(name);
        if (result != null) {
            if (!isUriEncodingUtf8(request)) {
                try {
                    result = TextEncoding.decodeUtf8(result);
                }
                catch (UTFDataFormatException e) {
                    // keep the undecoded value
                }
            }
            return Utils.cleanParameter(result);
        }
        return null;
    }

    /**
     * Loads AWT classes while the system class loader is the context class loader.
     */
    private void preloadAwtClasses() {
        // Switches the context class loader to the system class loader while ImageIO and the AWT
        // toolkit initialise, then restores the previous loader. Classes loaded during that window
        // resolve through the system loader instead of the web application's loader.
        Thread currentThread = Thread.currentThread();
        ClassLoader oldClLoader = currentThread.getContextClassLoader();
        currentThread.setContextClassLoader(ClassLoader.getSystemClassLoader());

        ImageIO.getCacheDirectory();
        Toolkit.getDefaultToolkit();

        currentThread.setContextClassLoader(oldClLoader);
    }

    /**
     * App wird nach dem Starten / Restart aktiv!
     */
    public static void startApplication() {
        // Must run after the application instance exists and its web resources are ready. Setting
        // the status to Running ends the wait loop in service(), so requests are released only
        // after plugins are initialised.
        application.initPlugins(firstStart);
        firstStart = false;
        applicationPool.setStatus(ApplicationPool.ApplicationPoolStatus.Running);
        FrameworkUtils.logMemoryUsageAfterGc();

        Logger2.log(LogCategory.APPLICATION, LogType.INFO, "STARTUP FINISHED");
    }

    /**
     * Builds the application on a worker thread and returns its handle so callers can await it.
     * prepare decides whether web resources are initialised, and directlyStartApp whether
     * startApplication runs at the end of the thread.
     */
    private ExecutionResult startInitThread(String className, boolean prepare, boolean directlyStartApp) {
        // Done on the calling thread before the worker starts, so AWT and ImageIO initialise under
        // the system class loader.
        preloadAwtClasses();
        AppSettings.productPrefix = "j2ee";
        J2eeOutput.setHmiMode(StartParameters.getBooleanProperty("dw_j2eeoffline", false));
        // The same prefix and HMI mode setup as init is repeated because this path also runs from
        // stopApplication to load the status application.
        ExecutionResult thread = new ExecutionResult("Servlet Init Thread", 5, new Runnable() {
            @Override
            public void run() {
                try {
                    // The application constructor receives the web root directory resolved from
                    // the servlet context.
                    File f = new File(getServletConfig().getServletContext().getRealPath("/"));
                    // The previous instance is detached before the static field is overwritten, so
                    // at most one attached application exists.
                    if (application != null) {
                        application.detach();
                    }
                    // The class must have a public constructor taking a single File. A
                    // ReflectionException is only printed, and the static field keeps its previous
                    // value.
                    application = (AbstractApplication)ReflectionUtils.createInstanceByName(className, new Class[]{ File.class }, new Object[]{ f });
                    // The status application, used while the real one is stopped, gets neither
                    // full resource preparation nor startApplication.
                    final boolean needToPrepareOrInitApp = !className.equals(AppStatusApplication.class.getName());

                    // A startup error skips resource initialisation. service() and
                    // serveApplication still proceed and render the error page, because their
                    // loops end once getStartupError is non-null.
                    if (prepare && (application.getStartupError() == null)) {
                        WebResourceCache.initialize(needToPrepareOrInitApp);
                        // Blocks the init thread until the resource cache is ready, so
                        // startApplication below never runs against a half-built cache.
                        WebResourceCache.waitForInitialization();

                        if (needToPrepareOrInitApp && directlyStartApp) {
                            startApplication();
                        }
                    }
                    // A verification failure stores its error code as the
                    // SystemPropertyInitExceptionErrorCode integer property, where code that reads
                    // start parameters can see it.
                    if ((application.getStartupError() != null)
                        && (application.getStartupError() instanceof de.cyvelix.framework.modules.gui.app.verification.VerifyError)) {
                        StartParameters.setIntProperty("SystemPropertyInitExceptionErrorCode",
                                                       ((de.cyvelix.framework.modules.gui.app.verification.VerifyError)application.getStartupError()).getErrorCode());
                    }
                }
                catch (ReflectionException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Recreates the application from the running instance's class with the current directory "."
     * as its File argument, and detaches the old instance first. Only on the TOMCAT server type
     * does the thread call startApplication. Elsewhere the pool status is not changed here.
     */
    public static ExecutionResult startSoftRestartThread() {
        ExecutionResult thread = new ExecutionResult("Servlet Init Thread", 5, new Runnable() {
            @Override
            public void run() {
                // Returns at once when nothing is running, so a restart before the first start
                // does nothing.
                if (application == null) {
                    return;
                }
                try {
                    Logger2.log(LogCategory.RESTART, LogType.INFO, "SOFT RESTART");
                    DWFile f = DWFile.fromPath(".");
                    application.detach();
                    application = (AbstractApplication)ReflectionUtils.createInstance(application.getClass(), new Class[]{ File.class }, new Object[]{ f });
                    if (application.getStartupError() == null) {
                        // The script lookup is rebuilt before the new instance starts, so pages
                        // rendered afterwards reference the reloaded scripts.
                        FrameworkJsLookup.reinitialize();
                        boolean directlyStartApp = ServerInfo.getInstance().getServerType() == ServerInfo.WebApplicationServerType.TOMCAT;
                        if (directlyStartApp) {
                            startApplication();
                        }
                    }
                    Logger2.log(LogCategory.RESTART, LogType.INFO, "SOFT RESTART FINISHED");
                }
                catch (ReflectionException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Servlet teardown: stops the application with the destroy path and then shuts the pool down,
     * in that order.
     */
    @Override
    public void destroy() {
        stopApplication(true);
        applicationPool.shutdown();
    }

    /**
     * Does nothing once the pool is Stopped, so a repeated stop is harmless. The destroy path
     * shuts the application down directly. The other path prepares every session for disposal,
     * waits, and loads the status application before marking the pool Stopped.
     */
    private void stopApplication(boolean isDestroy) {
        if (!applicationPool.isStopped()) {
            if (isDestroy) {
                applicationPool.setStatus(ApplicationPool.ApplicationPoolStatus.Stopping);

                // Only a started application is shut down, so a failed or still-booting start is
                // not shut down again.
                if (application.isStarted()) {
                    application.shutdown(0, true);
                }
            }
            else {
                Thread thread = Thread.currentThread();
                // getSessionsById is iterated directly, so prepareDisposal must not add or remove
                // sessions from that map while the loop runs.
                for (Session2 session : SessionManager.getInstance().getSessionsById().values()) {
                    // prepareDisposal runs with this thread registered for the session. The
                    // finally block guarantees deregistration even when the session throws.
                    SessionManager.getInstance().registerThread(session, thread);
                    try {
                        session.prepareDisposal();
                    }
                    finally {
                        SessionManager.getInstance().deregisterThread(session, thread);
                    }
                }
                // A fixed five-second pause after all sessions are prepared and before the pool is
                // marked Stopping.
                CharsetCodec.sleep(5000L);
                applicationPool.setStatus(ApplicationPool.ApplicationPoolStatus.Stopping);
                // start the app status application and wait at most 3 minutes
                startInitThread(AppStatusApplication.class.getName(), true, false).waitFor(3 * 60 * 1000);
            }
            // Both paths end in Stopped, which also ends the stopping wait loops in service() and
            // in the session creation thread.
            applicationPool.setStatus(ApplicationPool.ApplicationPoolStatus.Stopped);
        }
    }

    public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        // Returns false until the application has started, so no secure start or SAML handling
        // happens during boot.
        boolean isSecureStart = loadSecureStartSettings();
        // Must come before any getParameter call, because the container parses body parameters
        // once on first access and would otherwise use its default charset.
        req.setCharacterEncoding("UTF-8");
        if (isSecureStart) {
            // May return a WrappedHttpRequest whose parameters are the decrypted secure start
            // values, and every later step uses that request.
            req = applySecureStart(req);
            final String validSamlSSO = systemSettings.getSamlSSO();
            // When SAML SSO is configured and this is not a SAML response, the SSO filter chain
            // gets the request first. A false result means the chain already answered, so this
            // servlet writes nothing.
            if (StringUtil.allNotEmpty(new String[]{ validSamlSSO }) && !SamlFilter.isSamlResponse(req)
                && !SsoFilterChain.getInstance().handle(req, resp, isNewSessionRequest(req))) {
                return;
            }
        }
        // Returns the original response unless HTTP_TRACE logging is on. All later writes,
        // including gzip wrappers, go through the value returned here.
        HttpServletResponse response = createLoggingResponse(req, resp);
        boolean acceptGzip = false;
        String acceptEncoding = req.getHeader("accept-encoding");
        // A plain substring test: any Accept-Encoding that mentions "gzip" enables compression,
        // whatever its quality value.
        if ((acceptEncoding != null) && acceptEncoding.contains("gzip")) {
            acceptGzip = true;
        }
        // Set only where the thread is registered with the framework session, so the finally block
        // deregisters exactly the sessions this request registered.
        Session2 session = null;
        try {
            // Pfad normalisieren
            String path = getNormalizedPath(req);

            // wait until the application exists and is no longer starting or stopping
            while ((application == null) || ((application.getStartupError() == null) && (applicationPool.isStarting() || applicationPool.isStopping()))) {
                CharsetCodec.sleep(100L);
            }
            WebResourceCache.waitForInitialization();
            Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "J2EEServlet.service(): request=" + req + " (" + req.getQueryString() + ") response=" + response + " session=" + req.getSession(false));
            LogTimer timer = new LogTimer(LogCategory.SERVLET, LogType.DEBUG);

            if (req.getMethod().equalsIgnoreCase("GET")) {
                // Because the normalized path carries the query, "/" only matches without
                // parameters, and the empty-map test also covers a GET with no parameters at all.
                if (path.equals("/") || path.equals("/index.html")) {
                    if ((req.getParameterMap() == null) || req.getParameterMap().isEmpty()) {
                        // A bare root request always starts a fresh framework session through the
                        // /app start flow.
                        response.sendRedirect(getBaseUrl(req) + "/app?forcerestart=true");
                        timer.log();
                        return;
                    }
                }
                else if (path.startsWith("/jsp/main.jsp")) {
                    String doAction = req.getParameter("doAction");
                    // prüfen, ob ein Start ausgelöst wurde
                    if ((doAction != null) && (doAction.equals("start"))) {
                        // auf die Start-Url weiterleiten
                        response.sendRedirect(getBaseUrl(req) + "/app?" + StringUtil.substringAfter(path, "?"));
                    }
                    else {
                        // ansonsten auf eine Standard-Url des Frameworks weiterleiten
                        response.sendRedirect(getBaseUrl(req) + "/app?forcerestart=true");
                    }
                    timer.log();
                    return;
                }
            }

            // Endpoints not marked as served after session run here, before any session lookup.
            // Unless they report PROCESSING_FINISHED, routing continues as if no endpoint matched.
            HttpEndpoint endpoint = HttpServer.getInstance().findEndpoint(-1, path);
            WebServiceRegistry commandRegistry = WebServiceRegistry.getInstance();
            if ((endpoint != null) && !endpoint.isServedAfterSession()) {
                HttpCallbackResult res = serveCustomCallback(req, response, path, endpoint);
                if (res == HttpCallbackResult.PROCESSING_FINISHED) {
                    timer.log();
                    return;
                }
            }

            // Web service paths are answered by the registry. A false result means it refused, and
            // the request gets 403. On success routing continues and only reaches the
            // after-session endpoint check and the empty web service branch further down.
            if (commandRegistry.isWebServicePath(path)) {
                if (!commandRegistry.handleRequest(path, req, response)) {
                    timer.addMessage("Forbidden: " + path).log();
                    response.sendError(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
            }
            else if (path.startsWith("/app")) {
                // The wrapper replaces the response, so everything serveApplication writes is
                // compressed.
                if (acceptGzip) {
                    response = new GzipResponseWrapper(response);
                }
                timer.addMessage("HTML serving overall: " + path + " gzip: " + acceptGzip);
                serveApplication(req, path, response);
            }
            else if (StringUtil.cutAt(path, '?').equals("/WEB-RES/dummy/encoding")) {
                // answers the encoding test of the client
                response.setStatus(HttpServletResponse.SC_OK);
                OutputStream out = null;
                try {
                    response.setContentType("text/plain");
                    out = response.getOutputStream();

                    String message = req.getParameter("char");
                    if ((message == null) || (message.length() > 4)) {
                        Logger2.log(LogCategory.SERVLET, LogType.ERROR, "Unexpected encoding test character (char=" + message + ")");
                        message = "error";
                    }
                    // The prefix is written with the platform default charset and the echoed
                    // character as UTF-8.
                    out.write("char=".getBytes());
                    out.write(message.getBytes("utf-8"));
                }
                finally {
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        }
                        catch (Throwable ex) {
                        }
                    }
                }
                return;
            }
            else {
                // Static files under "/WEB-RES/RESOURCES/" and "/WEB-RES/custom/". substring(9)
                // drops "/WEB-RES/", so "/WEB-RES/RESOURCES/img/a.png?v=2" becomes
                // "RESOURCES/img/a.png" once the query is cut off.
                boolean isWebResourceRequest = path.startsWith("/WEB-RES/RESOURCES/");
                boolean isCustomDir = path.startsWith("/WEB-RES/custom/");
                if (isWebResourceRequest || isCustomDir) {
                    String path_ = WebTextUtils.decodeUrl(path.substring(9));
                    if (StringUtil.contains(path_, "?")) {
                        path_ = StringUtil.substringBefore(path_, "?");
                    }
                    DWFile file;
                    DWFile dir;
                    if (isWebResourceRequest) {
                        // Resources are resolved against the process working directory, and the
                        // "RESOURCES" directory is the boundary they must stay inside.
                        file = DWFile.fromPath(path_);
                        dir = DWFile.fromPath("RESOURCES");
                    }
                    else {
                        // Custom files are served only after a successful secure start, checked
                        // through the pre-session flag or the framework session attribute.
                        if (isSecureStartMissing(req)) {
                            timer.addMessage("Forbidden: " + path).log();
                            response.sendError(HttpServletResponse.SC_FORBIDDEN);
                            return;
                        }
                        else {
                            // "custom/" is removed so the rest of the path is resolved inside the
                            // configured custom directory.
                            file = DWFile.fromParent(ApplicationDirs.getCustomDirectoryStatic(), path_.substring("custom/".length()));
                            dir = ApplicationDirs.getCustomDirectoryStatic();
                        }
                    }
                    // only regular files inside the directory are served directly
                    DWFile servedFile = null;
                    // Only an existing regular file inside the boundary directory qualifies, which
                    // rejects directories and paths that resolve outside it.
                    if (file.isFile() && file.isInside(dir)) {
                        servedFile = file;
                    }
                    if (servedFile == null) {
                        // If no file qualified, a classpath resource next to UiDefaults is looked
                        // up by the bare file name, ignoring the directories in the request path.
                        CachedResource res = CachedResource.fromClass(UiDefaults.class, file.getName(), FileMimeUtils.getMimeType(file), null, false);
                        if (res != null) {
                            sendResource(res.getContent(), FileMimeUtils.getMimeType(file), req, response, res.getLastModified());
                            return;
                        }
                    }
                    HttpSession httpSession = req.getSession(false);
                    boolean hasSession = (httpSession != null) && (SessionManager.getInstance().getSession(httpSession.getId()) != null);
                    // Only files under "RESOURCES/pdfjs/" require a live framework session. All
                    // other qualifying files are served to anyone.
                    boolean allowRequest = !path_.startsWith("RESOURCES/pdfjs/") || hasSession;
                    if (!allowRequest) {
                        Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Attempt to access pdf.js ressource without prior session. Access denied.");
                    }
                    if (allowRequest && (servedFile != null)) {
                        if (acceptGzip) {
                            response = new GzipResponseWrapper(response);
                        }
                        // The file's own modification time is sent, so If-Modified-Since requests
                        // can be answered with 304 by sendResource.
                        sendResource(servedFile.readBytes(), FileMimeUtils.getMimeType(servedFile), req, response, servedFile.lastModified());
                        return;
                    }
                    timer.addMessage("Forbidden: " + path).log();
                    response.sendError(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
                else if (path.startsWith("/SESSION-RES/")) {
                    String path_ = WebTextUtils.decodeUrl(path.substring("/SESSION-RES/".length()));

                    String token = req.getParameter("token");
                    String relativeResourcePath = ServletUtil.getUrlBase(path_);
                    String sessionId = StringUtil.substringBefore(relativeResourcePath, "/");
                    String relPath = StringUtil.substringAfter(relativeResourcePath, sessionId);
                    boolean hasSession = false;
                    HttpSession httpSession = req.getSession(false);
                    // The session id in the path is compared case-insensitively with the caller's
                    // HTTP session, and that session must also have a framework session.
                    if ((httpSession != null) && httpSession.getId().equalsIgnoreCase(sessionId)) {
                        hasSession = (SessionManager.getInstance().getSession(httpSession.getId()) != null);
                    }
                    if (!hasSession) {
                        // Without a matching session cookie, access is granted when the "token"
                        // parameter decrypts with the application's autoKey to the session id in
                        // the path.
                        hasSession = StringUtil.allNotEmpty(new String[]{ sessionId, token }) && sessionId.equals(AbstractApplication.autoKey.decrypt(token));
                    }
                    // Even with a valid session, only the "/print/" subtree is reachable through
                    // this prefix.
                    boolean allowRequest = hasSession && relPath.startsWith("/print/");
                    if (allowRequest) {
                        relPath = relPath.substring("/print/".length());
                        DWFile dir = ApplicationDirs.getPrintDir(false).resolveChild(sessionId);
                        DWFile file = dir.resolveChild(relPath);
                        // isInside keeps relPath from escaping that session's print directory. The
                        // file is always sent as application/pdf.
                        if (file.exists() && file.isInside(dir)) {
                            sendResource(file.readBytes(), "application/pdf", req, response, -1L);
                            return;
                        }
                    }
                    timer.addMessage("Forbidden: " + path).log();
                    response.sendError(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
                else if (path.startsWith("/manifest_")) {
                    // Web app manifests are written without any session or secure start check.
                    ManifestCreator.writeManifest(path, response);
                    return;
                }
                else if (path.startsWith("/robots.txt")) {
                    if (robotsTxtCache == null) {
                        DWFile src = DWFile.fromPath("robots.txt");
                        // The first request decides the cache. Adding robots.txt later has no
                        // effect until clearCache runs.
                        robotsTxtCache = src.exists() ? src.readBytes() : new byte[0];
                    }
                    if (robotsTxtCache.length != 0) {
                        sendResource(robotsTxtCache, ContentTypes.withCharset("text/plain", ContentTypes.Charset.UTF8), req, response, -1L);
                        return;
                    }
                    timer.addMessage("Forbidden: " + path).log();
                    response.sendError(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
                // Every remaining path needs a framework session bound to the caller's HTTP
                // session.
                HttpSession httpSession = req.getSession(false);
                if (httpSession != null) {
                    session = SessionManager.getInstance().getSession(httpSession.getId());
                }
                if (session == null) {
                    // During shutdown AJAX calls without a session get the text "refreshPage"
                    // instead of 403.
                    if (path.equals("/ajax") && (applicationPool.isStopping() || applicationPool.isStopped())) {
                        WebResourceCache.waitForInitialization();
                        OutputStream out = response.getOutputStream();
                        out.write("refreshPage".getBytes());
                        out.flush();
                        out.close();
                        return;
                    }
                    // When a redirect URL is configured, expired sessions are sent there.
                    // Otherwise the request gets 403.
                    if (redirectIfSessionExpired(response, path)) {
                        return;
                    }
                    timer.addMessage("Forbidden: " + path).log();
                    response.sendError(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
                // The thread is registered before any session work so session-bound calls find
                // their session, and it is deregistered in the finally block.
                SessionManager.getInstance().registerThread(session, Thread.currentThread());
                handleSessionRequest(req, session);
            }

            // Endpoints flagged as served after session run here, with the framework session
            // already registered on this thread.
            if ((endpoint != null) && endpoint.isServedAfterSession()) {
                HttpCallbackResult res = serveCustomCallback(req, response, path, endpoint);
                if (res == HttpCallbackResult.PROCESSING_FINISHED) {
                    timer.log();
                    return;
                }
            }

            // The /app branch above has already written its response, so only other paths are
            // dispatched here.
            if (!path.startsWith("/app")) {
                if (path.startsWith("/ajax")) {
                    if (acceptGzip) {
                        response = new GzipResponseWrapper(response);
                    }
                    processAjaxCommands(req, response);
                }
                else if (path.startsWith("/static.connection")) {
                    if (acceptGzip) {
                        response = new GzipResponseWrapper(response);
                    }
                    // Event connections are served only while the session is active and still
                    // registered, and the "static.connection_<windowId>" window exists and is
                    // visible. Otherwise the response stays empty.
                    if (session.isActive() && (SessionManager.getInstance().getSession(session.getId()) != null)) {
                        String windowId = StringUtil.afterPrefix(path, "/static.connection_");
                        if (StringUtil.allNotEmpty(new String[]{ windowId })) {
                            // only served while the window still exists
                            WindowContext windowContext = session.getWindowEntry(windowId);
                            if ((windowContext != null) && windowContext.getWindow().isVisible()) {
                                sendConnectionResponse(session, windowId, req, response);
                            }
                        }
                    }
                }
                else if (commandRegistry.isWebServicePath(path)) {
                    // wurde oben schon bearbeitet...
                }
                else if (StringUtil.startsWith(path, "/WEB-RES/css/style_", false) && StringUtil.endsWith(path, ".css", false)) {
                    if (acceptGzip) {
                        response = new GzipResponseWrapper(response);
                    }
                    timer.addMessage("Serving css page: " + path + " gzip: " + acceptGzip);
                    serveThemeCss(session, req, response, FrameworkUtils.removeVersionSuffix(path));
                }
                else if (FrameworkUtils.removeVersionSuffix(path).equals("/WEB-RES/js/components.js")) {
                    if (acceptGzip) {
                        response = new GzipResponseWrapper(response);
                    }
                    timer.addMessage("Serving js page: " + path + " gzip: " + acceptGzip);
                    serveFrameworkJs(session, req, response);
                }
                else if (path.startsWith("/WEB-RES/")) {
                    // Adds the WebGL and legacy flags reported later by the client to the current
                    // browser info. The reply is an empty no-cache 200.
                    if (StringUtil.cutAt(path, '?').equals("/WEB-RES/browserinfo/update")) {
                        BrowserInfo browserInfo = BrowserInfo.getCurrent();
                        if (browserInfo != null) {
                            Set<String> features = new HashSet<String>();
                            String[] featureValues = new String[]{ "WebGL", "legacy" };
                            for (String baseValue : featureValues) {
                                String value = getParameterOrDefault(req, baseValue, "false");
                                if (value.equals("true")) {
                                    features.add(baseValue);
                                }
                            }
                            browserInfo.addFeatures(features);
                        }

                        ServletUtil.setContentTypeNoCache(response, ContentTypes.identity("text/plain"));
                        response.setStatus(HttpServletResponse.SC_OK);
                    }
                    else {
                        if (acceptGzip) {
                            response = new GzipResponseWrapper(response);
                        }
                        // Image, js, css etc.
                        serveWebResource(req, response, timer, acceptGzip, path);
                    }
                }
                else {
                    // Unknown paths get 403.
                    timer.addMessage("Forbidden: " + path);
                    response.sendError(HttpServletResponse.SC_FORBIDDEN);
                }
            }
            timer.log();
        }
        catch (Throwable ex) {
            // A client abort only logs at debug level and sends nothing more.
            if (HttpErrors.isClientAbort(ex)) {
                Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "Native browser closed response output stream socket prematurely.");
            }
            else if (ex.toString().toLowerCase().startsWith("java.lang.IllegalStateException".toLowerCase())) {
                Logger2.logThrowable(LogCategory.SERVLET, LogType.DEBUG, ex);
            }
            else {
                Logger2.logThrowable(LogCategory.SERVLET, LogType.ERROR, ex);
                // Only the message survives the rethrow. The full stack trace is in the error log
                // line above.
                throw new ServletException(ex.getMessage());
            }
        }
        finally {
            // Only the session registered on the main path is deregistered here. Branches that
            // register on their own clean up themselves.
            if (session != null) {
                SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            }
        }
    }

    /**
     * Writes the pending cookies of the framework session to the given HTTP response.
     *
     * @param request Servlet request.
     * @param response Servlet response.
     */
    private void applyPendingHeaders(HttpServletRequest request, HttpServletResponse response) {
        // Returns without writing when there is no HTTP session or no framework session for it.
        HttpSession session = request.getSession(false);
        if (session == null) {
            return;
        }
        Session2 session2 = SessionManager.getInstance().getSession(session.getId());
        if (session2 == null) {
            return;
        }
        // The framework session lock keeps two request threads from writing the same pending
        // cookies. moveHttpParamsToMap runs after writing, so each pending cookie is sent with
        // only one response.
        synchronized (session2) {
            List cookies = session2.getHttpParams();
            if (cookies != null) {
                CookieManager writer = CookieManager.forSession(session);
                for (Cookie2 cookie2 : (List<Cookie2>)cookies) {
                    writer.addCookie(cookie2.getKey(), cookie2.getValue(), cookie2.getMaxAge(), null);
                }
                writer.writeTo(response);
                session2.moveHttpParamsToMap();
            }
        }
    }

    /**
     * True means the caller has not passed secure start. With no HTTP session it is always true. A
     * missing flag counts the same as false.
     */
    private boolean isSecureStartMissing(HttpServletRequest req) {
        HttpSession httpSession = req.getSession(false);
        if (httpSession == null) {
            return true;
        }
        else {
            Session2 session = SessionManager.getInstance().getSession(httpSession.getId());
            // Between the bootstrap page and the creation of the framework session, the result is
            // kept only on the HTTP session.
            if (session == null) {
                // before full session init
                Boolean b = (Boolean)httpSession.getAttribute("__pre_session_secure_start");
                return (b == null) || (b == false);
            }
            else {
                // session ready. Revalidate securestart
                Boolean b = (Boolean)session.getAttribute("session_secure_start_ok");
                return (b == null) || (b == false);
            }
        }
    }

    /**
     * When HTTP_TRACE is on, the request headers are dumped once. The returned wrapper logs each
     * cookie, header, status, error and redirect, values included, before delegating unchanged.
     */
    private HttpServletResponse createLoggingResponse(final HttpServletRequest request, HttpServletResponse response) {
        if (!Logger2.getInstance().isEnabled(LogCategory.HTTP_TRACE)) {
            return response;
        }
        Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, RequestHeaderUtil.dumpHeaders(request, ""));

        return new HttpServletResponseWrapper(response) {

            @Override
            public void addCookie(Cookie cookie) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Adding cookie: name: " + cookie.getName() + " domain: " + cookie.getDomain()
                        + " path: " + cookie.getPath() + " value: " + cookie.getValue() + " secure: " + cookie.getSecure());
                super.addCookie(cookie);
            }

            @Override
            public void sendError(int sc, String msg) throws IOException {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Sending error: nr: " + sc + " message: " + msg);
                super.sendError(sc, msg);
            }

            @Override
            public void sendError(int sc) throws IOException {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Sending error: nr: " + sc);
                super.sendError(sc);
            }

            @Override
            public void sendRedirect(String location) throws IOException {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Sending redirect: " + location);
                super.sendRedirect(location);
            }

            @Override
            public void setDateHeader(String name, long date) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Set date header: " + name + " => " + date + " (" + new Date(date) + ")");
                super.setDateHeader(name, date);
            }

            @Override
            public void addDateHeader(String name, long date) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Adding date header: " + name + " => " + date + " (" + new Date(date) + ")");
                super.addDateHeader(name, date);
            }

            @Override
            public void setHeader(String name, String value) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Set header: " + name + " => " + value);
                super.setHeader(name, value);
            }

            @Override
            public void addHeader(String name, String value) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Adding header: " + name + " => " + value);
                super.addHeader(name, value);
            }

            @Override
            public void setIntHeader(String name, int value) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Set int header: " + name + " => " + value);
                super.setIntHeader(name, value);
            }

            @Override
            public void addIntHeader(String name, int value) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Adding int header: " + name + " => " + value);
                super.addIntHeader(name, value);
            }

            @Override
            public void setStatus(int sc) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Set status: " + sc + " (" + HttpConstants.getReasonPhrase(sc) + ")");
                super.setStatus(sc);
            }

            @Override
            public void setStatus(int sc, String sm) {
                Logger2.log(LogCategory.HTTP_TRACE, LogType.DEBUG, "Set status: " + sc + " (" + HttpConstants.getReasonPhrase(sc) + ") message: " + sm);
                super.setStatus(sc, sm);
            }
        };
    }

    /**
     * Builds the routing path: servlet path plus path info, normalized, then each query parameter
     * name URL-encoded with its decoded value. For servlet path "/app" and query
     * "forcerestart=true" the result is "/app?forcerestart=true".
     */
    private String getNormalizedPath(HttpServletRequest req) throws UnsupportedEncodingException {
        boolean isUtf8Request = isUriEncodingUtf8(req);
        String path;
        String servletAndPathInfo = req.getServletPath();
        // Path info is re-decoded as UTF-8 only when the container did not do it. Malformed UTF-8
        // falls back to the raw path info.
        if (!StringUtil.anyEmpty(new String[]{ req.getPathInfo() })) {
            try {
                if (!isUtf8Request) {
                    servletAndPathInfo += TextEncoding.decodeUtf8(req.getPathInfo());
                }
                else {
                    servletAndPathInfo += req.getPathInfo();
                }
            }
            catch (UTFDataFormatException e) {
                servletAndPathInfo += req.getPathInfo();
            }
        }
        path = WebTextUtils.normalizePath(servletAndPathInfo);

        if ((req.getQueryString() != null) && !req.getQueryString().equals("")) {
            boolean firstParam = true;
            // Only names are taken from the raw query. Each value is looked up again through
            // getDecodedParameter, which applies the same UTF-8 and cleaning rules as elsewhere.
            StringSplitter splitter = new StringSplitter(req.getQueryString(), "&", false, false);
            while (splitter.hasMoreElements()) {
                String nextParam = splitter.nextToken();
                if (StringUtil.contains(nextParam, "=")) {
                    nextParam = StringUtil.substringBefore(nextParam, "=");
                }
                // The first parameter is joined with "?", every later one with "&".
                path = (firstParam ? path + "?" : path + "&");
                if (isUtf8Request) {
                    nextParam = TextEncoding.encodeUtf8(nextParam);
                }
                String encoded = URLEncoder.encode(nextParam, "UTF-8");
                path += encoded;
                // The value is appended only when getDecodedParameter returns non-null, so a name
                // whose lookup yields nothing gets no "=".
                String param = getDecodedParameter(req, encoded);
                if (param != null) {
                    path += "=" + param;
                }
                firstParam = false;
            }
        }

        // A leading slash is forced so every prefix test in service() can assume one.
        if (!StringUtil.startsWithChar(path, '/', false)) { // normalisieren des Pfades
            path = "/" + path;
        }

        // Every colon is dropped, so "/a:b" becomes "/ab".
        path = path.replace(":", "");

        // alle Vorkommen von ../ werden entfernt
        while (StringUtil.contains(path, "../")) {
            path = path.replace("../", "");
        }

        return path;
    }

    /**
     * Returns false only while the application is missing or not started. Once started it returns
     * true even when SecurityConfig is unavailable, and the settings from the last successful load
     * stay in use.
     */
    private boolean loadSecureStartSettings() {
        if ((application == null) || (!application.isStarted())) {
            return false;
        }
        if (SecurityConfig.isAvailable()) {
            systemSettings = SecurityConfig.getInstance().getSystemSettings();
            secureStartSettings = SecurityConfig.getInstance().getSecureStartConfigs();
        }
        return true;
    }

    /**
     * Handles cipher-only start requests. Matching requests are marked with
     * "validCipherOnlyStartRequest" and wrapped so the decrypted values replace the request
     * parameters. The setting comes from the matched endpoint when one exists, otherwise from the
     * normal and admin secure start configuration.
     */
    private HttpServletRequest applySecureStart(HttpServletRequest req) throws UnsupportedEncodingException {
        // Wurde für den Pfad ein Endpunkt mit eigener Startbedingung konfiguriert?
        SecureStartSetting activePathSetting = null;

        Properties decryptedParamProperties;  // Diese Properties enthalten nun gemäß Request alle Parameter.
        String path = getNormalizedPath(req);

        HttpEndpoint endpoint = HttpServer.getInstance().findEndpoint(-1, path);
        if (endpoint != null) {
            HttpCallback callback = endpoint.getCallback();
            if (callback instanceof HttpEndpointHandler) {
                // Only HttpEndpointHandler callbacks can carry a secure start setting. Other
                // endpoints leave the request unchanged.
                activePathSetting = ((HttpEndpointHandler)callback).getSecureStartSetting();
            }
            if (activePathSetting == null) {
                return req;
            }
            // Callers from the setting's trusted IPs, resolved through the configured proxy
            // header, are flagged with the "trustedCipherStartRequest" attribute.
            if (CipherRequestSupport.isTrustedRequest(req, new SecurityLogger(LogCategory.SECURITY), systemSettings.getProxyHeader(),
                                                      activePathSetting.getTrustedIPs())) {
                req.setAttribute("trustedCipherStartRequest", Boolean.TRUE);
            }
            if (!isCipherOnlyRequest(activePathSetting, req)) {
                return req;
            }
            // A cipher-only request should carry just the cipher parameter. With more, it is
            // marked invalid, but decryption still proceeds so the values reach the wrapper.
            if (req.getParameterMap().size() > 1) {
                req.setAttribute("validCipherOnlyStartRequest", Boolean.FALSE);
            }
            decryptedParamProperties = CipherRequestSupport.decryptParameters(systemSettings.getCryptoProvider(), activePathSetting, req);
            // A failed decryption returns the unwrapped request, and isNewSessionRequest will
            // force a new session because of the invalid flag.
            if (decryptedParamProperties == null) {
                req.setAttribute("validCipherOnlyStartRequest", Boolean.FALSE);
                return req;
            }
        }
        // Was wurde denn allgemein konfiguriert?
        else {
            String secureStart = systemSettings.getSecureStart();
            SecureStartSetting secureStartSetting = secureStartSettings.getSetting(secureStart);
            String secureStartAdmin = systemSettings.getSecureStartAdmin();
            // The admin setting falls back to the normal one when the admin name resolves to
            // nothing.
            SecureStartSetting secureStartAdminSetting = secureStartSettings.getSetting(secureStartAdmin);

            // Wenn kein Admin Secure Start Setting hinterlegt ist, so gilt die Einstellung der normalen Startbedingungen
            if (secureStartAdminSetting == null) {
                secureStartAdminSetting = secureStartSetting;
            }

            // Each flag is true only when its setting is cipher-only and the request carries that
            // setting's cipher parameter.
            boolean normalStartSecured = isCipherOnlyRequest(secureStartSetting, req);
            boolean adminStartSecured = isCipherOnlyRequest(secureStartAdminSetting, req);
            if (!normalStartSecured && !adminStartSecured) {
                return req;
            }

            // first try the normal start setting, then the admin start setting
            boolean adminFlag = false;
            // Decrypts with the normal setting first. If that fails, or the result has admin=true,
            // it decrypts again with the admin setting. A normal decrypt yielding admin=true is
            // therefore replaced by the admin decrypt.
            Properties decryptedParamProperties_ = CipherRequestSupport.decryptParameters(systemSettings.getCryptoProvider(), secureStartSetting, req);
            if ((decryptedParamProperties_ == null) || (decryptedParamProperties_.containsKey("admin") && decryptedParamProperties_.getProperty("admin").equals("true"))) {
                decryptedParamProperties_ = CipherRequestSupport.decryptParameters(systemSettings.getCryptoProvider(), secureStartAdminSetting, req);
                adminFlag = true;
            }

            // Neither setting could decrypt the request, so it is marked invalid and passed on
            // unwrapped.
            if (decryptedParamProperties_ == null) {
                req.setAttribute("validCipherOnlyStartRequest", Boolean.FALSE);
                return req;
            }
            req.setAttribute("validCipherOnlyStartRequest", Boolean.TRUE);
            decryptedParamProperties = decryptedParamProperties_;

            // Extra parameters invalidate the request only when the setting that was used is the
            // cipher-only one. For example, an admin decrypt with only the normal start secured
            // stays valid.
            if (req.getParameterMap().size() > 1) {
                if (adminFlag == true && adminStartSecured) { // Adminstart
                    req.setAttribute("validCipherOnlyStartRequest", Boolean.FALSE);
                }
                else if (adminFlag == false && normalStartSecured) { // Standardstart
                    req.setAttribute("validCipherOnlyStartRequest", Boolean.FALSE);
                }
            }
        }

        String requestEncoding = isUtf8Request(req) ? "iso-8859-1" : "utf-8";

        // Übernehme die entschlüsselten Request-Parameter
        WrappedHttpRequest encRequest = new WrappedHttpRequest(req, true, requestEncoding);

        for (Map.Entry<Object, Object> entry : decryptedParamProperties.entrySet()) {
            encRequest.setParameter((String)entry.getKey(), (String)entry.getValue());
        }

        req = encRequest;
        return req;
    }

    /**
     * All four conditions must hold. A null setting, a non-cipher type, or a missing cipher
     * parameter each give false.
     */
    private boolean isCipherOnlyRequest(SecureStartSetting setting, HttpServletRequest req) {
        return ((setting != null) && setting.isOnlyCipher() && setting.getType().equals("cipher")
                && (req.getParameter(setting.getRequestParamNameCipher()) != null));
    }

    private void processAjaxCommands(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        try {
            ServletUtil.setHtmlNoCacheHeaders(resp);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            Utils.copyStream(req.getInputStream(), bOut, true, true);
            String reqCommandsStr = new String(bOut.toByteArray(), "UTF-8");
            List<String> reqCommandsList = new ArrayList<String>();
            StringSplitter splitter = new StringSplitter(reqCommandsStr, "@DX@", false, true);
            while (splitter.hasMoreTokens()) {
                reqCommandsList.add(splitter.nextToken());
            }

            List responses = AjaxRequestHandler.executeAjaxCommands(reqCommandsList);
            // List.remove(Object) drops only the first copy of the marker, so it is never echoed
            // back as a command response.
            if (responses.contains("setNewRandomSessionId")) {
                responses.remove("setNewRandomSessionId");

                HttpSession oldHttpSession = req.getSession(false);
                // No null check is needed here because service() only reaches AJAX handling when
                // the HTTP session maps to a framework session.
                String oldSessionId = oldHttpSession.getId();

                // Simply get a new session instead of just setting a new session id in the session cookie.
                Enumeration attributeNames = oldHttpSession.getAttributeNames();
                Map<String, Object> attributeMap = new HashMap<String, Object>();
                while (attributeNames.hasMoreElements()) {
                    String attributeName = (String)attributeNames.nextElement();
                    Object attributeValue = oldHttpSession.getAttribute(attributeName);
                    attributeMap.put(attributeName, attributeValue);
                }

                // the framework session must survive the invalidation of the old http session
                oldHttpSession.setAttribute("DONT_DESTROY_FRAMEWORK_SESSION", "true");

                HttpSession newHttpSession = renewSession(req);

                // Every old attribute is copied on top of the preserved ones already restored by
                // renewSession.
                for (Map.Entry<String, Object> attribute : attributeMap.entrySet()) {
                    newHttpSession.setAttribute(attribute.getKey(), attribute.getValue());
                }

                String newSessionId = newHttpSession.getId();
                // The framework session is re-keyed to the new HTTP session id so later requests
                // with the new cookie find it.
                SessionManager.getInstance().switchSessionId(oldSessionId, newSessionId);
            }
            // Pending cookies are written after the session swap and before the body, while
            // headers can still be sent.
            applyPendingHeaders(req, resp);
            OutputStream out = resp.getOutputStream();
            boolean ok = false;
            for (String response : (List<String>)responses) {
                // ok marks that one response was already written, so the separator goes only
                // between responses, never before the first.
                if (ok) {
                    out.write("@DX@".getBytes());
                }
                out.write(response.getBytes("UTF-8"));
                ok = true;
            }
            out.flush();
            out.close();
        }
        catch (Throwable ex) {
            boolean causedByClient = HttpErrors.isClientAbort(ex);
            Logger2.logThrowable(LogCategory.AJAX, (causedByClient ? LogType.DEBUG : LogType.ERROR), ex);
            // A client abort needs no error reply because nobody is reading.
            if (causedByClient) {
                return;
            }
            try {
                // The error goes to the client in the showException format. If writing that fails
                // too, the original error is wrapped in an IOException.
                writeExceptionResponse(resp, ex);
            }
            catch (Exception ex2) {
                throw new IOException(ex);
            }
        }
    }

    /**
     * Invalidates the caller's HTTP session and returns a new one, copying the preserved
     * attributes. Without a current session it simply creates one.
     */
    private HttpSession renewSession(HttpServletRequest req) {
        HttpSession httpSession = req.getSession(false);
        if (httpSession != null) {
            String sessionId = httpSession.getId();
            Map<String, Object> preservedSessionAttributeValues = new HashMap<String, Object>();
            for (String preservedSessionAttribute : preservedSessionAttributes) {
                // "samlv2Auth" is carried over only when this is not a SAML response and SAML SSO
                // is configured in the static settings. "jwtPayload" is always carried over.
                if (!preservedSessionAttribute.equals("samlv2Auth")
                    || (!SamlFilter.isSamlResponse(req) && StringUtil.allNotEmpty(new String[]{ systemSettings.getSamlSSO() }))) {
                    preservedSessionAttributeValues.put(preservedSessionAttribute, httpSession.getAttribute(preservedSessionAttribute));
                }
            }
            httpSession.invalidate();
            // Retries up to 200 times, 50 ms apart, about 10,000 ms in total, until the container
            // hands out an id different from the invalidated one. If it never does, the last
            // session returned is used.
            for (int renewTimeout = 2 * 100; renewTimeout > 0; renewTimeout--) {
                httpSession = req.getSession(true);
                if (!sessionId.equals(httpSession.getId())) {
                    break;
                }
                CharsetCodec.sleep(50L);
            }
            // A preserved attribute that was null is set to null, which the servlet API treats as
            // removing it.
            for (Map.Entry<String, Object> preservedSessionAttributeValue : preservedSessionAttributeValues.entrySet()) {
                httpSession.setAttribute(preservedSessionAttributeValue.getKey(), preservedSessionAttributeValue.getValue());
            }
        }
        else {
            httpSession = req.getSession(true);
        }
        return httpSession;
    }

    private void sendConnectionResponse(Session2 session, String windowId, HttpServletRequest req, HttpServletResponse resp) throws IOException {
        EventHelper.serve(session, windowId, req, resp);
    }

    private void writeExceptionResponse(HttpServletResponse response, Throwable t) throws Exception {
        response.setContentType(ContentTypes.withCharset("text/plain", ContentTypes.Charset.UTF8));
        OutputStream out = response.getOutputStream();
        out.write("showException@DW@".getBytes());
        String msg = t.getLocalizedMessage();
        if (msg == null) {
            msg = t.getClass().getName();
        }
        out.write(msg.getBytes());
        out.write("@DW@".getBytes());
        out.write(Logger2.getInstance().getStackTraceText(t).getBytes());
        out.flush();
        out.close();
    }

    /**
     * Runs a registered callback with the framework's HttpRequest. A path "/by-session/<id>/..."
     * must name the session bound to the current thread, otherwise an IOException is thrown, which
     * service() logs and turns into a ServletException. The response is finished only when the
     * callback reports PROCESSING_FINISHED.
     */
    private HttpCallbackResult serveCustomCallback(HttpServletRequest req, HttpServletResponse resp, String path, HttpEndpoint endpoint) throws IOException {
        Logger2.log(LogCategory.HTTP_CALLBACK, LogType.DEBUG, "> Got custom tomcat callback: " + path);
        if (path.startsWith("/by-session/")) {
            String sessionIdInRequest = StringUtil.cutAt(StringUtil.substringAfter(path, "/by-session/"), '/');
            Session2 session = Session2.getCurrentSession();
            boolean isValidSession = (session != null) && session.getId().equals(sessionIdInRequest);
            if (!isValidSession) {
                Logger2.log(LogCategory.HTTP_CALLBACK, LogType.DEBUG, "> Invalid session. Session in URL: " + sessionIdInRequest +
                        ", server session: " + (session == null ? "null" : session.getId()));
                throw new IOException("Invalid session!");
            }
        }
        HttpRequest httpRequest = buildServerRequest(req, path);
        // Request headers are logged one by one only when HTTP_CALLBACK logging is on.
        if (Logger2.getInstance().isEnabled(LogCategory.HTTP_CALLBACK)) {
            for (Iterator iterator = httpRequest.getHeaderNames(); iterator.hasNext(); ) {
                String headerName = (String)iterator.next();
                String headerValue = httpRequest.getHeader(headerName);
                Logger2.log(LogCategory.HTTP_CALLBACK, LogType.DEBUG, "> Sending header: " + headerName + " => " + headerValue);
            }
        }
        CallbackResponse response = new CallbackResponse(resp);
        HttpCallback customCallback = endpoint.getCallback();
        HttpCallbackResult result = customCallback.serve(httpRequest, response);
        if (result == HttpCallbackResult.PROCESSING_FINISHED) {
            response.finish();
        }
        return result;
    }

    private void serveFrameworkJs(Session2 session, HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // The script is generated per code style stored on the session. With lastModified -1, any
        // request with an If-Modified-Since header gets 304 from sendResource.
        byte[] js = WebResourceCache.getJavascript((PrintingStyle)session.getAttribute("session_j2ee_codestyle"));
        sendResource(js, "text/javascript", req, resp, -1L);
    }

    /**
     * Script paths under "WEB-RES/js/" are resolved through the framework script lookup first.
     * Anything else uses the resource cache. The uri built below is used only for the log message.
     */
    private void serveWebResource(HttpServletRequest req, HttpServletResponse resp, LogTimer timer, boolean acceptGzip, String path) throws IOException {
        String pathNoFragment = FrameworkUtils.removeVersionSuffix(path);
        Hashtable<String, String> params = getRequestParameters(req);
        String relPath = StringUtil.stripLeading(pathNoFragment, '/');
        Resource resource = null;
        if (relPath.startsWith("WEB-RES/js/")) {
            // The script collection is loaded on demand before the lookup, so the first request
            // for a script file can be served.
            FrameworkJsFileCollection.ensureLoaded(StringUtil.substringAfter(relPath, "WEB-RES/js/"), false);
            resource = FrameworkJsLookup.getJsResource(StringUtil.substringAfter(relPath, "WEB-RES/js/"));
        }
        if (resource == null) {
            String id = relPath;
            // For parameterised resources the cache key keeps only the id parameter.
            // "WEB-RES/img?id=7&w=10" becomes "WEB-RES/img?id=7", and other parameters go to
            // getData instead.
            if (StringUtil.contains(id, "?")) {
                id = StringUtil.substringBefore(id, "?") + "?id=";
                String paramId = getDecodedParameter(req, "id");
                if (paramId != null) {
                    id += paramId;
                }
                else {
                    // A missing id is logged but the lookup still runs, with "...?id=" as the key.
                    Logger2.log(LogCategory.SERVLET, LogType.ERROR, "J2EEServlet.serveResource(): request has no id: " + req.getQueryString());
                }
            }
            resource = ResourceCache.getInstance().getResource(id);
        }
        if (resource == null) {
            timer.addMessage("Forbidden: " + relPath);
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
        }
        else {
            StringBuilder uri = new StringBuilder(relPath);
            for (String name : params.keySet()) {
                if (name.equals("id")) {
                    continue;
                }
                uri.append('&');
                uri.append(name);
                uri.append('=');
                uri.append(params.get(name));
            }
            // All request parameters, id included, are passed to the resource. A null result
            // becomes 403.
            byte[] bytes = resource.getData(params);
            if (bytes == null) {
                timer.addMessage("Forbidden: " + relPath);
                resp.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            timer.addMessage("Serving resource: " + uri + " gzip: " + acceptGzip + " length: " + bytes.length);
            sendResource(bytes, resource.getContentType(params), req, resp, resource.getLastModified());
        }
    }

    /**
     * Takes the first value of each parameter. A Hashtable is used, so a null value would throw,
     * though getParameter yields a value for every listed name.
     */
    private Hashtable<String, String> getRequestParameters(HttpServletRequest req) {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        Enumeration en = req.getParameterNames();
        if (en != null) {
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                String value = req.getParameter(key);
                ht.put(key, value);
            }
        }
        return ht;
    }

    /**
     * The design name lies between "/WEB-RES/css/style_" and ".css". An unknown design gets an
     * empty stylesheet with status 200, not an error.
     */
    private void serveThemeCss(Session2 session, HttpServletRequest req, HttpServletResponse resp, String path) throws IOException {
        PrintingStyle codeStyle = (PrintingStyle)session.getAttribute("session_j2ee_codestyle");
        Design design = DesignRegistry.findDesign(StringUtil.between(path, "/WEB-RES/css/style_", ".css"));
        byte[] css;
        if (design == null) {
            css = new byte[0];
        }
        else {
            FontSetting font = design.getFontDesign();
            if (font != null) {
                String fontName = font.getWebName();
                // A web font name longer than 31 characters is logged as an error, but the CSS is
                // still generated and sent.
                if (fontName.length() > 31) {
                    Logger2.log(LogCategory.DESIGN, LogType.ERROR, "Unqualified font name alias generated. Font name alias may only have 31 characters, but is '"
                                                                   + fontName + "' (" + fontName.length() + "). Please shorten the font name.");
                }
            }
            css = WebResourceCache.getCss(codeStyle, design);
        }
        sendResource(css, "text/css", req, resp, -1L);
    }

    /**
     * Diese Methode klärt ob die Startbedingungen korrekt sind gemäß Typ der vorgegebenen Startbedingung.
     */
    private boolean checkSecureStart(HttpServletRequest req, StartParameters startParams, HttpServletResponse resp) {

        ConfigBase configBase = application.getConfiguration();

        SystemSettings secureStartSystemSettings = new SystemSettings();
        secureStartSystemSettings.read(configBase, "dwsettings/system");

        SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
        secureStartConfigs.read(configBase, "dwsettings/secureStarts");

        String secureStart = secureStartSystemSettings.getSecureStart();
        String secureStartAdmin = secureStartSystemSettings.getSecureStartAdmin();
        boolean admin = startParams.getBoolean("admin", false);

        SecureStartSetting secureStartSetting = null;
        boolean secureStartIsEmpty = false;
        // The admin start parameter selects the admin secure start. An empty name for the chosen
        // kind means nothing is checked.
        if (admin) {
            if (secureStartAdmin.isEmpty()) {
                //  wir brauchen nichts zu checken
                secureStartIsEmpty = true;
            }
            else {
                secureStartSetting = secureStartConfigs.getSetting(secureStartAdmin);
            }
        }
        else {
            if (!secureStart.isEmpty()) {
                secureStartSetting = secureStartConfigs.getSetting(secureStart);
            }
            else {
                //  wir brauchen nichts zu checken
                secureStartIsEmpty = true;
            }
        }
        if ((secureStartSetting == null) && !secureStartIsEmpty) {
            throw new RuntimeException("!!Konfigurationsproblem. Konnte Einstellung f\u00fcr gesicherten Aufruf nicht finden!");
        }

        JwtSsoSetting jwtSsoSetting = null;
        boolean jwtSsoSettingIsEmpty = false;
        String jwtSso = secureStartSystemSettings.getJwtSSO();
        if (jwtSso.isEmpty()) {
            jwtSsoSettingIsEmpty = true;
        }
        else {
            JwtSsoConfigs jwtSsoConfigs = new JwtSsoConfigs();
            jwtSsoConfigs.read(configBase, "dwsettings/jwtSsoConfigs");

            jwtSsoSetting = jwtSsoConfigs.getSetting(jwtSso);
        }
        if ((jwtSsoSetting == null) && !jwtSsoSettingIsEmpty) {
            throw new RuntimeException("!!Konfigurationsproblem. Konnte Einstellung f\u00fcr JWT SSO nicht finden!");
        }

        try {
            // Plugins get a framework request with an empty path. An exception from them is
            // logged, and the decision falls back to the configured settings below.
            SecureStartValidationInterface.State result = PluginRegistry.validateSecureStart(buildServerRequest(req, ""), secureStartSetting);
            if (result == SecureStartValidationInterface.State.Valid) {
                return true;
            }
            else if (result == SecureStartValidationInterface.State.Invalid) {
                return false;
            }
        }
        catch (Exception e) {
            Logger2.logThrowable(LogCategory.SECURITY, LogType.ERROR, e);
        }
        // With neither secure start nor JWT SSO configured, the start is allowed and flagged
        // inactive.
        if (secureStartIsEmpty && jwtSsoSettingIsEmpty) {
            req.setAttribute("__pre_session_secure_start_inactive", Boolean.TRUE);
            return true;
        }
        else if (!jwtSsoSettingIsEmpty && secureStartIsEmpty) {
            // With only JWT SSO configured, admin starts skip it. Normal starts must pass the JWT
            // check, which may also write to the response.
            if (admin) {
                req.setAttribute("__pre_session_secure_start_inactive", Boolean.TRUE);
                return true;
            }
            else {
                return jwtSsoSetting.isRequestOk(req, resp);
            }
        }
        else {
            // An inactive flag already on this request allows the start. Otherwise the configured
            // secure start validates the request using the crypto provider and proxy header.
            if (req.getAttribute("__pre_session_secure_start_inactive") == Boolean.TRUE) {
                return true;
            }
            else {
                return secureStartSetting.isRequestOk(secureStartSystemSettings.getCryptoProvider(),
                                                      secureStartSystemSettings.getProxyHeader(),
                                                      req);
            }
        }
    }

    // ERZEUGEN der HTML-Seite
    private void serveApplication(HttpServletRequest req, String path, HttpServletResponse resp) throws IOException {
        // A closed sub-window notice fires "subWindowClosedEvent" on the window registered under
        // that id, with tabWindowId as attribute, and writes no response body.
        if (isClosedSubWindowRequest(req)) {
            String closeSubWindowId = req.getParameter("closedSubWindow");
            HttpSession httpSession = req.getSession(false);
            if (httpSession != null) {
                Session2 session = SessionManager.getInstance().getSession(httpSession.getId());
                if (session != null) {
                    WindowContext windowContext = session.getWindowEntry(closeSubWindowId);
                    if (windowContext != null) {
                        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "closedSubWindow: " + closeSubWindowId);

                        try {
                            // The event runs with this thread registered for the session, and the
                            // finally block deregisters it even when a listener throws.
                            SessionManager.getInstance().registerThread(session, Thread.currentThread());
                            String tabWindowId = req.getParameter("tabWindowId");
                            HashMap attributes = new HashMap();
                            attributes.put("tabWindowId", tabWindowId);

                            windowContext.getWindow().fireEvent(new ControlEvent(windowContext.getWindow(), closeSubWindowId, "subWindowClosedEvent", attributes));
                        }
                        finally {
                            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
                        }
                    }
                    else {
                        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "closedSubWindowFailed: " + closeSubWindowId);
                    }
                }
            }
            return;
        }

        Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "J2EEServlet.serveApplication(): request=" + req + " (" + req.getQueryString() + ") response=" + resp);
        // Records this request against the session id the browser sent, so a stale id cannot leave
        // several temporary sessions alive.
        updateSessionMapping(req);

        // wait for app to be started
        {
            long startTime = System.currentTimeMillis();
            // Polls every 10 ms for at most 20,000 ms until the application has started or failed.
            // A true result from sleep, or the timeout, returns without writing anything.
            while (!application.isStarted() && (application.getStartupError() == null)) {
                if (CharsetCodec.sleep(10L)) {
                    return;
                }
                if ((System.currentTimeMillis() - startTime) > 20000) {
                    return;
                }
            }
        }

        // These flags postpone resource and theme initialisation to the first page request, and
        // they are skipped when startup failed.
        if ((application.getStartupError() == null) && AppSettings.initWebResourcesOnRequest) {
            WebResourceCache.initialize(false);
            WebResourceCache.waitForInitialization();
        }
        if ((application.getStartupError() == null) && AppSettings.initThemesOnRequest) {
            ThemeManager.initialize();
            DesignRegistry.ensureInitialized(true);
            application.initDesignPluginSettings();
            PluginRegistry2.getInstance().initThemes();
        }

        // Start Session Handling
        Session2 session = null;
        try {
            ServletUtil.setHtmlNoCacheHeaders(resp);

            // A startup error produces a fixed HTML page with the escaped message. In HMI mode the
            // semaphore property is set, then after five seconds the offline application is told
            // to exit.
            if (application.getStartupError() != null) {
                Logger2.logThrowable(LogCategory.APPLICATION, LogType.ERROR, application.getStartupError());
                StringBuilder result = new StringBuilder("<html><head></head><body "
                                                         + "style='background-color:#EEEEEE;font-family:" + J2eeOutput.buildFontFamilies(null) + "'>");
                result.append("<p style=\"font-weight:bold\">An error occured</p><p>" + WebTextUtils.escapeHtml(application.getStartupError().getMessage()) + "</p><p>");
                result.append("</body></html>");
                PrintWriter out = resp.getWriter();
                out.write(result.toString());
                out.flush();
                out.close();

                if (J2eeOutput.isHmiJ2ee()) {
                    StartParameters.setBooleanProperty("dw_j2ee_offline_app_started_semaphore", true);
                    CharsetCodec.sleep(5000L);
                    AbstractApplication.signalOfflineAppExit();
                }
                return;
            }

            // First stage of a start: a throwaway session is created, the start parameters and
            // secure start result are stored on it, and a bootstrap page is returned that
            // redirects with browser details.
            if (isNewSessionRequest(req)) {
                HttpSession oldHttpSession = req.getSession(false);
                if (oldHttpSession != null) {
                    synchronized (oldHttpSession) {
                        // The counter is raised by updateSessionMapping. More than one pending
                        // start for the same session means a duplicate request, so it is counted
                        // down and aborted with an IOException.
                        if (oldHttpSession.getAttribute("INTERNAL_TEMP_SESSION_REQUEST_COUNTER") != null) {
                            int counter = (Integer)oldHttpSession.getAttribute("INTERNAL_TEMP_SESSION_REQUEST_COUNTER");
                            if (counter > 1) {
                                oldHttpSession.setAttribute("INTERNAL_TEMP_SESSION_REQUEST_COUNTER", counter - 1);
                                throw new IOException("ClientAbortException: Multiple incoming start requests for requested session id '"
                                                      + req.getRequestedSessionId() + "'. Skipped creation of new session.");
                            }
                        }
                    }

                    Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Old session: " + oldHttpSession.getId() + " gets invalidated");
                    Logger2.log(LogCategory.SESSION, LogType.DEBUG, "J2EEServlet.serveApplication(): invalidating old session: " + oldHttpSession.getId());
                }
                else {
                    Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "No old session found");
                }

                // The temporary session replaces whatever the browser sent, and
                // updateSessionMapping records it under the requested id.
                HttpSession tmpSession = renewSession(req);
                updateSessionMapping(req);

                StartParameters preStartParams = new HttpRequestParameters(req);
                Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "New dummy session: " + tmpSession.getId());
                Logger2.log(LogCategory.BROWSER_INFO, LogType.DEBUG, "isBrowserInfoRedirectRequestRequired=" + true + " " + preStartParams.toString());

                // The start parameters of this first request are kept because the follow-up
                // browserinfo request carries browser details instead.
                tmpSession.setAttribute("__pre_session_start_params", preStartParams);

                // Secure start is checked now against the original parameters, because the
                // follow-up request no longer carries them.
                boolean secureStart = checkSecureStart(req, preStartParams, resp);
                Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Secure start Ok: " + secureStart);

                if (secureStart) {
                    tmpSession.setAttribute("__pre_session_secure_start", Boolean.TRUE);
                    tmpSession.setAttribute("__pre_session_secure_start_inactive", req.getAttribute("__pre_session_secure_start_inactive"));
                }
                else {
                    tmpSession.setAttribute("__pre_session_secure_start", Boolean.FALSE);
                }

                // The design only supplies the CSS font definition and font families for the
                // bootstrap page.
                Design design = resolveDesign(preStartParams);

                String fontDefinition = null;
                if (design.getFontDesign() != null) {
                    fontDefinition = design.getFontDesign().getCssFontDefinition(design.getName(), "");
                }
                if (fontDefinition == null) {
                    fontDefinition = "";
                }

                Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Sending frameworkstart.js...");
                Resource resource = FrameworkJsLookup.getJsResource(FrameworkJsFileCollection.J2EE_START.getPath());

                Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "retrieving browser info..."
                                                                + (application.isSingleSession() ? " (including 3d viewer check)" : ""));

                Cookie[] cookies = req.getCookies();
                // The user id cookie name includes the application's default name, so each
                // application keeps its own id.
                String cookieName = "Cyvelix_" + application.getDefaultName() + "_userId";
                Cookie userIdCookie = null;
                if (cookies != null) {
                    for (Cookie cookie : cookies) {
                        if (cookie.getName().equals(cookieName)) {
                            userIdCookie = cookie;
                            break;
                        }
                    }
                }

                // A returning browser keeps the id from its cookie. Otherwise the application's
                // environment info becomes the id.
                String userId = application.getEnvironmentInfo();
                if (userIdCookie != null) {
                    userId = userIdCookie.getValue();
                }

                Date cookieExpiryDate = DateUtils.addMonths(new Date(), 6);

                userIdCookie = new Cookie(cookieName, userId);
                // The cookie is renewed on every start. Max age is the number of seconds to a date
                // six months ahead, roughly 15.8 million.
                userIdCookie.setMaxAge((int)((cookieExpiryDate.getTime() - (new Date()).getTime()) / 1000)); // Wert in Sekunden
                // HttpOnly and Secure are always set, so the cookie is sent only over HTTPS and
                // cannot be read by scripts.
                userIdCookie.setHttpOnly(true);
                userIdCookie.setSecure(true);
                resp.addCookie(userIdCookie);

                PrintWriter out = resp.getWriter();
                out.write("<!DOCTYPE html>");
                out.write("<html style='height:100%;width:100%;'>");
                out.write("<head>");
                out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
                out.write("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=100\">");
                out.write("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, "
                          + "initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, target-densityDpi=160dpi\">");
                out.write("<script type=\"text/javascript\">");
                out.write(new String(resource.getData(null)));
                out.write("</script>");
                out.write("<style type=\"text/css\">");
                out.write(fontDefinition);
                out.write("</style>");
                out.write("</head>");
                // On load, redirectWithBrowserInfo receives the user id escaped for a
                // single-quoted script literal, plus the single-session flag.
                out.write("<body id=\"body\" onload=\"redirectWithBrowserInfo('" + escapeJsString(userId) + "', " + application.isSingleSession() + ")\" "
                          + "style='height:100%;width:100%;overflow:hidden;font-size:" + UiDefaults.getDefaultFont().getSize()
                          + "px;font-family:" + J2eeOutput.buildFontFamilies(design)
                          + ";background-color:" + DesignColor.generalBackground.getHexColor() + "'>");
                out.write("<noscript>");
                out.write("<table style='width:100%;height:100%'>");
                out.write("<tbody>");
                out.write("<tr>");
                out.write("<td align=\"center\" valign=\"middle\">");
                out.write("<div style=\"font-weight:bold\">Javascript is required to run</div>");
                out.write("<div>This site requires JavaScript to run. This web browser either does not support JavaScript, or "
                          + "scripts are disabled.<br>");
                out.write("To find out whether your browser supports JavaScript, or to allow scripts, see the "
                          + "browser's online help.</div>");
                out.write("</td>");
                out.write("</tr>");
                out.write("</tbody>");
                out.write("</table>");
                out.write("</noscript>");
                out.write("</body>");
                out.write("</html>");
                out.flush();
                out.close();
                // The start request is done with the mapping for the requested id, so it is
                // dropped before the browser returns.
                removeSessionMapping(req.getRequestedSessionId());
                return;
            }

            // just application request
            HttpSession httpSession = req.getSession(true);
            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Current session: " + httpSession.getId());

            boolean isBrowserInfoRedirectRequest = isBrowserInfoRequest(req);
            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isBrowserInfoRequest: " + isBrowserInfoRedirectRequest);
            Throwable ex = null;
            Element2 html = null;
            boolean isSessionStartRequest = false;
            boolean isBookmarkOrOldRequest = false;
            boolean isBookmarkReadRequest = false;
            boolean isGetRedirectRequest = false;

            // requests of one session are processed one after the other
            synchronized (httpSession.getId()) {
                try {
                    // An empty browserinfo parameter with no session id sent back means the cookie
                    // was lost, so the cookie error is raised in the browser's first language. If
                    // the session has no stored start parameters, nothing is written.
                    if (isBrowserInfoRedirectRequest && (req.getParameter("browserinfo").isEmpty())) {
                        if (req.getRequestedSessionId() == null) {
                            String lang = getBrowserLanguage(req);
                            throw new CookiesRequiredException(Translator.translateForLanguage(
                                    "!!Diese Anwendung verwendet Cookies. Dieser Webbrowser unterst\u00fctzt keine Cookies oder Cookies sind deaktiviert.", lang));
                        }

                        if (httpSession.getAttribute("__pre_session_start_params") == null) {
                            return;
                        }
                    }
                    String forceRestartParameter = req.getParameter("forcerestart");
                    boolean forceRestart = (forceRestartParameter != null) && (forceRestartParameter.equals("true"));
                    Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "forcerestart: " + forceRestart);
                    boolean hasFrameworkSession = (SessionManager.getInstance().getSession(httpSession.getId()) != null);
                    Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Sessionmanager has session: " + hasFrameworkSession);

                    // A new framework session is built on the browserinfo follow-up, on
                    // forcerestart=true, or when no framework session exists yet.
                    if (isBrowserInfoRedirectRequest || forceRestart || !hasFrameworkSession) { // No session present
                        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "J2EEServlet.serveApplication(): creating new session: " + httpSession.getId());
                        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "J2EEServlet.serveApplication(): isNew=" + isBrowserInfoRedirectRequest + " "
                                                                        + "forceRestart=" + forceRestart);
                        // Throws UnsupportedBrowserException for browser type "ie" below version
                        // 8, which writeHtmlOutput shows without logging an error.
                        checkBrowserSupport(req);

                        // These must be read before renewSession, which only carries over the
                        // preserved attributes.
                        StartParameters preStartParams = (StartParameters)httpSession.getAttribute("__pre_session_start_params");
                        Boolean secureStart = (Boolean)httpSession.getAttribute("__pre_session_secure_start");
                        Boolean preSessionSecureStartInactive = (Boolean)httpSession.getAttribute("__pre_session_secure_start_inactive");

                        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Dummy session gets invalidated: " + httpSession.getId());
                        // The temporary session is replaced by the session the framework session
                        // will be keyed to.
                        httpSession = renewSession(req);
                        updateSessionMapping(req);
                        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "New real session: " + httpSession.getId());
                        isSessionStartRequest = true;

                        StartParameters currentStartParams = new HttpRequestParameters(req);

                        // Without stored start parameters, the current request's parameters act as
                        // the start parameters.
                        if (isBrowserInfoRedirectRequest && (preStartParams == null)) {
                            preStartParams = currentStartParams;
                        }
                        if (preStartParams == null) {
                            preStartParams = new HttpRequestParameters(req);
                        }
                        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "OriginalStartParameter: " + preStartParams);

                        // When the bootstrap stage did not run, for example on a direct
                        // browserinfo request, secure start is evaluated now against the current
                        // parameters.
                        if (secureStart == null) {
                            secureStart = checkSecureStart(req, currentStartParams, resp);
                            preSessionSecureStartInactive = (Boolean)req.getAttribute("__pre_session_secure_start_inactive");
                        }
                        else {
                            httpSession.removeAttribute("__pre_session_secure_start");
                            httpSession.removeAttribute("__pre_session_secure_start_inactive");
                        }

                        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "J2EEServlet.serveApplication(): startParameter=" + preStartParams.toString());

                        // A failed secure start redirects when a redirect URL is configured.
                        // Otherwise the session is created with "session_secure_start_ok" set to
                        // false.
                        if (!secureStart && redirectIfSessionExpired(resp, getNormalizedPath(req))) {
                            return;
                        }

                        // SAML is skipped when skipSAML is truthy. Without that parameter, a
                        // truthy admin parameter has the same effect.
                        Boolean skipSAML = Boolean.FALSE;
                        if (req.getParameter("skipSAML") != null) {
                            skipSAML = StringUtil.isTruthy(req.getParameter("skipSAML"));
                        }
                        else if (req.getParameter("admin") != null) {
                            skipSAML = StringUtil.isTruthy(req.getParameter("admin"));
                        }

                        // values which are stored in the new framework session
                        final Hashtable<String, Object> sessionValues = new Hashtable<String, Object>();
                        putBrowserInfo(req, sessionValues, preStartParams);
                        putMessageQueue(sessionValues);
                        putCodestyleParameters(sessionValues, preStartParams);
                        sessionValues.put("session_secure_start_ok", secureStart);
                        sessionValues.put("session_secure_start_inactive", (preSessionSecureStartInactive == Boolean.TRUE));
                        sessionValues.put("session_skip_saml", skipSAML);

                        sessionValues.put("session_j2ee_serverinfo", httpSession.getServletContext().getServerInfo());
                        final Object authValue = httpSession.getAttribute("samlv2Auth");
                        if (authValue != null) {
                            sessionValues.put("samlv2Auth", authValue);
                        }

                        final Object jwtPayloadValue = httpSession.getAttribute("jwtPayload");
                        if (jwtPayloadValue != null) {
                            sessionValues.put("jwtPayload", jwtPayloadValue);
                        }
                        Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "#######################################");

                        // The queue is locked and an AppRunning message is queued before the
                        // thread starts, so waitForAppMessages cannot miss the start of the run.
                        final J2EEMessageQueue messageQueue = (J2EEMessageQueue)sessionValues.get("session_j2ee_messagequeue");
                        messageQueue.lock();
                        messageQueue.add(new AppRunningMessage(Thread.currentThread().getId()));

                        final HttpSession sessionForThread = httpSession;
                        final StartParameters startParams = preStartParams;
                        // Starts session in a new thread
                        final String reqSessionId = req.getRequestedSessionId();
                        // Creates the framework session in its own thread. That thread first waits
                        // out any pool shutdown, then drops both session mappings. It always
                        // queues AppFinished with any error and wakes the waiting servlet thread.
                        ExecutionResult newSessionRes = new ExecutionResult("J2EE New Session", 5, new Runnable() {
                            @Override
                            public void run() {
                                Throwable ex = null;
                                Session2 viewSession_ = null;
                                try {
                                    while ((application.getStartupError() == null) && applicationPool.isStopping()) {
                                        CharsetCodec.sleep(100L);
                                    }
                                    Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Application code for session start is running");
                                    LogTimer tmr = new LogTimer(LogCategory.PERFORMANCE, LogType.DEBUG);
                                    viewSession_ = application.createSession("j2ee", startParams, sessionForThread.getId(), sessionValues);
                                    removeSessionMapping(reqSessionId);
                                    removeSessionMapping(sessionForThread.getId());
                                    tmr.addMessage("HTML new session").log();
                                }
                                catch (Throwable t) {
                                    ex = t;
                                }
                                finally {
                                    if (viewSession_ != null) {
                                        SessionManager.getInstance().deregisterThread(viewSession_, Thread.currentThread());
                                    }
                                    messageQueue.add(new AppFinishedMessage(Thread.currentThread().getId(), ex));
                                    messageQueue.notifyLockingThread();
                                }
                            }
                        });
                        Logger2.log(LogCategory.THREADS, LogType.DEBUG, "Servlet thread: " + Thread.currentThread().getId() + " starts app thread: "
                                                                        + newSessionRes.getThread().getId());

                        newSessionRes.start();
                        // wait until the framework session has been published
                        for (session = SessionManager.getInstance().getSession(httpSession.getId());
                             (session == null) || (session.getAttribute("session_j2ee_messagequeue") == null);
                             session = SessionManager.getInstance().getSession(httpSession.getId())) {
                            if (messageQueue.peekLast().getType().equals("appFinished")) {
                                AppFinishedMessage msg = (AppFinishedMessage)messageQueue.peekLast();
                                if (msg.getException() != null) {
                                    messageQueue.unlock();
                                    // Exception occured - propagate it
                                    throw msg.getException();
                                }
                            }
                            CharsetCodec.sleep(20L);
                        }
                        waitForAppMessages(session, newSessionRes.getThread());
                        // Each rendered session start gets a fresh request id, which the bookmark
                        // redirect puts into "__rid".
                        session.setAttribute("session_j2ee_requestid", FrameworkUtils.randomUniqueId(true));
                        // A bookmark write marker "__bk_" or a request without parameters is
                        // answered with the hash-reading page below.
                        if (isBookmarkRequest(req)) {
                            isBookmarkOrOldRequest = true;
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isBookmarkOrOldRequest: " + isBookmarkOrOldRequest);
                        }
                    }
                    else { // dies ist eine Anfrage auf die Session!
                        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "J2EEServlet.serveApplication(): using session: " + httpSession.getId());
                        session = SessionManager.getInstance().getSession(httpSession.getId());
                        // Requests for an existing session register this thread before touching
                        // the session, and the outer finally block deregisters it.
                        SessionManager.getInstance().registerThread(session, Thread.currentThread());
                        handleSessionRequest(req, session);
                        if (isAjaxRefresh(req)) {
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isAjaxRefresh: " + true);
                        }
                        else if (isRedirectRecent(session)) {
                            isGetRedirectRequest = true;
                        }
                        else if (!isBookmarkRequest(req) && isBookmarkReadRequest(req)) {
                            isBookmarkReadRequest = true;
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isBookmarkReadRequest: " + isBookmarkReadRequest);
                        }
                    }
                    // A queued session command can end processing here, after it has written its
                    // own response.
                    if (!handleSessionCommand(req, resp, session)) {
                        return;
                    }

                    // Without "__windowid" the main window is rendered, if there is one.
                    String windowId = req.getParameter("__windowid");
                    if (StringUtil.anyEmpty(new String[]{ windowId })) {
                        GuiWindow window = session.getMainWindow();
                        if (window != null) {
                            windowId = window.getWindowId();
                        }
                    }

                    // Opening a sub-window activates the registered window and runs the request
                    // parameters in it. An unknown id renders a closed-window notice.
                    if (isOpenSubWindowRequest(req)) {
                        String openSubWindowId = req.getParameter("openSubWindow");
                        WindowContext windowContext = session.getWindowEntry(openSubWindowId);
                        if (windowContext != null) {
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "openingNewSubWindow: " + openSubWindowId);
                            GuiWindow window = windowContext.getWindow();
                            if (window != null) {
                                windowId = window.getWindowId();
                            }
                            session.setActiveWindow(window);
                            runBookmarkRequest(req, session, false);
                            isGetRedirectRequest = false;
                        }
                        else {
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "openingNewSubWindowFailed: " + openSubWindowId);
                            isGetRedirectRequest = true;
                            html = new Html(Doctype.getDoctype()).addChild(new Element2("head")).
                                    addChild(new Element2("body").
                                            setStyle("background-color", "#FFFFFF").
                                            setStyle("font-family", J2eeOutput.buildFontFamilies(null)).
                                            addChild(new Paragraph().setStyle("font-weight", "bold").
                                                    addText(Translator.translate("!!Dieses Fenster wurde bereits geschlossen oder es wurde aufgrund eines Pop-up-Blockers modal im Hauptfenster ge\u00f6ffnet."))));
                        }
                    }
                    Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isGetRedirectRequest: " + isGetRedirectRequest);

                    // Except for that fast path, requests run their effects and then redirect, so
                    // the page is always drawn by a following GET.
                    if (!isGetRedirectRequest) { // first request => show application!

                        if (isBookmarkOrOldRequest) {
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Sending redirect via html (= with bookmark reading)...");
                            Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "Sending redirect via html (= with bookmark reading)...");
                            // the hash of the browser url is sent to the server as bookmark parameter
                            PrintWriter out = resp.getWriter();
                            out.write("<html><head><script type=\"text/javascript\">");
                            out.write("var hash = unescape(document.location.hash);");
                            out.write("if (hash.length > 0 && hash.charAt(0) == '#') {");
                            out.write("  hash = hash.substring(1);");
                            out.write("}");
                            out.write("window.location.replace(\"app?__bkr_=\" + escape(hash));");
                            out.write("</script></head>");
                            out.write("<body></body></html>");
                            out.flush();
                            out.close();
                            return;
                        }
                        else if (isSessionStartRequest) {
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isSessionStart: " + isSessionStartRequest);
                        }
                        else if (isBookmarkReadRequest) {
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isBookmarkReadRequest: " + isBookmarkReadRequest);
                            runBookmarkRequest(req, session, true);
                        }
                        else {
                            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "executeBookmarkOrNonFrameworkUrlEvents");
                            runBookmarkRequest(req, session, false);
                        }
                        // The application run may have queued a new command, so it is checked
                        // again before the redirect.
                        if (!handleSessionCommand(req, resp, session)) {
                            return;
                        }
                        sendBookmarkRedirect(req, resp, session, windowId);
                        return;
                    }
                    else {
                        J2eeOutput outputHandler = (J2eeOutput)session.getAttribute("session_output_handler");
                        GuiWindow appendWindow = null;
                        boolean isDialog = false;
                        // During shutdown or session close, the main window is rendered whatever
                        // window was asked for.
                        if (applicationPool.isStopping() || applicationPool.isStopped() || session.isClosing()) {
                            appendWindow = session.getMainWindow();
                        }
                        else if (StringUtil.allNotEmpty(new String[]{ windowId }) && (html == null)) {
                            WindowContext windowContext = session.getWindowEntry(windowId);
                            // Only a visible registered window is rendered. Its second flag marks
                            // a dialog, which is unregistered after output.
                            if ((windowContext != null) && windowContext.getWindow().isVisible()) {
                                appendWindow = windowContext.getWindow();
                                isDialog = windowContext.isFlagB();
                            }
                            else {
                                // das Fenster existiert nicht mehr
                                String messageKey;
                                if (session.getStartParameters().getBoolean("admin", false)) {
                                    messageKey = "!!Die Einstellungen wurden geschlossen.";
                                }
                                else {
                                    messageKey = "!!Dieses Fenster wurde bereits geschlossen oder es wurde versucht, die Seite \u00fcber den Browser neu zu laden.";
                                }
                                html = new Html(Doctype.getDoctype()).
                                        addChild(new Element2("head")).
                                        addChild(new Element2("body").
                                                setStyle("background-color", "#FFFFFF").
                                                setStyle("font-family", J2eeOutput.buildFontFamilies(null)).
                                                addChild(new Paragraph().setStyle("font-weight", "bold").addText(Translator.translate(messageKey))));
                            }
                        }
                        // With no window and no notice, an empty white page is rendered.
                        if ((appendWindow == null) && (html == null)) {
                            html = new Html(Doctype.getDoctype()).
                                    addChild(new Element2("head")).
                                    addChild(new Element2("body").
                                            setStyle("background-color", "#FFFFFF").
                                            setStyle("font-family", J2eeOutput.buildFontFamilies(null)));
                        }

                        LogTimer tmr = new LogTimer(LogCategory.PERFORMANCE, LogType.DEBUG);
                        if (html == null) {
                            // Rendering needs the session lock. When acquire fails, nothing is
                            // written.
                            if (session.acquire(true)) {
                                try {
                                    // check whether the browser has changed
                                    BrowserInfo browserInfo = BrowserInfo.getCurrent();
                                    if (browserInfo != null) {
                                        String curUserAgent = browserInfo.getUserAgent();
                                        String curBrowser = browserInfo.getType();
                                        String curBrowserVersion = browserInfo.getVersion();
                                        String newUserAgent = getUserAgent(req);
                                        // A changed User-Agent rebuilds the browser info from the
                                        // original start parameters and copies it into the live
                                        // object, so later output targets the new browser.
                                        if ((curUserAgent != null) && (newUserAgent != null) && !newUserAgent.equals(curUserAgent)) {
                                            StartParameters startParams = (StartParameters)session.getAttribute("session_start_parameters_original");
                                            BrowserInfo newBrowserInfo = createBrowserInfo(req, startParams);
                                            browserInfo.copyFrom(newBrowserInfo);
                                            Logger2.log(LogCategory.DESIGN, LogType.DEBUG,
                                                        "Switching browser from '" + curBrowser + " " + curBrowserVersion + "' " +
                                                        "to '" + browserInfo.getType() + " " + browserInfo.getVersion() + "' " +
                                                        "(new user agent: '" + newUserAgent + "')");
                                        }
                                    }
                                    html = (Element2)outputHandler.createHtmlOutput(appendWindow, true, true);
                                    if (isDialog) {
                                        session.unregisterWindow(null);
                                    }
                                }
                                finally {
                                    session.releaseLocks();
                                }
                            }
                            else {
                                return;
                            }
                        }
                        tmr.addMessage("HTML OutputHandler do output").log();
                        // X-Frame-Options comes from the static system settings loaded by
                        // service().
                        ServletUtil.setFrameOptions(resp, systemSettings.getXFrameOptions());
                    }
                }
                catch (Throwable t) {
                    // Errors are kept instead of thrown, so writeHtmlOutput turns them into an
                    // error page inside the session lock.
                    ex = t;
                }

                writeHtmlOutput(req, resp, httpSession, session, ex, html);
                return;
            }
        }
        catch (IOException ex) {
            // Client aborts are ignored. Other I/O errors reach service(), which logs them and
            // rethrows them.
            if (HttpErrors.isClientAbort(ex)) {
                // Ignore broken connections
            }
            else {
                throw ex;
            }
        }
        finally {
            if (session != null) {
                SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            }
        }
    }

    /**
     * Writes pending cookies, then either an error page, which also invalidates the HTTP session,
     * or the rendered element tree in the session's code style. It records session activity before
     * writing.
     */
    private void writeHtmlOutput(HttpServletRequest req, HttpServletResponse resp, HttpSession httpSession, Session2 session, Throwable ex, Element2 html)
            throws IOException {
        applyPendingHeaders(req, resp);
        PrintWriter out = resp.getWriter();

        StringBuilder result = null;
        if (ex != null) {
            // Session limit, unsupported browser, missing cookies and client aborts are expected,
            // so they are not logged as errors.
            boolean isExpectable = ex instanceof SessionLimitException || ex instanceof UnsupportedBrowserException || ex instanceof CookiesRequiredException ||
                                   HttpErrors.isClientAbort(ex);
            if (!isExpectable) {
                Logger2.logThrowable(LogCategory.APPLICATION, LogType.ERROR, ex);
            }
            result = new StringBuilder("<html><head></head><body "
                                       + "style='background-color:#EEEEEE;font-family:" + J2eeOutput.buildFontFamilies(null) + "'>");
            result.append("<p style=\"font-weight:bold\">An error occured</p><p>" + WebTextUtils.escapeHtml(ex.getMessage()) + "</p><p>");
            result.append("</body></html>");
            try {
                httpSession.invalidate();
            }
            catch (Exception e) {
            }
        }
        else if (html != null) {
            PrintingStyle codeStyle = (PrintingStyle)session.getAttribute("session_j2ee_codestyle");
            // The buffer is presized at 100 characters per node, capped at 10,000,000. 2,000 nodes
            // reserve 200,000 characters.
            result = new StringBuilder(Math.min(10000000, html.countNodes() * 100)); // Maximalgröße 10 MB
            html.appendElement(result, codeStyle, new StringBuilder());
        }

        LogTimer tmr = new LogTimer(LogCategory.PERFORMANCE, LogType.DEBUG);
        String out1 = result.toString();
        new LogSizeTimer(LogCategory.OUTPUT_SIZE, LogType.DEBUG).describe("HTML servlet output size (before gzip)").logSize(out1.length());
        if (session != null) {
            session.touchLastActivity();
        }
        out.write(out1);
        out.flush();
        out.close();
        tmr.addMessage("HTML servlet write").log();
        result = null;
        out1 = null;

        FrameworkUtils.logMemoryUsageAfterGc();
    }

    /**
     * Runs the command stored on the session. A disabled command is removed after this use.
     * RedirectCommand, EmptyCommand and CloseWindowCommand write their responses. Then keep-alive
     * and expiry are applied and the request is handed to the command. Returns true when no
     * command exists or when the command lets processing continue.
     */
    private boolean handleSessionCommand(HttpServletRequest req, HttpServletResponse resp, Session2 session) throws IOException {
        Command command = ((Command)session.getAttribute("session_j2ee_command"));
        if (command != null) {
            if (!command.isEnabled()) {
                session.removeAttribute("session_j2ee_command");
            }
            if (command instanceof RedirectCommand) {
                RedirectCommand redirectCommand = (RedirectCommand)command;
                resp.setStatus(redirectCommand.getStatusCode());
                resp.sendRedirect(redirectCommand.getUrl());
            }
            else if (command instanceof EmptyCommand) {
                EmptyCommand emptyCommand = (EmptyCommand)command;
                resp.setStatus(emptyCommand.getStatusCode());
                PrintWriter out = resp.getWriter();
                out.flush();
                out.close();
            }
            else if (command instanceof CloseWindowCommand) {
                CloseWindowCommand closeWindowCommand = (CloseWindowCommand)command;
                closeWindowCommand.writeResponse(resp);
            }
            if (command.getKeepAlive()) {
                session.touchLastActivity();
            }
            if (command.getExpires()) {
                // Expiry destroys the framework session before the command's handleRequest runs.
                SessionManager.getInstance().destroySession(session);
            }
            command.handleRequest(req);
            return command.continueProcessing();
        }
        return true;
    }

    private String getBrowserLanguage(HttpServletRequest req) {
        List langList = RequestHeaderUtil.getLanguages(req);
        // Uses the first Accept-Language entry, or the English code when the header gives none.
        return (langList.size() > 0) ? (String)langList.get(0) : Language.EN.getCode();
    }

    /**
     * The active theme's design wins. Without one, an admin autologin start gets the flat design.
     * Otherwise a permitted "theme" parameter, then a permitted "design" parameter, then the
     * configured default is used.
     */
    private Design resolveDesign(StartParameters startParams) {
        Design design = ThemeManager.getActiveTheme().getDesign();
        if (design != null) {
            return design;
        }
        else {
            boolean adminAutoLogin = application.isAutologinAllowed() && startParams.getBoolean("admin", false);

            if (adminAutoLogin) {
                return DesignRegistry.getFlatDesign();
            }
            else {
                String anonTheme = startParams.getString("theme", null);
                if ((anonTheme != null) && ThemeManager.isThemeAllowed(application.getConfiguration(), anonTheme)) {
                    design = getThemeDesign(anonTheme);
                    if (design != null) {
                        return design;
                    }
                }
                String anonDesign = startParams.getString("design", null);
                if ((anonDesign != null) && ThemeManager.isDesignAllowed(application.getConfiguration())) {
                    Design anonDesignImpl = DesignRegistry.findDesignOrDefault(anonDesign, true);
                    if (anonDesignImpl != null) {
                        return anonDesignImpl;
                    }
                }
                return getDefaultDesign();
            }
        }
    }

    /**
     * A configured default theme wins over the configured default design. An empty design name
     * lets findDesignOrDefault choose its default.
     */
    private Design getDefaultDesign() {
        String defaultTheme = application.getConfiguration().getString("dwsettings/custom/theme", null);
        if (!StringUtil.anyEmpty(new String[]{ defaultTheme })) {
            Theme theme = ThemeManager.findTheme(defaultTheme);
            if (theme != null) {
                return theme.getDesign();
            }
        }
        String defaultDesign = application.getConfiguration().getString("dwsettings/custom/design", "");
        return DesignRegistry.findDesignOrDefault(defaultDesign, true);
    }

    /**
     * An unknown theme falls back to the configured default theme and then to the material theme,
     * so a design is always returned.
     */
    private Design getThemeDesign(String theme) {
        Theme themeObject = ThemeManager.findTheme(theme);
        if (themeObject == null) {
            String defaultTheme = application.getConfiguration().getString("dwsettings/custom/theme", null);
            if (!StringUtil.anyEmpty(new String[]{ defaultTheme })) {
                themeObject = ThemeManager.findTheme(defaultTheme);
            }

            if (themeObject == null) {
                themeObject = ThemeManager.getMaterialTheme();
            }
        }
        return themeObject.getDesign();
    }

    /**
     * Runs bookmark parsing or request-parameter handling in a separate thread registered for the
     * session. The calling thread waits on the message queue, using the same lock-running-finished
     * protocol as session creation.
     */
    private void runBookmarkRequest(final HttpServletRequest req, final Session2 session, final boolean isBookmarkReadRequest) throws Throwable {
        final J2EEMessageQueue messageQueue = (J2EEMessageQueue)session.getAttribute("session_j2ee_messagequeue");
        messageQueue.lock();
        messageQueue.add(new AppRunningMessage(Thread.currentThread().getId()));

        // Values are read on the servlet thread, because the worker runs without the request.
        final String bookmarkValue = req.getParameter("__bkr_");
        final HttpRequestParameters startParams = new HttpRequestParameters(req);

        ExecutionResult bookmarkRes = new ExecutionResult("Bookmark/Non Framework URL Thread", 5, new Runnable() {
            @Override
            public void run() {
                Throwable ex = null;
                try {
                    SessionManager.getInstance().registerThread(session, Thread.currentThread());
                    if (isBookmarkReadRequest) {
                        Bookmarks bookmarks = new Bookmarks();
                        bookmarks.parse(bookmarkValue);
                        application.applyBookmarks(session, bookmarks);
                    }
                    else {
                        application.onRequestParameters(startParams);
                    }
                }
                catch (Throwable t) {
                    ex = t;
                }
                finally {
                    SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
                    messageQueue.add(new AppFinishedMessage(Thread.currentThread().getId(), ex));
                    messageQueue.notifyLockingThread();
                }
            }
        });
        bookmarkRes.start();
        waitForAppMessages(session, bookmarkRes.getThread());
    }

    private void handleSessionRequest(HttpServletRequest req, Session2 session) {
    }

    /**
     * Skipped when the thread is interrupted. Otherwise pending events for the window are
     * rejected, and the browser is redirected to "<base>/app?__bk_&__windowid=<id>&__rid=<request
     * id>" followed by the bookmark parameters. The time is stored so the next GET renders.
     */
    private void sendBookmarkRedirect(HttpServletRequest req, HttpServletResponse resp, Session2 session, String windowId) throws IOException {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        EventHelper.reject(session, windowId);

        String requestId = (String)session.getAttribute("session_j2ee_requestid");

        // Also write the Bookmarks:
        String url = Bookmarks.toUrlParameters(session);

        String redirectUrl = "";

        BrowserInfo browserInfo = session.getBrowserInfo();
        if (browserInfo != null) {
            // The base URL is the one the browser reported. Next comes the configured public URL,
            // then the scheme and host of this request plus the context path.
            redirectUrl = browserInfo.getBaseUrl();
        }
        if (redirectUrl.isEmpty()) {
            SystemSettings systemSettings = new SystemSettings();
            systemSettings.read(AbstractApplication.getCurrentApplication().getConfiguration(), "dwsettings/system");
            redirectUrl = systemSettings.getPublicUrl();
        }

        if (redirectUrl.isEmpty()) {
            String originalUrl = req.getRequestURL().toString();
            redirectUrl = originalUrl.substring(0, originalUrl.indexOf(req.getRequestURI())) + "/" + StringUtil.trimChar(req.getContextPath(), '/');
        }
        redirectUrl += "/app?__bk_";

        if (StringUtil.allNotEmpty(new String[]{ windowId })) {
            redirectUrl += "&__windowid=" + windowId;
        }
        redirectUrl += "&__rid=" + requestId + url;

        session.setAttribute("session_j2ee_redirect", Long.valueOf(System.currentTimeMillis()));
        Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "Sending redirect to url: " + redirectUrl);
        resp.sendRedirect(redirectUrl);
    }

    /**
     * Returns false when interrupted or when no valid redirect URL is configured. AJAX gets 403
     * with the URL plus cause=timeout in the body. Other paths are redirected with cause=invalid.
     */
    private boolean redirectIfSessionExpired(HttpServletResponse response, String path) throws IOException {
        if (Thread.currentThread().isInterrupted()) {
            return false;
        }
        String redirectUrl = application.getConfiguration().getString("dwsettings/system/redirectUrl", "");
        if (StringUtil.anyEmpty(new String[]{ redirectUrl })) {
            return false;
        }
        if (!Utils.isUrl(redirectUrl)) {
            return false;
        }
        if (path.equals("/ajax")) {
            OutputStream out = null;
            try {
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                response.setContentType("text/plain");
                out = response.getOutputStream();
                out.write(ServletUtil.appendParameter(redirectUrl, "cause", "timeout").getBytes());
            }
            finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    }
                    catch (Throwable t) {
                    }
                }
            }
        }
        else {
            response.sendRedirect(ServletUtil.appendParameter(redirectUrl, "cause", "invalid"));
        }
        return true;
    }

    /**
     * Loops until the app thread finishes or waits. AppFinished removes the last AppRunning message
     * and rethrows the app's error. AppWaiting from the thread we started returns, and so does one
     * whose modal window is still open (run not yet allowed). AppWaiting from another thread whose
     * window was released is consumed, that thread is notified, and it becomes the thread waited
     * for.
     */
    public static void waitForAppMessages(Session2 session, Thread appThread) throws Throwable {
        J2EEMessageQueue messageQueue = ((J2EEMessageQueue)session.getAttribute("session_j2ee_messagequeue"));
        while (true) {
            // When waitForApp returns false, the waiting thread is notified and the queue is
            // unlocked without reading any message.
            if (!messageQueue.waitForApp()) {
                messageQueue.notifyLockingThread();
                messageQueue.unlock();
                return;
            }
            // The queue's monitor keeps the app thread from adding messages between the peek and
            // the removals.
            synchronized (messageQueue.getMonitor()) {
                Message2 msg = messageQueue.peekLast();
                // An empty queue means the app did nothing that needs waiting, so a new request id
                // is issued and the loop ends.
                if (msg == null) {
                    session.setAttribute("session_j2ee_requestid", FrameworkUtils.randomUniqueId(true));
                    messageQueue.unlock();
                    return;
                }

                if (msg.getType().equals("appFinished")) {
                    // AppFinished removes its own entry and the newest AppRunning entry. Without
                    // an error the loop waits again, for example for an outer thread that is still
                    // running.
                    AppFinishedMessage finishedMsg = (AppFinishedMessage)messageQueue.removeLast();
                    messageQueue.removeLastOfType("appRunning");
                    Throwable t = (finishedMsg != null) ? finishedMsg.getException() : null;
                    if (t != null) {
                        messageQueue.unlock();
                        throw t;
                    }
                }
                else if (msg.getType().equals("appWaiting")) {
                    AppWaitingMessage appWaitingMsg = (AppWaitingMessage)msg;
                    if (appWaitingMsg.getThread() == appThread) {
                        session.setAttribute("session_j2ee_requestid", FrameworkUtils.randomUniqueId(true));
                        messageQueue.unlock();
                        return;
                    }
                    // A waiting thread whose modal window is still open keeps the queue and ends
                    // this request.
                    if (!appWaitingMsg.isRunAllowed()) {
                        session.setAttribute("session_j2ee_requestid", FrameworkUtils.randomUniqueId(true));
                        messageQueue.unlock();
                        return;
                    }
                    messageQueue.removeLast();
                    // wake up the waiting thread
                    appThread = appWaitingMsg.getThread();

                    // The released thread waits on its own Thread object, so the notify must
                    // synchronize on that object.
                    synchronized (appThread) {
                        appThread.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * True only when "id__submit_action" equals "refresh".
     */
    private boolean isAjaxRefresh(HttpServletRequest req) {
        String refresh = req.getParameter("id__submit_action");
        if ((refresh != null) && refresh.equals("refresh")) {
            return true;
        }
        return false;
    }

    /**
     * The stored time is consumed on each check. A redirect at t=1,000 ms and a request at t=9,000
     * ms give 8,000 ms, so true. At t=12,000 ms the result is false.
     */
    private boolean isRedirectRecent(Session2 session) {
        // Wurde vor weniger als zehn Sekunden ein Redirect gesendet?
        Long redirectTime = (Long)session.getAttribute("session_j2ee_redirect");
        if (redirectTime != null) {
            session.removeAttribute("session_j2ee_redirect");
            try {
                long timeNow = System.currentTimeMillis();
                int DELAY_IN_MS = 10 * 1000;
                long timeDiff = (timeNow - redirectTime);
                if (timeDiff >= DELAY_IN_MS) {
                    return false;
                }
                else {
                    return true;
                }
            }
            catch (Exception ex) {
            }
        }
        return false;
    }

    private boolean isBrowserInfoRequest(HttpServletRequest req) {
        return req.getParameter("browserinfo") != null;
    }

    /**
     * Checks in order. A browserinfo request is never new. forcerestart=true, a missing HTTP or
     * framework session, or an invalid cipher start each mean new. doAction=start is new only when
     * the session has no original start parameters or they differ.
     */
    private boolean isNewSessionRequest(HttpServletRequest req) {
        boolean isBrowserInfoRedirectRequest = isBrowserInfoRequest(req);
        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "isBrowserInfoRedirectRequest: " + isBrowserInfoRedirectRequest);
        if (isBrowserInfoRedirectRequest) {
            return false;
        }

        String forceRestart = req.getParameter("forcerestart");
        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "forceRestartParameter: " + forceRestart);
        if (forceRestart != null && forceRestart.equals("true")) {
            return true;
        }
        HttpSession httpSession = req.getSession(false);
        if (httpSession == null) { // no http session
            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "No existing Tomcat session");
            return true;
        }
        Session2 s = SessionManager.getInstance().getSession(httpSession.getId());
        if (s == null) { // no frw session
            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "No framework session found");
            return true;
        }
        else {
            Boolean validStartRequest = (Boolean)req.getAttribute("validCipherOnlyStartRequest");
            if ((validStartRequest != null) && !validStartRequest) {
                return true;
            }
        }
        String doAction = req.getParameter("doAction");
        if ((doAction != null) && doAction.equalsIgnoreCase("start")) {
            HttpRequestParameters requestParas = new HttpRequestParameters(req);

            // Stimmen die Parameter aus dem Request mit denjenigen aus der Session überein oder nicht?
            StartParameters sessionParas = (StartParameters)s.getAttribute("session_start_parameters_original");
            if (sessionParas == null) {
                Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Old session has no start parameters");
                return true;
            }
            boolean flag = startParametersChanged(sessionParas, requestParas);
            Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "New start request: " + flag);
            return flag;
        }
        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "No doAction=start");
        return false;
    }

    /**
     * Compares two parameter sets, ignoring forcerestart and, under a secure start, the cipher and
     * timestamp parameters, which change on every call. {a=1, forcerestart=true} and {a=1} count
     * as unchanged.
     */
    private boolean startParametersChanged(StartParameters start1, StartParameters start2) {
        ConfigBase configBase = application.getConfiguration();

        SystemSettings secureStartSystemSettings = new SystemSettings();
        secureStartSystemSettings.read(configBase, "dwsettings/system");
        SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
        secureStartConfigs.read(configBase, "dwsettings/secureStarts");

        String secureStart = secureStartSystemSettings.getSecureStart();
        String secureStartAdmin = secureStartSystemSettings.getSecureStartAdmin();
        boolean admin = start2.getBoolean("admin", false);

        SecureStartSetting secureStartSetting = null;
        // The admin secure start applies only when the new parameters request admin and an admin
        // setting is named.
        if (admin && !(secureStartAdmin.isEmpty())) {
            secureStartSetting = secureStartConfigs.getSetting(secureStartAdmin);
        }
        else if (!secureStart.isEmpty()) {
            secureStartSetting = secureStartConfigs.getSetting(secureStart);
        }

        // Bei secured starts erfolgt ein Vergleich nur auf die Parameter, die nicht verschlüsselt sind
        Properties props1 = new Properties();
        props1.putAll(start1.getParameters());
        if (secureStartSetting != null) {
            props1.remove(secureStartSetting.getRequestParamNameCipher());
            props1.remove(secureStartSetting.getRequestParamNameTimestamp());
        }
        props1.remove("forcerestart");
        Properties props2 = new Properties();
        props2.putAll(start2.getParameters());
        if (secureStartSetting != null) {
            props2.remove(secureStartSetting.getRequestParamNameCipher());
            props2.remove(secureStartSetting.getRequestParamNameTimestamp());
        }
        props2.remove("forcerestart");

        return !props2.equals(props1);
    }

    /**
     * A request counts as a bookmark request when it carries "__bk_" or has no parameters at all.
     */
    private boolean isBookmarkRequest(HttpServletRequest req) {
        boolean isBookmarkWriteRequest = (req.getParameter("__bk_") != null);
        return isBookmarkWriteRequest || (req.getParameterMap().size() == 0);
    }

    private boolean isBookmarkReadRequest(HttpServletRequest req) {
        return (req.getParameter("__bkr_") != null);
    }

    private boolean isOpenSubWindowRequest(HttpServletRequest req) {
        return (req.getParameter("openSubWindow") != null);
    }

    private boolean isClosedSubWindowRequest(HttpServletRequest req) {
        return (req.getParameter("closedSubWindow") != null);
    }

    /**
     * Each framework session gets its own queue, which the creation thread and every waiting
     * request share.
     */
    private void putMessageQueue(Hashtable<String, Object> sessionValues) {
        sessionValues.put("session_j2ee_messagequeue", new J2EEMessageQueue());
    }

    /**
     * The browser info is also tied to the current HTTP session through its user id.
     */
    private void putBrowserInfo(HttpServletRequest req, Hashtable<String, Object> sessionValues, StartParameters startParams) {
        BrowserInfo browserInfo = createBrowserInfo(req, startParams);
        sessionValues.put("session_j2ee_browserinfo", browserInfo);
        browserInfo.setSessionAttribute(req.getSession(false), browserInfo.getUserId());
        Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Browser Info: " + browserInfo);
    }

    private String getParameterOrDefault(HttpServletRequest req, String param, String defaultValue) {
        String paramValue = req.getParameter(param);
        if (paramValue == null) {
            return defaultValue;
        }
        return paramValue;
    }

    /**
     * Builds browser info without start parameters or font references, only to reject browser type
     * "ie" below version 8. A "compatible; MSIE 7.0" user agent is only logged.
     */
    private void checkBrowserSupport(HttpServletRequest req) {
        CommandLineParameters commandlineParas = new CommandLineParameters(new String[0]);
        BrowserInfo browserInfo = createBrowserInfoFull(req, commandlineParas, false);
        if (browserInfo.isInternetExplorer()) {
            if (browserInfo.getVersionNumber() < 8.0) {
                Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Unsupported Browser: " + browserInfo.toString());
                throw new UnsupportedBrowserException("Internet Explorer prior version 8 not supported. Please update your browser.");
            }
            if (StringUtil.containsText(browserInfo.getUserAgent(), "compatible; MSIE 7.0", true)) {
                Logger2.log(LogCategory.SESSION_START, LogType.DEBUG, "Unsupported Browser: " + browserInfo.toString());
            }
        }
    }

    private void putCodestyleParameters(Hashtable<String, Object> sessionValues, StartParameters preStartParams) {
        // The "codestyle" parameter overrides the default PrintingStyle name. valueOf throws
        // IllegalArgumentException for any name that is not a constant.
        putStartParameter(sessionValues, preStartParams, "session_j2ee_codestyle", "codestyle", AppSettings.printingStyle.name());
        sessionValues.put("session_j2ee_codestyle", PrintingStyle.valueOf((String)sessionValues.get("session_j2ee_codestyle")));
        putStartParameter(sessionValues, preStartParams, "session_j2ee_html_with_parent_window", "htmlparent", "false");
        // These two values are stored as strings, with "false" and "true" as defaults.
        putStartParameter(sessionValues, preStartParams, "session_j2ee_mobile_view", "mobile", "true");
    }

    private void putStartParameter(Hashtable<String, Object> hashtable, StartParameters preStartParams, String key, String parameter, String defaultValue) {
        hashtable.put(key, preStartParams.getString(parameter, defaultValue));
    }

    /**
     * Sets cache expiry from the content type, then answers 304 when lastModified is at or before
     * If-Modified-Since. A -1 lastModified therefore gets 304 for any valid header. A malformed
     * date header is treated as absent.
     */
    private void sendResource(byte[] buffer, String resourceType, HttpServletRequest req, HttpServletResponse resp, long lastModified) throws IOException {
        ServletUtil.setCacheExpiry(resp, 0, 0, cacheMaxAge(resourceType));
        long modifiedSince = -1;
        try {
            modifiedSince = req.getDateHeader("If-Modified-Since");
        }
        catch (IllegalArgumentException ex) {
        }
        if ((modifiedSince != -1) && (lastModified <= modifiedSince)) {
            resp.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }
        resp.setDateHeader("Last-Modified", lastModified);
        ByteArrayInputStream bIn = new ByteArrayInputStream(buffer);
        try {
            ServletUtils.send(req, resp, resourceType, bIn, null, buffer.length, null);
        }
        catch (IOException e) {
            // Client aborts while sending are swallowed. Other I/O errors propagate to the caller.
            if (HttpErrors.isClientAbort(e)) {
            }
            else {
                throw e;
            }
        }
        finally {
            bIn.close();
        }
    }

    private int cacheMaxAge(String resourceType) {
        // Image types get 120 and everything else 2, the value passed to setCacheExpiry as the
        // maximum age.
        return ((resourceType != null) && resourceType.startsWith("image/")) ? 120 : 2;
    }

    @Override
    public void sessionCreated(HttpSessionEvent sessionEvent) {
        String id = sessionEvent.getSession().getId();
        Logger2.log(LogCategory.SESSION, LogType.DEBUG, "J2EE session created: " + id);
    }

    /**
     * Removes one pending mapping pointing at the ended session. Unless
     * "DONT_DESTROY_FRAMEWORK_SESSION" is set, the framework session family and the HTTP server
     * session with the same id are destroyed.
     */
    @Override
    public void sessionDestroyed(HttpSessionEvent sessionEvent) {
        HttpSession session = sessionEvent.getSession();
        synchronized (pendingSessions) {
            pendingSessions.values().remove(session);
        }
        if (sessionEvent.getSession().getAttribute("DONT_DESTROY_FRAMEWORK_SESSION") == null) {
            String id = sessionEvent.getSession().getId();
            SessionManager.getInstance().destroySessionFamily(id);
            HttpServer.getInstance().removeSession(id);
            Logger2.log(LogCategory.SESSION, LogType.DEBUG, "J2EE session destroyed: " + id);
        }
    }

    /**
     * The next robots.txt request reads the file again.
     */
    public static void clearCache() {
        robotsTxtCache = null;
    }

    public BrowserInfo createBrowserInfo(HttpServletRequest req, StartParameters preStartParams) {
        return createBrowserInfoFull(req, preStartParams, true);
    }

    /**
     * Builds browser info from the User-Agent header and the bootstrap page's parameters. Defaults
     * are "chrome" version "1.0" on 64-bit "windows". Start parameters override the mobile flag,
     * language and user id. With bForFullBrowserInfo, font measurement references are read as
     * well.
     */
    public BrowserInfo createBrowserInfoFull(HttpServletRequest req, StartParameters preStartParams, boolean bForFullBrowserInfo) {
        String userAgent = getUserAgent(req);
        String type = "chrome";
        String version = "1.0";
        String osName = "windows";
        boolean osArch64Bit = true;
        boolean browserType64Bit = true;
        // "maxtouchpoints" must be an integer. Other text throws NumberFormatException.
        int maxTouchPoints = Integer.parseInt(getParameterOrDefault(req, "maxtouchpoints", "0"));
        if (userAgent != null) {
            // Order matters: "Edge" contains "Edg", so it is tested before "EdgiOS" and "Edg".
            // Chromium user agents also contain "Safari", so "Chrome" comes before it.
            if (StringUtil.contains(userAgent, "Edge")) {
                type = "edge";
                version = parseBrowserVersion(type, userAgent, "Edge/");
            }
            else if (StringUtil.contains(userAgent, "EdgiOS")) { // Check this before EdgeChromium, to not confuse the two user agents
                type = "safari"; // EdgiOS is treated as Safari on iOS
                version = parseBrowserVersion(type, userAgent, "Version/");
            }
            else if (StringUtil.contains(userAgent, "Edg")) {
                type = "edge_chromium";
                version = parseBrowserVersion(type, userAgent, "Edg/");
            }
            else if (StringUtil.contains(userAgent, "MSIE")) {
                type = "ie";
                version = parseBrowserVersion(type, userAgent, "MSIE ");
                double vInfo = -1;
                try {
                    vInfo = Double.parseDouble(version);
                }
                catch (NumberFormatException ex) {
                }
                // A reported version below 8 together with a "Trident/" token is replaced by the
                // Trident version plus 4.
                if ((vInfo < 8) && StringUtil.containsText(userAgent, "Trident/", true)) {
                    String browserVersion = parseBrowserVersion(type, userAgent, "Trident/");
                    double tridentVersion = -1;
                    try {
                        tridentVersion = Double.parseDouble(browserVersion);
                    }
                    catch (NumberFormatException ex) {
                    }
                    // the IE version is the Trident version plus 4
                    version = ((int)tridentVersion + 4) + ".0";
                }
            }
            else if (StringUtil.containsText(userAgent, "trident/", true)) {
                type = "ie";
                // A user agent with only "Trident/" gets version Trident plus 4. "Trident/7.0"
                // gives "11.0".
                String initialBrowserVersion = parseBrowserVersion(type, userAgent, "Trident/");
                double vInfo = -1;
                try {
                    vInfo = Double.parseDouble(initialBrowserVersion);
                }
                catch (NumberFormatException ex) {
                }

                version = ((int)vInfo + 4) + ".0";
            }
            else if (StringUtil.contains(userAgent, "Chrome")) {
                type = "chrome";
                version = parseBrowserVersion(type, userAgent, "Chrome/");
            }
            else if (StringUtil.contains(userAgent, "Safari")) {
                type = "safari";
                version = parseBrowserVersion(type, userAgent, "Version/");
            }
            else if (StringUtil.contains(userAgent, "AppleWebKit")) {
                type = "safari";
                // For "CPU OS 16_5", parsing stops at the underscore and gives "16".
                version = parseBrowserVersion(type, userAgent, "CPU OS");
            }
            else if (StringUtil.contains(userAgent, "Gecko")) {
                type = "firefox";
                version = parseBrowserVersion(type, userAgent, "Firefox/");
            }
            else if (StringUtil.contains(userAgent, "Opera")) {
                type = "opera";
                version = parseBrowserVersion(type, userAgent, "Version/");
            }
        }
        Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "Detected browserType: " + type + "for created BrowserInfo with userAgent-String: " +
                                                        userAgent);
        if (userAgent != null) {
            if (userAgent.contains("Windows")) {
                osName = "windows";
                // A "Win64" token marks a 64-bit browser. "WOW64" marks only a 64-bit OS.
                browserType64Bit = userAgent.contains("Win64");
                osArch64Bit = browserType64Bit || userAgent.contains("WOW64");
            }
            else if (userAgent.contains(" (i") && userAgent.contains("like Mac OS")) {
                // iPhone, iPad and iPod are treated alike
                osName = "ios";
                osArch64Bit = false;
                browserType64Bit = false;
            }
            else if (userAgent.contains("Android")) {
                osName = "android";
                osArch64Bit = false;
                browserType64Bit = false;
            }
            else if (userAgent.contains("Linux")) {
                osName = "linux";
                osArch64Bit = userAgent.contains("x86_64");
                // "x86_64" marks a 64-bit OS. An "i686" token marks a 32-bit browser on it.
                browserType64Bit = osArch64Bit && !(userAgent.contains("i686"));
            }
            else if (userAgent.contains("Mac OS")) {
                // A "Mac OS" user agent with more than one touch point is treated as "ios".
                if (maxTouchPoints > 1) {
                    // touch device with Mac OS user agent is an iPad
                    osName = "ios";
                    osArch64Bit = false;
                    browserType64Bit = false;
                }
                else {
                    osName = "macos";
                    osArch64Bit = true;
                    browserType64Bit = true;
                }
            }
        }
        Logger2.log(LogCategory.SERVLET, LogType.DEBUG, "Detected browser OS: " + osName + "for userAgent-String: " + userAgent);

        // Every "ios" user agent is reported as type "safari", whatever browser token it carried.
        if (osName.equals("ios")) {
            Logger2.log(LogCategory.SERVLET, LogType.DEBUG,
                        "Detected browser OS as iOS. Switching to browser type Safari for userAgent-String: " + userAgent);
            type = "safari";
        }

        Set<String> features = new HashSet<String>();
        // A feature is added only when its parameter is exactly "true". Architecture flags are
        // added on top.
        String[] featureValues = new String[]{ "javascript", "cookies", "touch", "pointer", "mspointer", "WebGL", "canvas", "video", "perf", "legacy" };
        for (String baseValue : featureValues) {
            String value = getParameterOrDefault(req, baseValue, "false");
            if (value.equals("true")) {
                features.add(baseValue);
            }
        }
        if (osArch64Bit) {
            features.add("x64_os");
        }
        if (browserType64Bit) {
            features.add("x64_browser");
        }

        String loc = StringUtil.removeSuffix(StringUtil.removeSuffix(getParameterOrDefault(req, "location", ""), "/"), "/app");
        // Context "/a/b" gives session name "a_b".
        String sessionName = StringUtil.removePrefix(req.getContextPath(), "/").replace("/", "_");
        String fontNames = getParameterOrDefault(req, "availablefonts", J2eeOutput.buildFontFamilies(null));
        // "screensize" must be "<width>x<height>" in integers. The default is "1024x768".
        String screenSi = getParameterOrDefault(req, "screensize", "1024x768");
        int dpi = Integer.parseInt(getParameterOrDefault(req, "dpi", "96"));
        double zoom = Double.parseDouble(getParameterOrDefault(req, "zoom", "1.0"));
        String[] gssi = screenSi.split("x");
        GuiSize screenSize = new GuiSize(Integer.parseInt(gssi[0]), Integer.parseInt(gssi[1]));
        List<TextSizeCache> fontRefs = new ArrayList<TextSizeCache>();
        if (bForFullBrowserInfo) {
            Session2 session2 = Session2.getCurrentSession();
            if (session2 != null) {
                // Reference pairs "ref_<n>_meta" and "ref_<n>" are read from n=0 and stop at the
                // first missing one. They are read only when a framework session is bound to the
                // thread.
                for (int refNumber = 0; refNumber < 999999999; refNumber++) {
                    String sReference = getParameterOrDefault(req, "ref_" + refNumber + "_meta", (String)null);
                    if (sReference == null) {
                        break;
                    }
                    String sReferenceStyle = getParameterOrDefault(req, "ref_" + refNumber, (String)null);
                    if (sReferenceStyle == null) {
                        break;
                    }
                    fontRefs.add(createFontStyle(session2, sReference, sReferenceStyle));
                }
            }
        }
        int orientation = Integer.parseInt(getParameterOrDefault(req, "displayorientation", String.valueOf(0)));
        String proxyHeader = RequestHeaderUtil.getProxyHeaderValue(req, getProxyHeader());
        String clientIp = RequestHeaderUtil.getClientIp(req, getProxyHeader());
        int currentScrollbarWidth = Integer.parseInt(getParameterOrDefault(req, "scrollbarwidth", "16"));
        boolean hiddenScrollbar = Boolean.parseBoolean(getParameterOrDefault(req, "hiddenScrollbar", "false"));
        boolean isMobile = false;

        // Check userAgent and maxTouchPoints to detect mobile browsers
        if (StringUtil.containsText(userAgent, "mobi", true)) {
            isMobile = true;
        }
        else if (StringUtil.containsText(userAgent, "touch", true)) {
            isMobile = true;
        }
        else if (StringUtil.containsText(userAgent, "Android", true)) {
            isMobile = true;
        }
        else if (StringUtil.containsText(userAgent, "Fennec", true)) {
            isMobile = true;
        }
        else if (StringUtil.containsText(userAgent, "Opera Mini", true)) {
            isMobile = true;
        }
        else if (maxTouchPoints > 0) {
            isMobile = true;
        }

        boolean forceMobile = StartParameters.getBooleanProperty("dw_forcemobile", false);

        // A "userid" parameter wins. Otherwise a new random id is generated.
        String userId = getParameterOrDefault(req, "userid", FrameworkUtils.randomUniqueId(true));
        boolean useJwt = false;

        List languages = RequestHeaderUtil.getLanguages(req);

        if (preStartParams != null) {
            // the start parameters override the current ones
            forceMobile |= preStartParams.getBoolean("forcemobile", false);
            String lang = preStartParams.getString("language", null);
            if (lang != null) {
                languages.add(0, lang);
            }
            userId = preStartParams.getString("userId", userId);
            // A "userId" start parameter both replaces the id and sets useJwt.
            useJwt = preStartParams.hasParameter("userId");
        }

        String tabId = getParameterOrDefault(req, "tabid", "-");
        UrlInfo appUrl = getAppUrl(loc);
        Design design = resolveDesign(preStartParams);
        boolean isUTF8DecodedByServer_ = isUriEncodingUtf8(req);
        String timeZoneOffset = getParameterOrDefault(req, "timeZoneOffset", "0");
        BrowserInfo browserInfo = new BrowserInfo(osName, type, version, userAgent, clientIp, proxyHeader, loc, sessionName, features, fontNames, fontRefs,
                               screenSize, dpi, zoom, orientation, isMobile, forceMobile, languages, userId, useJwt, appUrl,
                               tabId, design, isUTF8DecodedByServer_, currentScrollbarWidth, hiddenScrollbar, timeZoneOffset);
        browserInfo.setContextPath(req.getContextPath());
        return browserInfo;
    }

    private String getUserAgent(HttpServletRequest req) {
        return req.getHeader("User-Agent");
    }

    /**
     * Escapes a value for a single-quoted JavaScript string literal inside an HTML attribute.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < 0x20) || (c == '\\') || (c == '\'') || (c == '"') || (c == '<') || (c == '>') || (c == '&')
                || (c == '\u2028') || (c == '\u2029')) {
                sb.append(String.format("\\u%04x", (int)c));
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * An empty default means no proxy header, and addresses come from the connection.
     */
    private String getProxyHeader() {
        return application.getConfiguration().getString("dwsettings/system/proxyHeader", "");
    }

    /**
     * A malformed location gives null for the app URL instead of an exception.
     */
    private UrlInfo getAppUrl(String loc) {
        try {
            return UrlInfo.parse(loc);
        }
        catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Collects the digits and dots right after the marker, stopping at any other character.
     * "Chrome/120.0.6099.71 Safari" gives "120.0.6099.71". An absent marker or no digits give
     * "1.0".
     */
    private String parseBrowserVersion(String type, String userAgent, String versionSplit) {
        StringBuilder version = new StringBuilder();
        if (StringUtil.contains(userAgent, versionSplit)) {
            String helper = StringUtil.substringAfter(userAgent, versionSplit).trim();
            for (int i = 0; i < helper.length(); i++) {
                if (Character.isDigit(helper.charAt(i))) {
                    version.append(helper.charAt(i));
                }
                else {
                    if (helper.charAt(i) == '.') {
                        version.append(helper.charAt(i));
                    }
                    else {
                        break;
                    }
                }
            }
        }
        return version.toString().equals("") ? "1.0" : version.toString();
    }

    /**
     * The base style is a "|" list of key=value pairs for font-family, font-size (optionally with
     * "px") and font-style, with defaults from UiDefaults. The mapping is a "|" list of
     * "<text>=<w>x<h>", so "Ab=15.5x18" records 15.5 by 18.
     */
    private TextSizeCache createFontStyle(Session2 session, String sBaseStyle, String sMapping) {
        List stringList = StringUtil.splitToList(sBaseStyle, "|");
        String fontFamily = J2eeOutput.buildFontFamilies(null);
        int fontSize = UiDefaults.getDefaultFont().getSize();
        int fontStyle = UiDefaults.getDefaultFont().getStyle();
        for (String style : (List<String>)stringList) {
            String[] fontStyleValues = StringUtil.splitPair(style, "=");
            String fontStyleKey = fontStyleValues[0];
            String fontStyleValue = fontStyleValues[1];
            if (fontStyleKey.equals("font-family")) {
                fontFamily = fontStyleValue;
            }
            else if (fontStyleKey.equals("font-size")) {
                // the font size may be given as e.g. 10px
                fontSize = StringUtil.toInt(fontStyleValue.replace("px", ""), fontSize);
            }
            else if (fontStyleKey.equals("font-style")) {
                fontStyle = StringUtil.toInt(fontStyleValue, fontStyle);
            }
        }
        List mappingList = StringUtil.splitToList(sMapping, "|");
        TextSizeCache fontSpec = new TextSizeCache(fontFamily, fontSize, fontStyle);
        for (String string : (List<String>)mappingList) {
            String[] stringDim = StringUtil.splitPair(string, "=");
            String width = stringDim[0];
            String[] dimString = stringDim[1].split("x");
            fontSpec.addReference(session, width, new DoubleSize(StringUtil.toDouble(dimString[0], 0.0), StringUtil.toDouble(dimString[1], 0.0)));
        }
        return fontSpec;
    }

    /**
     * When the requested id is the live session, start and browserinfo requests only raise the
     * duplicate-start counter. Otherwise the requested id is mapped to the current session. A
     * stale id X that gets S1 and then S2 invalidates S1 when S2 takes its place.
     */
    private void updateSessionMapping(HttpServletRequest req) {
        String sessionId = req.getRequestedSessionId();
        if (sessionId == null) {
            return;
        }
        HttpSession httpSession = req.getSession(false);
        if ((httpSession != null) && sessionId.equals(httpSession.getId())) {
            synchronized (httpSession) {
                boolean isNewSessionRequest = isNewSessionRequest(req);
                boolean isBrowserInfoRequest = isBrowserInfoRequest(req);
                if (isNewSessionRequest || isBrowserInfoRequest) {
                    Integer counter = (Integer)httpSession.getAttribute("INTERNAL_TEMP_SESSION_REQUEST_COUNTER");
                    if (counter == null) {
                        counter = 0;
                    }
                    httpSession.setAttribute("INTERNAL_TEMP_SESSION_REQUEST_COUNTER", counter.intValue() + 1);
                }
            }
            return;
        }
        HttpSession oldHttpSession = null;
        synchronized (pendingSessions) {
            oldHttpSession = pendingSessions.remove(sessionId);
            if (httpSession != null) {
                pendingSessions.put(sessionId, httpSession);
            }
        }
        if ((oldHttpSession != null) && (oldHttpSession != httpSession)) {
            oldHttpSession.invalidate();
        }
    }

    /**
     * Null ids are ignored. Otherwise the mapping is removed under the map's lock.
     */
    private void removeSessionMapping(String sessionId) {
        if (sessionId == null) {
            return;
        }
        synchronized (pendingSessions) {
            pendingSessions.remove(sessionId);
        }
    }

    /**
     * Thrown by checkBrowserSupport. writeHtmlOutput treats it as expected, shows its message and
     * does not log an error.
     */
    class UnsupportedBrowserException extends RuntimeException {

        UnsupportedBrowserException(String msg) {
            super(msg);
        }

    }

    private String getBaseUrl(HttpServletRequest req) throws IOException {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(AbstractApplication.getCurrentApplication().getConfiguration(), "dwsettings/system");

        if (!systemSettings.getPublicUrl().isEmpty()) {
            return StringUtil.stripTrailing(systemSettings.getPublicUrl(), '/');
        }
        String url = req.getRequestURL().toString();
        return url.substring(0, url.indexOf(req.getRequestURI())) + "/" + StringUtil.trimChar(req.getContextPath(), '/');
    }
}
