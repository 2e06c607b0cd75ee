package de.cyvelix.util.stream;

import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drains stdout and stderr of a process on a shared thread pool, so the child cannot block on a
 * full pipe buffer.
 */
public class ProcessStreamPumper {
    private Process process;
    /**
     * The names are the inverse of their use: true means the reader is still running. pump sets
     * the value to false when done. It is a one-element array so that the task can write to it.
     */
    private boolean[] outputDone = { true };    // Indikator ob der Output-Stream-Leser läuft
    private boolean[] errorDone = { true };     // Indikator ob der Error-Stream-Leser läuft
    private boolean discardOutput = false;      // wenn true dann wird alles weggeworfen, was in die Streams gepumpt wird
    private AuthLogger logger = null;                    // Alternativ zum Ausgeben auf der Console, hiermit kann statt auf die Console in einen Logger umgeleitet werden
    private OutputStream outputSink = null; // Alternativ zum Ausgeben auf der Console, hiermit wird ein OutputStream verwendet, in den der Stream fließt
    private OutputStream errorSink = null;  // Alternativ zum Ausgeben auf der Console, hiermit wird ein OutputStream verwendet, in den der Stream fließt
    private static ExecutorService sharedExecutor;

    /**
     * Liest exakt einen Process aus, d.h. es müssen neue ProcessStreamPumper erzeugt werden, wenn der Stream erneut gelesen
     * werden soll
     *
     * @param process Process, der ausgeleert wird
     */
    public ProcessStreamPumper(Process process) {
        // Only this constructor discards the data. It still drains both streams.
        this.discardOutput = true;
        this.process = process;
        startPumping();
    }

    /**
     * Liest exakt einen Process aus, d.h. es müssen neue ProcessStreamPumper erzeugt werden, wenn der Stream erneut gelesen
     * werden soll
     * Geht der Output jedoch an einen Logger, statt auf die Konsole
     *
     * @param process Process, der ausgeleert wird
     * @param logger  Logger in dem der Output landet
     */
    public ProcessStreamPumper(Process process, AuthLogger logger) {
        this.process = process;
        this.logger = logger;
        startPumping();
    }

    /**
     * Liest exakt einen Process aus, d.h. es müssen neue ProcessStreamPumper erzeugt werden, wenn der Stream erneut gelesen
     * werden soll
     * Geht der Output jedoch an OutputStreams, statt auf die Konsole
     *
     * @param process Process, der ausgeleert wird
     * @param outStream Optional, wenn der Output umgeleitet werden soll (ansonsten null)
     * @param errStream Optional, wenn der Output umgeleitet werden soll (ansonsten null)
     */
    public ProcessStreamPumper(Process process, OutputStream outStream, OutputStream errStream) {
        this.process = process;
        this.outputSink = outStream;
        this.errorSink = errStream;
        startPumping();
    }

    /**
     * Startet zwei Tasks, welche die Streams des Prozesses auslesen
     */
    private void startPumping() {
        ExecutorService executor = getSharedExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {  // Einen Thread zum Auslesen des Outputstreams des Prozesses
                // This runs on a pool thread. The sink fields must already be set before
                // startPumping is called, as every constructor does.
                pump(process.getInputStream(), outputSink, outputDone);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() { // Einen Thread zum Auslesen des Errorstreams des Prozesses
                pump(process.getErrorStream(), errorSink, errorDone);
            }
        });
    }


    /**
     * Lazily creates the pool, or recreates it after shutdownSharedExecutor. There is no
     * synchronization, so concurrent first calls may each create a pool.
     */
    private static ExecutorService getSharedExecutor() {
        ExecutorService executor = sharedExecutor;
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newCachedThreadPool();
            sharedExecutor = executor;
        }
        return executor;
    }


    /**
     * Liest die Streams leer, d.h. fängt die Daten auf und gibt sie an den OutputStream, den Logger oder die Console weiter
     *
     * @param stream Stream, der ausgeleert wird
     * @param outSink Optional, wenn der Output umgeleitet werden soll (ansonsten null)
     * @param done Indikator, wird nach dem Auslesen auf false gesetzt
     */
    @SuppressWarnings("squid:S106") // ausgeben auf die Konsole!
    private void pump(InputStream stream, OutputStream outSink, boolean[] done) {
        try {
            byte[] buffer = new byte[32 * 1024]; // 32k buffer
            int numRead;
            // Reading stops at end of stream (-1) or on interrupt. A read of 0 bytes also ends the
            // loop.
            while (((numRead = stream.read(buffer)) > 0) && !Thread.currentThread().isInterrupted()) {
                if (!discardOutput) {
                    // Daten direkt weiterreichen, ohne sie erst zu sammeln
                    if (outSink != null) {
                        outSink.write(buffer, 0, numRead);
                        outSink.flush();
                    } else if (logger == null) {
                        // Each chunk is decoded with the platform charset, so a multibyte
                        // character split across two reads may be garbled.
                        System.out.println(new String(buffer, 0, numRead));
                    } else {
                        logger.log(new String(buffer, 0, numRead));
                    }
                }
            }
        } catch (Throwable t) {
            // Hier absichtlich ohne Trace
        } finally {
            try {
                // When outSink is null this throws a NullPointerException, which is swallowed.
                // done[0] is still reset below.
                outSink.flush();
            } catch (Throwable t) {
                // Hier absichtlich ohne Trace
            }
            done[0] = false;
        }
    }

    /**
     * Zeigt an, ob noch einer der Streams läuft
     */
    public boolean isRunning() {
        // This stays true until both reader tasks have finished.
        return (errorDone[0] || outputDone[0]);
    }



    /**
     * Fährt den Executor, der zum Starten der Threads verwendet wird, herunter
     */
    public static void shutdownSharedExecutor() {
        // The field is cleared first, so the next getSharedExecutor call builds a new pool.
        // shutdownNow interrupts the running pumps.
        ExecutorService executor = sharedExecutor;
        sharedExecutor = null;
        if (executor != null) {
            executor.shutdownNow();
        }
    }
    

    public static void shutdown() {
        shutdownSharedExecutor();
    }
}
