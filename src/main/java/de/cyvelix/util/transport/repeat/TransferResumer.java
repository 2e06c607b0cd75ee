package de.cyvelix.util.transport.repeat;

import de.cyvelix.util.progress.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stellt aus einem serialisierten Transfer-File einen Transfer zur Re-Transmission wieder her.
 */
public class TransferResumer {

    /**
     * Stellt einen Transfer aus dem Properties-File seriell wieder her.
     *
     * @throws Exception Alles mögliche.
     */
    public static void resumeTransfer(String transferfileName, ProgressListener cron, int counter, TransferConfig config)
            throws Exception {

        Properties props = loadProperties(transferfileName);

        // Object erzeugen:
        Class typSvcRef = Class.forName(props.getProperty("$class"));
        // Needs a public no-argument constructor on the stored class, which is why each subclass
        // has one.
        RepeatableTransfer repeat = (RepeatableTransfer)typSvcRef.newInstance();

        // Werden bei der Erzeugung gesetzt:
        repeat.file = new File(transferfileName);
        repeat.cron = cron;
        repeat.counter = counter;
        repeat.daoConfig = config;

        // Werden im Elternfordern gespeichert:
        repeat.props = props;
        repeat.prefix = props.getProperty("$prefix");
        repeat.suffix = props.getProperty("$suffix");
        repeat.filename = props.getProperty("$filename");
        repeat.dir = props.getProperty("$dir");

        // Must run before transferData so the current mail settings replace the stored ones.
        repeat.modifyProps();
        // Throws when retrying has been disabled since serialization, so no send is attempted.
        repeat.initCron(); // Hier wird schon abgeprüft, ob wiederholt werden darf/kann

        // Fertig zum wegfeuern:
        repeat.transferData(true);
    }

    private static Properties loadProperties(String name) throws IOException {
        Properties props = new Properties();
        FileInputStream fis = new FileInputStream(name);
        props.load(fis);
        fis.close();
        return props;
    }
}
