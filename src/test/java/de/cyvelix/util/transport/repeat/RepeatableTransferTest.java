/*
 * Checks that a transfer with retries enabled and no directory is queued. The test then deletes
 * the file it left behind.
 */
package de.cyvelix.util.transport.repeat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class RepeatableTransferTest {

    /**
     * Ohne Verzeichnis wird der Transfer im Temp-Verzeichnis gespeichert und zur Wiederholung eingeplant.
     */
    @Test
    void aTransferWithoutDirectoryIsQueued() {
        TransferConfig config = new TransferConfig();
        config.retry.enabled = true;
        // The scheduling callback answers null for every call.
        RepeatableTransfer transfer = new RepeatableTransfer(new Properties(), "repeatTest", "ser", null, config,
                                                             (name, fireTime, options) -> null);
        try {
            assertEquals(RepeatableTransfer.TRANSFER_QUEUED, transfer.retry(false));
        } finally {
            // Deleting in finally removes the saved transfer file even when the assertion fails.
            transfer.file.delete();
        }
    }
}
