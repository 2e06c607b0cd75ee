/*
 * Starts the viewer with an in-memory configuration and checks that an order mail stored for retry
 * is delivered. A minimal SMTP server listens on a free loopback port in a background future. The
 * configuration points the mail alias "orders" at that port and the repeat alias "retry" at the
 * temp directory, and the basket's internal settings name both aliases. The file
 * repeatOrder_1.ser, describing a MailTransfer, is written before ViewerStarter.start. The test
 * then waits up to 20 seconds for the mail body. After each test the static repeat manager and
 * viewer instance are reset so that nothing carries over to the next test.
 */
package de.cyvelix.apps.etk.base.order.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.util.transport.repeat.MailTransfer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hintergrundarbeit beim Start: eine gespeicherte, gescheiterte Bestell-Mail (repeatOrder_*.ser im
 * Speicherverzeichnis der Wiederholungen) wird beim Start des Viewers erneut versandt, über die Mail-Einstellung der
 * Bestellung an einen SMTP-Server auf diesem Rechner.
 */
class RepeatTransferManagerTest {

    @AfterEach
    void stop() {
        // Both are reset after every test, including failed ones, because they are reached through
        // static calls and would otherwise outlive the test.
        RepeatTransferManager.reset();
        ViewerStarter.clearInstance();
    }

    /**
     * Ein SMTP-Server für eine Mail: liefert den Inhalt nach DATA
     */
    private static CompletableFuture<String> smtpServer(ServerSocket server) {
        // The future runs on the common pool. accept blocks until the viewer connects, and the
        // ServerSocket's backlog of 1 allows a single pending connection.
        return CompletableFuture.supplyAsync(() -> {
            try (Socket socket = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                 PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
                StringBuilder data = new StringBuilder();
                // The 220 greeting must be sent before the client issues any command, so it is
                // written and flushed before the first readLine.
                out.print("220 localhost\r\n");
                out.flush();
                // The loop ends on QUIT or on a closed connection. Every other command, EHLO,
                // MAIL, RCPT and the end of DATA alike, gets the same 250 reply.
                for (String line = in.readLine(); (line != null) && !line.startsWith("QUIT"); line = in.readLine()) {
                    if (line.startsWith("DATA")) {
                        out.print("354 go on\r\n");
                        out.flush();
                        // Collects the body line by line until the line holding only ".", which
                        // ends a message in SMTP. For example, a body "Subject: Order 4711", "",
                        // "1 x B-4711-A" comes back as those three lines, each followed by '\n'.
                        for (String text = in.readLine(); !".".equals(text); text = in.readLine()) {
                            data.append(text).append('\n');
                        }
                    }
                    // After DATA this single 250 also acknowledges the end of the message, because
                    // the inner loop has already consumed the terminating dot.
                    out.print("250 ok\r\n");
                    out.flush();
                }
                // No explicit flush is needed here, because the try-with-resources closes the
                // PrintWriter and closing flushes it.
                out.print("221 bye\r\n");
                return data.toString();
            } catch (Exception e) {
                // The checked exception is wrapped, so received.get fails with an
                // ExecutionException instead of the future hanging.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    void aStoredOrderMailIsSentOnRetry(@TempDir Path dir) throws Exception {
        // Port 0 lets the system choose a free port, and binding to the loopback address keeps the
        // server local to this machine.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> received = smtpServer(server);
            ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
            config.setString("dwsettings/transfer/mail/config0/alias", "orders");
            config.setString("dwsettings/transfer/mail/config0/host", "127.0.0.1");
            // The port comes from the bound socket, so the configuration always matches the port
            // chosen above.
            config.setString("dwsettings/transfer/mail/config0/port", String.valueOf(server.getLocalPort()));
            config.setString("dwsettings/transfer/repeat/config0/alias", "retry");
            config.setString("dwsettings/transfer/repeat/config0/storageDir", dir.toString());
            config.setInt("dwsettings/transfer/repeat/config0/firstInterval", 0);
            config.setString("ippsettings/shoppingbasket/internal/repeatAlias", "retry");
            config.setString("ippsettings/shoppingbasket/internal/mailAlias", "orders");
            Properties order = new Properties();
            // The "$" keys sit in the same file as the MailTransfer properties, and the file name
            // fits the repeatOrder_*.ser pattern that the start scans for.
            order.setProperty("$class", MailTransfer.class.getName());
            order.setProperty("$filename", "repeatOrder_1.ser");
            order.setProperty("$dir", dir.toString());
            order.setProperty(MailTransfer.PROP_FROM, "shop@localhost");
            order.setProperty(MailTransfer.PROP_TO, "orders@localhost");
            order.setProperty(MailTransfer.PROP_SUBJECT, "Order 4711");
            order.setProperty(MailTransfer.PROP_TEXT, "1 x B-4711-A");
            try (OutputStream file = new FileOutputStream(dir.resolve("repeatOrder_1.ser").toFile())) {
                // Properties.store writes the plain text properties format despite the .ser
                // extension. The null argument omits the comment line.
                order.store(file, null);
            }

            ViewerStarter.start(config);

            // get throws TimeoutException after 20 seconds if no mail arrives. Otherwise the
            // collected body must contain the text stored under PROP_TEXT.
            assertTrue(received.get(20, TimeUnit.SECONDS).contains("1 x B-4711-A"));
        }
    }
}
