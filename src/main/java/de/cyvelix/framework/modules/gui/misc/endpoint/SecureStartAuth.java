package de.cyvelix.framework.modules.gui.misc.endpoint;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.securestart.LIMLogger_SecureStart;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.endpoint.EndpointOutputHandler;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.CipherRequestSupport;
import de.cyvelix.util.security.signature.securestart.SecureStartRuntimeException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;

/**
 * Hilfsklasse für SecureStart Authentifizierung an Endpunkten
 */
public class SecureStartAuth {

    /**
     * Session erzeugen und initialisieren
     *
     * @return neue Session
     */
    public static Session2 openSession(SessionType sessionType) {
        return openSession(sessionType, true);
    }

    /**
     * Session erzeugen und initialisieren
     *
     * @return Session oder <code>null</code> bei einem Fehler
     */
    public static Session2 openSession(SessionType sessionType, boolean canRunInBackground) {
        try {
            return initSession(SessionManager.getInstance().createSession(StringUtil.randomUuidHex(), sessionType, canRunInBackground));
        } catch (Throwable t) {
            Logger2.getInstance().logException(t);
            return null;
        }
    }


    /**
     * Session für die Verwendung aus dem {@link ServiceEndpoint} "vorbereiten"
     */
    public static Session2 initSession(Session2 session) {
        // aktuelle Application
        AbstractApplication currentApp = AbstractApplication.getCurrentApplication();
        new EndpointOutputHandler(currentApp, session);
        session.setAttribute("session_application", currentApp);

        // Konfiguration bzw. TranslationHandler aus der aktuellen Application
        Translator ths;
        if (currentApp == null) {
            ConfigBase cfg = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
            session.setAttribute("session_configuration", cfg);
            ths = new Translator(new TranslationManager(), "bundle", Arrays.asList(Language.EN.getCode()));
        } else {
            session.setAttribute("session_configuration", currentApp.getConfiguration());
            ths = currentApp.createTranslationHandler(Arrays.asList(Language.EN.getCode()));
        }
        session.setAttribute("session_translation_handler", ths);

        return session;
    }

    public static boolean authenticate(String secureStartAlias, String uri, String timestamp, String cipher, boolean isCipherEmptyValid, boolean containsTrustedCipher) {
        try {
            ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();

            SystemSettings systemSettings = loadSystemSettings();

            SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
            secureStartConfigs.read(config, "dwsettings/secureStarts");
            SecureStartSetting setting = secureStartConfigs.getSetting(secureStartAlias);

            if (!uri.isEmpty()) {
                uri = uri + "&";
            }
            uri = uri + setting.getRequestParamNameTimestamp() + "=" + timestamp;
            Properties paramsProps = ServletUtil.parseQueryString(uri);

            LIMLogger_SecureStart log = new LIMLogger_SecureStart(LogCategory.SECURE_START);
            CipherRequestSupport.checkAuthentication(setting.getType(),
                    systemSettings.getCryptoProvider(),
                    setting.getAlgorithm(),
                    setting.getExpires(),
                    setting.getIv(),
                    setting.getKey(),
                    setting.getRequestParamNameCipher(),
                    setting.getTimestampFormat(),
                    setting.isOnlyCipher(),
                    paramsProps,
                    containsTrustedCipher,
                    isCipherEmptyValid,
                    cipher,
                    timestamp,
                    log);
            return true;
        } catch (SecureStartRuntimeException e) {
            Logger2.log(LogCategory.SECURE_START, LogType.DEBUG, "Endpoint authentication failed with message '" + e.getMessage() + "'.");
            return false;
        }
    }

    private static boolean isAuthorized(HttpRequest request, SecureStartSetting secureStartSetting) {
        if (secureStartSetting == null) {
            return true;
        }
        if (request.getAttribute("trustedCipherStartRequest") == Boolean.TRUE) {
            return true;
        }
        Properties paramsProps = new Properties();
        Set<String> paramsSet = request.getParameterMap().keySet();
        for (String param : paramsSet) {
            String[] paramArr = request.getParameterMap().get(param);
            String paramValue = paramArr[0];
            paramsProps.put(param, paramValue);
        }

        String timestamp = paramsProps.getProperty(secureStartSetting.getRequestParamNameTimestamp(), "");
        String cipher = paramsProps.getProperty(secureStartSetting.getRequestParamNameCipher(), "");

        paramsProps.remove(secureStartSetting.getRequestParamNameTimestamp());
        paramsProps.remove(secureStartSetting.getRequestParamNameCipher());
        String uri = ServletUtil.toQueryString(paramsProps);
        if (uri == null) {
            uri = "";
        }
        boolean allowEmptyCipher = !(StringUtil.allEmpty(cipher)) && request.getAttribute("validCipherOnlyStartRequest") != Boolean.FALSE;
        return authenticate(secureStartSetting.getAlias(), uri, timestamp, cipher, allowEmptyCipher, request.containsTrustedCipher());
    }

