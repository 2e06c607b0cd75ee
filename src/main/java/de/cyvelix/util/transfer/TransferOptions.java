package de.cyvelix.util.transfer;

import de.cyvelix.util.progress.ProgressListener;

/**
 * Vorgaben für Transfers (z.B. Mails)
 */
public class TransferOptions {

    /**
     * Standard-Begleitung eines Transfers, die bei Fehlschlag Wiederholungen einplant
     */
    public static ProgressListener getDefault() {
        return ProgressListener.getDefault();
    }
}
