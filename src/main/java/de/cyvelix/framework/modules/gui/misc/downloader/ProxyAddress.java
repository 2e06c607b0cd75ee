/*
 * Holds a proxy host and port, and can look up the proxies that system and browser settings name
 * for a URL. detectProxies builds a ProxySearch with four strategies, asks the resulting selector
 * for the URL and keeps each proxy that has a socket address. FileLoader.getProxies calls it for
 * FTP and HTTP only when autodetection is on and no fixed proxy is configured.
 */
package de.cyvelix.framework.modules.gui.misc.downloader;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.util.Logger;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Adresse und Port eines Proxy-Zugangs
 */
public class ProxyAddress {

    private String host;
    private int port;

    public ProxyAddress(String checkHost, int checkPort) {
        this.host = checkHost;
        this.port = checkPort;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }

    /**
     * Erstellt für die übergebene URL eine Liste aller passenden Proxy-Adressen
     * Datenherkunft: IE, Firefox, Java, OS
     *
     * @param httpCheckAddress
     */
    public static List<ProxyAddress> detectProxies(URL httpCheckAddress) {
        // Sets a static backend on each call, routing the library's messages to Logger2 at debug
        // level; level and parameters are dropped.
        Logger.setBackend((clazz, level, msg, params) -> Logger2.log(LogCategory.SYSTEM, LogType.DEBUG, msg));

        List<ProxyAddress> res = new ArrayList<>();
        ProxySearch proxySearch = new ProxySearch();         // Konfiguration setzen
        proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
        proxySearch.addStrategy(ProxySearch.Strategy.IE);
        proxySearch.addStrategy(ProxySearch.Strategy.JAVA);
        proxySearch.addStrategy(ProxySearch.Strategy.FIREFOX);
        ProxySelector proxySelector = proxySearch.getProxySelector();

        // Without a selector or a URL the list stays empty.
        if ((proxySelector != null) && (httpCheckAddress != null)) {
            // Alle passenden Proxy-Verbindungen für die übergebene URL abfragen
            List<Proxy> proxies = proxySelector.select(URI.create(httpCheckAddress.toExternalForm()));
            if ((proxies != null) && !proxies.isEmpty()) {
                for (Proxy proxy : proxies) {
                    SocketAddress address = proxy.address();
                    // A direct connection carries no socket address and is skipped, so "no proxy"
                    // ends as an empty list.
                    if (address instanceof InetSocketAddress) {
                        res.add(new ProxyAddress(
                                ((InetSocketAddress)address).getHostName(),
                                ((InetSocketAddress)address).getPort()));
                    }
                }
            }
        }

        return res;
    }

}
