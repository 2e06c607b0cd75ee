package de.cyvelix.framework.modules.gui.misc.appstatus;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Runs the application of an {@link ApplicationPoolHost}: {@link #start()} lets the host start the application
 * and then watches the host's command file. A command written there ("start", "stop" or "restart") is carried
 * out through the host's onStart/onStop and the file is deleted. Every change of the pool status is written to
 * the host's status file, so that the state of the application can be read from outside.
 */
public class ApplicationPool {

    /**
     * State of the pool and of the application it runs
     */
    public enum ApplicationPoolStatus {
        /**
         * Only Running answers 200 (HTTP_OK). Starting, Stopping and Stopped all answer 503, so
         * status requests treat the application as unavailable.
         */
        Starting(HttpURLConnection.HTTP_UNAVAILABLE),
        Running(HttpURLConnection.HTTP_OK),
        Stopping(HttpURLConnection.HTTP_UNAVAILABLE),
        Stopped(HttpURLConnection.HTTP_UNAVAILABLE);

        private final int httpResponseCode;

        ApplicationPoolStatus(int httpResponseCode) {
            this.httpResponseCode = httpResponseCode;
        }

        /**
         * @return the HTTP response code that reports this state to status requests
         */
        public int getHttpResponseCode() {
            return httpResponseCode;
        }
    }

    /**
     * Interval in which the command file is checked
     */
    private static final long COMMAND_POLL_INTERVAL_MILLIS = 1000;

    private final ApplicationPoolHost host;
    /**
     * Volatile because it is read by the watcher thread and written through setStatus from other
     * threads.
     */
    private volatile ApplicationPoolStatus status = ApplicationPoolStatus.Stopped;
    /**
     * Volatile so the watcher loop sees a shutdown() made on another thread.
     */
    private volatile boolean shutdown = false;
    /**
     * Guarded by this. It is null while no watcher runs.
     */
    private Thread commandThread;

    public ApplicationPool(ApplicationPoolHost host) {
        this.host = host;
    }

    /**
     * Starts the application through the host and then the watching of the command file. Calling it again
     * while the pool runs does nothing.
     */
    public synchronized void start() {
        // A non-null watcher means start() already ran, so a second call must not start the
        // application twice.
        if (commandThread != null) {
            return;
        }
        // Reset so that a pool can be started again after shutdown().
        shutdown = false;
        // The status file is written before the host starts the application. If onStart throws, no
        // watcher is created and start() can be called again.
        writeStatus();
        host.onStart();
        commandThread = new Thread(this::watchCommands, "DW Framework: ApplicationPool command watcher");
        // Daemon, so the watcher never keeps the JVM alive on its own.
        commandThread.setDaemon(true);
        commandThread.start();
    }

    /**
     * Ends the watching of the command file. The application itself is stopped by the host.
     */
    public void shutdown() {
        Thread thread;
        // The reference is taken and cleared under the lock, so a concurrent start() can create a
        // new watcher at once.
        synchronized (this) {
            shutdown = true;
            thread = commandThread;
            commandThread = null;
        }
        // Skipped when the watcher itself calls shutdown, since joining itself would only wait out
        // the timeout.
        if ((thread != null) && (thread != Thread.currentThread())) {
            // The interrupt wakes the watcher from its sleep, so it exits without waiting out a
            // full poll interval.
            thread.interrupt();
            try {
                // Waits at most 5 × 1000 = 5000 ms for the watcher to end.
                thread.join(COMMAND_POLL_INTERVAL_MILLIS * 5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    public ApplicationPoolStatus getPoolStatus() {
        return status;
    }

    public void setStatus(ApplicationPoolStatus status) {
        // An unchanged status neither logs nor rewrites the status file.
        if (this.status != status) {
            this.status = status;
            Logger2.log(LogCategory.APPLICATION_STATUS, LogType.DEBUG, "Application pool status: " + status);
            writeStatus();
        }
    }

    public boolean isStarting() {
        return status == ApplicationPoolStatus.Starting;
    }

    public boolean isRunning() {
        return status == ApplicationPoolStatus.Running;
    }

    public boolean isStopping() {
        return status == ApplicationPoolStatus.Stopping;
    }

    public boolean isStopped() {
        return status == ApplicationPoolStatus.Stopped;
    }

    private void watchCommands() {
        while (!shutdown) {
            try {
                // Sleeps first, so the first command is read one interval after start().
                Thread.sleep(COMMAND_POLL_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                break;
            }
            // Re-checked after sleeping, so a shutdown during the sleep ends the loop before
            // another command is read.
            if (shutdown) {
                break;
            }
            String command = readCommand();
            if (command != null) {
                try {
                    executeCommand(command);
                } catch (Throwable t) {
                    // The pool keeps watching even when a start or stop failed
                    Logger2.logException(LogCategory.APPLICATION_STATUS, LogType.ERROR, t);
                }
            }
        }
    }

    /**
     * Reads and deletes the command file.
     *
     * @return the command in lower case, or null when there is no (non-empty) command
     */
    private String readCommand() {
        // If no command file is configured or none has been written yet, there is no command.
        DWFile commandFile = host.getCommandFile();
        if ((commandFile == null) || !commandFile.isFile()) {
            return null;
        }
        String command;
        try {
            // Trimmed and lower-cased with Locale.ROOT, so " Restart\n" becomes "restart" whatever
            // the default locale.
            command = new String(Files.readAllBytes(commandFile.toPath()), StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT);
        } catch (IOException e) {
            Logger2.logException(LogCategory.APPLICATION_STATUS, LogType.ERROR, e);
            return null;
        }
        // Deleted before the command runs, so a command is carried out only once
        if (!commandFile.delete()) {
            Logger2.log(LogCategory.APPLICATION_STATUS, LogType.ERROR, "Could not delete application pool command file: " + commandFile.getAbsolutePath());
            // A file that cannot be deleted drops the command, since otherwise the command would
            // run again on every poll.
            return null;
        }
        // An empty file is still deleted but yields no command.
        return command.isEmpty() ? null : command;
    }

    private void executeCommand(String command) {
        Logger2.log(LogCategory.APPLICATION_STATUS, LogType.INFO, "Application pool command: " + command);
        // Each command acts only in the matching state; e.g. "start" while Starting or Running
        // does nothing.
        switch (command) {
            case "start":
                if (isStopped()) {
                    host.onStart();
                }
                break;
            case "stop":
                if (isRunning()) {
                    host.onStop();
                }
                break;
            case "restart":
                // The start step runs only if onStop has set the status to Stopped by the time it
                // returns; otherwise restart only stops.
                if (isRunning()) {
                    host.onStop();
                }
                if (isStopped()) {
                    host.onStart();
                }
                break;
            default:
                Logger2.log(LogCategory.APPLICATION_STATUS, LogType.ERROR, "Unknown application pool command: " + command);
        }
    }

    private void writeStatus() {
        DWFile statusFile = host.getStatusFile();
        // Without a status file the status is only kept in memory.
        if (statusFile == null) {
            return;
        }
        try {
            // Overwrites the file with the bare enum name, e.g. "Running", with no line break.
            Files.write(statusFile.toPath(), status.name().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged; the status change in memory stays.
            Logger2.log(LogCategory.APPLICATION_STATUS, LogType.ERROR, "Could not write application pool status file "
                                                                       + statusFile.getAbsolutePath() + ": " + e.getMessage());
        }
    }
}
