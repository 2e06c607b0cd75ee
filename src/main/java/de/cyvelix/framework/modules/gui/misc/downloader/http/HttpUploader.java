/*
 * Uploads a local file to an HTTP server with a PUT request. downloadFile only stores the local
 * file's length in the entry. transfer opens a connection declaring that length, through the
 * proxies (configured credentials first, then none) or directly. uploadContent then sends the file
 * with its content-type and length headers and checks the response code. resolveSourceFile decides
 * which local file both steps read, so the size and the uploaded bytes come from the same file.
 */
package de.cyvelix.framework.modules.gui.misc.downloader.http;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.ContentTypes;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.downloader.ProxyAddress;
import de.cyvelix.framework.modules.gui.misc.downloader.Uploader;
import de.cyvelix.framework.modules.gui.misc.http.client.HttpClient;
import de.cyvelix.framework.modules.gui.misc.http.client.ProxySettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.Utils;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.security.SecureString;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class HttpUploader extends Uploader {

    public HttpUploader(ConnectionSettings connectionSettings, String loggerName) {
        super(connectionSettings, connectionSettings.getHttpUrl(), loggerName);
    }

    @Override
    protected void downloadFile(DownloadPlan.Setting entry) {
        File file = resolveSourceFile(entry);
        if (file.exists()) {
            entry.setSize(file.length());
        }
    }

    @Override
    protected DWFile resolveSourceFile(DownloadPlan.Setting entry) {
        DWFile dwFile = DWFile.get(entry.getTarget());
        if (dwFile.extractDirectory().isEmpty()) { // ohne Verzeichnisangabe relativ zum URL-Präfix auflösen
            dwFile = DWFile.get(DWFile.normalizePath(DWFile.withTrailingSeparator(entry.getUrlPrefix()) + entry.getTarget()));
        }
        return dwFile;
    }

    @Override
    protected boolean transfer(DownloadPlan.Setting entry) {
        try {
            HttpClient client = new HttpClient(urlPrefix);
            // The size declared to the connection is the value downloadFile stored earlier,
            // narrowed to int for connectWithLength.
            int size = (int)entry.getSize();
            List<ProxyAddress> proxies = getProxies();
            if (proxies.size() > 0) {
                // Each proxy is tried with the configured proxy credentials and then with an empty
                // user and password. The first connection that succeeds returns uploadContent's
                // result, and a proxy that fails both ways is skipped.
                for (ProxyAddress proxy : proxies) {
                    client.setProxy(new ProxySettings(true, proxy.getHost(), String.valueOf(proxy.getPort()), connectionSettings.getHttpProxyUserId(), connectionSettings.getHttpProxyPass()));
                    client.connectWithLength(WebTextUtils.toSafeUrlPath(entry.getOrigin()), size);
                    if (!client.isConnected()) {
                        setStatus(entry, Translator.translate("!!Proxyverbindung mit eigenen Daten fehlgeschlagen: %1", proxy.getHost()), MessageLogType.tmlWarning);
                        Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "Proxy connection with own files failed: " + proxy.getHost());
                        client.setProxy(new ProxySettings(true, proxy.getHost(), String.valueOf(proxy.getPort()), "", SecureString.EMPTY));
                        client.connectWithLength(WebTextUtils.toSafeUrlPath(entry.getOrigin()), size);
                        if (!client.isConnected()) {
                            setStatus(entry, Translator.translate("!!Proxyverbindung ohne eigene Daten fehlgeschlagen: %1", proxy.getHost()), MessageLogType.tmlWarning);
                            Logger2.log(LogCategory.DOWNLOADER, LogType.INFO, "Proxy connection with own files failed: " + proxy.getHost());
                            continue;
                        }
                        return uploadContent(client, entry);
                    } else {
                        return uploadContent(client, entry);
                    }
                }
            } else {
                // The direct connection builds its URL through DWFile.toUrlPath and normalizeUrl,
                // while the proxy path uses toSafeUrlPath.
                client.connectWithLength(WebTextUtils.normalizeUrl(DWFile.toUrlPath(entry.getOrigin(), true)), size);
                return uploadContent(client, entry);
            }
        } catch (Exception e) {
            setStatus(entry, e.getLocalizedMessage(), MessageLogType.tmlError);
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, e.getMessage());
            // Exceptions and the case where no proxy connects both return false; the failure is
            // also recorded in the entry status.
            return false;
        }

        return false;
    }

    /**
     * When no MIME type is detected, the file is sent as "application/xml". The headers and the
     * PUT method are set before the output stream is requested and the file is copied.
     */
    private boolean uploadContent(HttpClient client, DownloadPlan.Setting entry) {
        CloseCheckingInputStream inputStream = null;
        try {
            DWFile file = resolveSourceFile(entry);
            inputStream = file.getInputStream();
            currentSize = entry.getSize();
            String mimeType = FileMimeUtils.getMimeType(file);
            if (mimeType == null) {
                mimeType = "application/xml";
            }
            mimeType = ContentTypes.identity(mimeType);
            client.setRequestHeader("Content-Type", mimeType);
            client.setRequestHeader("Accept", "*/*");
            client.setRequestHeader("Content-Length", String.valueOf(entry.getSize()));
            client.setRequestMethod("PUT");

            Utils.copyStreamWithProgress(inputStream, client.getOutputStream(), true, true, createProgressCallback(), this);

            // A response code below 300, such as 201, counts as success. A code such as 404
            // becomes an IOException carrying the response message, so it takes the same
            // status-and-log path as a failed copy.
            if (client.getResponseCode() < 300) {
                reportCounts();
            } else {
                throw new IOException(client.getResponseMessage());
            }
        } catch (IOException e) {
            setStatus(entry, e.toString(), MessageLogType.tmlError);
            Logger2.log(LogCategory.DOWNLOADER, LogType.ERROR, e.toString());
            return false;
        } finally {
            // The client is disconnected and the input stream closed on every path, including the
            // error return.
            if (client != null) {
                client.disconnect();
            }
            if (inputStream != null) {
                inputStream.closeQuietly();
            }
        }
        return true;
    }

}
