/*
 * Downloads plan entries over HTTP from the configured base URL into local target files.
 * downloadFile only sends a request to read the Content-Length header into the entry's size.
 * transferEntry connects again, either directly or through the configured proxies, and
 * transferContent copies the response body into the target file. Every connection is built by
 * createClient, which adds basic authentication when a user id is configured. The size stored by
 * downloadFile is what transferContent later copies into currentSize.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.http;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.downloader.LoaderFactory;
import de.cyvelix.framework.modules.gui.misc.downloader.ProxyAddress;
import de.cyvelix.framework.modules.gui.misc.http.client.HttpClient;
import de.cyvelix.framework.modules.gui.misc.http.client.ProxySettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.security.SecureString;

import delight.rhinosandox.RhinoSandboxes;

import java.io.IOException;
import java.util.List;

public class HttpLoader extends LoaderFactory {

    public HttpLoader(ConnectionSettings connectionSettings, String loggerName) {
        super(connectionSettings, connectionSettings.getHttpUrl(), loggerName);
        RhinoSandboxes.create();
    }

    @Override
    protected void downloadFile(DownloadPlan.Setting entry) {
        HttpClient httpClient = null;
        try {
            httpClient = createClient(urlPrefix);
            httpClient.connect(WebTextUtils.toSafeUrlPath(entry.getOrigin()));
            long size = StringUtil.parseLongOrDefault(httpClient.getHeaderField("Content-Length"), 0L);
            entry.setSize(size);
        } catch (IOException e) {
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "http connection failed: " + e.getMessage());
        } finally {
            if (httpClient != null) {
                httpClient.disconnect();
            }
        }
    }

    /**
     * When the configured user id is empty, no authentication is set, and the password is ignored.
     */
    private HttpClient createClient(String url) {
        HttpClient httpClient = new HttpClient(url);
        String user = connectionSettings.getHttpUserId();
        SecureString password = connectionSettings.getHttpPass();
        if (!user.isEmpty()) {
            httpClient.setBasicAuth(null, user, password);
        }
        return httpClient;
    }

    @Override
    protected boolean transferEntry(DownloadPlan.Setting entry) {
        HttpClient httpClient = null;
        try {
            httpClient = createClient(urlPrefix);
            List<ProxyAddress> proxies = getProxies();
            if (proxies.size() > 0) {
                for (ProxyAddress proxy : proxies) {
                    httpClient.setProxy(new ProxySettings(true, proxy.getHost(), String.valueOf(proxy.getPort()), connectionSettings.getHttpProxyUserId(), connectionSettings.getHttpProxyPass()));
                    httpClient.connect(WebTextUtils.toSafeUrlPath(entry.getOrigin()));
                    if (!httpClient.isConnected()) {
                        setStatus(entry, Translator.translate("!!Proxyverbindung mit eigenen Daten fehlgeschlagen: %1", proxy.getHost()), MessageLogType.tmlWarning);
                        Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "Proxy connection with own files failed: " + proxy.getHost());
                        httpClient.setProxy(new ProxySettings(true, proxy.getHost(), String.valueOf(proxy.getPort()), "", SecureString.EMPTY));
                        httpClient.connect(WebTextUtils.toSafeUrlPath(entry.getOrigin()));
                        if (!httpClient.isConnected()) {
                            setStatus(entry, Translator.translate("!!Proxyverbindung ohne eigene Daten fehlgeschlagen: %1", proxy.getHost()), MessageLogType.tmlWarning);
                            Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "Proxy connection with own files failed: " + proxy.getHost());
                            continue;
                        }
                        return transferContent(httpClient, entry);
                    } else {
                        return transferContent(httpClient, entry);
                    }
                }
            } else {
                httpClient.connect(WebTextUtils.toSafeUrlPath(entry.getOrigin()));
                return transferContent(httpClient, entry);
            }
        } catch (Exception e) {
            setStatus(entry, e.getLocalizedMessage(), MessageLogType.tmlError);
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, e.getMessage());
            return false;
        }

        return false;
    }

    /**
     * Nothing is written unless the inherited isTargetReady accepts the entry. The response body
     * is copied into the target file and the counts are reported. Returns true only when the copy
     * finished. The finally block disconnects the client and closes the file in every case, so
     * callers never close either of them.
     */
    private boolean transferContent(HttpClient client, DownloadPlan.Setting entry) {
        CloseCheckingOutputStream osw = null;
        try {
            if (!isTargetReady(entry)) {
                return false;
            }
            DWFile dwFile = DWFile.get(entry.getTarget());
            osw = dwFile.getOutputStream(false);
            currentSize = entry.getSize();

            Utils.copyStreamWithProgress(client.getInputStream(), osw, false, false, createProgressCallback(), this);

            reportCounts();

        } catch (IOException e) {
            // Any IOException, whether from opening the file or from the copy, is shown with the
            // same generic connection message; the exception text goes only to the log.
            setStatus(entry, Translator.translate("!!HTTP-Verbindung konnte nicht aufgebaut werden."), MessageLogType.tmlError);
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, "http connection failed: " + e.toString());
            return false;
        } finally {
            if (client != null) {
                client.disconnect();
            }
            if (osw != null) {
                osw.closeQuietly();
            }
        }
        return true;
    }

}
