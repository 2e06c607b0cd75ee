/*
 * Drives an ApplicationPool through a host whose start and stop hooks record each call and set the
 * pool's status, with both files in a temporary directory. Each command is written whole, then the
 * test waits until the pool has taken the file and the status file shows the expected state. The
 * helpers poll every 50 ms for at most 100 rounds, about five seconds, before asserting.
 */
package de.cyvelix.framework.modules.gui.misc.appstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.cyvelix.framework.modules.gui.misc.appstatus.ApplicationPool.ApplicationPoolStatus;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Wartung und Pool-Steuerung: ein Kommando in appstatuscmd.txt wird vom {@link ApplicationPool}
 * gelesen, gelöscht und über den Host ausgeführt (wie beim J2EEServlet); appstatus.txt nennt danach
 * den Zustand. Ein unbekanntes Kommando wird nur entfernt.
 */
class ApplicationPoolTest {

    @Test
    void commandFileIsCarriedOutAndStatusWritten(@TempDir Path dir) throws Exception {
        Path commandFile = dir.resolve("appstatuscmd.txt");
        Path statusFile = dir.resolve("appstatus.txt");
        // Copy-on-write, because the hooks can run on the pool's polling thread while the test
        // thread reads the list.
        List<String> calls = new CopyOnWriteArrayList<>();
        // A one-element array gives the anonymous host an effectively final handle to the pool,
        // which is only assigned after the host object exists.
        ApplicationPool[] pool = new ApplicationPool[1];
        pool[0] = new ApplicationPool(new ApplicationPoolHost() {
            @Override
            public void onStart() {
                calls.add("start");
                pool[0].setStatus(ApplicationPoolStatus.Starting);
                pool[0].setStatus(ApplicationPoolStatus.Running);
            }

            @Override
            public void onStop() {
                calls.add("stop");
                pool[0].setStatus(ApplicationPoolStatus.Stopping);
                pool[0].setStatus(ApplicationPoolStatus.Stopped);
            }

            @Override
            public DWFile getCommandFile() {
                return DWFile.fromPath(commandFile.toString());
            }

            @Override
            public DWFile getStatusFile() {
                return DWFile.fromPath(statusFile.toString());
            }
        });
        try {
            pool[0].start();
            // Read at once with no wait, so start() must have run onStart and written the status
            // before returning.
            assertEquals("Running", Files.readString(statusFile));

            // The leading space, upper case and newline still have to count as the stop command.
            writeCommand(commandFile, " STOP\n");
            awaitGone(commandFile);
            awaitStatus(statusFile, "Stopped");

            // Each command is awaited gone before the next is moved in, since the atomic move
            // would otherwise replace a command the pool had not read yet.
            writeCommand(commandFile, "shutdown");
            awaitGone(commandFile);
            writeCommand(commandFile, "restart");
            awaitGone(commandFile);
            awaitStatus(statusFile, "Running");
            // The unknown command adds no call, and restart from Stopped adds only onStart, giving
            // start, stop, start.
            assertEquals(List.of("start", "stop", "start"), calls);
        } finally {
            pool[0].shutdown();
        }
    }

    /**
     * Writes the command beside the command file and moves it in whole: the pool, checking every second, could find
     * the file that Files.write has created but not yet written, and delete it empty.
     */
    private static void writeCommand(Path commandFile, String command) throws Exception {
        Path written = Files.write(commandFile.resolveSibling("appstatuscmd.tmp"), command.getBytes(StandardCharsets.UTF_8));
        Files.move(written, commandFile, StandardCopyOption.ATOMIC_MOVE);
    }

    private static void awaitGone(Path file) throws InterruptedException {
        for (int i = 0; (i < 100) && Files.exists(file); i++) {
            Thread.sleep(50);
        }
        assertFalse(Files.exists(file), file + " not taken");
    }

    private static void awaitStatus(Path statusFile, String expected) throws Exception {
        for (int i = 0; (i < 100) && !expected.equals(Files.readString(statusFile)); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, Files.readString(statusFile));
    }
}
