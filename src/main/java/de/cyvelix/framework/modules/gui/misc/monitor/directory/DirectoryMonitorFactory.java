package de.cyvelix.framework.modules.gui.misc.monitor.directory;

import de.cyvelix.util.Utils;

/**
 * Erzeugung eines Directory Monitors (Pollingmodus oder nativ für Java7) abhängig von der verwendeten JRE
 */
public class DirectoryMonitorFactory {

    /**
     * Erzeugt ab Java7 einen nativen DirectoryMonitor.
     * Bei anderen Java-Versionen wird ein Polling-DirectoryMonitor mit einem 1-Sekunden-Polling-Intervall erzeugt
     */
    public static DirectoryMonitor createMonitor() {
        return create();
    }

    public static DirectoryMonitor create() {
        // Java 7 and later get the WatchService-based monitor. Older versions poll with no initial
        // delay, a 1000 ms interval and directories excluded.
        return Utils.getJavaMajorVersion() >= 7 ? new NioDirectoryMonitor() : new PollingDirectoryMonitor(0, 1000, false);
    }

    /**
     * Erzeugt einen Polling-DirectoryMonitor mit einem individuellen Polling-Intervall und einer Zeitverzögerung,
     * die darüber entscheidet, nach wievielen Millisekunden das Polling zum ersten Mal gestartet wird
     *
     * @param initialDelay     Verzögerung bis zum ersten Polling in Millisekunden
     * @param interval         Polling-Intervall in Millisekunden
     * @param watchDirectories ob auch Verzeichnisse beobachtet werden
     * @return der erzeugte Polling-DirectoryMonitor
     */
    public static PollingDirectoryMonitor createPolling(long initialDelay, long interval, boolean watchDirectories) {
        // With watchDirectories true, subdirectories are reported as entries like files.
        return new PollingDirectoryMonitor(initialDelay, interval, watchDirectories);
    }
}
