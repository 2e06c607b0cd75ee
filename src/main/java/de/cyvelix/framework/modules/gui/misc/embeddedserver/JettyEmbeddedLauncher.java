package de.cyvelix.framework.modules.gui.misc.embeddedserver;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

/**
 * Launcher für den embedded Jetty Server
 */
public class JettyEmbeddedLauncher extends AbstractEmbeddedLauncher {

    /**
     * Held as Object because every Jetty type is reached only by reflection. It stays null until
     * startHttpServer has run, and loadApplication and stopApplication check for that.
     */
    protected Object server; // server-Instanz (org.eclipse.jetty.server.Server)

    /**
     * Main-Funktion zum Starten
     */
    public static void main(String[] args) throws Exception {
        startWithRetries(new JettyEmbeddedLauncher(), args);
    }

    /**
     * Liefert den Namen des aktuellen Servers
     */
    @Override
    protected String getAppName() {
        return "Jetty";
    }

    /**
     * Mögliche Umgebungsvoraussetzungen prüfen
     *
     * @return <code>true</code> falls alle Voraussetzungen erfüllt zu sein scheinen
     */
    @Override
    protected boolean prepareEnvironment() {
        // Allgemeine Systemsettings
        StartParameters.setSystemProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        StartParameters.setSystemProperty("org.eclipse.jetty.LEVEL", "WARN");
        StartParameters.setSystemProperty("jetty.home", "");

        // Benötigte Klassen
        return checkLibraries("org.eclipse.jetty.server.Server",
                "org.eclipse.jetty.webapp.WebAppContext",
                "org.eclipse.jetty.server.Handler");
    }

    /**
     * Jetty Server per Reflection anlegen und konfigurieren
     *
     * @param appName Name der App
     */
    @Override
    protected void startHttpServer(String host, int port, String appName) throws ClassNotFoundException, ReflectionException {
        // Jetty classes are loaded by name, so this launcher compiles without Jetty on the
        // classpath. prepareEnvironment checks only Server, WebAppContext and Handler beforehand.
        server = ReflectionUtils.createInstanceByName("org.eclipse.jetty.server.Server");
        ReflectionUtils.invokeMethodWithArg(server, "setGracefulShutdown", int.class, 1000); // Kurze Zeit für sämtliche Operationen bis zu einem (rein serverseitig) erzwungenen Shutdown
        ReflectionUtils.invokeMethodWithArg(server, "setStopAtShutdown", boolean.class, true); // Wenn der Java-Prozess heruntergefahren wird, Jetty sauber herunterfahren

        // SocketConnector and HandlerCollection are not among the classes checked in
        // prepareEnvironment, so their absence shows up here as an exception rather than earlier.
        Object connector = ReflectionUtils.createInstanceByName("org.eclipse.jetty.server.bio.SocketConnector");
        ReflectionUtils.invokeMethodWithArg(connector, "setHost", String.class, host);
        ReflectionUtils.invokeMethodWithArg(connector, "setPort", int.class, port); //Port des Hauptservers
        // Optionen für Connector zum speichern von Verbindungen bis sie endgültig geschlossen werden. (hält Verbindungen bis zu 10min offen)
        ReflectionUtils.invokeMethodWithArg(connector, "setMaxIdleTime", int.class, 600000);
        ReflectionUtils.invokeMethodWithArg(connector, "setLowResourcesMaxIdleTime", int.class, 600000);
        ReflectionUtils.invokeMethodWithArg(connector, "setLowResourceMaxIdleTime", int.class, 600000);
        ReflectionUtils.invokeMethodWithArg(connector, "setSoLingerTime", int.class, 600000);
        // The parameter type is given explicitly as the Connector interface, so the lookup targets
        // addConnector(Connector) rather than the connector's concrete class.
        ReflectionUtils.invokeMethodWithArg(server, "addConnector", Class.forName("org.eclipse.jetty.server.Connector"), connector);

        // The web app root is the absolute working directory, and the context path is "/" plus
        // appName; for appName "app" the context is "/app".
        Object webAppContext = ReflectionUtils.createInstanceByName("org.eclipse.jetty.webapp.WebAppContext", new Class[]{String.class, String.class}, new Object[]{DWFile.get(".").getAbsolutePath(), "/" + appName});
        // Classes under this prefix are treated as Jetty system classes, so the web app uses the
        // server classloader's copies instead of loading its own.
        ReflectionUtils.invokeMethodWithArg(webAppContext, "addSystemClass", String.class, "com.jniwrapper.");


        Object handlerCollection = ReflectionUtils.createInstanceByName("org.eclipse.jetty.server.handler.HandlerCollection");
        ReflectionUtils.invokeMethodWithArg(handlerCollection, "addHandler", Class.forName("org.eclipse.jetty.server.Handler"), webAppContext);
        ReflectionUtils.invokeMethodWithArg(server, "setHandler", Class.forName("org.eclipse.jetty.server.Handler"), handlerCollection);
    }

    /**
     * Startet den Jetty Server, falls er angelegt wurde.
     */
    @Override
    protected void loadApplication() throws ReflectionException {
        if (server != null) {
            // Does nothing if startHttpServer did not create the server.
            ReflectionUtils.invokeMethodNoArgs(server, "start");
        }
    }

    /**
     * Sauberes Beenden der Applikation
     */
    @Override
    protected void stopApplication() throws ReflectionException {
        if (server != null) {
            ReflectionUtils.invokeMethodNoArgs(server, "stop");
            // join blocks until the server thread has ended, so stopApplication returns only after
            // the shutdown has finished.
            ReflectionUtils.invokeMethodNoArgs(server, "join");
        }
    }

    /**
     * Ressourcen ggf. freigeben
     */
    @Override
    protected void disposeResources() throws ReflectionException {

    }
}
