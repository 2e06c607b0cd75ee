/*
 * A lazily created singleton that reports the local host name, the servlet container found on the
 * classpath or in system properties, and a configurable info text. Each value is computed on first
 * request and cached in its field. getInstance uses double-checked locking around construction,
 * while the value getters themselves are not synchronized, so parallel first calls may each
 * compute the value.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.misc;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

import java.net.InetAddress;

public class ServerInfo {
    public static enum WebApplicationServerType {
        TOMCAT, JETTY, UNKNOWN
    }

    private static ServerInfo instance;

    private WebApplicationServerType serverType;
    private String serverInfoText;
    private String hostName;

    private ServerInfo() {

    }

    public static ServerInfo getInstance() {
        if (instance == null) {
            synchronized (ServerInfo.class) {
                if (instance == null) {
                    instance = new ServerInfo();
                }
            }
        }
        return instance;
    }

    public String getHostName() {
        if (hostName == null) {
            hostName = lookupHostName();
        }
        return hostName;
    }

    public WebApplicationServerType getServerType() {
        if (serverType == null) {
            serverType = detectServerType();
        }
        return serverType;
    }

    public String getServerInfo() {
        if (serverInfoText == null) {
            serverInfoText = readServerInfoConfig();
        }
        return serverInfoText;
    }

    /**
     * Returns "unknown host" when the local host cannot be resolved.
     */
    private String lookupHostName() {
        String result = "unknown host";
        try {
            result = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    /**
     * Classpath checks come before system properties, and Jetty is checked before Tomcat at each
     * stage, so a classpath holding both server classes reports JETTY.
     */
    private WebApplicationServerType detectServerType() {

        // use classpath
        if (ReflectionUtils.isClassPresent("org.eclipse.jetty.server.Server")) {
            return WebApplicationServerType.JETTY;
        }
        if (ReflectionUtils.isClassPresent("org.apache.catalina.Server")) {
            return WebApplicationServerType.TOMCAT;
        }

        // use system properties

        if (System.getProperty("jetty.home") != null) {
            return WebApplicationServerType.JETTY;
        }
        if (System.getProperty("catalina.base") != null) {
            return WebApplicationServerType.TOMCAT;
        }

        return WebApplicationServerType.UNKNOWN;
    }

    private String readServerInfoConfig() {
        // Reads server.info.dw from system properties or environment and defaults to the text
        // UNKNOWN.
        return StartParameters.getSystemOrEnvValue("server.info.dw", WebApplicationServerType.UNKNOWN.toString());
    }
}
