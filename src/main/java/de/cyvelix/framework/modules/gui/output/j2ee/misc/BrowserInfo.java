/*
 * Holds what one browser session reported at start and answers capability questions from it. This
 * covers operating system, browser type and version, fonts, screen size, languages, user id,
 * request location and time zone. The constructor stores these values and parses the version
 * string into a number. It also turns the font list into Java fonts, picks the current font from
 * the active design, derives a font-size level from the browser type and converts the minute
 * offset into a ZoneId. The static lookups return the instance held by the current Session2.
 * findFontMetrics estimates text sizes from the TextSizeCache samples, and user id changes are
 * written into the HTTP session object kept as a session attribute.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.misc;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.WindowContext;
import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.http.UrlInfo;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.awt.Font;
import java.lang.reflect.Method;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BrowserInfo {

    /**
     * Static switch that isModernBrowser returns once the qfTest and old-IE checks pass; a change
     * affects every session at once.
     */
    public static boolean featureEnabled = true;

    /**
     * device holds the constructor's clientIp argument, which isLocalhost tests, and engine holds
     * the proxyHeader argument.
     */
    private String userAgent, device, engine, os, type, version, languageTag, region;

    /**
     * Leading major.minor part of version, left at 0.0 when it cannot be parsed; all version
     * thresholds below compare against it.
     */
    private double versionNumber;

    /**
     * Java fonts parsed from the browser's list; initCurrentFont may insert the design font at
     * index 0.
     */
    private List<Font> fontList;
    /**
     * CSS family names built once from fontList plus fixed fallback names, without duplicates.
     */
    private List<String> fontNames;

    /**
     * savedFont is the font that was current before the last selectFontSize, which restoreFont
     * brings back.
     */
    private Font currentFont, savedFont;
    /**
     * Feature names reported by the browser; addFeatures extends this set in place, so the set
     * given to the constructor must accept additions.
     */
    private Set<String> features;
    /**
     * pixelRatio comes from the constructor's scrollbarWidth argument and feeds fontSizeLevel.
     */
    private int resolution, fontSizeLevel, pixelRatio;

    private double screenScale;

    private int maxWindows;
    private boolean mobile;
    private boolean cookiesEnabled;

    private List<String> acceptLanguages;                             // from browser

    private String userId;
    private boolean authenticated;
    /**
     * Id last written into the HTTP session, starting as the constructor's userId; setUserId
     * compares against it before propagating a change.
     */
    private String lastUserId;                                        // "last known login info in this sessions"

    /**
     * Sample caches searched by findFontMetrics; the list passed to the constructor is kept by
     * reference.
     */
    private List<TextSizeCache> fontMetrics;
    private UrlInfo requestInfo;
    private String clientId;
    private boolean getAllowed;
    /**
     * Start size; resizeWindow changes it in place, and getScreenSize and screenSizeOf return
     * copies of it as their fallback.
     */
    private GuiSize windowSize;
    private ZoneId timeZone;

    private boolean touchSupported;

    /**
     * Never null: setContextPath turns null into "".
     */
    private String contextPath = "";


    /**
     * The order of steps matters here. The font list is parsed before initCurrentFont, which may
     * put the design font first, and fontNames is built after that so the design font's name
     * leads. version, timeZoneOffset and currentDesign must be non-null, and several arguments are
     * stored under other field names, for example hiddenScrollbar as touchSupported and
     * forceMobile as cookiesEnabled.
     */
    public BrowserInfo(String os, String type, String version, String userAgent, String clientIp, String proxyHeader,
                       String location, String sessionName, Set<String> features, String fontList, List<TextSizeCache> fontMetrics,
                       GuiSize screenSize, int dpi,
                       double zoom, int orientation, boolean mobile, boolean forceMobile,
                       List<String> acceptLanguages, String userId, boolean useJwt, UrlInfo appUrl, String tabId,
                       Design currentDesign, boolean uriEncodingUtf8, int scrollbarWidth, boolean hiddenScrollbar, String timeZoneOffset) {

        this.os = os;
        this.type = type;
        this.version = version;

        this.userAgent = userAgent;
        this.device = clientIp;
        this.engine = proxyHeader;

        this.languageTag = location;
        this.region = sessionName;
        this.features = features;
        this.fontList = parseFontList(fontList);

        this.pixelRatio = scrollbarWidth;
        this.touchSupported = hiddenScrollbar;
        initCurrentFont(currentDesign);
        this.fontNames = buildFontNames();

        this.fontMetrics = fontMetrics;

        this.windowSize = screenSize;

        this.resolution = dpi;

        this.screenScale = zoom;
        this.maxWindows = orientation;
        this.mobile = mobile;
        this.cookiesEnabled = forceMobile;

        this.acceptLanguages = acceptLanguages;
        this.userId = userId;
        this.authenticated = useJwt;
        this.lastUserId = userId;
        this.requestInfo = appUrl;
        this.clientId = tabId;
        this.getAllowed = uriEncodingUtf8;
        String number = "";
        for (int i = 0; i < version.length(); i++) {                    // finds first number schemes like "13.1.0.17" or "11.0.0.28–31"
            char ch = version.charAt(i);
            if ((ch == '.') && (StringUtil.containsChar(number, '.'))) {   // stop at the second dot
                break;
            }
            number += ch;
        }
        // Non-numeric characters before the second dot, or an empty version, make parsing fail and
        // leave versionNumber at 0.0, the lowest value for every threshold check.
        try {
            versionNumber = Double.parseDouble(number);
        } catch (Exception e) {
            //ignore
        }

        // The default level is 6. Firefox gets 8 when pixelRatio is nonzero and 0 otherwise, while
        // IE and Edge take pixelRatio directly, so a ratio of 2 gives level 2.
        fontSizeLevel = 6;
        if (isFirefox()) {
            fontSizeLevel = ((getPixelRatio() != 0) ? 8 : 0);
        } else if (isIE() || isEdge()) {
            fontSizeLevel = getPixelRatio();
        }
        // timeZoneOffset must be a decimal integer string, else Integer.parseInt throws and the
        // constructor fails.
        this.timeZone = toZoneId(Integer.parseInt(timeZoneOffset));
    }

    /**
     * Uses the design font when the font design either uses the system font or names a plain TTF
     * and registering it returns a font. That font becomes current and is inserted at the front of
     * fontList with no duplicate check. In every other case the first browser font is used, so
     * fontList must then be non-empty or get(0) throws.
     */
    protected void initCurrentFont(Design currentDesign) {
        Font fl = null;
        if ((currentDesign.getFontDesign() != null)) {
            if (currentDesign.getFontDesign().isUseSystemFont()) {
                fl = currentDesign.getFontDesign().registerAndGetSpecificFont(currentDesign.getName(), DWFontStyle.PLAIN);
                if (fl == null) {
                    currentFont = fontList.get(0);
                } else {
                    currentFont = fl;
                    fontList.add(0, fl);
                }
            } else if (!currentDesign.getFontDesign().getFontTtf(DWFontStyle.PLAIN).isEmpty()) {
                fl = currentDesign.getFontDesign().registerAndGetSpecificFont(currentDesign.getName(), DWFontStyle.PLAIN);
                if (fl == null) {
                    currentFont = fontList.get(0);
                } else {
                    currentFont = fl;
                    fontList.add(0, fl);
                }
            } else {
                currentFont = fontList.get(0);
            }
        } else {
            currentFont = fontList.get(0);
        }
    }


    /**
     * Converts each comma-separated name through fontFromWebName and keeps only the first of equal
     * fonts, so "'Arial', Arial" gives one entry.
     */
    private List<Font> parseFontList(String fontNameList) {
        List<Font> result = new ArrayList<Font>();
        String[] fontNames = StringUtil.splitTokensToArray(fontNameList, ",", false);     // e.g. 'Lucida Handwriting', Century Gothic, Constantia
        for (String fontName : fontNames) {
            Font font = fontFromWebName(fontName);
            if (!result.contains(font)) {
                result.add(font);
            }
        }
        return result;
    }

    /**
     * The browser's fonts come first, in their order and by web name; the fixed fallback names not
     * yet present are appended after them.
     */
    private List<String> buildFontNames() {
        List<String> result = new ArrayListEx<String>();
        for (Font f : fontList) {
            String webName = webFontName(f);
            if (!result.contains(webName)) {
                result.add(webName);
            }
        }

        final String[] belatedFontNames = new String[]{"Segoe UI", "Verdana", "Tahoma", "Arial Unicode MS", "Arial", "Helvetica", "Lucida Grande", "Geneva", "Sans-Serif"};
        for (String name : belatedFontNames) {
            if (!result.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }


    /**
     * Returns null when Session2.getCurrent() has no session, so callers outside a request must
     * check for null.
     */
    public static BrowserInfo currentInstance() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return null;
        }
        return session.getBrowserInfo();
    }



    /**
     * Gleichbedeutend mit {@link #currentInstance()}; null außerhalb einer Session.
     */
    public static BrowserInfo getCurrent() {
        return currentInstance();
    }

    /**
     * Gleichbedeutend mit {@link #currentInstance()}; null außerhalb einer Session.
     */
    public static BrowserInfo getInstance() {
        return currentInstance();
    }

    /**
     * Gleichbedeutend mit {@link #currentInstance()}; null außerhalb einer Session.
     */
    public static BrowserInfo get() {
        return currentInstance();
    }

    /**
     * Lässt die Fenster der aktuellen Session das Stylesheet des aktiven Designs neu laden: der Link im Seitenkopf
     * (siehe GuiWindow) zeigt sonst weiter auf das Stylesheet des Designs, mit dem die Seite aufgebaut wurde.
     */
    public void resetStylesheet() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        // The href carries FrameworkUtils' version suffix; the script rewrites every stylesheet
        // link whose href contains "WEB-RES/css/style_" and leaves other stylesheets alone.
        String href = FrameworkUtils.addVersionSuffix("WEB-RES/css/style_" + Design.getCurrentDesign().getName() + ".css");
        String javascript = "var links = document.querySelectorAll('link[rel=stylesheet]');"
                            + "for (var i = 0; i < links.length; i++) {"
                            + "if ((links[i].getAttribute('href') || '').indexOf('WEB-RES/css/style_') >= 0) {"
                            + "links[i].setAttribute('href', '" + href + "');}}";
        for (WindowContext context : session.getWindowEntries()) {
            GuiWindow window = context.getWindow();
            // Windows without active HTML output are skipped.
            if ((window != null) && window.isHtmlActive()) {
                window.getHtmlWriter().evaluateJavascript(javascript, true);
            }
        }
    }

    public String getOs() {
        return os;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public double getVersionNumber() {
        return versionNumber;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getDevice() {
        return device;
    }

    public boolean isLocalhost() {
        return ServletUtil.isLocalhost(device);
    }

    public boolean hasFeature(String name) {
        return features.contains(name);
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public String getRegion() {
        return region;
    }


    /**
     * Maps a Java font to its CSS family name. A FontSetting binding wins first. Next, the Java
     * logical monospaced and sans-serif names map to their J2eeOutput CSS names. Otherwise the
     * Java name is used unchanged. fontFromWebName does the reverse mapping.
     */
    public static String webFontName(Font source) {
        String cssName = FontSetting.getWebNameBySwingFont(source);
        if (cssName != null) {
            return cssName;
        }
        if (source.getName().equals(J2eeOutput.fontMonospaced)) {
            return J2eeOutput.fontMonospace;
        }
        if (source.getName().equals(J2eeOutput.fontSansSerif)) {
            return J2eeOutput.fontSansSerifHyphen;
        }
        return source.getName();
    }


    /**
     * Strips every leading double quote, then leading single quotes, then trailing ones, so
     * 'Lucida Handwriting' becomes Lucida Handwriting. A FontSetting binding is returned if one
     * exists. Otherwise a font with the UI default style and size is built, with the CSS monospace
     * and sans-serif names mapped back to the Java logical names.
     */
    public static Font fontFromWebName(String cssName) {
        while (StringUtil.startsWithChar(cssName, '"', false)) {        // a simple unquoting mechanism
            cssName = StringUtil.substringAfterChar(cssName, '"');
        }
        while (StringUtil.startsWithChar(cssName, '\'', false)) {
            cssName = StringUtil.substringAfterChar(cssName, '\'');
        }
        while (StringUtil.endsWithChar(cssName, '"', false)) {
            cssName = StringUtil.substringBeforeLastChar(cssName, '"');
        }
        while (StringUtil.endsWithChar(cssName, '\'', false)) {
            cssName = StringUtil.substringBeforeLastChar(cssName, '\'');
        }
        Font bindingFont = FontSetting.getFontByWebName(cssName);
        if (bindingFont != null) {
            return bindingFont;
        }
        if (cssName.equals(J2eeOutput.fontMonospace)) {
            cssName = J2eeOutput.fontMonospaced;
        }
        if (cssName.equals(J2eeOutput.fontSansSerifHyphen)) {
            cssName = J2eeOutput.fontSansSerif;
        }
        return new Font(cssName, UiDefaults.fontStyle, UiDefaults.fontSize);
    }


    /**
     * get a font list suitable for use in CSS with primary font (primaryFont) included
     */
    public String buildFontList(Font primaryFont) {
        // With primary web name Arial and fontNames [Verdana, Arial, Tahoma], the result is
        // "Arial,Verdana,Tahoma": the primary comes first and is not repeated.
        String primaryName = webFontName(primaryFont);
        StringBuilder sb = new StringBuilder(primaryName);
        for (String name : getFontNames()) {
            if (!name.equals(primaryName)) {
                sb.append(",").append(name);
            }
        }
        return sb.toString();
    }

    /**
     * The check uses the Java name of currentFont rather than its web name, so a font whose two
     * names differ keeps its place; names are joined with commas and no quoting.
     */
    public String getFontNameList() {
        // if current UI-Font is available in additional UI-Fonts, return web representation of this font first
        List<String> fontNameList = new ArrayList<String>(fontNames);
        if (fontNames.contains(currentFont.getName())) {
            fontNameList.remove(currentFont.getName());
            fontNameList.add(0, currentFont.getName());
        }
        // build and send the list
        return StringUtil.join(fontNameList, ",");
    }


    public Font getCurrentFont() {
        return currentFont;
    }

    /**
     * Makes the first font in fontList with that size current. If none matches, the current font
     * stays but savedFont is still overwritten. A second call before restoreFont therefore
     * replaces the font that restoreFont would bring back.
     */
    public void selectFontSize(int fontSize) {
        savedFont = currentFont;
        for (Font f : fontList) {
            if (f.getSize() == fontSize) {
                currentFont = f;
                break;
            }
        }
    }

    public void restoreFont() {
        if (savedFont != null) {
            currentFont = savedFont;
        }
    }


    public List<String> getFontNames() {
        return fontNames;
    }

    /**
     * Inside a session this reports the live size of the main window, via screenSizeOf; outside
     * one it returns a copy of the start size.
     */
    public GuiSize getScreenSize() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return windowSize.copy();
        }
        return screenSizeOf(session.getMainWindow());
    }

    /**
     * A null window falls back to the session's current window and then to a copy of the start
     * size; a given window is measured through findOwnerWindow, so a child window reports its
     * owner's size.
     */
    public GuiSize screenSizeOf(GuiWindow window) {
        if (window == null) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                window = session.getCurrentWindow();
            }
            if (window == null) {
                return windowSize.copy();
            }
        }
        GuiWindow realWindow = window.findOwnerWindow();
        return new GuiSize(realWindow.getWidth(), realWindow.getHeight());
    }


    public int getResolution() {
        return resolution;
    }

    public int getPixelRatio() {
        return pixelRatio;
    }

    public int getFontSizeLevel() {
        return fontSizeLevel;           // firefox fontSizeLevel is 0 or 8 (see constructor)
    }

    public boolean isTouchSupported() {
        return touchSupported;
    }

    /**
     * The IE version checks test a prefix of the raw version string, so "7.0" matches isIE7 and
     * "70.1" does not.
     */
    public boolean isIE7() {
        if (isIE()) {
            return StringUtil.startsWith(version, "7.", false);
        }
        return false;
    }

    public boolean isChrome() {
        return type.equals("chrome");
    }

    public boolean isIE() {
        return type.equals("ie");
    }

    /**
     * Gleichbedeutend mit {@link #isIE()}.
     */
    public boolean isInternetExplorer() {
        return isIE();
    }

    public boolean isEdge() {
        return type.equals("edge");
    }

    public boolean isIE8() {
        if (isIE()) {
            return StringUtil.startsWith(version, "8.", false);
        }
        return false;
    }

    public boolean isIE9() {
        if (isIE()) {
            return StringUtil.startsWith(version, "9.", false);
        }
        return false;
    }

    public boolean isIE10() {
        if (isIE()) {
            return StringUtil.startsWith(version, "10.", false);
        }
        return false;
    }

    public boolean isIE11() {
        if (isIE()) {
            return StringUtil.startsWith(version, "11.", false);
        }
        return false;
    }

    public boolean isOpera() {
        return type.equals("opera");
    }

    public boolean isSafari() {
        return type.equals("safari");
    }

    public boolean isFirefox() {
        return type.equals("firefox");
    }

    public boolean isEdgeChromium() {
        return type.equals("edge_chromium");
    }

    /**
     * Browser mit WebKit- bzw. davon abgeleiteter Blink-Engine: Chrome, Safari, Opera und Edge (Chromium).
     */
    public boolean isWebkit() {
        return isChrome() || isSafari() || isOpera() || isEdgeChromium();
    }

    public boolean isIos() {
        return os.equals("ios");
    }

    public boolean isMobileOs() {
        return os.equals("ios") || os.equals("android");
    }

    public boolean isMobile() {
        return mobile;
    }

    /**
     * Überschreibt die Erkennung eines mobilen Browsers, z.B. wenn die mobile Ansicht erzwungen wird.
     */
    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    /**
     * Ein Tablet ist ein Gerät mit mobilem Betriebssystem, das vom Browser nicht als mobil (Telefon) gemeldet wird.
     */
    public boolean isTablet() {
        return !mobile && isMobileOs();
    }


    public boolean isCookiesEnabled() {
        return cookiesEnabled;
    }

    public void setCookiesEnabled(boolean flag) {
        cookiesEnabled = flag;
    }


    public List<String> getAcceptLanguages() {
        return acceptLanguages;
    }

    /**
     * return the browsers current locale derived from the accept_language list
     */
    public Locale getLocale() {
        // Only the first accepted language counts. For "de_AT" it returns the first available Java
        // locale whose language is "de" and country is "AT", ignoring case. Failing that,
        // Language.fromCode is asked with the whole code. The result is null when that also fails
        // or the list is empty.
        Locale result = null;
        if (acceptLanguages.size() > 0) {
            String code = acceptLanguages.get(0);
            String language = StringUtil.substringBeforeChar(code, '_');
            String country = StringUtil.substringAfterChar(code, '_');
            // search among java locales
            for (Locale l : Locale.getAvailableLocales()) {
                if (l.getLanguage().equalsIgnoreCase(language) && l.getCountry().equalsIgnoreCase(country)) {
                    return l;
                }
            }
            // map to a supported language?
            Language lang = Language.fromCode(code);
            if (lang != null) {
                result = lang.getJavaLocale();
            }
        }
        return result;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Liefert die Kennung des Clients: die Tab-Id, die der Browser beim Start der Session übergibt ("-", wenn er keine
     * mitschickt).
     *
     * @return Kennung des Browser-Tabs
     */
    public String getId() {
        return clientId;
    }

    /**
     * Copies only the browser identity: user agent, type, version string and parsed number. Fonts,
     * features, user and sizes stay as they are, and fontSizeLevel is not recomputed.
     */
    public void copyFrom(BrowserInfo other) {
        userAgent = other.userAgent;
        type = other.type;
        version = other.version;
        versionNumber = other.versionNumber;
    }

    /**
     * The stored id must be non-null. The change reaches the HTTP session only if the id being
     * replaced is the one last written there. Starting from u1, setUserId("u2") propagates and
     * records u2. If no session object was found, lastUserId stays u1, so a later change away from
     * u2 is not propagated.
     */
    public void setUserId(String userId) {
        if (this.userId.equals(userId)) {
            return;
        }

        boolean isCurrentUserId = this.userId.equals(lastUserId);

        this.userId = userId;

        if (isCurrentUserId) {        // only overwritten, if currently logged in the session
            updateSessionUser(userId);          // and pass userId to the http session
        }
    }

    /**
     * Does nothing without a current session; a missing "session_j2ee_httpsession" attribute is
     * then ignored by setSessionAttribute.
     */
    public void updateSessionUser(String userId) {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        Object httpSession = session.getAttribute("session_j2ee_httpsession");
        setSessionAttribute(httpSession, userId);
    }


    public void setSessionAttribute(Object s, String user) {
        if (s == null) {
            return;
        }
        Object session = s;
        // lastUserId is recorded before the call, so a call that then fails still counts as
        // written.
        lastUserId = user;
        try {
            // Through reflection, any object with a public setAttribute(String, Object) works;
            // every failure is logged at DEBUG and swallowed.
            Method setAttribute = session.getClass().getMethod("setAttribute", new Class<?>[]{String.class, Object.class});
            setAttribute.invoke(session, "User", user);
        } catch (Throwable t) {
            Logger2.logException(LogCategory.J2EE_SESSIONS, LogType.DEBUG, t);
        }
    }


    public void addFeatures(Set<String> newFeatures) {
        features.addAll(newFeatures);
    }

    public void setMaxWindows(int maxWindows) {
        this.maxWindows = maxWindows;
    }


    /**
     * Changes only the stored start size, which getScreenSize and screenSizeOf see only as their
     * fallback.
     */
    public void resizeWindow(int newRight, int newBottom) {
        windowSize.setSize(newRight, newBottom);
    }


    /**
     * The qfTest setting forces false first, and IE below 10.0, including an unparsed 0.0, is
     * false; only then does featureEnabled decide.
     */
    public boolean isModernBrowser() {
        if (AppSettings.qfTestEnabled) {
            return false;
        }
        if (isIE()) {
            if (versionNumber < 10.0) {
                return false;
            }
        }
        return featureEnabled;
    }

    /**
     * iOS, Android and IE up to 9.0 are not desktop-like; everything else is, regardless of
     * featureEnabled.
     */
    public boolean isDesktopLike() {

        if ((os.equals("ios") || os.equals("android"))) {
            return false;
        }
        if (isIE() && (versionNumber <= 9.0)) {
            return false;
        }
        return true;
    }

    /**
     * Same IE cut-off as isDesktopLike without the OS test, so IE 9.5 passes here although
     * isModernBrowser rejects it.
     */
    public boolean isModernBrowser2() {
        if (isIE() && (versionNumber <= 9.0)) {
            return false;
        }
        return true;
    }

    public boolean hasWebGL() {
        String[] needed = new String[]{"WebGL"};
        for (String s : needed) {
            if (features.contains(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean usesCanvasFallback() {
        return (J2eeOutput.isMobileView() && (isIE() || isEdge()) && (versionNumber >= 10.0));
    }

    public boolean hasX64Os() {
        return (features.contains("x64_os"));
    }


    public UrlInfo getRequestInfo() {
        return requestInfo;
    }

    /**
     * Context path of the web application as the browser's start request named it ("" for the
     * root context, otherwise with a leading and no trailing slash, for example "/viewer").
     */
    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = (contextPath == null) ? "" : contextPath;
    }

    /**
     * Address of the server the browser reached the application at (scheme, host and, when it is
     * not the scheme's default, the port), without a trailing slash. Empty when the browser sent no
     * location, so callers can fall back to the configured public URL.
     */
    public String getServerUrl() {
        if (requestInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(requestInfo.getScheme()).append("://").append(requestInfo.getHost());
        int port = requestInfo.getPort();
        boolean defaultPort = ((port == 80) && requestInfo.getScheme().equalsIgnoreCase("http"))
                              || ((port == 443) && requestInfo.getScheme().equalsIgnoreCase("https"));
        if ((port > 0) && !defaultPort) {
            sb.append(':').append(port);
        }
        return sb.toString();
    }

    /**
     * Address of the web application as the browser reached it: {@link #getServerUrl()} followed by
     * {@link #getContextPath()}, without a trailing slash (e.g. "https://host:8443/viewer"). Empty
     * when the browser sent no location and the application runs in the root context.
     */
    public String getApplicationUrl() {
        return getServerUrl() + getContextPath();
    }

    /**
     * Base of the application's own URLs ("/app", "/guiviewer_42/" ...): {@link #getApplicationUrl()},
     * or empty when the browser sent no location, so callers can fall back to the public URL.
     */
    public String getBaseUrl() {
        // Differs from getApplicationUrl only when there is no server URL: then it is "" even for
        // a context path such as "/viewer".
        return getServerUrl().isEmpty() ? "" : getApplicationUrl();
    }


    public boolean isGetAllowed() {
        return getAllowed;
    }


    /**
     * Matching ignores case and requestMethod must be non-null; GET depends on the start flag,
     * POST is always accepted.
     */
    public boolean allowsMethod(String requestMethod) {
        if (requestMethod.equalsIgnoreCase("GET")) {
            return isGetAllowed();
        }
        if (requestMethod.equalsIgnoreCase("POST")) {
            return true;
        }
        return false;                                     // all other methods are not supported
    }


    /**
     * Each browser type has its own minimum version, and Chrome and Safari also depend on the OS.
     * An unparsed version of 0.0 fails every threshold. Edge and Chromium Edge are accepted at any
     * version, and unknown types are not.
     */
    public boolean supportsWebFonts() {
        if (isEdge()) {
            return true;
        }
        if (isIE()) {
            return (versionNumber >= 9.0);
        }
        if (isFirefox()) {
            return (versionNumber >= 42.0);
        }
        if (isChrome()) {
            if (os.equals("android")) {
                return (versionNumber >= 47.0);
            }
            return (versionNumber >= 45.0);
        }
        if (isSafari()) {
            if (os.equals("ios")) {
                return (versionNumber >= 8.4);
            }
            return (versionNumber >= 9.0);
        }
        if (isOpera()) {
            return (versionNumber >= 34.0);
        }
        if (isEdgeChromium()) {
            return true;
        }

        return false;
    }


    /**
     * An exact sample is used first: the first cache with the same name, size and style. Failing
     * that, it keeps the smallest-size and largest-size caches of the same name and style, the
     * first seen on ties, and scales from them. It returns 0 by 0 when there is none or only one
     * distinct size. Example: with samples at 10 and 20, the 20 sample measuring 100 by 24 and the
     * 10 sample 12 high, size 15 gives width 15*100/20 = 75 and height 15*(24-12)/(20-10) = 18.
     */
    public DoubleSize findFontMetrics(Font font, String text) {
        TextSizeCache berryFont = null;
        TextSizeCache newerFont = null;
        for (TextSizeCache reference : fontMetrics) {
            if (reference.matchesFont(font, true)) {     // first, search for a 'direct' match
                return reference.measureText(text);
            } else if (reference.matchesFont(font, false)) {
                if ((berryFont == null) || (reference.getFontSize() < berryFont.getFontSize())) {
                    berryFont = reference;
                }
                if ((newerFont == null) || (reference.getFontSize() > newerFont.getFontSize())) {
                    newerFont = reference;
                }
            }
        }
        if ((berryFont == null) || (berryFont == newerFont)) {
            return new DoubleSize(0, 0);
        }
        // no match available, but 2 samples (a berry and a newer) with the same name but unsuitable font sizes -
        // linear approach to be imprecise but good enough
        DoubleSize dimension1 = berryFont.measureText(text);
        DoubleSize dimension2 = newerFont.measureText(text);

        double widthFactor = dimension2.getWidth() / newerFont.getFontSize();
        double heightFactor = (dimension2.getHeight() - dimension1.getHeight()) / (newerFont.getFontSize() - (double) berryFont.getFontSize());
        double estimatedWidth = font.getSize() * widthFactor;
        double estimatedHeight = font.getSize() * heightFactor;
        DoubleSize result = new DoubleSize(estimatedWidth, estimatedHeight);
        return result;
    }

    /**
     * Offset -120 gives u = 120, 120 / 60 = 2 and the id "+2", while 300 gives "-5". Integer
     * division drops leftover minutes, so -330 gives "+5". An id that ZoneId.of rejects is logged
     * and replaced by the system default zone.
     */
    private ZoneId toZoneId(int offset) {                                         // reverse sign of utc offset and translate it into an hour offset string like "+2"
        int u = -offset;
        String zoneName = String.valueOf(u / 60);                                 // u / 60 gives hours
        if (u >= 0) {
            zoneName = '+' + zoneName;
        }
        try {
            return ZoneId.of(zoneName);
        } catch (DateTimeException e) {
            Logger2.log(LogCategory.J2EE_SESSIONS, LogType.ERROR, "invalid timezone offset: " + zoneName + " (int: " + u + ")");
            return ZoneId.systemDefault();                                        // on error: just set it to system default
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("useragent=\"").append(userAgent).append("\"");
        sb.append(" os=\"").append(os).append("\"");
        sb.append(" type=\"").append(type).append("\"");
        sb.append(" version=\"").append(version).append("\"");
        sb.append(" legacy=\"").append(hasFeature("legacy")).append("\"");
        // getScreenSize is used, so inside a session this shows the main window's current size,
        // not the start size.
        sb.append(" screensize=\"").append(getScreenSize()).append("\"");
        sb.append(" resolution=\"").append(resolution).append("\"");
        sb.append(" desktop=\"").append(!J2eeOutput.isMobileView()).append("\"");
        return sb.toString();
    }

}