    /**
     * Prüfen, ob die Anfrage erlaubt ist. Im Zweifel (= nicht konfiguriert oder falscher CipherContent) was nicht
     * stimmt, wird die Anfrage immer abgelehnt und bei <code>setResponseHeader</code> der Status auf <b>403 Forbidden</b> gesetzt.
     *
     * @return <code>true</code>, falls zugelassen.
     */
    public static boolean checkAccess(HttpRequest request, HttpResponse response, SecureStartSetting secureStartSetting, boolean setResponseHeader) throws IOException {
        return checkAccess(request, response, true, secureStartSetting, setResponseHeader);
    }

    /**
     * Prüfen, ob die Anfrage erlaubt ist. Im Zweifel (= nicht konfiguriert oder falscher CipherContent) was nicht
     * stimmt, wird die Anfrage immer abgelehnt und bei <code>setResponseHeader</code> der Status auf <b>403 Forbidden</b> gesetzt.
     *
     * @param allowLocalhost     <code>true</code>, wenn der Aufruf vom lokalen Server erlaubt ist (wird dann nicht geprüft).
     * @return <code>true</code>, falls zugelassen.
     */
    public static boolean checkAccess(HttpRequest request, HttpResponse response, boolean allowLocalhost, SecureStartSetting secureStartSetting, boolean setResponseHeader) throws IOException {
        String hostAddr = getRemoteHost(request);

        if (!allowLocalhost || !ServletUtil.isLocalhost(hostAddr)) {
            // Prüfen, ob Cipher konfiguriert ist
            if (!isSettingConfigured(secureStartSetting)) {
                // Cipher unkonfiguriert
                Logger2.log(LogCategory.SECURE_START, LogType.DEBUG, "Forbidden: host address was '" + hostAddr + "', cipher was unconfigured.");
                if (setResponseHeader) {
                    sendErrorResponse(response, 403);
                }
                return false;
            }

            // Prüfen, ob cipher zulässig ist
            if (!isAuthorized(request, secureStartSetting)) {
                // Cipher ungültig
                Logger2.log(LogCategory.SECURE_START, LogType.DEBUG, "Forbidden: host address was '" + hostAddr + "', cipher was invalid (uri='" + request.getRequestUri() + "').");
                if (setResponseHeader) {
                    sendErrorResponse(response, 403);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Prüfen, ob die Anfrage erlaubt ist. Im Zweifel (= nicht konfiguriert oder falscher CipherContent) was nicht
     * stimmt, wird die Anfrage immer abgelehnt und bei <code>setResponseHeader</code> der Status auf <b>403 Forbidden</b> gesetzt.
     *
     * @return <code>true</code>, falls zugelassen.
     */
    public static boolean checkAccess(HttpRequest request, HttpResponse response, boolean setResponseHeader) throws IOException {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        SystemSettings systemSettings = loadSystemSettings();

        SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
        secureStartConfigs.read(config, "dwsettings/secureStarts");
        String secureStart = systemSettings.getSecureStart();
        String secureStartAdmin = systemSettings.getSecureStartAdmin();
        SecureStartSetting setting = null;
        if (!secureStart.isEmpty()) {
            setting = secureStartConfigs.getSetting(secureStart);
        } else if (!secureStartAdmin.isEmpty()) {
            setting = secureStartConfigs.getSetting(secureStartAdmin);
        }
        return checkAccess(request, response, setting, setResponseHeader);
    }

    /**
     * Liefert die Adresse des Aufrufers des übergebenen {@link HttpRequest}: die Gegenstelle der Verbindung bzw., wenn
     * diese ein lokaler Proxy ist, den letzten Eintrag aus dem Proxy-Header, ohne Port.
     */
    private static String getRemoteHost(HttpRequest request) {
        String remoteAddr = StringUtil.trim((String)request.getAttribute("remoteAddr"));
        String hostAddr = request.getHeader(loadSystemSettings().getProxyHeader());
        if (!StringUtil.allEmpty(hostAddr) && ServletUtil.isLocalhost(remoteAddr)) {
            return stripPort(hostAddr.substring(hostAddr.lastIndexOf(',') + 1).trim());
        } else {
            return remoteAddr;
        }
    }

    /**
     * Entfernt ggf. Port von der übergebenen Adresse
     */
    private static String stripPort(String address) {
        if (StringUtil.contains(address, ":")) {
            return StringUtil.substringBefore(address, ":");
        }
        return address;
    }

    /**
     * Rückgabe der SystemSettings aus der akt. Applikation.
     */
    private static SystemSettings loadSystemSettings() {
        ConfigBase configBase = AbstractApplication.getCurrentApplication().getConfiguration();
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(configBase, "dwsettings/system");
        return systemSettings;
    }

    /**
     * Überprüfen, ob eine {@link SecureStartSetting} vorhanden ist.
     */
    private static boolean isSettingConfigured(SecureStartSetting setting) {
        return setting != null;
    }

    /**
     * Sendet eine Fehlerantwort mit dem übergebenen Statuscode.
     */
    public static void sendErrorResponse(HttpResponse response, int httpResponseCode) throws IOException {
        response.setHeader("Content-Type", "text/plain");
        response.setResponseCode(httpResponseCode);
        OutputStream os = response.getOutputStream(false);
        os.write(HttpConstants.getReasonPhrase(httpResponseCode).getBytes());
    }

}
